/*
 * Form for an instructor's last and first name, password and privilege group. Its buttons pass the
 * typed text to the controller and report the outcome in dialogs. The fields are filled only by
 * update, which receives the model from the controller's update method through the management
 * panel; the panel itself never writes into the model. The controller and model must be set before
 * any button is used, since each handler dereferences them. setMode decides which of save, save-as
 * and delete are enabled for the current task.
 */
package com.symelin.simulatormanager.usermanagement.plugin.instructor;

import com.symelin.common.dataobjects.DBPrivilegeGroup;
import com.symelin.content.i18n.UserPrivilegesI18N;
import com.symelin.gui.components.Buttons;
import com.symelin.gui.components.NonEditableTextField;
import com.symelin.gui.layout.Layout;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.lang.InstructorSaveException;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Panel for editing of instructor profiles.
 */
class InstructorEditPanel extends JPanel {

	/**
	 * NEW enables only save-as, EDIT enables save and save-as, and DELETE enables only delete, as
	 * applied in setMode.
	 */
	enum Mode {
		NEW,
		EDIT,
		DELETE;
	}

    private final JLabel firstNameLabel = new JLabel();
    private final JTextField userFirstNameBox = new JTextField();
    private final JLabel lastNameLabel = new JLabel();
    private final JTextField userLastNameBox = new JTextField();
    private final JLabel passwordLabel = new JLabel();
    private final JLabel passwordContraintsLabel = new JLabel();
    private final JTextField passwordBox = new JTextField();
    private final JButton saveButton = Buttons.createPersistCurrentButton();
    private final JButton deleteButton = Buttons.createDeleteCurrentButton();
    private final JButton saveAsButton = Buttons.createPersistNewButton();
    private final JButton clearButton = Buttons.createCancelButton();
    private final JButton privilegeGroupSelectButton = new JButton();
    /**
     * Shows the localized name of the current privilege group; it changes only through the
     * selection dialog, never by typing.
     */
    private final NonEditableTextField privilegeGroupTextField = new NonEditableTextField();

    /**
     * Both are null until the owning panel injects them through the setters.
     */
    private InstructorManagementController controller;
    private InstructorManagementModel model;

    public InstructorEditPanel() {
        // Replaced by the MigLayout set at the end of the constructor, so this layout only exists
        // during construction.
        setLayout(new BorderLayout());

        saveAsButton.addActionListener(e -> saveAsButton_actionPerformed());
        saveButton.addActionListener(e -> saveButton_actionPerformed());
        deleteButton.addActionListener(e -> deleteButton_actionPerformed());
        clearButton.addActionListener(e -> clearButton_actionPerformed());

        lastNameLabel.setText(SimulatorManagerI18N.t("Last Name:"));
        firstNameLabel.setText(SimulatorManagerI18N.t("First Name:"));
        passwordLabel.setText(SimulatorManagerI18N.t("Password:"));
        passwordContraintsLabel.setText(SimulatorManagerI18N.t("(maximum 8 characters)"));

        privilegeGroupSelectButton.setText(SimulatorManagerI18N.t("Select Privilege Group..."));
        privilegeGroupSelectButton.setEnabled(true);
        privilegeGroupSelectButton.addActionListener(e -> selectPrivilegeGroup_actionPerformed());

        JPanel instructorDataPanel = new JPanel();
        instructorDataPanel.setBorder(new TitledBorder(
        		SimulatorManagerI18N.t("Instructor Data")));
        // Three columns: labels sit right-aligned in the first, the name boxes span the second and
        // third at a fixed width of 293, and the privilege and password fields keep a fixed 202 in
        // the second so the constraints label fits in the third.
        instructorDataPanel.setLayout(new MigLayout(new LC().insets("10")));
        instructorDataPanel.add(lastNameLabel, new CC().alignX("right"));
        instructorDataPanel.add(userLastNameBox, new CC().width("293!").spanX(2).wrap());
        instructorDataPanel.add(firstNameLabel, new CC().alignX("right"));
        instructorDataPanel.add(userFirstNameBox, new CC().width("293!").spanX(2).wrap());

        instructorDataPanel.add(privilegeGroupSelectButton, new CC().alignX("right"));
        instructorDataPanel.add(privilegeGroupTextField, new CC().width("202!").wrap());
        instructorDataPanel.add(passwordLabel, new CC().alignX("right"));
        instructorDataPanel.add(passwordBox, new CC().width("202!"));
        instructorDataPanel.add(passwordContraintsLabel, new CC().wrap());

        JPanel buttonPanel = Layout.createSaveDeleteClearPanel(saveAsButton, saveButton, deleteButton, clearButton);

        JPanel innerWorkPanel = new JPanel();
        innerWorkPanel.setLayout(new MigLayout(
        		new LC().insets(Layout.DEFAULT_SPACING_STRING),
        		new AC().fill(0), new AC().fill(1)));

        // The data panel and buttons go in rows 1 and 2 of column 0, so row 0 stays empty.
        innerWorkPanel.add(instructorDataPanel, new CC().cell(0, 1).width("700"));
        innerWorkPanel.add(buttonPanel, new CC().cell(0, 2));

        // A single grow-and-fill cell lets the inner panel take all the space this panel is given.
        setLayout(new MigLayout("Insets 5", "[grow,fill]", "[grow,fill]"));
        add(innerWorkPanel);
    }




