/*
 * Carries out the instructor tasks started from the management and edit panels: picking an
 * existing non-system instructor, picking a privilege group, validating and saving or creating,
 * and deleting after a check for recorded sessions. It writes chosen or typed values into the
 * shared model and asks the model to persist them. On success it clears the model and returns the
 * management panel to its intro page. A model user id of -1 means nothing is selected; save then
 * throws and deleteUser does nothing. update pushes the model's values to the panels.
 */
package com.symelin.simulatormanager.usermanagement.plugin.instructor;

import com.symelin.common.dataobjects.DBPrivilegeGroup;
import com.symelin.common.dataobjects.DBSimInstructor;
import com.symelin.common.dataobjects.DBSimInstructorManager;
import com.symelin.common.dataobjects.DBSimSessionManager;
import com.symelin.common.dataobjects.DBUserGroup;
import com.symelin.common.dataobjects.DBUserGroupManager;
import com.symelin.common.dataobjects.DBUserGroupUserAssoc;
import com.symelin.common.dataobjects.DBUserGroupUserAssocManager;
import com.symelin.content.i18n.UserPrivilegesI18N;
import com.symelin.contentutils.user.gui.select.DBSimInstructorSelectionDialog;
import com.symelin.foundation.functional.IUnaryFunction;
import com.symelin.gui.i18n.L10nWrapper;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.common.persistence.OracleSessionPersistence;
import com.symelin.simulatormanager.gui.SelectWithoutFilterDialog;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.lang.InstructorSaveException;
import com.symelin.simulatormanager.legacy.Controller;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

/**
 * Controller component for the instructor management.
 */
public class InstructorManagementController extends Controller {

	private static final String BLANK = "";

	private InstructorManagementPanel instructorManagementPanel;
	private InstructorManagementModel instructorManagementModel;




	public InstructorManagementController(
			InstructorManagementPanel panel,
			InstructorManagementModel model) {
		instructorManagementPanel = panel;
		instructorManagementModel = model;
	}


	/**
	 * Builds an in-memory cache for the selection dialog from freshly loaded instructors and user
	 * groups and shows it modally. On OK it copies the chosen instructor into the model. Returns
	 * whether an instructor was chosen.
	 */
	public boolean selectUser() {
		DBSimInstructorManager instructors = instructorManagementModel.getInstructorsList();
        DBUserGroupManager groups = new DBUserGroupManager();
        groups.load();

        // Keyed by user id so group associations can be resolved. System accounts are dropped
        // here, so they can be neither listed nor reached through a group. Collectors.toMap throws
        // IllegalStateException if two instructors share a user id.
        final Map<Integer, DBSimInstructor> avaliableInstructors = instructors
				.stream()
				.filter(i -> !i.isSystemAccount())
				.collect(
						Collectors.toMap(
								DBSimInstructor::getUserId,
								Function.identity()));

        final Map<Integer, Collection<DBSimInstructor>> instructorsInGroup = new HashMap<>();
        final Map<Integer, DBUserGroup> instructorGroups = new HashMap<>();

        // A group is recorded only once it has a listed member. For example, a group whose
        // associations name only system accounts or unknown ids never appears in instructorGroups.
        for(DBUserGroup group : groups) {
        	int groupId = group.getUserGroupId();
        	DBUserGroupUserAssocManager assocManager = group.getUserGroupUserAssocManager();
        	assocManager.reload();

			for(DBUserGroupUserAssoc association : assocManager) {
				final DBSimInstructor user = avaliableInstructors.get(association.getSimUserId());
				if(user != null) {
					instructorsInGroup
						.computeIfAbsent(groupId, k -> new ArrayList<>())
						.add(user);
					instructorGroups.computeIfAbsent(groupId, k -> group);
				}
			}
		}

        final DBSimInstructorSelectionDialog dialog = new DBSimInstructorSelectionDialog(
        		SimulatorManagerFrame.getInstance(),
        		true,
        		new DBSimInstructorSelectionDialog.IInstructorCache() {

			@Override
			public Collection<DBSimInstructor> getAllInstructors() {
				return avaliableInstructors.values();
			}

			@Override
			public Collection<DBUserGroup> getInstructorUserGroups() {
				return instructorGroups.values();
			}

			@Override
			public Collection<DBSimInstructor> getInstructors(DBUserGroup group) {
				// The two maps receive the same keys together, so every group from
				// getInstructorUserGroups yields a non-empty list; any other group yields null.
				return instructorsInGroup.get(group.getUserGroupId());
			}

		});

        // The dialog was created modal, so this blocks until it closes and the selection can be
        // read right after.
        dialog.setVisible(true);

        DBSimInstructor selectedInstructor = dialog.getSelectedInstructor();

        if(selectedInstructor != null) {	// ok pressed.
	        // Clearing first keeps nothing from a previous instructor. Each model setter notifies
	        // listeners, so the form refreshes once per call here.
	        clearPanel();
	        instructorManagementModel.setUserId(selectedInstructor.getUserId());
	        instructorManagementModel.setFirstName(selectedInstructor.getUser().getFirstName());
	        instructorManagementModel.setLastName(selectedInstructor.getUser().getLastName());
	        instructorManagementModel.setPassword(selectedInstructor.getPassword());
	        // Notify is on here, unlike in selectPrivilegeGroup, so the form's group field
	        // refreshes without extra work.
	        instructorManagementModel.setPrivilegeGroup(selectedInstructor.getPrivilegeGroup(), true);
	        return true;
		}

        return false;
	}



