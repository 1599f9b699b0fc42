// Stand-in for the maker's signal track viewer (DefaultTrainUI): the default train menu (empty); a plain stand-in.
package com.symelin.signaltrackviewer.gui.customui;

import com.symelin.signaltrackviewer.model.Train;

import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

/**
 * The default train presentation: no menu entries.
 */
public class DefaultTrainUI implements ITrainUI {

    @Override
    public List<JComponent> getPopupMenuContents(MouseEvent anEvent, Train aTrain) {
        return Collections.emptyList();
    }
}
