/*
 * Keeps one shared in-memory view of scenario groups for the editor. It holds a cache of every
 * group read from the database, keyed by group id, and a single current-group model that the
 * controller and panel edit. Loading copies a group's id, name and scenarios into that model.
 * Saving and deleting write the model back through the database objects, then rebuild the cache.
 * Each successful operation fires a Change event to the model's listeners.
 */
package com.symelin.simulatormanager.scenario.plugin.group;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBScenarioGroup;
import com.symelin.common.dataobjects.DBScenarioGroupAssoc;
import com.symelin.common.dataobjects.DBScenarioGroupAssocManager;
import com.symelin.common.dataobjects.DBScenarioGroupManager;
import com.symelin.common.log.Tracer;
import com.symelin.foundation.Model;
import com.symelin.simulatormanager.gui.editor.group.GroupModel;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScenarioGroupManager extends Model {

    /**
     * Passed to fireModelChangedEvent only after a load, save or delete succeeds, so listeners can
     * tell which operation finished.
     */
    public enum Change {
        GROUP_SAVED_OK, GROUP_DELETED_OK, GROUP_LOADED_OK
    }

    /**
     * Created lazily by getInstance and reused for the life of the application.
     */
    private static ScenarioGroupManager instance = null;

    /**
     * Lock held by refreshData so that clearing and refilling the cache happens as one step.
     */
    private Object mutex = new Object();
    /**
     * Cache of database groups keyed by group id. refreshData rebuilds it completely after each
     * save or delete attempt.
     */
    private Map<Integer, DBScenarioGroup> scenarioGroups = new HashMap<>();

    private DBScenarioGroupManager dbScenarioGroupManager;

    /**
     * The one group model shared with ScenarioGroupsController and ScenarioGroupsPanel. Save and
     * delete read the group id, name and scenario list from it, so they act on whatever group was
     * last loaded or edited.
     */
    private final GroupModel<DBScenario> currentScenarioGroupModel = new GroupModel<>();

    private ScenarioGroupManager() {
    }

    /**
     * Synchronized so that two threads cannot both see null and build two instances. create() runs
     * once, straight after construction.
     */
    public static synchronized ScenarioGroupManager getInstance() {
        if (instance == null) {
            instance = new ScenarioGroupManager();
            instance.create();
        }
        return instance;
    }

    public GroupModel<DBScenario> getCurrentScenarioGroupModel() {
        return currentScenarioGroupModel;
    }

    public void setCurrentScenarioGroup(DBScenarioGroup scenarioGroup) {

        // A null group is ignored: the model keeps its contents and no event fires.
        if (null != scenarioGroup) {
            List<DBScenario> newList = new ArrayList<>();

            // Reloads the group so its id and description come from the database rather than from
            // a possibly stale copy.
            scenarioGroup.load();

            currentScenarioGroupModel.setGroupId(scenarioGroup.getScenarioGroupId());
            currentScenarioGroupModel.setGroupName(scenarioGroup.getDescription());

            DBScenarioGroupAssocManager scenarioGroupAssocs = scenarioGroup.getScenarioGroupAssocManager();
            scenarioGroupAssocs.load();

            // For each association, a new DBScenario is built from the scenario id and loaded, so
            // the model holds freshly loaded objects rather than the ones the associations refer
            // to.
            for (DBScenarioGroupAssoc ass : scenarioGroupAssocs) {

                DBScenario assocScenario = ass.getScenario();
                DBScenario scenario = new DBScenario();
                scenario.setScenarioId(assocScenario.getScenarioId());
                scenario.load();

                newList.add(scenario);
            }

            // The whole list is replaced in one call before the event fires, so listeners see the
            // complete group.
            currentScenarioGroupModel.setItems(newList);

            fireModelChangedEvent(Change.GROUP_LOADED_OK);
        }
    }

    /**
     * With newGroup true a new group is inserted; otherwise the group whose id is in the current
     * model is updated. Its old associations are deleted and one new association is written per
     * scenario in the model. Returns false on a validation failure, a failed association save or
     * any exception. The cache is refreshed on every path except a failed validation.
     */
    public boolean saveScenarioGroup(boolean newGroup) {

        try {
            DBScenarioGroup scenarioGroup = new DBScenarioGroup();
            DBScenarioGroupAssocManager dbAssocMan = null;

            if (!newGroup) {
                // Existing group. Load its current scenario associations.
                scenarioGroup.setScenarioGroupId(currentScenarioGroupModel.getGroupId());

                scenarioGroup.load();
                // Existing associations are read before the group is saved so the old set can be
                // removed afterwards.
                dbAssocMan = new DBScenarioGroupAssocManager(scenarioGroup);
                dbAssocMan.load();
            } else {
                // Save a new group.
                scenarioGroup.setNew();
            }
            scenarioGroup.setDescription(currentScenarioGroupModel.getGroupName());

            // A failed validation returns before any association is touched.
            if (!scenarioGroup.validateAndSave()) {
                return false;
            }

            // dbAssocMan is only set for an existing group. Removing every old association makes
            // the stored set match the model exactly: for example, old {1,2,3} and model {2,4}
            // gives three deletions followed by two inserts.
            if (null != dbAssocMan) {
                for (int i = 0; i < dbAssocMan.getCount(); i++) {
                    DBScenarioGroupAssoc dbAssoc = dbAssocMan.getScenarioGroupAssocAt(i);
                    dbAssoc.markForDelete();
                    dbAssoc.save();
                }
            }

            // Reloads the saved group before reading its id, because the new-group path never set
            // one.
            scenarioGroup.load();
            int grpId = scenarioGroup.getScenarioGroupId();
            Collection<DBScenario> scenarios = currentScenarioGroupModel.getItems();
            if (null != scenarios) {
                for (DBScenario entry : scenarios) {
                    DBScenarioGroupAssoc sga = new DBScenarioGroupAssoc();
                    sga.setScenarioGroupId(grpId);
                    sga.setScenarioId(entry.getScenarioId());
                    // The first association that fails to save stops the loop; the cache is
                    // refreshed before false is returned.
                    if (!sga.save()) {
                        refreshData();
                        return false;
                    }
                }
            }

            // Fired only after every association has been written, and before the cache is
            // rebuilt.
            fireModelChangedEvent(Change.GROUP_SAVED_OK);
        } catch (Exception ee) {
            Tracer.getInstance().error(ee);
            refreshData();
            return false;
        }

        refreshData();
        return true;
    }

    /**
     * Deletes the group whose id is in the current model: first its associations, then the group
     * itself. Returns true only when the group save reports success, and only then fires
     * GROUP_DELETED_OK. Exceptions are logged and give false. The cache is refreshed in every
     * case.
     */
    public boolean deleteScenarioGroup() {
        boolean deleteOK = false;

        try {
            DBScenarioGroup dbGrp = new DBScenarioGroup();
            dbGrp.setScenarioGroupId(currentScenarioGroupModel.getGroupId());

            dbGrp.load();
            dbGrp.markForDelete();

            // Delete the associations first.
            final DBScenarioGroupAssocManager dbAssocMan = new DBScenarioGroupAssocManager(dbGrp);
            dbAssocMan.load();
            for (int i = 0; i < dbAssocMan.getCount(); i++) {
                DBScenarioGroupAssoc dbAssoc = dbAssocMan.getScenarioGroupAssocAt(i);
                dbAssoc.markForDelete();
                dbAssoc.save();
            }

            // Now delete the scenario group object itself.
            deleteOK = dbGrp.save();

            if (deleteOK) {
                fireModelChangedEvent(Change.GROUP_DELETED_OK);
            }
        } catch (Exception ee) {
            Tracer.getInstance().error(ee);
        }

        refreshData();

        return deleteOK;
    }

    /**
     * Returns an unmodifiable copy, so later refreshes do not change a list already handed out.
     * The order follows the HashMap, not the group id or name.
     */
    public List<DBScenarioGroup> getScenarioGroups() {
        return Collections.unmodifiableList(new ArrayList<>(scenarioGroups.values())) ;
    }

    /**
     * Unlike setCurrentScenarioGroup, this takes each scenario from ScenarioManager by id rather
     * than loading it again. It neither touches the current model nor fires an event. group must
     * be non-null because load is called on it directly.
     */
    public List<DBScenario> getScenariosForGroup(DBScenarioGroup group) {
        List<DBScenario> subScenarios = new ArrayList<>(10);

        group.load();

        final DBScenarioGroupAssocManager assocs = group.getScenarioGroupAssocManager();
        assocs.load();
        for (int i = 0; i < assocs.getCount(); i++) {
            int id = assocs.getScenarioGroupAssocAt(i).getScenario().getScenarioId();
            subScenarios.add(ScenarioManager.getInstance().getScenario(id));
        }
        return Collections.unmodifiableList(subScenarios);
    }

    protected void onCreate() {
        // The database manager must exist before the first refresh, because refreshData
        // dereferences it.
        this.dbScenarioGroupManager = new DBScenarioGroupManager();
        refreshData();
    }

    /**
     * Reloads all groups from the database and rebuilds the cache. If two rows share an id, the
     * one read last replaces the earlier one.
     */
    public void refreshData() {

        synchronized (mutex) {

            scenarioGroups.clear();
            this.dbScenarioGroupManager.reload();

            for (int i = 0; i < this.dbScenarioGroupManager.getCount(); i++) {
                DBScenarioGroup scenarioGroup = this.dbScenarioGroupManager
                        .getScenarioGroupAt(i);
                scenarioGroups.put(new Integer(scenarioGroup
                        .getScenarioGroupId()), scenarioGroup);
            }
        }
    }

    /**
     * Drops the cache and empties the shared current-group model.
     */
    protected void onDestroy() {
        scenarioGroups = null;
        currentScenarioGroupModel.clear();
    }

}
