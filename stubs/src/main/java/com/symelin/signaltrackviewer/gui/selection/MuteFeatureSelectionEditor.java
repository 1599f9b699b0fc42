// Stand-in for the maker's signal track viewer (MuteFeatureSelectionEditor): a plain stand-in; feature clicks select nothing.
package com.symelin.signaltrackviewer.gui.selection;

import com.symelin.trackdatautils.model.Feature;

/**
 * Makes features on the map unpickable: clicking a feature selects nothing (its menus stay
 * available), so within a {@link MultipleTypeSelectionEditor} no other editor gets the feature.
 * Its selection stays empty.
 */
public class MuteFeatureSelectionEditor extends SelectionEditor {

    /**
     * @return false: the map offers no feature picks for this editor
     */
    @Override
    public boolean picksFeatures() {
        return false;
    }

    @Override
    public void featurePicked(Feature aFeature) {
        // muted: a feature pick selects nothing
    }
}
