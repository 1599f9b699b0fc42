// Stand-in for the maker's com.symelin.common.persistence library (OracleScenarioViewpointLoaderImpl): a scenario's viewpoints from the SCENARIO_VIEWPOINT rows.
package com.symelin.common.persistence.scenario;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBScenarioViewpoint;
import com.symelin.common.dataobjects.DBScenarioViewpointManager;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.log.Tracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The viewpoints of one scenario, read from its SCENARIO_VIEWPOINT rows at construction;
 * saving writes them back.
 */
public class OracleScenarioViewpointLoaderImpl implements OracleScenarioViewpointLoader {

    private final Map<Integer, ScenarioViewpoint> viewpoints = new LinkedHashMap<>();
    private final Map<Integer, DBScenarioViewpoint> rows = new LinkedHashMap<>();

    /**
     * Reads the viewpoints of a scenario.
     * @param aScenario the scenario
     */
    public OracleScenarioViewpointLoaderImpl(DBScenario aScenario) {
        loadScenarioViewpoints(aScenario);
    }

    @Override
    public Collection<ScenarioViewpoint> loadScenarioViewpoints(DBScenario aScenario) {
        viewpoints.clear();
        rows.clear();
        DBScenarioViewpointManager manager = new DBScenarioViewpointManager(aScenario);
        manager.load();
        for (DBScenarioViewpoint row : manager) {
            put(row);
        }
        return getScenarioViewpoints();
    }

    private void put(DBScenarioViewpoint aRow) {
        int id = aRow.getScenarioViewpointId();
        viewpoints.put(id, new ScenarioViewpoint(id, aRow.getScenarioViewpointName(), aRow.getXCoordinate(),
                aRow.getYCoordinate(), aRow.getZCoordinate(), aRow.getHeading(), aRow.getPitch(), aRow.getRoll()));
        rows.put(id, aRow);
    }

    @Override
    public boolean saveScenarioViewpoints(int aScenarioId, Collection<ScenarioViewpoint> someViewpoints) {
        Set<Integer> kept = new HashSet<>();
        for (ScenarioViewpoint v : someViewpoints) {
            kept.add(v.getId());
        }
        for (DBScenarioViewpoint row : rows.values()) {
            if (!kept.contains(row.getScenarioViewpointId())) {
                row.markForDelete();
                if (!row.save()) {
                    return false;
                }
            }
        }
        return write(aScenarioId, someViewpoints, false);
    }

    @Override
    public boolean copyScenarioViewpoints(int aScenarioId, Collection<ScenarioViewpoint> someViewpoints) {
        return write(aScenarioId, someViewpoints, true);
    }

    /** Writes the viewpoints' rows (new rows for a copy). */
    private boolean write(int aScenarioId, Collection<ScenarioViewpoint> someViewpoints, boolean aCopy) {
        Collection<DBScenarioViewpoint> saved = new ArrayList<>();
        for (ScenarioViewpoint v : someViewpoints) {
            DBScenarioViewpoint row = aCopy ? null : rows.get(v.getId());
            if (row == null) {
                row = new DBScenarioViewpoint();
            }
            if (row.isNew() || row.getScenarioId() != aScenarioId) {
                row.updateScenarioId(aScenarioId);
            }
            row.setScenarioViewpointName(v.getName());
            row.setXCoordinate(v.getX());
            row.setYCoordinate(v.getY());
            row.setZCoordinate(v.getZ());
            row.setHeading(v.getHeading());
            row.setPitch(v.getPitch());
            row.setRoll(v.getRoll());
            if (!row.save()) {
                Tracer.getInstance().errorFmt("Scenario viewpoint %s could not be saved", v.getName());
                return false;
            }
            saved.add(row);
        }
        viewpoints.clear();
        rows.clear();
        saved.forEach(this::put);
        return true;
    }

    @Override
    public Collection<ScenarioViewpoint> getScenarioViewpoints() {
        return Collections.unmodifiableList(new ArrayList<>(viewpoints.values()));
    }

    @Override
    public ScenarioViewpoint getScenarioViewpoint(int aViewpointId) {
        return viewpoints.get(aViewpointId);
    }

    @Override
    public DBScenarioViewpoint getDBScenarioViewpoint(ScenarioViewpoint aViewpoint) {
        return aViewpoint == null ? null : rows.get(aViewpoint.getId());
    }

    /**
     * @param aViewpointId a viewpoint id
     * @return the row of the viewpoint loaded or saved with that id, or null
     */
    public DBScenarioViewpoint getDBScenarioViewpoint(int aViewpointId) {
        return rows.get(aViewpointId);
    }
}
