package com.symelin.simulatormanager.scenariobuilder.controller;

import com.google.common.collect.ImmutableList;
import com.symelin.common.dataobjects.DBCarManager;
import com.symelin.common.dataobjects.DBLocation;
import com.symelin.common.dataobjects.DBLocationManager;
import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBScenarioTrain;
import com.symelin.common.dataobjects.DBScenarioTrainManager;
import com.symelin.common.dataobjects.DBTrain;
import com.symelin.common.dataobjects.DBTrainElement;
import com.symelin.common.dataobjects.DBTrainElementManager;
import com.symelin.common.dataobjects.DBTrainManager;
import com.symelin.common.dataobjects.DBVirtualLocation;
import com.symelin.common.dataobjects.DBVirtualLocationManager;
import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.log.Tracer;
import com.symelin.common.persistence.scenario.OracleScenarioTrainLoader;
import com.symelin.common.persistence.scenario.OracleScenarioTrainLoaderImpl;
import com.symelin.common.persistence.scenario.OracleTrainLoader;
import com.symelin.common.persistence.scenario.OracleTrainLoaderImpl;
import com.symelin.foundation.DataObject;
import com.symelin.foundation.functional.Pair;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.TrackNetwork;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 
 * This class acts as a communication mechanism between the Scenario Builder 
 * GUI and the rest of the platform.  Its responsibility is to manage the
 * ScenarioTrain document in the front-end
 * 
 *
 */
class ScenarioTrainsPersistence implements OracleScenarioTrainLoader {

    /**
     * Keyed by the document and its position as a pair, so moving a train or editing its document
     * makes the pair unequal to the loaded key. The value holds the train's DB record and the
     * virtual locations saved for it, which are deleted when the train is updated or removed.
     */
    private final Map<Pair<ScenarioTrain,SegmentPosition>,Pair<DBScenarioTrain,Collection<DBVirtualLocation>>> docPosToDbLocMap = new HashMap<>();
    private final Map<ScenarioTrain,DBScenarioTrain> docToDbMap = new HashMap<>();
    /**
     * Holds one document per scenario train ID. getScenarioTrains reads its values and
     * getScenarioTrain looks up by ID.
     */
    private final Map<Integer,ScenarioTrain> idToDocMap = new HashMap<>();
    /**
     * Cleared only by loadScenarioTrains. saveTrains reuses a record cached here under a train's
     * ID instead of creating a new one.
     */
    private final Map<Integer,DBScenarioTrain> idToDbMap = new HashMap<>();

    /**
     * Rebuilds all four caches from the database. The pairs returned here are the baseline that
     * saveScenarioTrains compares against, so callers should hand back unchanged pairs that are
     * equal to them.
     */
    @Override
    public Collection<Pair<ScenarioTrain,SegmentPosition>> loadScenarioTrains(DBScenario scenario, TrackNetwork track) {
        // Map from ScenarioTrain document, SegmentPosition to a collection of DBVirtualLocation records
        // used for trains in the docPosToDbLocMap.
        docPosToDbLocMap.clear();
        idToDocMap.clear();
        docToDbMap.clear();
        idToDbMap.clear();

        DBScenarioTrainManager scenarioTrainManager = new DBScenarioTrainManager(scenario);
        scenarioTrainManager.load();
        Collection<Pair<ScenarioTrain, SegmentPosition>> trainDocs = new ArrayList<>(scenarioTrainManager.size());

        // One loader serves every train of the scenario.
        OracleScenarioTrainLoaderImpl loader = new OracleScenarioTrainLoaderImpl(new OracleTrainLoaderImpl(), scenario);
        for (DBScenarioTrain scenarioTrain : scenarioTrainManager.getScenarioTrains()) {
            Pair<ScenarioTrain, SegmentPosition> document = createDocument(loader, scenarioTrain, track);

            // Virtual locations are loaded now so that a later save can delete them without
            // reading them again.
            DBVirtualLocationManager vlManager = new DBVirtualLocationManager(scenarioTrain);
            vlManager.load();

            // populate ScenarioTrain to collection of virtual locations lookup map
            docPosToDbLocMap.put(document, Pair.of(scenarioTrain, vlManager));
            idToDocMap.put(scenarioTrain.getScenarioTrainId(), document.getFirst());
            docToDbMap.put(document.getFirst(), scenarioTrain);
            idToDbMap.put(scenarioTrain.getScenarioTrainId(), scenarioTrain);

            // populate train documents
            trainDocs.add(document);
        }

        return trainDocs;
    }

