package com.symelin.simulatormanager.trainbuilder.gui;

import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.trainbuilder.model.ITrainModel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Dialog showing the consist diagram of a train.
 */
public class TrainConfigurationDialog extends JDialog {

    private final TrainConfigPanel configPanel = new TrainConfigPanel();

    /**
     * Constructor.
     * @param owner the owner of the dialog
     * @param modal true for a modal dialog
     */
    public TrainConfigurationDialog(Dialog owner, boolean modal) {
        super(owner, SimulatorManagerI18N.t("Train Configuration"), modal);
        final JButton closeButton = new JButton(SimulatorManagerI18N.t("Close"));
        // Close disposes the dialog rather than only hiding it.
        closeButton.addActionListener(e -> dispose());
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(closeButton);
        getContentPane().add(configPanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Shows the given train.
     * @param model the train
     */
    public void setModel(ITrainModel model) {
        configPanel.setModel(model);
        // Pack after the model is set, so the dialog is sized to the new diagram. It is then
        // placed over its owner again on every call.
        pack();
        setLocationRelativeTo(getOwner());
    }
}
