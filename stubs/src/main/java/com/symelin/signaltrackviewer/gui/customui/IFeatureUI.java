// Stand-in for the maker's signal track viewer (IFeatureUI): how the track map presents features; a plain stand-in.
package com.symelin.signaltrackviewer.gui.customui;

import com.symelin.foundation.functional.Pair;
import com.symelin.trackdatautils.model.Feature;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JComponent;

/**
 * Lets the user of a track map decide how features are presented and what the user may do with
 * them.
 */
public interface IFeatureUI {

    /**
     * @param aFeature a feature
     * @return whether the user may pick the feature
     */
    boolean selectable(Feature aFeature);

    /**
     * @param aFeature a feature
     * @return whether the map offers to change the feature's state (passed on to the model's state
     *         change callback)
     */
    boolean allowStateChangeRequests(Feature aFeature);

    /**
     * @param anEvent the mouse event opening the menu
     * @param aFeature the feature the menu is for
     * @return the menu entries for the feature
     */
    List<JComponent> getPopupMenuContents(MouseEvent anEvent, Feature aFeature);

    /**
     * @param aFeature a feature
     * @return small images shown beside the feature
     */
    List<BufferedImage> decorate(Feature aFeature);

    /**
     * @return what each decoration image means
     */
    List<Pair<BufferedImage, String>> decorationLegend();
}
