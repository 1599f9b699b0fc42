// Stand-in for the maker's signal track viewer (FeatureSelectionEditor): a plain stand-in holding a picked feature.
package com.symelin.signaltrackviewer.gui.selection;

import com.symelin.trackdatautils.model.Feature;

/**
 * Holds a feature the user picked on the map (a {@link Feature}).
 */
public class FeatureSelectionEditor extends SelectionEditor {

    /**
     * @param aSelection a {@link Feature}, or null for none
     */
    @Override
    public void setSelection(Object aSelection) {
        if (aSelection != null && !(aSelection instanceof Feature)) {
            throw new IllegalArgumentException("Not a Feature: " + aSelection);
        }
        super.setSelection(aSelection);
    }

    @Override
    public boolean picksFeatures() {
        return true;
    }

    @Override
    public void featurePicked(Feature aFeature) {
        setSelection(aFeature);
    }
}