    /**
     * Create and return a document representing the specified DBScenarioTrain record.
     *
     * @param loader the loader being used to populate the given DBScenarioTrain record
     * @param dbScenarioTrain the DBScenarioTrain referencing the data
     * @param track the train network within which the train resides
     * @return a document representing the specified DBScenarioTrain record.
     */
    private static Pair<ScenarioTrain, SegmentPosition> createDocument(OracleScenarioTrainLoaderImpl loader, DBScenarioTrain dbScenarioTrain,
            TrackNetwork track) {
        ScenarioTrain scenarioTrainDoc = loader.getScenarioTrain(dbScenarioTrain.getScenarioTrainId());
        // The stored heading-alpha flag becomes an orientation here. saveTrains writes it back
        // through isAlphaValid.
        SegmentPosition pos = new SegmentPosition(track.getSegment(dbScenarioTrain.getSegmentId()),
            dbScenarioTrain.getOffset(), SegmentPosition.Orientation.alphaToBeta(dbScenarioTrain.isHeadingAlpha()));
        return Pair.of(scenarioTrainDoc, pos);
    }

    @Override
    public OracleTrainLoader getOracleTrainLoader() {
        // Returns a new loader on every call.
        return new OracleTrainLoaderImpl();
    }

    @Override
    public boolean copyScenarioTrains(int scenarioId, int trackId, Collection<Pair<ScenarioTrain, SegmentPosition>> trains) {
        // The document-side caches are emptied so nothing counts as already loaded. idToDbMap is
        // kept, so a train whose ID is cached reuses that record and is moved to the target
        // scenario in saveTrains.
        docPosToDbLocMap.clear();
        idToDocMap.clear();
        docToDbMap.clear();
        return saveTrains(scenarioId, trackId, trains);
    }

    @Override
    public boolean saveScenarioTrains(int scenarioId, int trackId, Collection<Pair<ScenarioTrain, SegmentPosition>> trains) {

        // Compute which ScenarioTrains have been deleted and collect virtual locations for deletion
        Set<Integer> retainedIDs = trains.stream().map(Pair::getFirst).map(ScenarioTrain::getId).filter(id -> id >= 0).collect(Collectors.toSet());
        Collection<Pair<DBScenarioTrain,Collection<DBVirtualLocation>>> deleted = docPosToDbLocMap.values()
                .stream().filter(p -> !retainedIDs.contains(p.getFirst().getScenarioTrainId())).collect(Collectors.toList());
        Collection<DataObject> deletedTrains = deleted
                .stream().map(Pair::getFirst).collect(Collectors.toList());

        // Compute which ScenarioTrains have been updated
        Set<Pair<ScenarioTrain,SegmentPosition>> loadedTrains = docPosToDbLocMap.keySet();
        // Relies on Pair equality: a train counts as unchanged only if both its document and its
        // position equal a loaded key.
        Collection<Pair<ScenarioTrain,SegmentPosition>> newAndUpdatedTrains = trains.stream().filter(e -> !loadedTrains.contains(e)).collect(Collectors.toList());

        // Collect IDs of the updated or deleted ScenarioTrains
        Set<Integer> deletedAndUpdatedIDs = newAndUpdatedTrains.stream()
                .map(p -> p.getFirst().getId()).filter(id -> id >= 0).collect(Collectors.toSet());
        deleted.stream().map(Pair::getFirst).map(DBScenarioTrain::getScenarioTrainId).forEachOrdered(deletedAndUpdatedIDs::add);

        // Gather all of the virtual locations belonging to a train that has been deleted or updated
        Collection<DBVirtualLocation> virtualLocationsToDelete = docPosToDbLocMap.values().stream()
                .filter(p -> deletedAndUpdatedIDs.contains(p.getFirst().getScenarioTrainId()))
                .flatMap(p -> p.getSecond().stream()).collect(Collectors.toList());

        // Delete all virtual locations and trains that have been updated or deleted
        // and create new ones for any ScenarioTrains that has been added or updated.
        return    // delete the virtual locations that belong to any updated or deleted trains
                deleteDataObjects(virtualLocationsToDelete)
                // delete any deleted trains
                && deleteDataObjects(deletedTrains)
                // drop cached entries of the updated or deleted trains
                && forgetTrains(deletedAndUpdatedIDs)
                // create or update each new ScenarioTrain
                && saveTrains(scenarioId, trackId, newAndUpdatedTrains);
    }

