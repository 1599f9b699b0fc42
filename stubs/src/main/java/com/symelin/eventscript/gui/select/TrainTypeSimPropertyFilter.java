// Stand-in for the maker's com.symelin.eventscript GUI library (TrainTypeSimPropertyFilter): keeps the events of given kinds of train.
package com.symelin.eventscript.gui.select;

import com.symelin.common.dataobjects.DBSimProperty;
import com.symelin.common.dataobjects.DBSimPropertyTrainTypeAssoc;
import com.symelin.common.dataobjects.DBSimPropertyTrainTypeAssocManager;
import com.symelin.common.dataobjects.DBTrainType;
import com.symelin.common.document.train.TrainType;
import com.symelin.foundation.functional.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Keeps the sim properties that the database associates with one of the given train types, for the given kind
 * of train (simulated or automatic). Sim properties without any train type association are simulator-wide;
 * they pass only if asked for.
 */
public class TrainTypeSimPropertyFilter implements ISimPropertyFilter {

    private final Collection<Pair<TrainType, Boolean>> trainTypes;
    private final boolean includeSimulatorWide;
    private final Map<Integer, String> trainTypeNames = new HashMap<>();

    /**
     * @param aTrainTypes the train types, each with true for simulated trains or false for automatic ones
     * @param aIncludeSimulatorWide whether sim properties not associated with any train type pass too
     */
    public TrainTypeSimPropertyFilter(Collection<Pair<TrainType, Boolean>> aTrainTypes, boolean aIncludeSimulatorWide) {
        trainTypes = new ArrayList<>(aTrainTypes);
        includeSimulatorWide = aIncludeSimulatorWide;
    }

    @Override
    public List<DBSimProperty> filter(List<DBSimProperty> aSimProperties) {
        List<DBSimProperty> result = new ArrayList<>();
        for (DBSimProperty simProperty : aSimProperties) {
            if (passes(simProperty)) {
                result.add(simProperty);
            }
        }
        return result;
    }

    private boolean passes(DBSimProperty aSimProperty) {
        DBSimPropertyTrainTypeAssocManager assocs = new DBSimPropertyTrainTypeAssocManager(aSimProperty);
        assocs.load();
        if (assocs.isEmpty()) {
            return includeSimulatorWide;
        }
        for (DBSimPropertyTrainTypeAssoc assoc : assocs) {
            String typeName = trainTypeName(assoc.getTrainTypeId());
            for (Pair<TrainType, Boolean> trainType : trainTypes) {
                if (Objects.equals(trainType.getFirst().getName(), typeName)
                        && (trainType.getSecond() ? assoc.isForSimulated() : assoc.isForAutomatic())) {
                    return true;
                }
            }
        }
        return false;
    }

    private String trainTypeName(int aTrainTypeId) {
        return trainTypeNames.computeIfAbsent(aTrainTypeId, id -> {
            DBTrainType type = new DBTrainType();
            type.setPrimaryKey(id);
            return type.load() ? type.getTrainTypeName() : null;
        });
    }
}
