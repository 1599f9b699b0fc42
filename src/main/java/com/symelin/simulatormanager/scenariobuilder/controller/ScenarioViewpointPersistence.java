/*
 * Loads a scenario's viewpoint documents through a loader bound to that scenario and writes edits
 * back as DB records. loadScenarioViewpoints must run first: it sets the loader and the viewpoint
 * list that saveScenarioViewpoints compares against, and fills docToDbMap, which the two lookup
 * methods read. Saving and copying both copy each document's fields onto an existing or fresh
 * record through the same two helpers, then save it, stopping at the first failed save.
 */
package com.symelin.simulatormanager.scenariobuilder.controller;

import com.google.common.collect.ImmutableList;
import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBScenarioViewpoint;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.log.Tracer;
import com.symelin.common.persistence.scenario.OracleScenarioViewpointLoader;
import com.symelin.common.persistence.scenario.OracleScenarioViewpointLoaderImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

class ScenarioViewpointPersistence implements OracleScenarioViewpointLoader {
    /**
     * List from the last load; it is the baseline for finding deletions and is not refreshed by
     * save or copy.
     */
    private Collection<ScenarioViewpoint> viewpoints;
    private OracleScenarioViewpointLoaderImpl loader;
    private final Map<ScenarioViewpoint, DBScenarioViewpoint> docToDbMap = new HashMap<>();

    @Override
    public Collection<ScenarioViewpoint> loadScenarioViewpoints(DBScenario dbScenario) {
        loader = new OracleScenarioViewpointLoaderImpl(dbScenario);
        viewpoints = ImmutableList.copyOf(loader.getScenarioViewpoints());

        for (ScenarioViewpoint sv : viewpoints) {
            docToDbMap.put(sv, loader.getDBScenarioViewpoint(sv));
        }

        return viewpoints;
    }

    @Override
    public boolean saveScenarioViewpoints(int scenarioId, Collection<ScenarioViewpoint> updatedViewpoints) {
        Collection<Integer> updatedViewpointIds = updatedViewpoints.stream().map(ScenarioViewpoint::getId).collect(Collectors.toList());
        // Deletion is decided by id: with loaded ids 1, 2 and 3 and updated ids 1 and 3, only
        // viewpoint 2 is deleted.
        Collection<ScenarioViewpoint> deleted = viewpoints.stream().filter(v -> !updatedViewpointIds.contains(v.getId())).collect(Collectors.toList());

        // Updates run before deletions, so a failed update returns false with the earlier saves
        // kept and no deletions done.
        for (ScenarioViewpoint scenarioViewpoint : updatedViewpoints) {
            DBScenarioViewpoint dbScenarioViewpoint = fetchOriginalDBScenarioViewpoint(loader, scenarioViewpoint);
            updateDBObject(scenarioId, scenarioViewpoint, dbScenarioViewpoint);

            if (dbScenarioViewpoint.save()) {
                docToDbMap.put(scenarioViewpoint, dbScenarioViewpoint);
            } else {
                return false;
            }
        }

        for (ScenarioViewpoint scenarioViewpoint : deleted) {
            // Deleted records come from the loader by document, not from docToDbMap; marking for
            // delete and then saving removes the record.
            DBScenarioViewpoint dbScenarioViewpoint = loader.getDBScenarioViewpoint(scenarioViewpoint);
            dbScenarioViewpoint.markForDelete();
            if (!dbScenarioViewpoint.save()) {
                return false;
            }
        }
        return true;
    }

    private void updateDBObject(int scenarioId,
            ScenarioViewpoint scenarioViewpoint,
            DBScenarioViewpoint dbScenarioViewpoint) {
        dbScenarioViewpoint.setScenarioId(scenarioId);
        dbScenarioViewpoint.setScenarioViewpointName(scenarioViewpoint.getName());
        dbScenarioViewpoint.setXCoordinate(scenarioViewpoint.getX());
        dbScenarioViewpoint.setYCoordinate(scenarioViewpoint.getY());
        dbScenarioViewpoint.setZCoordinate(scenarioViewpoint.getZ());
        dbScenarioViewpoint.setHeading(scenarioViewpoint.getHeading());
        dbScenarioViewpoint.setPitch(scenarioViewpoint.getPitch());
        dbScenarioViewpoint.setRoll(scenarioViewpoint.getRoll());
    }

    private static DBScenarioViewpoint fetchOriginalDBScenarioViewpoint(OracleScenarioViewpointLoaderImpl loader, ScenarioViewpoint scenarioViewpoint) {
        DBScenarioViewpoint dbScenarioViewpoint = null;
        // loader is null until the first load, so a copy before any load always gets fresh
        // records; an id the loader does not know also gets a fresh record.
        if (loader != null) {
            dbScenarioViewpoint = loader.getDBScenarioViewpoint(scenarioViewpoint.getId());
        }

        if (dbScenarioViewpoint == null) {
            dbScenarioViewpoint = new DBScenarioViewpoint();
        }

        return dbScenarioViewpoint;
    }

    @Override
    public boolean copyScenarioViewpoints(int scenarioId, Collection<ScenarioViewpoint> viewpoints) {
        
        for (ScenarioViewpoint scenarioViewpoint : viewpoints) {
            DBScenarioViewpoint dbScenarioViewpoint = fetchOriginalDBScenarioViewpoint(loader, scenarioViewpoint);
            // The map entry is stored before the save, so it stays even if the save then fails.
            docToDbMap.put(scenarioViewpoint, dbScenarioViewpoint);
            updateDBObject(scenarioId, scenarioViewpoint, dbScenarioViewpoint);
            Tracer.getInstance ().debugFmt ("updating viewpoint's scenario ID to %s", scenarioId);
            dbScenarioViewpoint.setScenarioId(scenarioId);
            dbScenarioViewpoint.updateScenarioId (scenarioId);
            Tracer.getInstance ().debug ("saving DBScenarioViewpoint");
            if (!dbScenarioViewpoint.save ()) {
                return false;
            }
        }
        return true;
    }
    @Override
    public Collection<ScenarioViewpoint> getScenarioViewpoints() {
        return viewpoints;
    }

    @Override
    public ScenarioViewpoint getScenarioViewpoint(int viewpointId) {
        // Linear search over the records cached by load, save and copy; returns null when no
        // record has that id.
        return docToDbMap.entrySet().stream().filter(e -> e.getValue().getScenarioViewpointId() == viewpointId).map(Map.Entry::getKey).findFirst().orElse(null);
    }
    @Override
    public DBScenarioViewpoint getDBScenarioViewpoint(ScenarioViewpoint aViewpoint) {
        return docToDbMap.get(aViewpoint);
    }
}
