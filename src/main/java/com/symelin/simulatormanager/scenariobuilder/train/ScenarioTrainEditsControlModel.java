/*
 * Provides one shared edit control model for scenario trains, built on the first getInstance call
 * and created before it is returned; the private constructor stops other code from making more.
 */
package com.symelin.simulatormanager.scenariobuilder.train;

import com.symelin.foundation.IModelListener;
import com.symelin.simulatormanager.scenariobuilder.model.TableRowEditControlModel;

/**
 * Edit control model for scenario trains
 * 
 */
public class ScenarioTrainEditsControlModel extends TableRowEditControlModel implements IModelListener
{
  private static ScenarioTrainEditsControlModel _instance = null;
  
  public static ScenarioTrainEditsControlModel getInstance()
  {
    if (null == _instance)
    {
      _instance = new ScenarioTrainEditsControlModel();
      _instance.create();
    }

    return _instance;

  }

  private ScenarioTrainEditsControlModel()
  {
    super();
  }

}
