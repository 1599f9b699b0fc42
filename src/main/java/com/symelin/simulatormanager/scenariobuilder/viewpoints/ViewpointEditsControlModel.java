/*
 * Provides the single shared edit-control model for viewpoint edits: getInstance builds it and
 * runs create on first call, and the private constructor keeps it the only instance.
 */
package com.symelin.simulatormanager.scenariobuilder.viewpoints;

import com.symelin.foundation.IModelListener;
import com.symelin.simulatormanager.scenariobuilder.model.TableRowEditControlModel;

public class ViewpointEditsControlModel 
extends TableRowEditControlModel
implements IModelListener {

  private static ViewpointEditsControlModel _instance = null;

  private ViewpointEditsControlModel() {
  }

  public static ViewpointEditsControlModel getInstance() {
    
    if (null == _instance) {
      _instance = new ViewpointEditsControlModel();
      _instance.create();
    }
    return _instance;
  }

}
