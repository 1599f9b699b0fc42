/*
 * Loads one user group's members into the shared GroupModel, writes the model's name and member
 * list back to the database, and deletes groups. loadGroup stores the group in currentGroup, and
 * saveGroup(false) and deleteGroup both take the group id from that field, so loadGroup has to run
 * before either of them. Each write starts a transaction on the default database service. It
 * commits only when every checked save reports success and rolls back otherwise. An exception is
 * logged, triggers a rollback and makes the method return false.
 */
package com.symelin.simulatormanager.usermanagement.plugin.group;

import com.symelin.common.database.DatabaseService;
import com.symelin.common.database.IDatabase;
import com.symelin.common.dataobjects.DBSimUser;
import com.symelin.common.dataobjects.DBSimUserManager;
import com.symelin.common.dataobjects.DBUserGroup;
import com.symelin.common.dataobjects.DBUserGroupUserAssoc;
import com.symelin.common.dataobjects.DBUserGroupUserAssocManager;
import com.symelin.common.log.Tracer;
import com.symelin.simulatormanager.gui.editor.group.GroupModel;
import com.symelin.simulatormanager.gui.editor.group.GroupsController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This controller handles all questions around Users in one group.
 * 
 */
public final class UserGroupsController extends GroupsController<DBUserGroup, DBSimUser> {

    /** Holds the current group object if its null group is not loaded yet. */
	private DBUserGroup currentGroup;

	/**
	 * @param model  the model to get data from
	 */
	public UserGroupsController(GroupModel<DBSimUser> model) {
		super(model);
	}

	@Override
	public void loadGroup(DBUserGroup group) {
		// The group is stored even when it is null; in that case the model is left untouched and a
		// later saveDB returns false.
		currentGroup = group;

        if (currentGroup != null) {
			DBSimUserManager userMgr = new DBSimUserManager();
			userMgr.load();

            // Users are indexed by id so that each membership row is resolved with one map lookup;
            // a membership whose user id is not among the loaded users adds null to the list.
            Map<Integer, DBSimUser> userMap = new HashMap<>();
            Collection<DBSimUser> users = new ArrayList<>();

            for (DBSimUser user : userMgr) {
                userMap.put(user.getUserId(), user);
            }

            for (DBUserGroupUserAssoc assoc : currentGroup.getUserGroupUserAssocManager()) {
                users.add(userMap.get(assoc.getSimUserId()));
            }

			getModel().setGroupId(currentGroup.getUserGroupId());
            getModel().setGroupName(currentGroup.getUserGroupName());
			getModel().setItems(users);
        }
    }

	@Override
    public boolean saveGroup(boolean newGroup) {
        // true inserts a new group row with its memberships, while false rewrites the group that
        // loadGroup stored.
        return newGroup ? saveAsDB() : saveDB();
    }

	private boolean saveDB() {
		boolean updateOK = false;
		try {
			IDatabase database = DatabaseService.getDefaultService();
			database.startTransaction();
			DBUserGroup userGroup = new DBUserGroup();

			if (currentGroup == null) {
				return false;
			}
			// The group is reloaded from the database by id rather than reusing currentGroup, so
			// the name set below replaces the stored name.
			int userGroupId = currentGroup.getUserGroupId();
			userGroup.setUserGroupId(userGroupId);
			userGroup.load();

			String userGroupName = getModel().getGroupName();
			// Correct the name, to start with Uppercase letter.
			if (userGroupName != null) {
				// For "alpha" this gives "Alpha", and a one-letter or empty name is upper-cased
				// whole, so "x" becomes "X" and "" stays "". A null name is saved as null.
				if (userGroupName.length() > 1) {
					userGroupName = userGroupName.substring(0, 1).toUpperCase() + userGroupName.substring(1);
				} else {
					userGroupName = userGroupName.toUpperCase();
				}
			}
			userGroup.setUserGroupName(userGroupName);
			updateOK = userGroup.save();

			if (updateOK) {
				// All existing memberships of the group are deleted and then rebuilt from the
				// model's items, so the stored list ends up equal to the model's list. Each failed
				// save clears updateOK through &=, but the loop still runs to the end.
				DBUserGroupUserAssocManager dbAssocMan = new DBUserGroupUserAssocManager(userGroup);
				dbAssocMan.load();
                for (DBUserGroupUserAssoc dbAssoc : dbAssocMan) {
                    if (dbAssoc.getUserGroup().getUserGroupId() == userGroupId) {
                        dbAssoc.markForDelete();
                        updateOK &= dbAssoc.save();
					}
				}

				// New memberships are inserted only if every delete succeeded; otherwise the
				// transaction is rolled back below.
				if (updateOK) {
					for (DBSimUser item : getModel().getItems()) {
						Integer userId =  item.getUserId();
						DBUserGroupUserAssoc userGroupAssoc = new DBUserGroupUserAssoc();
						userGroupAssoc.setUserGroupId(userGroupId);
						userGroupAssoc.setSimUserId(userId);
						updateOK &= userGroupAssoc.save();
					}
				}
			}

			// Commit or rollback
			if (updateOK) {
				database.commit();
			} else {
				database.rollback();
			}
        } catch (Exception ee) {
			// Any exception from the loads or saves ends here. If the rollback also fails, that
			// failure is only logged, and false is returned in every case.
			Tracer.getInstance().error(ee);
			try {
				DatabaseService.getDefaultService().rollback();
			} catch (Exception re) {
				Tracer.getInstance().error(re);
			}
			updateOK = false;
        }
		return updateOK;
    }

