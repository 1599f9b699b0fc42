/*
 * Swaps a Swing panel between an intro view with three trainee buttons and one reused editor,
 * replacing all children at each switch. New opens the editor directly. Edit and delete first call
 * the controller's selectUser and open the editor only when it returns true. setController must
 * run before edit or delete is clicked, and it also hands the controller to the editor.
 */
package com.symelin.simulatormanager.usermanagement.plugin.trainee;

import static com.symelin.simulatormanager.i18n.SimulatorManagerI18N.t;

import com.symelin.gui.icon.EditingIcons;
import com.symelin.gui.layout.Layout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class TraineeManagementPanel extends JPanel
{
    private final JButton newUserButton     = new JButton(t("New Trainee"), EditingIcons.ADD);
    private final JButton modifyUserButton  = new JButton(t("Edit Trainee"), EditingIcons.EDIT); 
    private final JButton deleteUserButton  = new JButton(t("Delete Trainee"), EditingIcons.DELETE); 
      
    /**
     * Stays null until setController runs, so onEdit or onDelete would throw a
     * NullPointerException if clicked before then.
     */
    private TraineeManagementController controller;
    
    private final TraineeEditPanel editor = new TraineeEditPanel();
        
    private final JPanel introPanel = Layout.createIntroPanel(
            t("Trainees"), 
            t("This tool allows you to manage Trainees' " + "User Accounts in the simulator system."),
            new JButton[]{newUserButton, modifyUserButton, deleteUserButton});
        
    public TraineeManagementPanel() 
    {
        deleteUserButton.addActionListener(e -> onDelete());
        newUserButton.addActionListener(e -> showEditor(TraineeEditPanel.Mode.NEW));
        modifyUserButton.addActionListener(e -> onEdit());
        
        this.setLayout(new GridBagLayout());
        this.showIntroPage();
    }
    
    private void onEdit(){
        if (controller.selectUser()){
            showEditor(TraineeEditPanel.Mode.EDIT);
        }
    }
    
    private void onDelete(){
        if (controller.selectUser()){
            showEditor(TraineeEditPanel.Mode.DELETE);
        }
    }

    /**
     * Show intro page.
     */
    void showIntroPage()
    {
        // Clearing all children first keeps only one view on screen; revalidate re-lays out the
        // panel and repaint draws the new content.
        removeAll();
        add(introPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
        revalidate();
        repaint();
        
    }
    
    /**
     * Show editor page.
     */
    private void showEditor(TraineeEditPanel.Mode m)
    {
        // The mode is set before the same editor instance is re-added, so new, edit and delete all
        // share one editor.
        editor.setMode(m);   
        removeAll();
        // Full weights with HORIZONTAL fill and a NORTHWEST anchor keep the editor at the
        // top-left, stretched across but not down.
        add(editor, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
        revalidate();
        repaint();
    }
    
    public void setController(TraineeManagementController aController) {
        this.controller = aController;
        this.editor.setController(aController);
    
    }
    
    public void update(TraineeManagementModel model) {
        // Only the editor receives model updates; the intro view shows fixed text.
        this.editor.update(model);
    }
}