    /**
     * Always returns true so it can sit in the && chain. idToDbMap is left as is.
     */
    private boolean forgetTrains(Set<Integer> ids) {
        docPosToDbLocMap.values().removeIf(p -> ids.contains(p.getFirst().getScenarioTrainId()));
        idToDocMap.keySet().removeAll(ids);
        docToDbMap.values().removeIf(db -> ids.contains(db.getScenarioTrainId()));
        return true;
    }

    /**
     * Mark all of the given objects for deletion and save them to delete them in
     * the database.
     *
     * @param <T> the class of the objects to be deleted
     * @param dobs the objects to be marked for deletion
     * @return true if successful, and false, otherwise
     */
    private static <T extends DataObject> boolean deleteDataObjects(Collection<T> dobs) {
            // Stops at the first failed save. Objects deleted before it stay deleted.
            for (DataObject dataObject : dobs) {
                Tracer.getInstance().debugFmt("delete %s", dataObject.getClass().getSimpleName());
                dataObject.markForDelete();
                if (!dataObject.save()) {
                    return false;
                }
            }
            return true;
    }

    /**
     * Create or update records in the database for each of the given ScenarioTrains.
     *
     * @param scenarioId the ID of the scenario of which trains are to be added or updated
     * @param trackId the ID of the track network the trains are placed on
     * @param trainList a collection of ScenarioTrains that are to be updated
     * @return true if all trains were saved, and false, otherwise
     */
    private boolean saveTrains(int scenarioId, int trackId, Collection<Pair<ScenarioTrain, SegmentPosition>> trainList) {

        // Gather a list of Train Types from the database that have been persisted.
        DBTrainManager trains = new DBTrainManager ();
        trains.load ();
        // Train types are keyed by description. Collectors.toMap throws IllegalStateException if
        // two descriptions repeat.
        Map<String, DBTrain> dbTrains = trains.stream().collect(Collectors.toMap(DBTrain::getDescription, Function.identity()));

        for (Pair<ScenarioTrain, SegmentPosition> scenarioTrain : trainList) {
            ScenarioTrain sTrain = scenarioTrain.getFirst();
            SegmentPosition pos = scenarioTrain.getSecond();
            // Each consist name must match a train type description. Otherwise dbTrain is null
            // when its ID is read below.
            DBTrain dbTrain = dbTrains.get(sTrain.getConsist().getName());
            Tracer.getInstance().debugFmt("Saving train: %s", scenarioTrain);

            // A train with an uncached ID gets a new record, cached under that ID. Trains that
            // share an ID share one record.
            DBScenarioTrain dbScenarioTrain = idToDbMap.computeIfAbsent(sTrain.getId(), k -> new DBScenarioTrain());

            // The scenario is changed only when it differs, as when copying into another scenario.
            if (dbScenarioTrain.getScenarioId() != scenarioId) {
                dbScenarioTrain.updateScenarioId(scenarioId);
            }
            dbScenarioTrain.setTrackNetworkId(trackId);
            dbScenarioTrain.setScenarioTrainName(sTrain.getName());
            dbScenarioTrain.setTrainId(dbTrain.getTrainId());
            dbScenarioTrain.setSimulated(sTrain.isSimulated());
            dbScenarioTrain.setTripNumber(sTrain.getTripNumber());
            dbScenarioTrain.setSegmentId(pos.getSegment().getID());
            dbScenarioTrain.setOffset(pos.getOffset());
            dbScenarioTrain.setHeadingAlpha(pos.getOrientation().isAlphaValid());

            Collection<DBVirtualLocation> cachedLocations = new ArrayList<>();
            // The record is saved first, because createVirtualLocations copies its scenario train
            // ID into every virtual location.
            if (   dbScenarioTrain.save()
                   && createVirtualLocations(scenarioId, dbScenarioTrain, dbTrain, cachedLocations)) {

                // populate ScenarioTrain to collection of virtual locations lookup map
                docPosToDbLocMap.put(scenarioTrain, Pair.of(dbScenarioTrain, cachedLocations));
                idToDocMap.put(dbScenarioTrain.getScenarioTrainId(), sTrain);
                docToDbMap.put(sTrain, dbScenarioTrain);
                continue;
            }
            // Stops at the first failure. Trains saved before it are already written and cached.
            return false;
        }

        return true;
    }

