// Stand-in for the maker's com.symelin.eventscript library (OracleScriptletPersistence): the scripts of a scenario in the database.
package com.symelin.eventscript.persistence;

import com.symelin.common.dataobjects.DBFeature;
import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBScenarioTrain;
import com.symelin.common.dataobjects.DBScenarioViewpoint;
import com.symelin.common.dataobjects.scenario.eventscripting.DBScenarioScript;
import com.symelin.common.document.multimedia.Multimedia;
import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.log.Tracer;
import com.symelin.common.persistence.multimedia.IMultimediaPersistence;
import com.symelin.common.persistence.scenario.OracleScenarioFeatureLoader;
import com.symelin.common.persistence.scenario.OracleScenarioTrainLoader;
import com.symelin.common.persistence.scenario.OracleScenarioViewpointLoader;
import com.symelin.eventscript.EventScriptCollection;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.eventscript.manager.DatabaseEventManager;
import com.symelin.trackdatautils.model.TrackNetwork;
import com.symelin.trackdatautils.model.data.FeatureData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Saves the scripts of a scenario to, and loads them from, the database: one {@link DBScenarioScript}
 * row per script, holding the script in XML form (see {@link ScriptletXml}). Scenario trains, features
 * and viewpoints are referred to by their database ids, so they are saved before the scripts.
 */
public class OracleScriptletPersistence {

    private final IMultimediaPersistence multimediaPersistence;

    /**
     * @param aMultimediaPersistence where the multimedia played by scripts are found
     */
    public OracleScriptletPersistence(IMultimediaPersistence aMultimediaPersistence) {
        multimediaPersistence = Objects.requireNonNull(aMultimediaPersistence);
    }

    /**
     * Loads the scripts of a scenario. A script that cannot be read (e.g. it refers to a train that no
     * longer exists) is logged and left out, its row untouched.
     *
     * @param aScenario the scenario
     * @param aTrack its track network, with its features
     * @param aTrains the scenario's trains, loaded
     * @param aViewpoints the scenario's viewpoints, loaded
     * @return the scripts, in the order saved, with the ids of their rows
     */
    public Map<Scriptlet, Integer> loadScriptlets(DBScenario aScenario, TrackNetwork aTrack,
            OracleScenarioTrainLoader aTrains, OracleScenarioViewpointLoader aViewpoints) {
        Map<String, Multimedia> multimedia = new HashMap<>();
        for (Multimedia m : multimediaPersistence.loadMultimedia()) {
            multimedia.put(m.getName(), m);
        }
        DatabaseEventManager simProperties = DatabaseEventManager.getInstance();
        ScriptletXml.Resolver resolver = new ScriptletXml.Resolver(aTrack, aTrains::getScenarioTrain,
                aViewpoints::getScenarioViewpoint, simProperties::getSimProperty, multimedia::get);

        Map<Scriptlet, Integer> scriptlets = new LinkedHashMap<>();
        for (DBScenarioScript row : new DBScenarioScript.DBScenarioScriptManager(aScenario)) {
            try {
                scriptlets.put(ScriptletXml.read(row.getScriptXml(), resolver), row.getScenarioScriptId());
            } catch (RuntimeException e) {
                Tracer.getInstance().errorFmt("Cannot load script %s (\"%s\") of scenario %s: %s",
                        row.getScenarioScriptId(), row.getScriptName(), aScenario.getScenarioId(), e.getMessage());
            }
        }
        return scriptlets;
    }

