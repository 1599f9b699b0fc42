// Stand-in for the maker's com.symelin.eventscript library (DatabaseEventManager): the sim properties of the database as documents.
package com.symelin.eventscript.manager;

import com.symelin.common.dataobjects.DBSimProperty;
import com.symelin.common.dataobjects.DBSimPropertyManager;
import com.symelin.common.dataobjects.DBSimPropertyState;
import com.symelin.common.dataobjects.DBSimPropertyStateAssoc;
import com.symelin.common.dataobjects.DBSimPropertyStateAssocManager;
import com.symelin.common.dataobjects.DBSimPropertyTrainTypeAssoc;
import com.symelin.common.dataobjects.DBSimPropertyTrainTypeAssocManager;
import com.symelin.common.dataobjects.DBTrainType;
import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.simproperty.SimProperty;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.foundation.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * A cache of the sim properties (event types) of the database, as documents: a property with states
 * is a {@link StateBasedSimProperty}. A property suits a scenario train when the database associates it
 * with the train's type for that kind of train (simulated or automatic).
 */
public final class DatabaseEventManager extends Model {

    /** The change events fired by this model. */
    public enum Change {
        /** The sim properties were reloaded. */
        DATA_REFRESHED
    }

    private static DatabaseEventManager instance;

    private final Map<Integer, SimProperty> byId = new LinkedHashMap<>();

    private final Map<String, SimProperty> byCommsName = new HashMap<>();

    private final Map<String, SimProperty> fslTriggersByCommsName = new HashMap<>();

    private DatabaseEventManager() {
    }

    /**
     * @return the manager, loaded on first use
     */
    public static synchronized DatabaseEventManager getInstance() {
        if (instance == null) {
            instance = new DatabaseEventManager();
            instance.create();
        }
        return instance;
    }

    @Override
    protected void onCreate() {
        refreshData();
    }

    @Override
    protected void onDestroy() {
        synchronized (this) {
            byId.clear();
            byCommsName.clear();
            fslTriggersByCommsName.clear();
        }
    }

    /**
     * Reloads the sim properties from the database.
     */
    public void refreshData() {
        DBSimPropertyManager rows = new DBSimPropertyManager();
        rows.load();
        Map<Integer, String> trainTypeNames = new HashMap<>();
        synchronized (this) {
            byId.clear();
            byCommsName.clear();
            fslTriggersByCommsName.clear();
            for (DBSimProperty row : rows) {
                SimProperty property = toDocument(row, trainTypeNames);
                byId.put(row.getSimPropertyId(), property);
                byCommsName.put(row.getSimPropertyName(), property);
                if (row.isFSLTrigger()) {
                    fslTriggersByCommsName.put(row.getSimPropertyName(), property);
                }
            }
        }
        fireModelChangedEvent(Change.DATA_REFRESHED);
    }

    /**
     * @param aCommsName the name the simulator knows the property by
     * @return the sim property, null if there is none of that name
     */
    public synchronized SimProperty getSimProperty(String aCommsName) {
        return byCommsName.get(aCommsName);
    }

    /**
     * @param aRow a sim property row
     * @return its document, null if the row is not (or no longer) in the database
     */
    public synchronized SimProperty getSimProperty(DBSimProperty aRow) {
        return byId.get(aRow.getSimPropertyId());
    }

    /**
     * @param aCommsName the name the simulator knows the property by
     * @return the sim property of that name that can trigger feature state links, null if none
     */
    public synchronized SimProperty getFeatureStateLinkTriggerSimProperty(String aCommsName) {
        return fslTriggersByCommsName.get(aCommsName);
    }

    // Builds the document of a row, with its states and the trains it suits.
    private static SimProperty toDocument(DBSimProperty aRow, Map<Integer, String> aTrainTypeNames) {
        Predicate<ScenarioTrain> trainFilter = trainFilter(aRow, aTrainTypeNames);
        DBSimPropertyStateAssocManager assocs = new DBSimPropertyStateAssocManager(aRow);
        assocs.load();
        if (assocs.isEmpty()) {
            return new SimProperty(aRow.getSimPropertyId(), aRow.getSimPropertyName(), aRow.getDisplayName(), trainFilter);
        }
        List<SimPropertyState> states = new ArrayList<>();
        for (DBSimPropertyStateAssoc assoc : assocs) {
            DBSimPropertyState state = new DBSimPropertyState();
            state.setSimPropertyStateId(assoc.getSimPropertyStateId());
            if (state.load()) {
                states.add(new SimPropertyState(state.getSimPropertyStateId(), state.getDisplayName(), assoc.getValue()));
            }
        }
        return new StateBasedSimProperty(aRow.getSimPropertyId(), aRow.getSimPropertyName(), aRow.getDisplayName(),
                trainFilter, states);
    }

    // A train suits a property associated with its train type for its kind (simulated or automatic).
    private static Predicate<ScenarioTrain> trainFilter(DBSimProperty aRow, Map<Integer, String> aTrainTypeNames) {
        DBSimPropertyTrainTypeAssocManager assocs = new DBSimPropertyTrainTypeAssocManager(aRow);
        assocs.load();
        Map<String, DBSimPropertyTrainTypeAssoc> byTypeName = new HashMap<>();
        for (DBSimPropertyTrainTypeAssoc assoc : assocs) {
            String name = aTrainTypeNames.computeIfAbsent(assoc.getTrainTypeId(), id -> {
                DBTrainType type = new DBTrainType();
                type.setPrimaryKey(id);
                return type.load() ? type.getTrainTypeName() : null;
            });
            if (name != null) {
                byTypeName.put(name, assoc);
            }
        }
        return train -> {
            DBSimPropertyTrainTypeAssoc assoc = byTypeName.get(train.getConsist().getType().getName());
            return assoc != null && (train.isSimulated() ? assoc.isForSimulated() : assoc.isForAutomatic());
        };
    }
}