	/**
	 * Show a dialog where one privilege group may be selected from all privilege groups available.
	 */
	public void selectPrivilegeGroup() {
		final SelectWithoutFilterDialog<DBPrivilegeGroup> dialog = new SelectWithoutFilterDialog<>(
				SimulatorManagerFrame.getInstance(),
				SimulatorManagerI18N.t("Select Privilege Group"),
				true);

    	// Groups are sorted by their localized names, the same text the edit form displays.
    	dialog.setSelectionList(
    			L10nWrapper.asSortedList(
    					instructorManagementModel.getPrivilegeGroupList(),
    					new IUnaryFunction<String, DBPrivilegeGroup>() {
    						@Override
    						public String evaluate(DBPrivilegeGroup entry) {
    							 return UserPrivilegesI18N.getText(entry.getPrivilegeGroupName());
    						}
    					}));
    	dialog.setVisible(true);
    	final DBPrivilegeGroup selectedPrivilegeGroup = dialog.getSelectedItem();

    	// A null result means the dialog was cancelled, which leaves the model's group unchanged.
    	if(selectedPrivilegeGroup != null) {
    		instructorManagementModel.setPrivilegeGroup(selectedPrivilegeGroup, false);
    	}
	}



    /**
     * Saves the current Instructor data as a new Instructor.
     * A new Instructor will be created.
     *
     * @param firstName
     * @param lastName
     * @param password
     * @throws InstructorSaveException 
     */
    public void saveAs(
    		String firstName,
    		String lastName,
    		String password) throws InstructorSaveException {

        // Both names must be non-empty; the password is passed on without checks here.
        if (firstName.length() > 0 && lastName.length() > 0) {   // new name exists
            instructorManagementModel.setFirstName(firstName);
            instructorManagementModel.setLastName(lastName);
            // The model is updated before the database write, so after a failed save it still
            // holds the typed values.
            instructorManagementModel.setPassword(password);

            // saveAsDB inserts the user and instructor rows in one transaction, rolls back on any
            // failure, and reports false rather than throwing.
            if (!instructorManagementModel.saveAsDB()) {
                throw new InstructorSaveException(
                		SimulatorManagerI18N.t("Error occured while saving."));
            }
            // Runs only after a successful insert, clearing the model and showing the intro page.
            resetPanel();
        } else {
            throw new InstructorSaveException(
            		SimulatorManagerI18N.t("Invalid name!"));
        }
    }



    /**
     * Saves the current Instructor data
     * No new user will be created just modify current selection.
     *
     * @param firstName
     * @param lastName
     * @param password
     * @throws InstructorSaveException 
     */
    public void save(
    		String firstName,
    		String lastName,
            String password) throws InstructorSaveException {

        // The id comes from selectUser; after clearPanel it is -1 and the save is refused with a
        // message.
        if (instructorManagementModel.getUserId() >= 0) {
            if (firstName.length() > 0 && lastName.length() > 0) {	// if new name exists
                instructorManagementModel.setFirstName(firstName);
                instructorManagementModel.setLastName(lastName);
                instructorManagementModel.setPassword(password);

                // saveDB loads the existing rows, overwrites the names and password, and replaces
                // the privilege group only when a different one was chosen, all in one
                // transaction.
                if (!instructorManagementModel.saveDB()) {
                    throw new InstructorSaveException(
                    		SimulatorManagerI18N.t("Error occured while saving."));
                }
                resetPanel();
            } else {
                throw new InstructorSaveException(
                		SimulatorManagerI18N.t("Invalid name!"));
            }
        } else {
            throw new InstructorSaveException(
            		SimulatorManagerI18N.t("There is no Instructor selected to Modify!"));
        }
    }



