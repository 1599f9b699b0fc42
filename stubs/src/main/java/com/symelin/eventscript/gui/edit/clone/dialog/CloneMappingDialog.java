// Stand-in for the maker's com.symelin.eventscript GUI library (CloneMappingDialog): naming clones and choosing replacements before cloning scripts.
package com.symelin.eventscript.gui.edit.clone.dialog;

import com.symelin.common.document.scenario.Scenario;
import com.symelin.common.log.Tracer;
import com.symelin.eventscript.clone.CloneMap;
import com.symelin.eventscript.clone.MappableContent;
import com.symelin.eventscript.gui.edit.clone.model.impl.BulkEditModel;
import com.symelin.eventscript.gui.edit.validation.ValidationResult;
import com.symelin.eventscript.i18n.EventScriptI18N;
import com.symelin.foundation.AsyncSwingModelListener;
import com.symelin.foundation.IModelListener;
import com.symelin.gui.dialog.Dialogs;
import com.symelin.signaltrackviewer.gui.SharedTrackMapDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A modal dialog shown before several scripts are cloned: the user enters the pattern naming the clones and
 * may replace the trains, events, features, positions, viewpoints and times the scripts refer to. Initially
 * everything maps to itself.
 */
public class CloneMappingDialog extends JDialog {

    private final BulkEditModel bulkEditModel;
    private final BulkEditPanel bulkEditPanel;
    private final JTextField nameFormat = new JTextField(new CloneMap().getNameFormat(), 25);
    private final JLabel message = new JLabel(" ");
    private final JButton ok = new JButton(EventScriptI18N.t("OK"));
    private final JButton cancel = new JButton(EventScriptI18N.t("Cancel"));
    private final IModelListener modelListener = new AsyncSwingModelListener((m, c) -> revalidateInput());

    private CloneMap cloneMap;

    /**
     * @param aParent the parent frame
     * @param aMappableContent what the scripts to clone refer to
     * @param aTrackMapDialog the track map of the scenario (null if there is none)
     * @param aScenario the scenario the clones are added to
     */
    public CloneMappingDialog(Frame aParent, MappableContent aMappableContent, SharedTrackMapDialog aTrackMapDialog,
            Scenario aScenario) {
        super(aParent, EventScriptI18N.t("Clone Scripts"), true);
        bulkEditModel = new BulkEditModel(aMappableContent, false);
        bulkEditPanel = new BulkEditPanel(bulkEditModel, aMappableContent, aTrackMapDialog, aScenario);

        JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        namePanel.add(new JLabel(EventScriptI18N.t("Names of the clones ({0} is the original name):")));
        namePanel.add(nameFormat);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        JPanel south = new JPanel(new BorderLayout());
        south.add(message, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.EAST);
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(namePanel, BorderLayout.NORTH);
        if (bulkEditPanel.isUseful()) {
            content.add(bulkEditPanel, BorderLayout.CENTER);
        }
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);

        ok.addActionListener(e -> confirm());
        cancel.addActionListener(e -> close());
        nameFormat.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                revalidateInput();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                revalidateInput();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                revalidateInput();
            }
        });
        Dialogs.prepareTransactionalDialog(this, ok, cancel);

        bulkEditModel.create();
        bulkEditPanel.attachToModel();
        bulkEditModel.addModelListener(modelListener, true);
        pack();
        if (bulkEditPanel.isUseful()) {
            Dialogs.makeRelativelyBig(this);
        } else {
            setLocationRelativeTo(aParent);
        }
    }

    private void revalidateInput() {
        String problem = null;
        ValidationResult validation = bulkEditModel.validate();
        if (!validFormat(nameFormat.getText())) {
            problem = EventScriptI18N.t("Enter a valid name pattern.");
        } else if (!validation.isSavable()) {
            problem = EventScriptI18N.t("Choose a replacement for every item.");
        }
        message.setText(problem == null ? " " : problem);
        ok.setEnabled(problem == null);
    }

    private static boolean validFormat(String aFormat) {
        if (aFormat.trim().isEmpty()) {
            return false;
        }
        try {
            new MessageFormat(aFormat);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private void confirm() {
        try {
            cloneMap = bulkEditModel.createCloneMap(nameFormat.getText());
            close();
        } catch (IllegalArgumentException e) {
            Tracer.getInstance().warning(e.getMessage());
            JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void close() {
        bulkEditModel.removeModelListener(modelListener);
        bulkEditPanel.detachFromModel();
        bulkEditModel.destroy();
        dispose();
    }

    /**
     * @return true if the user confirmed the dialog
     */
    public boolean okPressed() {
        return cloneMap != null;
    }

    /**
     * @return the clone map the user confirmed, null if cancelled
     */
    public CloneMap getCloneMap() {
        return cloneMap;
    }
}
