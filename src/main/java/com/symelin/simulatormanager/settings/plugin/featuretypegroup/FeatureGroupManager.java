package com.symelin.simulatormanager.settings.plugin.featuretypegroup;

import com.symelin.common.database.DatabaseService;
import com.symelin.common.dataobjects.DBFeatureGroup;
import com.symelin.common.dataobjects.DBFeatureGroupAssoc;
import com.symelin.common.dataobjects.DBFeatureGroupAssocManager;
import com.symelin.common.dataobjects.DBFeatureGroupManager;
import com.symelin.common.dataobjects.DBFeatureType;
import com.symelin.common.log.Tracer;
import com.symelin.foundation.Model;
import com.symelin.simulatormanager.gui.editor.group.GroupModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provide the ability to manage Feature Groups using the model paradigm.
 * 
 *         This is a singleton class with a private constructor. The instance may
 *         be obtained by calling getInstance.
 */
public final class FeatureGroupManager extends Model {

	/**
	 * Listener will be notified when any one of these events occurs.
	 */
	public enum Change {
		GROUP_SAVED_OK, GROUP_DELETED_OK, GROUP_LOADED_OK
	}

	/**
	 * Singleton reference.
	 */
	private static FeatureGroupManager instance = null;
	/**
	 * Guards the clearing and refilling of featureGroups in refreshData.
	 */
	private Object mutex = new Object();
	/**
	 * Keyed by group id. If two loaded groups share an id, the later one wins. Iteration order
	 * follows the HashMap, not the database.
	 */
	private Map<Integer, DBFeatureGroup> featureGroups = new HashMap<>();
	private DBFeatureGroupManager dbFeatureGroupManager;
	/**
	 * Model of the currently selected Feature Group.
	 */
	private final GroupModel<DBFeatureType> currentFeatureGroupModel = new GroupModel<>();

	/**
	 * Private constructor for singleton.
	 */
	private FeatureGroupManager() {
	}

	/**
	 * Synchronized so only one instance is built. create() runs onCreate, which loads the groups
	 * from the database.
	 */
	public static synchronized FeatureGroupManager getInstance() {
		if (instance == null) {
			instance = new FeatureGroupManager();
			instance.create();
		}
		return instance;
	}

	public GroupModel<DBFeatureType> getCurrentFeatureGroupModel() {
		return currentFeatureGroupModel;
	}

	/**
	 * Updates the internal GroupModel from the supplied Feature Group and notifies listeners.
	 */
	public void setCurrentFeatureGroup(DBFeatureGroup featureGroup) {
		// A null group is ignored: the current model is left as it was and no event is fired.
		if (null != featureGroup) {
			List<DBFeatureType> newList = new ArrayList<>();
			// The group is loaded before its id and description are read.
			featureGroup.load();
			currentFeatureGroupModel.setGroupId(featureGroup.getFeatureGroupId());
			currentFeatureGroupModel.setGroupName(featureGroup.getDescription());
			DBFeatureGroupAssocManager featureGroupAssocs = featureGroup.getFeatureGroupAssocManager();
			featureGroupAssocs.load();
			for (DBFeatureGroupAssoc assoc : featureGroupAssocs) {
				DBFeatureType assocFeature = assoc.getFeatureType();
				newList.add(assocFeature);
			}
			currentFeatureGroupModel.setItems(newList);
			fireModelChangedEvent(Change.GROUP_LOADED_OK);
		}
	}

	/**
	 * Allows Feature Group to be saved or updated and notifies listeners if save OK and refreshes internal data.
	 * 
	 * @param newGroup
	 *            If true, create new Feature Group; otherwise save (update) current Feature Group.
	 * @return true if saved.
	 */
	public boolean saveFeatureGroup(boolean newGroup) {
		boolean saveOK = false;
		try {
			// All of doSave runs in one transaction. An SQLException is logged and the method
			// returns false.
			saveOK = DatabaseService.getDefaultService().performTransaction(() -> doSave(newGroup));
		} catch (SQLException e) {
			Tracer.getInstance().errorFmt("Failed to save Feature Group %s", currentFeatureGroupModel.getGroupName());
			Tracer.getInstance().error(e);
		}

		if (saveOK) {
			Tracer.getInstance().debugFmt("Save of Feature Group %s complete, notifying listeners.",
					currentFeatureGroupModel.getGroupName());
			fireModelChangedEvent(Change.GROUP_SAVED_OK);
		}
		// Runs whether or not the save succeeded, so the cache is reloaded from the database
		// either way.
		refreshData();
		return saveOK;
	}