    /**
     * Only simulated trains get virtual locations. Others return true with the list left empty. On
     * a failed save the locations written so far stay in the database.
     */
    private static boolean createVirtualLocations(int scenarioId, DBScenarioTrain dbScenarioTrain, DBTrain dbTrain, Collection<DBVirtualLocation> cachedLocations) {

        if (dbScenarioTrain.isSimulated()) {
            int scenarioTrainId = dbScenarioTrain.getScenarioTrainId();
            // Add all of the virtual locations
            DBLocationManager trainDBLocations = new DBLocationManager(dbTrain.getTrainType());
            trainDBLocations.load();
            for (DBLocation location : trainDBLocations) {
                DBVirtualLocation vl = createVirtualLocation(scenarioId, scenarioTrainId, location);
                // Train-type locations record their source location ID. Car locations record
                // theirs and the vehicle position instead.
                vl.setTrainTypeLocationId(location.getLocationId());
                if (vl.save()) {
                    cachedLocations.add(vl);
                } else {
                    return false;
                }
            }

            // Populate all of the virtual locations table for the train's elements
            DBTrainElementManager cars = new DBTrainElementManager(dbTrain);
            cars.load();
            Iterator<DBTrainElement> carsIterator = cars.iterator();
            // Loaded once and used to resolve the car of each train element.
            DBCarManager carManager = new DBCarManager ();
            carManager.load ();
            while (carsIterator.hasNext ()) {
                DBTrainElement trainElement = carsIterator.next ();
                DBLocationManager carDBLocations = new DBLocationManager (trainElement.getCar (carManager));
                carDBLocations.load();
                for (DBLocation location : carDBLocations) {
                    DBVirtualLocation vl = createVirtualLocation(scenarioId, scenarioTrainId, location);
                    vl.setCarLocationId(location.getLocationId());
                    vl.setVehicleIndex(trainElement.getPosition());
                    if (vl.save()) {
                        cachedLocations.add(vl);
                    } else {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Copies only the shared location fields. The caller sets which source location ID applies.
     */
    private static DBVirtualLocation createVirtualLocation(int scenarioId, int scenarioTrainId, DBLocation src) {
        DBVirtualLocation dst = new DBVirtualLocation();
        dst.setScenarioId(scenarioId);
        dst.setScenarioTrainId(scenarioTrainId);
        dst.setLocationTypeId(src.getLocationTypeId());
        dst.setVirtualLocationDescription(src.getLocationName());
        dst.setHubModeId(src.getHubModeId());
        dst.setXOffset(src.getXOffset());
        dst.setYOffset(src.getYOffset());
        dst.setZOffset(src.getZOffset());
        dst.setHeadingOffset(src.getHeadingOffset());
        dst.setPitchOffset(src.getPitchOffset());
        dst.setRollOffset(src.getRollOffset());
        return dst;
    }

    @Override
    public Collection<ScenarioTrain> getScenarioTrains() {
        // A snapshot: trains cached later are not reflected in it.
        return ImmutableList.copyOf(idToDocMap.values());
    }

    @Override
    public ScenarioTrain getScenarioTrain(int scenarioTrainId) {
        return idToDocMap.get(scenarioTrainId);
    }
    @Override
    public DBScenarioTrain getDBScenarioTrain(ScenarioTrain aScenarioTrain){
        DBScenarioTrain result = docToDbMap.get(aScenarioTrain);
        // Falls back to the ID cache, which still holds records after copyScenarioTrains has
        // emptied docToDbMap.
        if (result == null){
            result = idToDbMap.get(aScenarioTrain.getId());
        }
        return result;
    }
}
