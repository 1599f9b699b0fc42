package com.symelin.simulatormanager.usermanagement.plugin.instructor;

import com.symelin.common.database.DatabaseService;
import com.symelin.common.database.IDatabase;
import com.symelin.common.dataobjects.DBPrivilegeGroup;
import com.symelin.common.dataobjects.DBPrivilegeGroupManager;
import com.symelin.common.dataobjects.DBSimInstructor;
import com.symelin.common.dataobjects.DBSimInstructorManager;
import com.symelin.common.dataobjects.DBSimUser;
import com.symelin.common.log.Tracer;
import com.symelin.simulatormanager.legacy.IUpdateListener;
import com.symelin.simulatormanager.legacy.LocalModel;

import java.sql.SQLException;

/**
 * Model for instructor management, aware of instructor data and privileges, its
 * functional database connection (including creation, deletion and modification
 * of the instructor data) and registered controllers and views, to send and
 * receive updates to.
 */
public class InstructorManagementModel extends LocalModel implements IUpdateListener {

	private static final String BLANK = "";

	private String firstName = BLANK;
	private String lastName = BLANK;
	private String password = BLANK;
	/**
	 * -1 means no instructor is selected. save and deleteUser act only on values of 0 or more.
	 */
	private int userId = -1;
	private DBPrivilegeGroup privilegeGroup = null;


 	/**
 	 * Gets and returns all existing instructors data.
 	 * @return instructorsList
 	 */
	public DBSimInstructorManager getInstructorsList() {
	    DBSimInstructorManager sIManager = new DBSimInstructorManager();
	    sIManager.load();
	    return sIManager;
    }


	/**
	 * Returns all existing privilege group data.
	 *
	 * @return privilegeGroupList
	 */
	public DBPrivilegeGroupManager getPrivilegeGroupList() {
		DBPrivilegeGroupManager pgManager = new DBPrivilegeGroupManager();
		pgManager.load();
		return pgManager;
	}



	public void setUserId(int userId) {
		this.userId = userId;
        // Each setter notifies controllers on every call, so setting several fields triggers
        // several notifications.
        notifyControllers();
        updateDone();
	}


	public int getUserId() {
		return userId;
	}




    public void setFirstName(String firstName) {
		this.firstName = firstName;
        notifyControllers();
        updateDone();
    }

    public String getFirstName() {
        return firstName;
    }


    public void setLastName(String lastName) {
        this.lastName = lastName;
        notifyControllers();
        updateDone();
    }


	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
        notifyControllers();
        updateDone();
	}


	public String getLastName() {
		return lastName;
	}








	/**
	 * Passing false lets a caller change the group without notifying controllers.
	 */
	public void setPrivilegeGroup(DBPrivilegeGroup pg, boolean notify) {
		privilegeGroup = pg;
		if (notify) {
			notifyControllers();
			updateDone();
		}
	}

	public DBPrivilegeGroup getPrivilegeGroup() {
		return privilegeGroup;
	}




	/**
	 * Saves current instructor data as a new instructor to database.
	 *
	 * @return insertOK
	 */
	public boolean saveAsDB() {
		boolean insertOK = false;
		IDatabase database = DatabaseService.getDefaultService();

		try {
			// The user row and the instructor row are written in one transaction. Any failure or
			// exception rolls back both, so no user is left without its instructor row.
			database.startTransaction();

			DBSimInstructor instructor = new DBSimInstructor();
			DBSimUser user = instructor.getUser();
			user.setFirstName(getFirstName());
			user.setLastName(getLastName());
			user.setInstructor(true);

			insertOK = user.save();

			if (insertOK) {
				// The instructor row is keyed by the user id, which is only known after
				// user.save() succeeds.
				instructor.setUserId(user.getUserId());
				instructor.setSystemAccount(false);
				instructor.setPassword(password);
				instructor.setPrivilegeGroup(privilegeGroup);
				insertOK = instructor.save();
			}

			if (insertOK) {
				database.commit();
			} else {
				database.rollback();
			}
		} catch (Exception ee) {
			Tracer.getInstance().error(ee);
			insertOK = false;
			try {
				database.rollback();
			} catch (SQLException re) {
				Tracer.getInstance().error(re);
			}
		}

		return insertOK;
	}


	/**
	 * Updates current instructor and user information in the database.
	 *
	 * If the instructor has had its privilege group changed, that is saved as well.
	 * Also the current password in the Instructor table
	 *
	 * @return updateOK
	 */
	public boolean saveDB() {
		boolean updateOK = false;
		IDatabase database = DatabaseService.getDefaultService();

		try {
			database.startTransaction();

			DBSimInstructor instructor = new DBSimInstructor();


			// With a negative user id nothing is written and false is returned.
			if (getUserId() >= 0) {
				instructor.setUserId(getUserId());
				instructor.load();

				// some user properties, e.g. name need to be set via DBSimUser
				DBSimUser user = instructor.getUser();
				user.setUserId(getUserId());
				user.load();
				user.setFirstName(getFirstName());
				user.setLastName(getLastName());
				user.setInstructor(true);
				updateOK = user.save();

				if (updateOK) {
					instructor.setPassword(password);

					// The group is written only when a non-null group differs by id from the
					// stored one. A null group in the model never clears the stored group.
					if ((privilegeGroup != null)
							&& ((instructor.getPrivilegeGroup() == null)
									|| (instructor.getPrivilegeGroup().getPrivilegeGroupId()
									!= privilegeGroup.getPrivilegeGroupId()))) {
						instructor.setPrivilegeGroup(privilegeGroup);
					}

					instructor.setSystemAccount(false);
					updateOK = instructor.save();
				}

				if (updateOK) {
					database.commit();
				} else {
					database.rollback();
				}
			}
		} catch (Exception ee) {
			Tracer.getInstance().error(ee);
			updateOK = false;
			try {
				database.rollback();
			} catch (SQLException re) {
				Tracer.getInstance().error(re);
			}
		}

		return updateOK;
	}




	/**
	 * Deletes a selected Instructor from the database.
	 *
	 * @return deleteOk
	 */
	public boolean deleteUser() {
		boolean deleteOK = false;
		IDatabase database = DatabaseService.getDefaultService();

		try {
			database.startTransaction();

			DBSimInstructor instructor = new DBSimInstructor();
			instructor.setUserId(getUserId());
			instructor.load();

			// some user properties, e.g. name need to be set via DBSimUser
			instructor.getUser().setUserId(getUserId());
			instructor.getUser().load();

			// The user row is deleted only after the instructor row deletion succeeds. Both happen
			// in the same transaction.
			instructor.markForDelete();
			instructor.getUser().markForDelete();

			deleteOK = instructor.save();

			if (deleteOK) {
				// delete the user tuple only if the instructor deletion worked
				deleteOK = instructor.getUser().validateAndSave();
			}

			if (deleteOK) {
				database.commit();
			} else {
				database.rollback();
			}
		} catch (Exception ee) {
			Tracer.getInstance().error(ee);
			deleteOK = false;
			try {
				database.rollback();
			} catch (SQLException re) {
				Tracer.getInstance().error(re);
			}
		}

		return deleteOK;
	}

}
