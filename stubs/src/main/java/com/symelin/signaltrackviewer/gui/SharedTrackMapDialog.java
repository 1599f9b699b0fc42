// Stand-in for the maker's signal track viewer (SharedTrackMapDialog): a plain stand-in; shows the track map
// (the list-based TrackPanelView) in a modal dialog, for browsing or for a pick.
package com.symelin.signaltrackviewer.gui;

import static com.symelin.signaltrackviewer.i18n.SignalTrackViewerI18N.t;

import com.symelin.gui.components.Buttons;
import com.symelin.gui.dialog.Dialogs;
import com.symelin.gui.layout.Layout;
import com.symelin.signaltrackviewer.gui.customui.DefaultFeatureUI;
import com.symelin.signaltrackviewer.gui.customui.DefaultTrainUI;
import com.symelin.signaltrackviewer.gui.selection.SelectionEditor;
import com.symelin.signaltrackviewer.model.TrackMapModel;
import com.symelin.signaltrackviewer.model.Train;
import com.symelin.trackdatautils.model.data.TrackNetworkData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A track map shared by the editors of one scenario: it keeps one {@link TrackMapModel} (track
 * network and trains) and shows it in a modal dialog each time a pick is wanted.
 */
public class SharedTrackMapDialog {

    private final TrackMapModel model = new TrackMapModel();

    /**
     * @param aData the track network to show
     */
    public SharedTrackMapDialog(TrackNetworkData aData) {
        this(aData, Collections.emptyList());
    }

    /**
     * @param aData the track network to show
     * @param someTrains the trains to show on it
     */
    public SharedTrackMapDialog(TrackNetworkData aData, Collection<Train> someTrains) {
        updateTrackNetworkData(aData, someTrains);
    }

    /**
     * Shows another (or changed) track network and trains.
     *
     * @param aData the track network
     * @param someTrains the trains on it
     */
    public void updateTrackNetworkData(TrackNetworkData aData, Collection<Train> someTrains) {
        model.setTrackNetworkData(aData);
        if (someTrains != null) {
            model.addTrainsToTrack(someTrains);
        }
    }

    /**
     * @return the model shown
     */
    public TrackMapModel getTrackMapModel() {
        return model;
    }

    /**
     * Shows the track map for browsing only, until the user closes it.
     *
     * @param aParent a component of the window the dialog belongs to
     */
    public void show(Component aParent) {
        JDialog dialog = createDialog(aParent, t("Track Map"));
        TrackPanelView view = new TrackPanelView(model, true, null, new DefaultFeatureUI(), new DefaultTrainUI());
        JButton closeButton = Buttons.createOkButton();
        closeButton.addActionListener(e -> dialog.dispose());
        layOut(dialog, view, Layout.createRowPanel(closeButton));
        Dialogs.prepareTransactionalDialog(dialog, closeButton, closeButton);
        display(dialog, aParent);
    }

    /**
     * Shows the track map for a pick, until the user confirms (the editor keeps the pick) or cancels
     * (the editor gets back the selection it had).
     *
     * @param aParent a component of the window the dialog belongs to
     * @param anEditor takes the user's pick
     */
    public void show(Component aParent, SelectionEditor anEditor) {
        Object original = anEditor.getSelection();
        JDialog dialog = createDialog(aParent, titleFor(anEditor));
        TrackPanelView view = new TrackPanelView(model, false, anEditor, new DefaultFeatureUI(), new DefaultTrainUI());
        JButton okButton = Buttons.createOkButton();
        JButton cancelButton = Buttons.createCancelButton();
        boolean[] confirmed = { false };
        okButton.addActionListener(e -> {
            confirmed[0] = true;
            dialog.dispose();
        });
        cancelButton.addActionListener(e -> dialog.dispose());
        layOut(dialog, view, Layout.createRowPanel(okButton, cancelButton));
        Dialogs.prepareTransactionalDialog(dialog, okButton, cancelButton);
        display(dialog, aParent);
        if (!confirmed[0]) {
            anEditor.setSelection(original);
        }
    }

    private static String titleFor(SelectionEditor anEditor) {
        if (anEditor.picksPolygons()) {
            return t("Track Map - enter the regions");
        }
        if (anEditor.picksFeatures() && !anEditor.picksPositions()) {
            return t("Track Map - pick a feature");
        }
        if (anEditor.picksPositions()) {
            return t("Track Map - pick a position");
        }
        return t("Track Map");
    }

    private static JDialog createDialog(Component aParent, String aTitle) {
        Window owner = aParent instanceof Window ? (Window) aParent
                : aParent == null ? null : SwingUtilities.getWindowAncestor(aParent);
        JDialog dialog = new JDialog(owner, aTitle, JDialog.ModalityType.APPLICATION_MODAL);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        return dialog;
    }

    private static void layOut(JDialog aDialog, TrackPanelView aView, JPanel aButtons) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(aView, BorderLayout.CENTER);
        panel.add(aButtons, BorderLayout.SOUTH);
        aDialog.setContentPane(panel);
    }

    private static void display(JDialog aDialog, Component aParent) {
        aDialog.pack();
        aDialog.setSize(new Dimension(Math.max(aDialog.getWidth(), 700), Math.max(aDialog.getHeight(), 550)));
        aDialog.setLocationRelativeTo(aParent);
        aDialog.setVisible(true);
    }
}