    /**
     * Deletes the currently selected user.
     *
     * Once the user has been deleted, the visual panel data will be cleared.
     */
    public void deleteUser() {
        // With no selected instructor this returns without any message.
        if (instructorManagementModel.getUserId() >= 0) {
            int ret = JOptionPane.showConfirmDialog(
            		SimulatorManagerFrame.getInstance(),
            		SimulatorManagerI18N.t("Are you sure?"),
            		SimulatorManagerI18N.t("Delete Instructor"),
            		JOptionPane.YES_NO_OPTION,
            		JOptionPane.QUESTION_MESSAGE);

            // Short-circuit order means the session check, which may itself prompt and remove
            // sessions, runs only after Yes. Those sessions are removed before the instructor
            // deletion is attempted.
            if ((ret == JOptionPane.YES_OPTION) && checkUserDrivingRecords()) {
                boolean deleted = instructorManagementModel.deleteUser();
                if (deleted) {
                    JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
                                                  SimulatorManagerI18N.t("Complete."),
                                                  SimulatorManagerI18N.t("Delete"),
                                                  JOptionPane.INFORMATION_MESSAGE);
                    // Clears the now-deleted instructor from the model and returns to the intro
                    // page.
                    resetPanel();
                } else {
                    JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
                                                  SimulatorManagerI18N.t("Unable to delete Instructor."),
                                                  SimulatorManagerI18N.t("Delete"),
                                                  JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }




    /**
     * Returns true when deletion may go ahead: either no sessions are recorded for the instructor,
     * or the user agreed and their removal returned SUCCESS. Answering No, or any other removal
     * result, returns false, which ends deleteUser without a message.
     */
    public boolean checkUserDrivingRecords() {
        int instructorId = instructorManagementModel.getUserId();
        DBSimInstructor instructor = new DBSimInstructor();
        instructor.setUserId(instructorId);
        DBSimSessionManager sessionMan = new DBSimSessionManager(instructor);
        sessionMan.load();
        if (!sessionMan.isEmpty()) {
            //We have driving records!!!
            int answer = JOptionPane.showConfirmDialog(SimulatorManagerFrame.getInstance(),
                                                       SimulatorManagerI18N.t(
                                                       		"Instructor has Driving Records recorded. " +
                                                       		"Do you wish to delete Driving Records data as well?"),
                                                       SimulatorManagerI18N.t("Delete Instructor and Driving Records"),
                                                       JOptionPane.YES_NO_OPTION,
                                                       JOptionPane.QUESTION_MESSAGE);
            if (answer == JOptionPane.YES_OPTION) {
                return OracleSessionPersistence.delete(sessionMan).equals(OracleSessionPersistence.RemoveResult.SUCCESS);

            }
            return false;
        } else {
            return true;
        }
    }




	/**
	 * Reset both manager panel and model user data.
	 */
	public void resetPanel() {
		// Clears the model before switching the management panel back to its intro page.
		clearPanel();
		instructorManagementPanel.showIntroPage();
	}




    /**
     * Clear visual information from the Manager panel.
     */
    public void clearPanel() {
    	// -1 is the "nothing selected" marker tested by save and deleteUser. The group is cleared
    	// with notify on so the form's field empties too.
    	instructorManagementModel.setUserId(-1);
    	instructorManagementModel.setFirstName(BLANK);
    	instructorManagementModel.setLastName(BLANK);
    	instructorManagementModel.setPassword(BLANK);
    	instructorManagementModel.setPrivilegeGroup(null, true);
    }




	@Override
	protected void update() {
		// Forwards the model to the management panel, which hands it to the edit form.
		instructorManagementPanel.update(instructorManagementModel);
	}




}
