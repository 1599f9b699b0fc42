/*
 * Offers one shared, lazily built edit-control model that re-runs initialise on every notification
 * it receives. When a notification comes from the scenario manager, it also starts listening for
 * track-network changes on the scenario that is current at that moment.
 */
package com.symelin.simulatormanager.scenariobuilder.gui.model;

import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.simulatormanager.scenariobuilder.model.TableRowEditControlModel;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel;

public class EditsControlModel extends TableRowEditControlModel implements IModelListener  {
    
    private static EditsControlModel _instance = null;

    private EditsControlModel() {
        
    }

    /**
     * The instance is built on the first call, and create() runs only then, straight after
     * construction.
     */
    public static EditsControlModel getInstance() {
        if (null == _instance) {
            _instance = new EditsControlModel();
            _instance.create();
        }
        return _instance;
    }

    @Override
    protected void initialise() {
        super.initialise();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from whichever scenario is current when destroy happens, not from the one
        // registered earlier.
        ScenarioManager.getInstance().getCurrentScenarioModel().removeModelListener(this,
            ScenarioModel.Change.SCENARIO_TRACKNETWORK_CHANGED);
    }

    @Override
    public void update(Model model, Enum<?> whatChanged) {
        ScenarioModel scenarioModel = ScenarioManager.getInstance().getCurrentScenarioModel();

        if (model instanceof ScenarioManager) {
            // Only scenario manager notifications register this model on the current scenario.
            scenarioModel.addModelListener(this, ScenarioModel.Change.SCENARIO_TRACKNETWORK_CHANGED, false);
        }

        // Every notification, whatever its source, ends here.
        initialise();
    }


}