    /**
     * Saves the scripts of a scenario that was loaded from the database: first the trains, features and
     * viewpoints (through {@code aSaveEntities}), then the scripts, updating the rows of the scripts loaded,
     * adding rows for new scripts and deleting the rows of scripts no longer there. The map of loaded scripts
     * is brought up to date when it can be modified.
     *
     * @param aScriptlets the scripts of the scenario
     * @param aLoaded the scripts as loaded, with the ids of their rows (null if none were loaded)
     * @param aScenario the scenario, saved
     * @param aTrains the scenario's trains
     * @param aFeatures the scenario's features
     * @param aViewpoints the scenario's viewpoints
     * @param aSaveEntities saves the trains, features and viewpoints; false on failure
     * @return whether everything was saved
     */
    public boolean saveScriptlets(EventScriptCollection aScriptlets, Map<Scriptlet, Integer> aLoaded, DBScenario aScenario,
            OracleScenarioTrainLoader aTrains, OracleScenarioFeatureLoader aFeatures,
            OracleScenarioViewpointLoader aViewpoints, BooleanSupplier aSaveEntities) {
        if (!aSaveEntities.getAsBoolean()) {
            return false;
        }
        ScriptletXml.Ids ids = ids(aTrains, aFeatures, aViewpoints);
        Map<Scriptlet, Integer> loaded = aLoaded == null ? new HashMap<>() : aLoaded;
        Map<Scriptlet, Integer> saved = new LinkedHashMap<>();
        Set<Integer> keptRows = new HashSet<>();
        for (Scriptlet s : aScriptlets.getScriptlets()) {
            Integer rowId = loaded.get(s);
            DBScenarioScript row = new DBScenarioScript();
            if (rowId != null) {
                row.setScenarioScriptId(rowId);
                keptRows.add(rowId);
            }
            if (!saveRow(row, s, aScenario, ids)) {
                return false;
            }
            saved.put(s, row.getScenarioScriptId());
        }
        // Delete the rows of the scenario that hold no current script (when nothing was loaded: all others).
        for (DBScenarioScript row : new DBScenarioScript.DBScenarioScriptManager(aScenario)) {
            boolean obsolete = aLoaded == null ? !saved.containsValue(row.getScenarioScriptId())
                                               : loaded.containsValue(row.getScenarioScriptId())
                                                 && !keptRows.contains(row.getScenarioScriptId());
            if (obsolete && !deleteRow(row)) {
                return false;
            }
        }
        if (aLoaded != null) {
            try {
                aLoaded.clear();
                aLoaded.putAll(saved);
            } catch (UnsupportedOperationException e) {
                Tracer.getInstance().debug("The map of loaded scripts is read-only; not updated");
            }
        }
        return true;
    }

    /**
     * Saves the scripts of a scenario as the scripts of a new scenario (a copy): first the trains, features
     * and viewpoints of the copy (through {@code aCopyEntities}), then a new row for each script.
     *
     * @param aScriptlets the scripts
     * @param aScenario the new scenario, saved
     * @param aTrains the scenario's trains
     * @param aFeatures the scenario's features
     * @param aViewpoints the scenario's viewpoints
     * @param aCopyEntities saves the trains, features and viewpoints of the copy; false on failure
     * @return whether everything was saved
     */
    public boolean copyScriptlets(EventScriptCollection aScriptlets, DBScenario aScenario,
            OracleScenarioTrainLoader aTrains, OracleScenarioFeatureLoader aFeatures,
            OracleScenarioViewpointLoader aViewpoints, BooleanSupplier aCopyEntities) {
        if (!aCopyEntities.getAsBoolean()) {
            return false;
        }
        ScriptletXml.Ids ids = ids(aTrains, aFeatures, aViewpoints);
        for (Scriptlet s : aScriptlets.getScriptlets()) {
            if (!saveRow(new DBScenarioScript(), s, aScenario, ids)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes the scripts of a scenario.
     *
     * @param aScenario the scenario
     * @return whether all were deleted
     */
    public boolean deleteScriptlets(DBScenario aScenario) {
        for (DBScenarioScript row : new DBScenarioScript.DBScenarioScriptManager(aScenario)) {
            if (!deleteRow(row)) {
                return false;
            }
        }
        return true;
    }

    // The database ids of the saved trains, features and viewpoints.
    private static ScriptletXml.Ids ids(OracleScenarioTrainLoader aTrains, OracleScenarioFeatureLoader aFeatures,
            OracleScenarioViewpointLoader aViewpoints) {
        return new ScriptletXml.Ids(
            t -> {
                DBScenarioTrain db = aTrains.getDBScenarioTrain(t);
                return db == null ? t.getId() : db.getScenarioTrainId();
            },
            f -> {
                DBFeature db = aFeatures.getDBFeature(f);
                return db == null ? f.getID() : db.getFeatureId();
            },
            v -> {
                DBScenarioViewpoint db = aViewpoints.getDBScenarioViewpoint(v);
                return db == null ? v.getId() : db.getScenarioViewpointId();
            });
    }

    private static boolean saveRow(DBScenarioScript aRow, Scriptlet aScriptlet, DBScenario aScenario, ScriptletXml.Ids aIds) {
        aRow.setScenarioId(aScenario.getScenarioId());
        aRow.setScriptName(aScriptlet.getName());
        aRow.setScriptXml(ScriptletXml.write(aScriptlet, aIds));
        if (!aRow.save()) {
            Tracer.getInstance().errorFmt("Cannot save script \"%s\" of scenario %s: %s", aScriptlet.getName(),
                    aScenario.getScenarioId(), aRow.getSaveException());
            return false;
        }
        return true;
    }

    private static boolean deleteRow(DBScenarioScript aRow) {
        aRow.markForDelete();
        if (!aRow.save()) {
            Tracer.getInstance().errorFmt("Cannot delete script row %s: %s", aRow.getScenarioScriptId(),
                    aRow.getSaveException());
            return false;
        }
        return true;
    }
}
