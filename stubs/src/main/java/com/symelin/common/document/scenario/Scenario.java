// Stand-in for the maker's com.symelin.common.document library (Scenario): a whole scenario as one document.
package com.symelin.common.document.scenario;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.eventscript.EventScriptCollection;
import com.symelin.trackdatautils.model.data.TrackNetworkData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/**
 * A scenario: its name, whether it may be changed, its start date, its track (with the scenario's
 * features), its trains, its viewpoints and its event scripts.
 */
public final class Scenario {

    private final String name;
    private final boolean editable;
    private final Date initialDate;
    private final TrackNetworkData trackNetworkData;
    private final Collection<ScenarioTrain> scenarioTrains;
    private final Collection<ScenarioViewpoint> scenarioViewpoints;
    private final EventScriptCollection eventScripts;

    /**
     * @param aName the scenario name
     * @param isEditable false for a core (protected) scenario
     * @param anInitialDate the simulated start date and time; may be null
     * @param aTrack the track network data with the scenario's features
     * @param someTrains the scenario trains
     * @param someViewpoints the scenario viewpoints
     * @param someEventScripts the event scripts
     */
    public Scenario(String aName, boolean isEditable, Date anInitialDate, TrackNetworkData aTrack,
            Collection<ScenarioTrain> someTrains, Collection<ScenarioViewpoint> someViewpoints,
            EventScriptCollection someEventScripts) {
        name = aName;
        editable = isEditable;
        initialDate = anInitialDate == null ? null : new Date(anInitialDate.getTime());
        trackNetworkData = aTrack;
        scenarioTrains = Collections.unmodifiableList(new ArrayList<>(someTrains));
        scenarioViewpoints = Collections.unmodifiableList(new ArrayList<>(someViewpoints));
        eventScripts = someEventScripts;
    }

    /**
     * @return the scenario name
     */
    public String getName() {
        return name;
    }

    /**
     * @return false for a core (protected) scenario
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * @return the simulated start date and time; may be null
     */
    public Date getInitialDate() {
        return initialDate == null ? null : new Date(initialDate.getTime());
    }

    /**
     * @return the track network data with the scenario's features
     */
    public TrackNetworkData getTrackNetworkData() {
        return trackNetworkData;
    }

    /**
     * @return the scenario trains
     */
    public Collection<ScenarioTrain> getScenarioTrains() {
        return scenarioTrains;
    }

    /**
     * @return the scenario viewpoints
     */
    public Collection<ScenarioViewpoint> getScenarioViewpoints() {
        return scenarioViewpoints;
    }

    /**
     * @return the scenario viewpoints
     */
    public Collection<ScenarioViewpoint> getViewpoints() {
        return scenarioViewpoints;
    }

    /**
     * @return the event scripts
     */
    public EventScriptCollection getEventScripts() {
        return eventScripts;
    }
}
