/*
 * Edit form for one trainee: five text fields mirror the model, and four buttons forward the typed
 * values or commands to the controller. update copies model values into the fields, and setMode
 * decides which buttons may be pressed for the action chosen on the intro page. The two save
 * handlers report success, or the exception message, in a dialog. setController must be called
 * before any button is pressed, since every handler uses the controller field.
 */
package com.symelin.simulatormanager.usermanagement.plugin.trainee;

import static com.symelin.gui.components.Buttons.createCancelButton;
import static com.symelin.gui.components.Buttons.createDeleteCurrentButton;
import static com.symelin.gui.components.Buttons.createPersistCurrentButton;
import static com.symelin.gui.components.Buttons.createPersistNewButton;
import static com.symelin.gui.layout.Layout.createSaveDeleteClearPanel;
import static com.symelin.simulatormanager.i18n.SimulatorManagerI18N.t;

import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.lang.TraineeSaveException;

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

public class TraineeEditPanel extends JPanel 
{
    /**
     * Chosen by the intro page: NEW for a blank form, and EDIT or DELETE after a trainee has been
     * picked in the selection dialog.
     */
    enum Mode { NEW, EDIT, DELETE };
       
    private final JTextField userFirstNameBox     = new JTextField();
    private final JTextField userLastNameBox      = new JTextField();
    private final JTextField employeeNumberBox    = new JTextField();
    private final JTextField classificationBox    = new JTextField();
    private final JTextField workLocationBox      = new JTextField();
    
    private final JButton saveButton      = createPersistCurrentButton();
    private final JButton deleteButton    = createDeleteCurrentButton();
    private final JButton saveAsButton    = createPersistNewButton();
    private final JButton clearButton     = createCancelButton();

    /**
     * Set through setController by the management panel and null until then.
     */
    private TraineeManagementController controller;
    
    public TraineeEditPanel()
    {
        saveAsButton.addActionListener(e -> saveAsButton_actionPerformed());
        saveButton.addActionListener(e -> saveButton_actionPerformed());
        deleteButton.addActionListener(e -> deleteButton_actionPerformed());
        clearButton.addActionListener(e -> clearButton_actionPerformed());
        JLabel firstNameLabel = new JLabel(t("First Name:"));
        JLabel lastNameLabel = new JLabel(t("Last Name:"));
        JLabel employeeNumberLabel = new JLabel(t("Employee Number:"));
        JLabel classificationLabel = new JLabel(t("Classification:"));
        JLabel workLocationLabel = new JLabel(t("Work Location:"));
        
        final JPanel traineeDataPanel = new JPanel();
        traineeDataPanel.setBorder(new TitledBorder(t("Trainee Data")));
        // In MigLayout, "293!" fixes a field at exactly 293 units wide so it does not stretch.
        // Labels sit right-aligned before their fields, and wrap() ends each row after its field.
        traineeDataPanel.setLayout(new MigLayout(new LC().insets("10")));
        traineeDataPanel.add(lastNameLabel, new CC().alignX("right"));
        traineeDataPanel.add(userLastNameBox, new CC().width("293!").wrap());
        traineeDataPanel.add(firstNameLabel, new CC().alignX("right"));
        traineeDataPanel.add(userFirstNameBox, new CC().width("293!").wrap());
        traineeDataPanel.add(employeeNumberLabel, new CC().alignX("right"));
        traineeDataPanel.add(employeeNumberBox, new CC().width("202!").wrap());
        traineeDataPanel.add(classificationLabel, new CC().alignX("right"));
        traineeDataPanel.add(classificationBox, new CC().width("293!").wrap());
        traineeDataPanel.add(workLocationLabel, new CC().alignX("right"));
        traineeDataPanel.add(workLocationBox, new CC().width("293!").wrap());
        
        JPanel buttonPanel = createSaveDeleteClearPanel(saveAsButton, saveButton, deleteButton, clearButton);
        
        JPanel innerWorkPanel = new JPanel();
        // Column 0 and row 1 are set to fill. The data panel goes in cell (0,1) and the buttons in
        // (0,2) beneath it, so row 0 stays empty.
        innerWorkPanel.setLayout(new MigLayout(new LC().insets("10"), new AC().fill(new int[] {0}), new AC().fill(new int[] {1})));
        innerWorkPanel.add(traineeDataPanel, new CC().cell(0, 1).width("700"));
        innerWorkPanel.add(buttonPanel, new CC().cell(0, 2));
        
        // The outer layout lets its single inner panel grow and fill in both directions within
        // 5-unit insets.
        this.setLayout( new MigLayout("Insets 5", "[grow,fill]", "[grow,fill]"));
        this.add(innerWorkPanel);
    }
    
    public void setController(TraineeManagementController controller) 
    {
        this.controller = controller;
    }
    
    /**
     * The employee number box shows the model's driver number, and the same text is passed back as
     * employeeNumber when saving.
     */
    public void update(TraineeManagementModel model) 
    {
        userFirstNameBox.setText(model.getFirstName());
        userLastNameBox.setText(model.getLastName());
        employeeNumberBox.setText(model.getDriverNumber());
        classificationBox.setText(model.getClassification());
        workLocationBox.setText(model.getWorkLocation());
    }
    
    /**
     * NEW enables only Save As; EDIT enables Save As and Save; DELETE enables only Delete. The
     * clear button is never disabled here.
     */
    void setMode(Mode m){
        saveAsButton.setEnabled(m != Mode.DELETE);
        saveButton.setEnabled(m == Mode.EDIT);
        deleteButton.setEnabled(m == Mode.DELETE);  
    }
    
    /**
     * "Complete." is shown only when controller.save returns normally, and by then the controller
     * has already reset the model and switched back to the intro page. On TraineeSaveException,
     * for example when no trainee is selected or the first name is empty, the exception message is
     * shown instead.
     */
    private void saveButton_actionPerformed()
    {
        try
        {
            controller.save(userFirstNameBox.getText(), userLastNameBox.getText(), employeeNumberBox.getText(), classificationBox.getText(), workLocationBox.getText());
            JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(), t("Complete."), t("Save"), JOptionPane.INFORMATION_MESSAGE);
        }
        catch (TraineeSaveException ex)
        {
            JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(), ex.getMessage(), t("Save Error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Save As always creates a new trainee from the typed values, even in EDIT mode, because the
     * model's insert path never uses the selected user ID. Errors are reported the same way as for
     * Save.
     */
    private void saveAsButton_actionPerformed()
    {
        try
        {
           controller.saveAs(userFirstNameBox.getText(), userLastNameBox.getText(), employeeNumberBox.getText(), classificationBox.getText(), workLocationBox.getText());
           JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(), t("Complete."), t("Save As"), JOptionPane.INFORMATION_MESSAGE); 
        }
        catch (TraineeSaveException ex)
        {
            JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(), ex.getMessage(), t("Save Error"), JOptionPane.ERROR_MESSAGE);
        }   
    }
    
    /**
     * The confirmation, the driving-records question and the result dialogs all happen inside the
     * controller, so this handler shows nothing itself.
     */
    private void deleteButton_actionPerformed()
    {
       controller.deleteUser();
    }
   
    /**
     * Clears the model and returns to the intro page without saving.
     */
    private void clearButton_actionPerformed() 
    {
        controller.resetPanel();
    }    
}
