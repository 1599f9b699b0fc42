/*
 * Coordinates the trainee tool: it reads and writes the shared TraineeManagementModel, asks the
 * user through dialogs, and moves TraineeManagementPanel between its intro page and the editor.
 * selectUser fills the model from a chosen trainee, including its user ID. save and deleteUser act
 * only when that ID is non-negative, while saveAs ignores it. After a successful save or delete,
 * resetPanel sets the ID back to -1, blanks the fields and shows the intro page again.
 */
package com.symelin.simulatormanager.usermanagement.plugin.trainee;

import static com.symelin.simulatormanager.i18n.SimulatorManagerI18N.t;

import com.symelin.common.dataobjects.DBSimSessionHubManager;
import com.symelin.common.dataobjects.DBSimTrainee;
import com.symelin.common.dataobjects.DBSimTraineeManager;
import com.symelin.common.dataobjects.DBUserGroup;
import com.symelin.common.dataobjects.DBUserGroupManager;
import com.symelin.common.dataobjects.DBUserGroupUserAssoc;
import com.symelin.common.dataobjects.DBUserGroupUserAssocManager;
import com.symelin.contentutils.user.gui.select.DBSimTraineeSelectionDialog;
import com.symelin.contentutils.user.gui.select.DBSimTraineeSelectionDialog.ITraineeCache;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.common.persistence.OracleSessionPersistence;
import com.symelin.simulatormanager.lang.TraineeSaveException;
import com.symelin.simulatormanager.legacy.Controller;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

public class TraineeManagementController extends Controller 
{
   
    /**
     * Value used to blank every text field of the model in clearPanel.
     */
    private static final String BLANK = "";
 
    private TraineeManagementPanel traineeManagementPanel;
    private TraineeManagementModel traineeManagementModel;

 
    /**
     * Instantiates a new trainee management controller.
     *
     * @param panel The panel.
     * @param model The model.
     */
    public TraineeManagementController(TraineeManagementPanel panel, TraineeManagementModel model) 
    {
        traineeManagementPanel = panel;
        traineeManagementModel = model;
    }
    
    /**
     * Builds the data for a modal selection dialog and, if a trainee is picked, loads it into the
     * model. All trainees are indexed by user ID, and Collectors.toMap throws
     * IllegalStateException if two trainees share an ID. Every user group is loaded and its
     * associations reloaded. Returns false when the dialog closes with nothing selected, which
     * leaves the model as it was.
     */
    public boolean selectUser()
    {
        final DBSimTraineeManager instructors = this.traineeManagementModel.getTraineeList();
        
        DBUserGroupManager groups = new DBUserGroupManager();
        groups.load();
        final Map<Integer, DBSimTrainee> avaliableTrainees = instructors.stream().collect(Collectors.toMap(DBSimTrainee::getUserId, Function.identity()));
        final Map<Integer, Collection<DBSimTrainee>> traineesInGroup = new HashMap<>();
        final Map<Integer, DBUserGroup> traineeGroups = new HashMap<>();
        for (DBUserGroup group : groups)
        {
            int groupId = group.getUserGroupId();
            DBUserGroupUserAssocManager assocManager = group.getUserGroupUserAssocManager();
            assocManager.reload();
            for (DBUserGroupUserAssoc association : assocManager)
            {
                DBSimTrainee user = avaliableTrainees.get(association.getSimUserId());
                if (user != null)
                {
                    traineesInGroup.computeIfAbsent(groupId, k -> new ArrayList<>()).add(user);
                    // computeIfAbsent records a group once even when it holds several trainees. A
                    // group with no association to a listed trainee enters neither map, so every
                    // group returned by getTraineeUserGroups has a non-empty list in
                    // traineesInGroup.
                    traineeGroups.computeIfAbsent(groupId, k -> group);
                }
            }
        }
        
        DBSimTraineeSelectionDialog dialog = new DBSimTraineeSelectionDialog(SimulatorManagerFrame.getInstance(), true, new ITraineeCache()
        {
            @Override
            public Collection<DBSimTrainee> getAllTrainees()
            {
                return avaliableTrainees.values();
            }

            @Override
            public Collection<DBUserGroup> getTraineeUserGroups()
            {
                return traineeGroups.values();
            }

            @Override
            public Collection<DBSimTrainee> getTrainees(DBUserGroup group)
            {
                return traineesInGroup.get(group.getUserGroupId());
            }
        });
        // The dialog is constructed modal, so setVisible blocks until it is closed and the
        // selection can be read right after.
        dialog.setVisible(true);
        DBSimTrainee trainee = dialog.getSelectedTrainee();
        if(trainee != null)
        {
            // Clearing first resets every field before the selected trainee's values are copied
            // in. The names come from the trainee's linked user record.
            clearPanel();
            traineeManagementModel.setUserId(trainee.getUserId());
            traineeManagementModel.setDriverNumber(trainee.getDriverNumber());
            traineeManagementModel.setFirstName(trainee.getUser().getFirstName());
            traineeManagementModel.setLastName(trainee.getUser().getLastName());
            traineeManagementModel.setClassification(trainee.getClassification());
            traineeManagementModel.setWorkLocation(trainee.getWorkLocation());
            return true;
        }
        return false;
    }

