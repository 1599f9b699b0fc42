/*
 * Shows instructor account management as a single-cell panel that swaps between an intro page with
 * three action buttons and one shared edit panel. New opens the editor directly; Edit and Delete
 * first ask the controller to select a user. Controller, model and later model updates are passed
 * on to the editor.
 */
package com.symelin.simulatormanager.usermanagement.plugin.instructor;

import com.symelin.gui.icon.EditingIcons;
import com.symelin.gui.layout.Layout;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class InstructorManagementPanel extends JPanel {

	private final JButton newUserButton = new JButton(
			SimulatorManagerI18N.t("New Instructor"),
			EditingIcons.ADD);

	private final JButton modifyUserButton = new JButton(
			SimulatorManagerI18N.t("Edit Instructor"),
			EditingIcons.EDIT);

	private final JButton deleteUserButton = new JButton(
			SimulatorManagerI18N.t("Delete Instructor"),
			EditingIcons.DELETE);

	/**
	 * Must be set through setController before Edit or Delete is clicked, since their handlers
	 * call it.
	 */
	private InstructorManagementController controller;
	private final InstructorEditPanel editor = new InstructorEditPanel();

	private final JPanel introPanel = Layout.createIntroPanel(SimulatorManagerI18N.t("Instructors"),
		SimulatorManagerI18N.t("This tool allows you to manage Instructors' User Accounts in the simulator system."),
		new JButton[] { newUserButton, modifyUserButton, deleteUserButton }
		);

	public InstructorManagementPanel() {
		deleteUserButton.addActionListener(e -> onDelete());
        newUserButton.addActionListener(e -> showEditor(InstructorEditPanel.Mode.NEW));
        modifyUserButton.addActionListener(e -> onEdit());
        setLayout(new GridBagLayout());
        showIntroPage();
	}

    private void onEdit() {
    	// When selectUser returns false nothing changes and the current page stays shown.
    	if(controller.selectUser()) {
    		showEditor(InstructorEditPanel.Mode.EDIT);
    	}
	}

	private void onDelete() {
		if(controller.selectUser()) {
    		showEditor(InstructorEditPanel.Mode.DELETE);
    	}
	}

	void showIntroPage() {
		// Clearing first keeps one child in the single grid cell, so the intro page and the editor
		// never appear together.
		removeAll();
		add(introPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
		// After swapping children, revalidate relays the panel out and repaint redraws it.
		revalidate();
		repaint();
	}

	private void showEditor(InstructorEditPanel.Mode m) {
		editor.setMode(m);
		removeAll();
		// Unlike the intro page, the editor stretches only horizontally and sticks to the top-left
		// corner.
		add(editor, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
		revalidate();
		repaint();
	}

	public void setController(final InstructorManagementController aController) {
		controller = aController;
		editor.setController(aController);
	}

	public void setModel(InstructorManagementModel aModel) {
		editor.setModel(aModel);
	}

	public void update(InstructorManagementModel model) {
		editor.update(model);
	}

}
