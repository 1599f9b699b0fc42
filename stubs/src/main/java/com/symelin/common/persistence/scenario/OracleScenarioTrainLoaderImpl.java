// Stand-in for the maker's com.symelin.common.persistence library (OracleScenarioTrainLoaderImpl): a scenario's trains from the SCENARIO_TRAIN rows.
package com.symelin.common.persistence.scenario;

import com.symelin.common.dataobjects.DBCarManager;
import com.symelin.common.dataobjects.DBLocation;
import com.symelin.common.dataobjects.DBLocationManager;
import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBScenarioTrain;
import com.symelin.common.dataobjects.DBScenarioTrainManager;
import com.symelin.common.dataobjects.DBTrain;
import com.symelin.common.dataobjects.DBTrainElement;
import com.symelin.common.dataobjects.DBTrainManager;
import com.symelin.common.dataobjects.DBVirtualLocation;
import com.symelin.common.dataobjects.DBVirtualLocationManager;
import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.log.Tracer;
import com.symelin.foundation.functional.Pair;
import com.symelin.trackdatautils.model.Segment;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.TrackNetwork;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The trains of one scenario, read from its SCENARIO_TRAIN rows at construction, with their
 * consists read by an {@link OracleTrainLoader}. Saving writes the rows back, with the virtual
 * locations (cameras, hubs...) of the simulated trains copied from their train type and cars.
 */
public class OracleScenarioTrainLoaderImpl implements OracleScenarioTrainLoader {

    private final OracleTrainLoader trainLoader;
    private final Map<Integer, ScenarioTrain> trains = new LinkedHashMap<>();
    private final Map<Integer, DBScenarioTrain> rows = new LinkedHashMap<>();

    /**
     * Reads the trains of a scenario.
     * @param aTrainLoader reads the trains' consists
     * @param aScenario the scenario
     */
    public OracleScenarioTrainLoaderImpl(OracleTrainLoader aTrainLoader, DBScenario aScenario) {
        trainLoader = Objects.requireNonNull(aTrainLoader);
        read(aScenario);
    }

    private void read(DBScenario aScenario) {
        trains.clear();
        rows.clear();
        DBScenarioTrainManager manager = new DBScenarioTrainManager(aScenario);
        manager.load();
        for (DBScenarioTrain row : manager) {
            int id = row.getScenarioTrainId();
            trains.put(id, new ScenarioTrain(id, row.getScenarioTrainName(), trainLoader.getConsist(row.getTrainId()),
                    row.isSimulated(), row.getTripNumber()));
            rows.put(id, row);
        }
    }

    @Override
    public Collection<Pair<ScenarioTrain, SegmentPosition>> loadScenarioTrains(DBScenario aScenario, TrackNetwork aTrack) {
        read(aScenario);
        List<Pair<ScenarioTrain, SegmentPosition>> result = new ArrayList<>(trains.size());
        for (Map.Entry<Integer, DBScenarioTrain> e : rows.entrySet()) {
            DBScenarioTrain row = e.getValue();
            Segment segment = aTrack.getSegment(row.getSegmentId());
            if (segment == null) {
                Tracer.getInstance().warningFmt("Scenario train %s is on segment %s, not in track network %s: left out",
                        row.getScenarioTrainName(), row.getSegmentId(), aTrack.getName());
                continue;
            }
            result.add(Pair.of(trains.get(e.getKey()), new SegmentPosition(segment, row.getOffset(),
                    SegmentPosition.Orientation.alphaToBeta(row.isHeadingAlpha()))));
        }
        return result;
    }

    @Override
    public OracleTrainLoader getOracleTrainLoader() {
        return trainLoader;
    }

    @Override
    public boolean saveScenarioTrains(int aScenarioId, int aTrackId, Collection<Pair<ScenarioTrain, SegmentPosition>> someTrains) {
        Set<Integer> kept = new HashSet<>();
        for (Pair<ScenarioTrain, SegmentPosition> p : someTrains) {
            kept.add(p.getFirst().getId());
        }
        for (DBScenarioTrain row : rows.values()) {
            if (!kept.contains(row.getScenarioTrainId())) {
                row.markForDelete();
                if (!row.save()) {
                    return false;
                }
            }
        }
        return write(aScenarioId, aTrackId, someTrains, false);
    }

    @Override
    public boolean copyScenarioTrains(int aScenarioId, int aTrackId, Collection<Pair<ScenarioTrain, SegmentPosition>> someTrains) {
        return write(aScenarioId, aTrackId, someTrains, true);
    }