	private boolean doSave(boolean newGroup) throws SQLException {
		boolean saveOK = true;
		DBFeatureGroup featureGroup = new DBFeatureGroup();

		if (!newGroup) {
			int groupId = currentFeatureGroupModel.getGroupId();
			featureGroup.setFeatureGroupId(groupId);
			featureGroup.load();
			// For an existing group, its stored associations are deleted first and then rebuilt
			// from the model's items. The model's item list therefore replaces the group's
			// membership.
			saveOK &= deleteAssocs(featureGroup);
		} else {
			featureGroup.setNew();
		}
		featureGroup.setDescription(currentFeatureGroupModel.getGroupName());
		// Because &= is used, a failed step leaves saveOK false while later steps still run. For
		// example, if deleting the associations fails, the description is still saved, but no new
		// associations are written.
		saveOK &= featureGroup.validateAndSave();
		// Reloaded after saving so a new group has its assigned id before associations are created
		// with it.
		featureGroup.load();
		int groupId = featureGroup.getFeatureGroupId();

		if (saveOK) { // Attempt to save all Feature Types in this group.
			Collection<DBFeatureType> features = currentFeatureGroupModel.getItems();
			if (null != features) {
				for (DBFeatureType entry : features) {
					DBFeatureGroupAssoc fga = new DBFeatureGroupAssoc();
					fga.setFeatureGroupId(groupId);
					fga.setFeatureTypeId(entry.getFeatureTypeId());
					saveOK &= fga.save();
				}
			}
		}
		return saveOK;
	}

	/**
	 * Allows the current Feature Group to be deleted and notifies listeners if delete OK and refreshes internal data.
	 * 
	 * @return true if deleted OK.
	 */
	public boolean deleteFeatureGroup() {
		boolean deleteOK = false;

		try {
			deleteOK = DatabaseService.getDefaultService().performTransaction(this::doDelete);
		} catch (SQLException e) {
			Tracer.getInstance().errorFmt("Failed to delete Feature Group %s",
					currentFeatureGroupModel.getGroupName());
			Tracer.getInstance().error(e);
		}
		// Reloaded before listeners are told, so a listener that calls getFeatureGroups no longer
		// sees the deleted group.
		refreshData();
		if (deleteOK) {
			Tracer.getInstance().debugFmt("Delete of Feature Group %s complete, notifying listeners.",
					currentFeatureGroupModel.getGroupName());
			fireModelChangedEvent(Change.GROUP_DELETED_OK);
		}
		return deleteOK;
	}

	private boolean doDelete() {
		DBFeatureGroup dbGrp = new DBFeatureGroup();
		int groupId = currentFeatureGroupModel.getGroupId();
		dbGrp.setFeatureGroupId(groupId);
		dbGrp.load();
		// The group row is marked for delete only if every association was removed first.
		boolean deleteOK = deleteAssocs(dbGrp);

		if (deleteOK) {
			dbGrp.markForDelete();
			deleteOK &= dbGrp.save();
		}
		return deleteOK;
	}

	private boolean deleteAssocs(DBFeatureGroup featureGroup) {
		boolean deleteOK = true;
		DBFeatureGroupAssocManager dbAssocMan = new DBFeatureGroupAssocManager(featureGroup);
		dbAssocMan.load();
		for (DBFeatureGroupAssoc dbAssoc : dbAssocMan) {
			dbAssoc.markForDelete();
			deleteOK &= dbAssoc.save();
		}
		return deleteOK;
	}

	/**
	 * @return An immutable list of all Feature Groups currently on file.
	 */
	public List<DBFeatureGroup> getFeatureGroups() {
		// A copy of the cached values. Later refreshes do not change a list already returned.
		return Collections.unmodifiableList(new ArrayList<>(featureGroups.values()));
	}

	/**
	 * @return An immutable list of the features contained in the supplied group.
	 */
	public List<DBFeatureType> getFeaturesForGroup(DBFeatureGroup group) {
		List<DBFeatureType> subFeatures = new ArrayList<>();
		// Reads the group and its associations from the database on every call. The cache is not
		// used.
		group.load();
		DBFeatureGroupAssocManager assocs = group.getFeatureGroupAssocManager();
		assocs.load();
		for (DBFeatureGroupAssoc a : assocs) {
			subFeatures.add(a.getFeatureType());
		}
		return Collections.unmodifiableList(subFeatures);
	}

	/************* Methods called from base model *****************/
	@Override
	protected void onCreate() {
		// Clears any selected group, then fills the cache from the database.
		currentFeatureGroupModel.clear();
		dbFeatureGroupManager = new DBFeatureGroupManager();
		refreshData();
	}

	@Override
	protected void onDestroy() {
		featureGroups = null;
	}

	/**
	 * Reloads the Feature Groups from the database.
	 */
	public void refreshData() {
		synchronized (mutex) {
			featureGroups.clear();
			dbFeatureGroupManager.reload();
			for (DBFeatureGroup featureGroup : dbFeatureGroupManager) {
				featureGroups.put(featureGroup.getFeatureGroupId(), featureGroup);
			}
		}
	}

}
