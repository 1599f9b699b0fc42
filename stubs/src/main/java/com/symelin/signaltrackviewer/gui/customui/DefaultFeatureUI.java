// Stand-in for the maker's signal track viewer (DefaultFeatureUI): the default presentation of features; a plain stand-in.
package com.symelin.signaltrackviewer.gui.customui;

import com.symelin.foundation.functional.Pair;
import com.symelin.trackdatautils.model.Feature;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

/**
 * The default feature presentation: features marked selectable in their data may be picked, no
 * state changes are offered, and there are no menu entries or decorations.
 */
public class DefaultFeatureUI implements IFeatureUI {

    @Override
    public boolean selectable(Feature aFeature) {
        return aFeature.getData().isSelectable();
    }

    @Override
    public boolean allowStateChangeRequests(Feature aFeature) {
        return false;
    }

    @Override
    public List<JComponent> getPopupMenuContents(MouseEvent anEvent, Feature aFeature) {
        return Collections.emptyList();
    }

    @Override
    public List<BufferedImage> decorate(Feature aFeature) {
        return Collections.emptyList();
    }

    @Override
    public List<Pair<BufferedImage, String>> decorationLegend() {
        return Collections.emptyList();
    }
}