    /** Writes the trains' rows (new rows for a copy) and their virtual locations. */
    private boolean write(int aScenarioId, int aTrackId, Collection<Pair<ScenarioTrain, SegmentPosition>> someTrains,
            boolean aCopy) {
        Map<String, DBTrain> consists = new LinkedHashMap<>();
        DBTrainManager allTrains = new DBTrainManager();
        allTrains.load();
        for (DBTrain t : allTrains) {
            consists.put(t.getDescription(), t);
        }
        Map<Integer, ScenarioTrain> savedTrains = new LinkedHashMap<>();
        Map<Integer, DBScenarioTrain> savedRows = new LinkedHashMap<>();
        for (Pair<ScenarioTrain, SegmentPosition> p : someTrains) {
            ScenarioTrain train = p.getFirst();
            SegmentPosition position = p.getSecond();
            DBTrain consist = train.getConsist() == null ? null : consists.get(train.getConsist().getName());
            if (consist == null) {
                Tracer.getInstance().errorFmt("Scenario train %s: its train is not in the database", train.getName());
                return false;
            }
            DBScenarioTrain row = aCopy ? null : rows.get(train.getId());
            if (row == null) {
                row = new DBScenarioTrain();
            } else if (!deleteVirtualLocations(row)) {
                return false;
            }
            if (row.isNew() || row.getScenarioId() != aScenarioId) {
                row.updateScenarioId(aScenarioId);
            }
            row.setTrackNetworkId(aTrackId);
            row.setScenarioTrainName(train.getName());
            row.setTrainId(consist.getTrainId());
            row.setSimulated(train.isSimulated());
            row.setTripNumber(train.getTripNumber());
            row.setSegmentId(position.getSegment().getID());
            row.setOffset(position.getOffset());
            row.setHeadingAlpha(position.getOrientation().isAlphaValid());
            if (!row.save() || (train.isSimulated() && !createVirtualLocations(aScenarioId, row, consist))) {
                Tracer.getInstance().errorFmt("Scenario train %s could not be saved", train.getName());
                return false;
            }
            int id = row.getScenarioTrainId();
            savedTrains.put(id, new ScenarioTrain(id, train.getName(), train.getConsist(), train.isSimulated(),
                    train.getTripNumber()));
            savedRows.put(id, row);
        }
        trains.clear();
        trains.putAll(savedTrains);
        rows.clear();
        rows.putAll(savedRows);
        return true;
    }

    private static boolean deleteVirtualLocations(DBScenarioTrain aRow) {
        DBVirtualLocationManager locations = new DBVirtualLocationManager(aRow);
        locations.load();
        for (DBVirtualLocation location : locations) {
            location.markForDelete();
            if (!location.save()) {
                return false;
            }
        }
        return true;
    }

    /** Copies the locations of the train type and of each car of the consist as the train's virtual locations. */
    private static boolean createVirtualLocations(int aScenarioId, DBScenarioTrain aRow, DBTrain aConsist) {
        DBLocationManager typeLocations = new DBLocationManager(aConsist.getTrainType());
        typeLocations.load();
        for (DBLocation location : typeLocations) {
            DBVirtualLocation virtual = virtualLocation(aScenarioId, aRow, location);
            virtual.setTrainTypeLocationId(location.getLocationId());
            if (!virtual.save()) {
                return false;
            }
        }
        DBCarManager cars = new DBCarManager();
        cars.load();
        for (DBTrainElement element : aConsist.getElements()) {
            DBLocationManager carLocations = new DBLocationManager(element.getCar(cars));
            carLocations.load();
            for (DBLocation location : carLocations) {
                DBVirtualLocation virtual = virtualLocation(aScenarioId, aRow, location);
                virtual.setCarLocationId(location.getLocationId());
                virtual.setVehicleIndex(element.getPosition());
                if (!virtual.save()) {
                    return false;
                }
            }
        }
        return true;
    }

    private static DBVirtualLocation virtualLocation(int aScenarioId, DBScenarioTrain aRow, DBLocation aLocation) {
        DBVirtualLocation virtual = new DBVirtualLocation();
        virtual.setScenarioId(aScenarioId);
        virtual.setScenarioTrainId(aRow.getScenarioTrainId());
        virtual.setLocationTypeId(aLocation.getLocationTypeId());
        virtual.setVirtualLocationDescription(aLocation.getLocationName());
        virtual.setHubModeId(aLocation.getHubModeId());
        virtual.setXOffset(aLocation.getXOffset());
        virtual.setYOffset(aLocation.getYOffset());
        virtual.setZOffset(aLocation.getZOffset());
        virtual.setHeadingOffset(aLocation.getHeadingOffset());
        virtual.setPitchOffset(aLocation.getPitchOffset());
        virtual.setRollOffset(aLocation.getRollOffset());
        return virtual;
    }

    @Override
    public Collection<ScenarioTrain> getScenarioTrains() {
        return Collections.unmodifiableList(new ArrayList<>(trains.values()));
    }

    @Override
    public ScenarioTrain getScenarioTrain(int aScenarioTrainId) {
        return trains.get(aScenarioTrainId);
    }

    @Override
    public DBScenarioTrain getDBScenarioTrain(ScenarioTrain aScenarioTrain) {
        return aScenarioTrain == null ? null : rows.get(aScenarioTrain.getId());
    }
}
