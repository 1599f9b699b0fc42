// Stand-in for the maker's com.symelin.eventscript library (SetDisplayChannelViewpointAction): an action switching a display channel to a scenario viewpoint
package com.symelin.eventscript.document.action;

import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;

import java.util.Objects;

/**
 * Switches a display channel of the simulator to a viewpoint of the scenario.
 */
public final class SetDisplayChannelViewpointAction extends Action {

    private final int displayChannel;

    private final ScenarioViewpoint viewpoint;

    /**
     * @param aDelay the delay, in seconds, between the signal and the action
     * @param aDisplayChannel the display channel (1 is the first)
     * @param aViewpoint the viewpoint shown
     */
    public SetDisplayChannelViewpointAction(int aDelay, int aDisplayChannel, ScenarioViewpoint aViewpoint) {
        super(aDelay);
        displayChannel = aDisplayChannel;
        viewpoint = Objects.requireNonNull(aViewpoint);
        if (displayChannel < 1) {
            throw new IllegalArgumentException("Display channels start at 1.");
        }
    }

    /**
     * @return the display channel (1 is the first)
     */
    public int getDisplayChannel() {
        return displayChannel;
    }

    /**
     * @return the viewpoint shown
     */
    public ScenarioViewpoint getViewpoint() {
        return viewpoint;
    }

    @Override
    public String toString() {
        return withDelay("Display " + displayChannel + ": " + viewpoint.getName());
    }
}