	public void setController(InstructorManagementController controller) {
		this.controller = controller;
	}


	public void setModel(InstructorManagementModel model) {
		this.model = model;
	}


	/**
	 * Reads from the model passed in, not the stored one. A null privilege group shows as an empty
	 * field instead of calling getPrivilegeGroupName on null.
	 */
	public void update(InstructorManagementModel model) {
		userFirstNameBox.setText(model.getFirstName());
        userLastNameBox.setText(model.getLastName());
        passwordBox.setText(model.getPassword());

        DBPrivilegeGroup pg = model.getPrivilegeGroup();
        privilegeGroupTextField.setText(pg == null
        		? ""
				: UserPrivilegesI18N.getText(pg.getPrivilegeGroupName()));
	}


	/**
	 * Changes the UI depending on mode.
	 *
	 * @param m
	 */
	void setMode(Mode m) {
		// Example: Mode.EDIT gives save-as on, save on, delete off; Mode.DELETE gives only delete
		// on.
		saveAsButton.setEnabled(m != Mode.DELETE);
		saveButton.setEnabled(m == Mode.EDIT);
		deleteButton.setEnabled(m == Mode.DELETE);
	}




    /**
     * Saves the current Instructor data.
     */
    private void saveButton_actionPerformed() {
        // On success the controller has already cleared the model and shown the intro page before
        // this dialog appears. On an InstructorSaveException its message is shown and the editor
        // stays open.
        try {
            controller.save(userFirstNameBox.getText(),
                		 	userLastNameBox.getText(),
                			passwordBox.getText());

            JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
            		SimulatorManagerI18N.t("Complete."),
            		SimulatorManagerI18N.t("Save"),
            		JOptionPane.INFORMATION_MESSAGE);
        } catch (InstructorSaveException ex) {
            JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
                					  ex.getMessage(), SimulatorManagerI18N.t("Save Error"),
                					  JOptionPane.ERROR_MESSAGE);
        }
    }


    /**
     * Saves the current Instructor data as a new Instructor.
     */
    private void saveAsButton_actionPerformed() {
        // Same flow as save, but the controller inserts a new instructor, so no prior selection is
        // needed.
        try {
            controller.saveAs(userFirstNameBox.getText(),
                		 	  userLastNameBox.getText(),
                			  passwordBox.getText());
            JOptionPane.showMessageDialog(
            		SimulatorManagerFrame.getInstance(),
            		SimulatorManagerI18N.t("Complete."),
            		SimulatorManagerI18N.t("Save As"),
            		JOptionPane.INFORMATION_MESSAGE);
        } catch (InstructorSaveException ex) {
            JOptionPane.showMessageDialog(
            		SimulatorManagerFrame.getInstance(),
            		ex.getMessage(),
            		SimulatorManagerI18N.t("Save Error"),
            		JOptionPane.ERROR_MESSAGE);
        }
    }



    /**
     * Deletes the current Instructor.
     */
    private void deleteButton_actionPerformed() {
        // The controller shows its own confirmation and result dialogs, so nothing is reported
        // here.
        controller.deleteUser();
    }



    /**
     * Launches a dialog where one privilege group may be selected from all privilege groups available.
     *
     */
    private void selectPrivilegeGroup_actionPerformed() {
        // The controller stores the chosen group with notify off, so no update reaches this form
        // and the field must be refreshed here by hand. Cancelling leaves the previous group in
        // place.
        controller.selectPrivilegeGroup();
        DBPrivilegeGroup pg = model.getPrivilegeGroup();
        privilegeGroupTextField.setText(pg == null
        		? ""
				: UserPrivilegesI18N.getText(pg.getPrivilegeGroupName()));
    }




    /**
     * Resets the inputs and calls for a repaint
     */
    private void clearButton_actionPerformed() {
        // Empties the model and returns the owner panel to its intro page, discarding unsaved
        // input.
        controller.resetPanel();
    }
}