	@SuppressWarnings("null")
	private boolean saveAsDB() {
        boolean insertOK = false;
		try {
			IDatabase database = DatabaseService.getDefaultService();
			database.startTransaction();
			DBUserGroup userGroup = new DBUserGroup();

			String userGroupName = getModel().getGroupName();
			// Correct the name, to start with Uppercase letter.
            if (userGroupName != null) {
                if (userGroupName.length() > 1) {
                    userGroupName =
                            userGroupName.substring(0, 1).toUpperCase() + userGroupName.substring(1);
                } else {
                    userGroupName = userGroupName.toUpperCase();
                }
			}
            userGroup.setUserGroupName(userGroupName);
			insertOK = userGroup.save();

			if (insertOK) {
				// The id is read after the save and is used for the membership rows of the new
				// group.
				int groupId = userGroup.getUserGroupId();
				for (DBSimUser item : getModel().getItems()) {
					Integer userId =  item.getUserId();
					DBUserGroupUserAssoc userGroupAssoc = new DBUserGroupUserAssoc();
					userGroupAssoc.setUserGroupId(groupId);
					userGroupAssoc.setSimUserId(userId);
					// One failed membership insert makes insertOK false, which rolls back the
					// group row together with the memberships.
					insertOK &= userGroupAssoc.save();
				}
			}

			// Commit or rollback
			if (insertOK) {
				database.commit();
			} else {
				database.rollback();
			}
        } catch (Exception ee) {
			Tracer.getInstance().error(ee);
			try {
				DatabaseService.getDefaultService().rollback();
			} catch (Exception re) {
				Tracer.getInstance().error(re);
			}
			insertOK = false;
        }
		return insertOK;
    }

	@Override
	public boolean deleteGroup() {
        boolean deleteOK = false;
        try {
			IDatabase database = DatabaseService.getDefaultService();
			database.startTransaction();
			DBUserGroup dbGroup = new DBUserGroup();
            // If currentGroup is null, this call throws and the catch block below turns the error
            // into a rollback and a false result.
            int userGroupId = currentGroup.getUserGroupId();
			dbGroup.setUserGroupId(userGroupId);
			dbGroup.load();
			dbGroup.markForDelete();

			// Every membership row is loaded and then filtered by group id. The results of these
			// deletes are ignored, so only the group's own delete decides between commit and
			// rollback.
			DBUserGroupUserAssocManager dbAssocMan = new DBUserGroupUserAssocManager();
			dbAssocMan.load();

            for (int i = 0; i < dbAssocMan.getCount(); i++) {
				DBUserGroupUserAssoc dbAssoc = dbAssocMan.getUserGroupUserAssocAt(i);
                if (dbAssoc.getUserGroup().getUserGroupId() == userGroupId) {
                    dbAssoc.markForDelete();
                    dbAssoc.save();
				}
			}
			deleteOK = dbGroup.save();

			// Commit or rollback
			if (deleteOK) {
				database.commit();
			} else {
				database.rollback();
				}
        } catch (Exception ee) {
			Tracer.getInstance().error(ee);
			try {
				DatabaseService.getDefaultService().rollback();
			} catch (Exception re) {
				Tracer.getInstance().error(re);
			}
            deleteOK = false;
			}
		return deleteOK;
		}
    }
