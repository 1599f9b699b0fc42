// Stand-in for the maker's signal track viewer (IStateChangeCallback): a plain stand-in; told when the user asks for a feature state.
package com.symelin.signaltrackviewer.model;

import com.symelin.trackdatautils.model.Feature;

/**
 * Told when the user asks the track map to put a feature into another state; the receiver decides
 * what that means (e.g. records an initial state for the scenario).
 */
public interface IStateChangeCallback {

    /**
     * @param aFeature the feature
     * @param aNewState the id of the requested state
     */
    void stateChanged(Feature aFeature, int aNewState);
}
