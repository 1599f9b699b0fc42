/*
 * Singleton edit-control model for the feature state link table that also tracks the id of the
 * current scenario's track network. When it is notified by ScenarioManager it subscribes to
 * track-network changes on the current ScenarioModel. Every notification then resets its state
 * through initialise and copies the track network id, which stays 0 when the scenario has no track
 * network. onDestroy removes that subscription from the current scenario model.
 */
package com.symelin.simulatormanager.scenariobuilder.fsl;

import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.simulatormanager.scenariobuilder.model.TableRowEditControlModel;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel;

public class FeatureStateLinksEditsControlModel extends TableRowEditControlModel implements IModelListener
{
    /**
     * Created on the first getInstance call and kept for later calls.
     */
    private static FeatureStateLinksEditsControlModel _instance = null;

    /**
     * Id of the current scenario's track network; 0 means none has been copied since the last
     * initialise.
     */
    private int trackNetworkId;

    private FeatureStateLinksEditsControlModel()
    {
        // empty
    }

    /** get the singleton instance */
    public static FeatureStateLinksEditsControlModel getInstance()
    {
        if( null == _instance )
        {
            _instance = new FeatureStateLinksEditsControlModel();

            // create runs only once, right after construction, and is the base class's set-up step
            // for the instance.
            _instance.create();
        }

        return _instance;
    }

    //////////////////////////////////////////////////////////////////////
    /////////            private implementation                 //////////
    //////////////////////////////////////////////////////////////////////
    /** initialise the instance */
    protected void initialise()
    {
        // Base state is reset first, then the track network id goes back to 0.
        super.initialise();

        trackNetworkId = 0;
    }

    /**
     * Unsubscribes from whichever scenario model is current at this moment, not necessarily the
     * one subscribed to earlier.
     */
    public void onDestroy()
    {
        super.onDestroy();

        ScenarioManager.getInstance().getCurrentScenarioModel().removeModelListener(this, ScenarioModel.Change.SCENARIO_TRACKNETWORK_CHANGED);
    }

    //////////////////////////////////////////////////////////////////////
    /////////              public implementation                //////////
    //////////////////////////////////////////////////////////////////////
    public int getTrackNetworkId()
    {
        return trackNetworkId;
    }

    public void setTrackNetworkId( int v )
    {
        trackNetworkId = v;
    }

    //////////////////////////////////////////////////////////////////////
    /////////             interface implementation              //////////
    //////////////////////////////////////////////////////////////////////
    public void update(Model model, Enum<?> whatChanged)
    {
        // Reads the current scenario model on every call, so after a scenario switch it is the new
        // scenario's model that is subscribed to and read.
        ScenarioModel scenarioModel = ScenarioManager.getInstance().getCurrentScenarioModel();

        if( model instanceof ScenarioManager )
        {
            // when the scenario model changes the model listens for TN changes
            scenarioModel.addModelListener(this, ScenarioModel.Change.SCENARIO_TRACKNETWORK_CHANGED, false);
        }

        /** must be initialised */
        initialise();

        // so that we can revert to unselected state when there is no track network
        if(scenarioModel.getTrackNetwork() != null)
        {
            // copy the track networks id
            setTrackNetworkId(scenarioModel.getTrackNetwork().getTrackNetworkId());
        }
    }
}
