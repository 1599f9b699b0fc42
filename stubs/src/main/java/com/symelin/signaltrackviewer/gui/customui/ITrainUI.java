// Stand-in for the maker's signal track viewer (ITrainUI): what the track map offers for trains; a plain stand-in.
package com.symelin.signaltrackviewer.gui.customui;

import com.symelin.signaltrackviewer.model.Train;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;

/**
 * Lets the user of a track map decide what the user may do with trains.
 */
public interface ITrainUI {

    /**
     * @param anEvent the mouse event opening the menu
     * @param aTrain the train the menu is for
     * @return the menu entries for the train
     */
    List<JComponent> getPopupMenuContents(MouseEvent anEvent, Train aTrain);
}