    /**
     * Validates the typed values and copies them into the model, then inserts them as a brand-new
     * trainee whatever user ID is selected. On failure the exception leaves the editor open; on
     * success the panel is reset.
     */
    public void saveAs(String userFirstName, String userLastName, String employeeNumber, String classification, String workLocation) throws TraineeSaveException
    {
        updateModel(userFirstName, userLastName, employeeNumber, classification, workLocation);

        if(!traineeManagementModel.saveAsDB())
        {
            throw new TraineeSaveException(t("Error occured while saving."));
        }
        resetPanel();
    }

    /**
     * Requires a previously selected trainee. A user ID of -1, as set by clearPanel, is rejected
     * with the 'no Trainee selected' error before any validation runs. Otherwise the values are
     * validated and the existing records are updated through saveDB, and the panel is reset only
     * on success.
     */
    public void save(String userFirstName, String userLastName, String employeeNumber, String classification, String workLocation) throws TraineeSaveException
    {
        if (traineeManagementModel.getUserId() >= 0) 
        {
            updateModel(userFirstName, userLastName, employeeNumber, classification, workLocation);
            
            if(!traineeManagementModel.saveDB())
            {
                throw new TraineeSaveException(t("Error occured while saving."));
            }

            resetPanel();
        } 
        else 
        {
            throw new TraineeSaveException(t("There is no Trainee selected to Modify!"));
        }
    }

    /**
     * First name, last name and employee number must each be non-empty, while classification and
     * work location may be blank. Example: a last name of "" throws before any setter runs, so the
     * model keeps its previous values.
     */
    private void updateModel(String userFirstName, String userLastName, String employeeNumber, String classification, String workLocation) throws TraineeSaveException
    {
        if (userFirstName.length() <= 0 || userLastName.length() <= 0 || employeeNumber.length() <= 0) 
            throw new TraineeSaveException(t("Invalid name/driver id!"));
        
        traineeManagementModel.setDriverNumber(employeeNumber);
        traineeManagementModel.setFirstName(userFirstName);
        traineeManagementModel.setLastName(userLastName);
        traineeManagementModel.setClassification(classification);
        traineeManagementModel.setWorkLocation(workLocation);
    }

    /**
     * Does nothing when no trainee is selected. The && short-circuits, so driving records are
     * checked only after the user answers Yes. The trainee is deleted only if that check returns
     * true.
     */
    public void deleteUser() 
    {
        if (traineeManagementModel.getUserId() >= 0) 
        {
            int ret = JOptionPane.showConfirmDialog(SimulatorManagerFrame.getInstance(), t("Are you sure?"), t("Delete Trainee"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            
            if ((ret == JOptionPane.YES_OPTION) && checkUserDrivingRecords()) 
            {
                if(traineeManagementModel.deleteUser())
                {
                    JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(), t("Complete."), t("Delete"), JOptionPane.INFORMATION_MESSAGE);
                    resetPanel();
                }
                else
                {
                    JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(), t("Unable to delete Trainee."), t("Delete"), JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    
    /**
     * Loads the sessions recorded for the selected trainee and returns true when there are none,
     * so deletion proceeds. When there are some, it asks whether to delete them too. No returns
     * false and stops the trainee deletion. Yes deletes all found sessions and returns true only
     * if the result is SUCCESS. These sessions are removed here, before and apart from the model's
     * own delete transaction.
     */
    public boolean checkUserDrivingRecords() 
    {
        DBSimTrainee driver = new DBSimTrainee(traineeManagementModel.getUserId());
        DBSimSessionHubManager sessionManager = new DBSimSessionHubManager(driver);
        sessionManager.load();

        boolean cont = true;

        if (!sessionManager.isEmpty()) 
        {
            int answer = JOptionPane.showConfirmDialog(SimulatorManagerFrame.getInstance(), t("Trainee has Driving Records recorded.  Do you wish to delete Driving Records data as well?"), t("Delete Trainee and Driving Records"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            cont = false;
            if (answer == JOptionPane.YES_OPTION) 
            {
                return OracleSessionPersistence.delete(OracleSessionPersistence.findSessions(sessionManager).values()).equals(OracleSessionPersistence.RemoveResult.SUCCESS);
            }
        }

        return cont;
    }

    /**
     * Called after every successful save or delete, and by the editor's clear button.
     */
    public void resetPanel() 
    {
        clearPanel();

        traineeManagementPanel.showIntroPage();
    }

    /**
     * A user ID of -1 marks the model as having no selection, which save and deleteUser check.
     * setDriverNumber sends no notification itself, so it is set before the setters that do.
     */
    public void clearPanel() 
    {
        traineeManagementModel.setUserId(-1);
        traineeManagementModel.setDriverNumber(BLANK);
        traineeManagementModel.setFirstName(BLANK);
        traineeManagementModel.setLastName(BLANK);
        traineeManagementModel.setClassification(BLANK);
        traineeManagementModel.setWorkLocation(BLANK);    }

    /**
     * Copies the model's current values into the editor's fields through the panel.
     */
    @Override
    protected void update() 
    {
        traineeManagementPanel.update(traineeManagementModel);
    }
}
