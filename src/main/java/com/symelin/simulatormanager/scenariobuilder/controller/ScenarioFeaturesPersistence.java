/*
 * Converts scenario features between database rows (DBFeature with its properties, segment
 * associations and geometries) and the in-memory FeatureData documents the scenario builder edits.
 * Loading fills three maps that link document IDs, documents and database objects. A later save or
 * copy uses those maps to tell which loaded features still exist, which were removed and which are
 * new. Radio area, blackspot and transponder features are kept out of the document path. They are
 * written separately from RadioFeatureTableModel, and only after the ordinary features have been
 * saved or copied. Their feature type and property IDs are resolved by name once, when the class
 * is loaded.
 */
package com.symelin.simulatormanager.scenariobuilder.controller;

import com.symelin.common.dataobjects.DBBoundaryType;
import com.symelin.common.dataobjects.DBFeature;
import com.symelin.common.dataobjects.DBFeatureFeatureTypeProperty;
import com.symelin.common.dataobjects.DBFeatureFeatureTypePropertyManager;
import com.symelin.common.dataobjects.DBFeatureGeometry;
import com.symelin.common.dataobjects.DBFeatureGeometryBoundParam;
import com.symelin.common.dataobjects.DBFeatureType;
import com.symelin.common.dataobjects.DBFeatureTypeProperty;
import com.symelin.common.dataobjects.DBFeatureTypePropertyManager;
import com.symelin.common.dataobjects.DBFeatureTypeState;
import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBSegmentFeatureAssoc;
import com.symelin.common.dataobjects.DBSegmentFeatureAssocManager;
import com.symelin.common.dataobjects.DBSegmentFeatureAssocOrientation;
import com.symelin.common.dataobjects.DBTrackNetwork;
import com.symelin.common.log.Tracer;
import com.symelin.common.persistence.scenario.OracleScenarioFeatureLoader;
import com.symelin.foundation.DataObject;
import com.symelin.foundation.DataObjectManager;
import com.symelin.simulatormanager.manager.FeatureStateManager;
import com.symelin.simulatormanager.manager.FeatureTypeManager;
import com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioArea;
import com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioAreaBlackspot;
import com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioAreaFeature;
import com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioAreaTransponder;
import com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioFeatureTableModel;
import com.symelin.simulatormanager.scenariobuilder.model.FeatureEditModel;
import com.symelin.simulatormanager.scenariobuilder.model.manager.FeatureManager;
import com.symelin.simulatormanager.scenariobuilder.model.manager.RadioFeatureInfo;
import com.symelin.simulatormanager.scenariobuilder.model.manager.RadioFeatureManager;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel;
import com.symelin.trackdatautils.TrackDataUtilities;
import com.symelin.trackdatautils.model.FeatureTypeNumericProperty;
import com.symelin.trackdatautils.model.FeatureTypeTextProperty;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureGeometryData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;
import com.symelin.trackdatautils.model.data.TrackDataFactory;
import com.symelin.trackdatautils.model.data.TrackNetworkData;
import com.symelin.trackdatautils.model.data.TrackSegmentFeatureAssociationData;

import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * This class is responsible for automatic persistence between database objects and corresponding document
 * objects that represent them in the application.  This handles all the specific details that are required
 * regarding saving features.
 * 
 */
@SuppressWarnings("PMD.AvoidDuplicateLiterals")
public class ScenarioFeaturesPersistence implements OracleScenarioFeatureLoader {

    /**
     * Maps each loaded or saved document to its database row; getDBFeature searches it by document
     * ID rather than by object key.
     */
    private final Map<FeatureData, DBFeature> docToDbMap = new HashMap<>();
    /**
     * Document for each feature ID found by the last loadScenarioFeatures call; cleared at the
     * start of each load.
     */
    private final Map<Integer, FeatureData> idToDocMap = new HashMap<>();
    /**
     * Database row for each feature ID from the last load; saveScenarioFeatures copies it and
     * deletes any entry that no saved document claims.
     */
    private final Map<Integer, DBFeature> idToDbMap = new HashMap<>();
    /**
     * Old-to-new feature ID pairs written by copyScenarioFeatures, cleared at the start of each
     * copy and exposed through getScenFeatureIdsMap.
     */
    private Map<Integer, Integer> scenFeatureIdsMap = new HashMap<>();

    /**
     * Value stored for any type, group or property that the static block cannot resolve, and the
     * scenario ID passed when radio features are saved in place.
     */
    private static final int INVALID_ID = -1;

    //ids and group ids for Radio Area Feature types (used to help us filter these features out when displaying
    //other features in loadScenarioFeatures method)
    public static final int RADIO_AREA_FEATURE_TYPE;
    public static final int BLACKSPOT_FEATURE_TYPE;
    public static final int TRANSPONDER_FEATURE_TYPE;
    public static final DBFeatureType TRANSPONDER;

    /**
     * Set only by the static block. It holds -1 when the feature type or the named property is
     * absent; the system IDs are also -1 whenever RadioFeatureManager.USE_SYSTEMS is false.
     */
    public static int RADIO_AREA_CODE_PROPERTY_ID;
    public static int RADIO_AREA_SYSTEM_PROPERTY_ID;

    public static int BLACKSPOT_AREA_CODE_PROPERTY_ID;

    public static int TRANSPONDER_RADIO_AREA_CODE_1_PROPERTY_ID;
    public static int TRANSPONDER_RADIO_AREA_CODE_2_PROPERTY_ID;
    public static int TRANSPONDER_RADIO_SYSTEM_1_PROPERTY_ID;
    public static int TRANSPONDER_RADIO_SYSTEM_2_PROPERTY_ID;

    public static int RADIO_AREA_INITIAL_STATE_PROPERTY_ID;
    public static int BLACKSPOT_INITIAL_STATE_PROPERTY_ID;
    public static int TRANSPONDER_INITIAL_STATE_PROPERTY_ID;

    /**
     * Feature type group IDs of the three radio types; loadScenarioFeatures checks each feature's
     * group against them.
     */
    public static final int RADIO_AREA_GROUP;
    public static final int BLACKSPOT_GROUP;
    public static final int TRANSPONDER_GROUP;

    public static final String RADIO_AREA_GROUP_NAME;
    public static final String BLACKSPOT_GROUP_NAME;
    public static final String TRANSPONDER_GROUP_NAME;

    /**
     * Fixed-size lists built from the group values once they are resolved; a type that could not
     * be found contributes -1 or an empty name to its slot.
     */
    public static final Collection<Integer> RADIO_GROUP_IDS;
    public static final Collection<String> RADIO_GROUP_NAMES;

    static {
        // Runs when the class is first loaded, so FeatureTypeManager must already be able to
        // answer name lookups at that point; any missing type leaves its IDs at -1 rather than
        // failing.
        FeatureTypeManager ftm = FeatureTypeManager.getInstance();
        DBFeatureType radioArea = ftm.getFeatureTypeByName("Radio Area Code");

        RADIO_AREA_FEATURE_TYPE = findId(radioArea);
        RADIO_AREA_GROUP = findGroupId(radioArea);
        RADIO_AREA_GROUP_NAME = findGroupName(radioArea);

        if (radioArea != null) {
            DBFeatureTypePropertyManager raftpm = new DBFeatureTypePropertyManager(radioArea);
            RADIO_AREA_INITIAL_STATE_PROPERTY_ID = findInitialStatePropertyId(raftpm);
            RADIO_AREA_CODE_PROPERTY_ID = findPropertyId(raftpm, "Radio Area Code");
            // findPropertyId returns -1 without a lookup when USE_SYSTEMS is false, so the system
            // property ID is only resolved when systems are in use.
            RADIO_AREA_SYSTEM_PROPERTY_ID = findPropertyId(RadioFeatureManager.USE_SYSTEMS, raftpm, "Radio System");
        } else {
            RADIO_AREA_INITIAL_STATE_PROPERTY_ID = INVALID_ID;
            RADIO_AREA_CODE_PROPERTY_ID = INVALID_ID;
            RADIO_AREA_SYSTEM_PROPERTY_ID = INVALID_ID;
        }

        DBFeatureType blackspot = ftm.getFeatureTypeByName("Radio Blackspot");
        BLACKSPOT_FEATURE_TYPE = findId(blackspot);
        BLACKSPOT_GROUP = findGroupId(blackspot);
        BLACKSPOT_GROUP_NAME = findGroupName(blackspot);
        if (blackspot != null) {
            DBFeatureTypePropertyManager bsftpm = new DBFeatureTypePropertyManager(blackspot);
            BLACKSPOT_INITIAL_STATE_PROPERTY_ID = findInitialStatePropertyId(bsftpm);
            BLACKSPOT_AREA_CODE_PROPERTY_ID = findPropertyId(bsftpm, "Radio Area Code");
        } else {
            BLACKSPOT_INITIAL_STATE_PROPERTY_ID = INVALID_ID;
            BLACKSPOT_AREA_CODE_PROPERTY_ID = INVALID_ID;
        }

        TRANSPONDER = ftm.getFeatureTypeByName("Transponder");
        TRANSPONDER_FEATURE_TYPE = findId(TRANSPONDER);
        TRANSPONDER_GROUP = findGroupId(TRANSPONDER);
        TRANSPONDER_GROUP_NAME = findGroupName(TRANSPONDER);
        if (TRANSPONDER != null) {
            DBFeatureTypePropertyManager tftpm = new DBFeatureTypePropertyManager(TRANSPONDER);
            TRANSPONDER_INITIAL_STATE_PROPERTY_ID = findInitialStatePropertyId(tftpm);
            TRANSPONDER_RADIO_AREA_CODE_1_PROPERTY_ID = findPropertyId(tftpm, "Radio Area Code");
            TRANSPONDER_RADIO_AREA_CODE_2_PROPERTY_ID = findPropertyId(tftpm, "Radio Area Code 2");
            TRANSPONDER_RADIO_SYSTEM_1_PROPERTY_ID = findPropertyId(RadioFeatureManager.USE_SYSTEMS, tftpm, "Radio System");
            TRANSPONDER_RADIO_SYSTEM_2_PROPERTY_ID = findPropertyId(RadioFeatureManager.USE_SYSTEMS, tftpm, "Radio System 2");

        } else {
            TRANSPONDER_INITIAL_STATE_PROPERTY_ID = INVALID_ID;
            TRANSPONDER_RADIO_AREA_CODE_1_PROPERTY_ID = INVALID_ID;
            TRANSPONDER_RADIO_AREA_CODE_2_PROPERTY_ID = INVALID_ID;
            TRANSPONDER_RADIO_SYSTEM_1_PROPERTY_ID = INVALID_ID;
            TRANSPONDER_RADIO_SYSTEM_2_PROPERTY_ID = INVALID_ID;
        }
        // Built after all three types are resolved, so a missing type adds -1 to the group list
        // and "" to the name list.
        RADIO_GROUP_IDS = Arrays.asList(new Integer[]{RADIO_AREA_GROUP, BLACKSPOT_GROUP, TRANSPONDER_GROUP});
        RADIO_GROUP_NAMES = Arrays.asList(new String[]{RADIO_AREA_GROUP_NAME, BLACKSPOT_GROUP_NAME, TRANSPONDER_GROUP_NAME});

    }

    //CHECKSTYLE:OFF
    /**
     * Loads the non-radio features of the given scenario as FeatureData objects
     *
     * @param scenario the current Scenario
     * @param track    the TrackNetworkData representing the track
     * @return the loaded features
     */
    @Override
    public Collection<FeatureData> loadScenarioFeatures(DBScenario scenario, TrackNetworkData track) {
        //CHECKSTYLE:ON     
        docToDbMap.clear();
        // All three maps are rebuilt from scratch, so documents from a previously loaded scenario
        // can no longer be matched or deleted by a later save.
        idToDocMap.clear();
        idToDbMap.clear();

        Map<Integer, DBFeatureType> featureTypes = FeatureTypeManager.getInstance().getFeatureTypeMap();
        // Every feature stored for the scenario is loaded here, radio ones included; radio
        // features are skipped in the loop below.
        Collection<DBFeature> scenarioFeatures = FeatureManager.loadScenarioFeatures(scenario.getScenarioId());

        Collection<FeatureData> datas = new ArrayList<>();
        DBTrackNetwork dbTrackNetwork = new DBTrackNetwork();
        dbTrackNetwork.setTrackNetworkId(track.getID());
        // Boundary types and the track's geometry bound parameters are loaded once for the whole
        // track and looked up per feature ID inside the loop, rather than queried per feature.
        Map<Integer, DBBoundaryType> boundaryTypes = TrackDataFactory.loadBoundaryTypes();
        // Keyed by feature ID, then by an inner key whose meaning createDocument leaves to
        // TrackDataFactory.buildGeometryData; a feature with no entry receives null.
        Map<Integer, Map<Integer, List<DBFeatureGeometryBoundParam>>> featGeomBoundParams
                = TrackDataFactory.loadFeatureGeometryBoundParams(dbTrackNetwork);

        for (DBFeature dbFeature : scenarioFeatures) {
            final int groupId = dbFeature.getFeatureType().getFeatureTypeGroupId();
            // Radio areas, blackspots and transponders are edited through RadioFeatureTableModel,
            // so they get no FeatureData here and no entry in any of the maps.
            if (!RADIO_GROUP_IDS.contains(groupId)) {
                FeatureData data = createDocument(featureTypes, dbFeature, track,
                        featGeomBoundParams.get(dbFeature.getFeatureId()), boundaryTypes);
                datas.add(data);
                final int id = data.getID();
                idToDbMap.put(id, dbFeature);
                idToDocMap.put(id, data);
                // idToDbMap.get(id) is the dbFeature just stored, so all three maps point at the
                // same database object for this ID.
                docToDbMap.put(data, idToDbMap.get(id));
            }
        }

        // Returns the values view of idToDocMap, not the local list; when two rows yield the same
        // document ID, only the last one survives in the result.
        return idToDocMap.values();
    }

    /**
     * Instantiates a new FeatureData instance
     *
     * @param featureTypes   map of featureTypes from DB
     * @param dbFeature      the DBFeature object to convert
     * @param track          the TrackNetwork representing the track
     * @param featGeomParams the geometry bound parameters of the feature
     * @param boundaryTypes  a map of boundaryType Ids to boundary types
     * @return the built FeatureData
     */
    private static FeatureData createDocument(Map<Integer, DBFeatureType> featureTypes, DBFeature dbFeature, TrackNetworkData track,
            Map<Integer, List<DBFeatureGeometryBoundParam>> featGeomParams, Map<Integer, DBBoundaryType> boundaryTypes) {

        // Uses the database feature ID as the document ID, which keeps document IDs aligned with
        // the idToDbMap keys that saveScenarioFeatures relies on.
        return createDocument(featureTypes, dbFeature, dbFeature.getFeatureId(), track, featGeomParams, boundaryTypes);

    }

    /**
     * Public overload that takes the document ID separately, so a caller can build a document
     * whose ID differs from dbFeature's own. featureTypes must contain the feature's type ID, and
     * track must know that type name and every associated segment ID.
     */
    public static FeatureData createDocument(Map<Integer, DBFeatureType> featureTypes, DBFeature dbFeature, int featureId,
            TrackNetworkData track, Map<Integer, List<DBFeatureGeometryBoundParam>> featGeomParams, Map<Integer, DBBoundaryType> boundaryTypes) {

        String featName = dbFeature.getFeatureName();
        // The type name, not the ID, is what the track's FeatureTypeData is looked up by in the
        // builder call below.
        String featType = featureTypes.get(dbFeature.getFeatureTypeId()).getFeatureTypeName();
        double featX = dbFeature.getXCoordinate();
        double featY = dbFeature.getYCoordinate();
        double featZ = dbFeature.getZCoordinate();

        // Both boolean arguments are passed as true for every document built from the database.
        FeatureData.Builder featureData = new FeatureData.Builder(featureId, featName, track.getFeatureTypeData(featType),
                true, featX, featY, featZ,
                dbFeature.getHeading(), dbFeature.getPitch(), dbFeature.getRoll(), true);

        // add properties
        //CHECKSTYLE:OFF
        for (DBFeatureFeatureTypeProperty ffprop : dbFeature.getProperties()) {
            //CHECKSTYLE:ON
            DBFeatureTypeProperty fprop = ffprop.getFeatureTypeProperty();

            // Each stored property value becomes a typed document property. Text properties carry
            // their text value; others become numeric properties with their units and take the
            // numeric value.
            if (fprop.isText()) {
                featureData.addProperty(new FeatureTypeTextProperty(fprop.getFeatureTypePropertyName(), fprop.isDisplayed()), ffprop.getTextValue());
            } else {
                featureData.addProperty(new FeatureTypeNumericProperty(fprop.getFeatureTypePropertyName(), fprop.getUnits(), fprop.isDisplayed()), ffprop.getValue());
            }
        }

        // add segment/offset data
        //CHECKSTYLE:OFF
        for (DBSegmentFeatureAssoc fassoc : dbFeature.getSegmentAssociations()) {
            //CHECKSTYLE:ON
            int segId = fassoc.getSegmentId();
            double offset = fassoc.getOffset();

            int orientId = fassoc.getOrientationId();
            // The single orientation ID expands into two direction flags. For example,
            // BIDIRECTIONAL sets both alphaToBetaValid and betaToAlphaValid true, while
            // ALPHA_TO_BETA sets only the first; an ID matching none of the three leaves both
            // false.
            boolean alphaToBetaValid = (orientId == DBSegmentFeatureAssocOrientation.ORIENTATION_ID_ALPHA_TO_BETA
                    || orientId == DBSegmentFeatureAssocOrientation.ORIENTATION_ID_BIDIRECTIONAL);
            boolean betaToAlphaValid = (orientId == DBSegmentFeatureAssocOrientation.ORIENTATION_ID_BETA_TO_ALPHA
                    || orientId == DBSegmentFeatureAssocOrientation.ORIENTATION_ID_BIDIRECTIONAL);

            TrackSegmentFeatureAssociationData assocData = new TrackSegmentFeatureAssociationData(track.getSegmentData(segId), alphaToBetaValid,
                    betaToAlphaValid, offset);
            featureData.addPlacementData(assocData);
        }

        // Geometry is optional. Nothing is set on the builder when buildGeometryData yields an
        // empty Optional, for example when featGeomParams is null.
        TrackDataFactory.buildGeometryData(dbFeature, dbFeature.getFeatureGeometries(),
                featGeomParams, boundaryTypes).ifPresent(featureData::setFeatureGeometryData);

        return featureData.build();
    }

    //CHECKSTYLE:OFF
    public boolean saveScenarioFeatures(int scenarioId, int trackId, Collection<FeatureData> features) {
        //CHECKSTYLE:ON

        //Make a copy of idToDbMap; the features still left in it after the loop below are deleted
        Map<Integer, DBFeature> idMap = new HashMap<>(idToDbMap);
        //Save the features as modified from the existing features
        for (FeatureData feature : features) {
            // Removing each saved document's ID from the copy is what marks it as still present. A
            // document with no matching row, such as a new or copied feature, gets a fresh
            // DBFeature that will be inserted.
            DBFeature dbFeature = fetchOriginalDBFeature(idMap, feature);
            if (!saveFeature(scenarioId, trackId, feature, dbFeature)) {
                return false;
            }

            // Records the row for documents that had none before, so getDBFeature can find newly
            // inserted features after the save.
            docToDbMap.put(feature, dbFeature);
        }

        // Whatever is left in the copy was loaded but is absent from features, so it is deleted.
        // Its associations, properties and geometries go first, then the feature row; the method
        // stops at the first failed step and returns false.
        for (DBFeature f : idMap.values()) {
            f.markForDelete();
            //Delete the dependent objects along with the feature itself.
            if (!deleteAll((DataObjectManager) f.getSegmentAssociations())
                    || !deleteAll((DataObjectManager) f.getProperties())
                    || !deleteGeometry(f)
                    || !f.save()) {
                return false;
            }
        }
        // Radio features are written only after every ordinary feature has been saved and every
        // removed one deleted; a failure earlier returns before this point.
        return saveRadioFeatures();
    }

    /**
     * Removing rather than reading is intentional: after the save loop, the map keeps only rows
     * that no document claimed, and saveScenarioFeatures deletes exactly those.
     */
    private static DBFeature fetchOriginalDBFeature(Map<Integer, DBFeature> idMap, FeatureData feature) {
        DBFeature dbFeature = idMap.remove(feature.getID());
        // new or copied feature
        if (dbFeature == null) {
            dbFeature = new DBFeature();
        }
        return dbFeature;
    }

    /**
     * Marks each object held by the manager for delete and saves it, stopping and returning false
     * at the first failed save; an empty manager returns true.
     */
    private static boolean deleteAll(DataObjectManager<?> dom) {
        for (Object obj : dom) {
            DataObject dbObj = (DataObject) obj;
            dbObj.markForDelete();
            if (!dbObj.save()) {
                return false;
            }
        }
        return true;
    }

    //CHECKSTYLE:OFF
    private boolean saveFeature(int scenarioId, int trackId, FeatureData feature, DBFeature dbFeature) {
        //CHECKSTYLE:ON

        // save fields
        updateDBFeature(scenarioId, trackId, feature, dbFeature);

        // save to db
        return dbFeature.save() && saveSingleSegmentAssoc(dbFeature) && saveProperties(dbFeature)
                && deleteGeometry(dbFeature) && saveFeatureGeometry(dbFeature, feature);

    }

    /**
     * Only the first segment association is written. The feature must already have been saved,
     * because its feature ID is copied into the association here.
     */
    private static boolean saveSingleSegmentAssoc(DBFeature feature) {

        DBSegmentFeatureAssocManager segmentAssocs = feature.getSegmentAssociations();
        if (!segmentAssocs.isEmpty()) {
            DBSegmentFeatureAssoc assoc = segmentAssocs.getSegmentFeatureAssocAt(0);

            // When that association's state equals 2, the feature's stored associations are
            // deleted before the association is saved again; a SQLException is logged and reported
            // as false.
            if (assoc.getState() == 2) {
                try {
                    feature.deleteSegmentFeatureAssociations();
                } catch (SQLException e) {
                    Tracer.getInstance().error("exception deleting feature associations");
                    Tracer.getInstance().error(e);
                    return false;
                }
            }

            // Copying the ID at this point also covers a feature inserted just before, whose ID
            // was only known after its own save.
            assoc.setFeatureId(feature.getFeatureId());
            return assoc.save();
        }
        return true;
    }

    /**
     * Stamps every property with the feature's current ID before saving, so properties of a newly
     * inserted feature point at the new row; the method stops at the first failed save.
     */
    private static boolean saveProperties(DBFeature feature) {
        for (DBFeatureFeatureTypeProperty property : feature.getProperties()) {
            property.setFeatureId(feature.getFeatureId());
            if (!property.save()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copy the features for the new scenario.
     *
     * @param scenarioId id of Scenario to copy features to
     * @param trackId    the track id
     * @param features   the features to copy
     * @return true if all DB operations were successful
     */
    public boolean copyScenarioFeatures(int scenarioId, int trackId, Collection<FeatureData> features) {
        // copy across all feature data from each of the original features
        scenFeatureIdsMap.clear();

        // Same claim-by-removal lookup as saveScenarioFeatures, but rows left unclaimed here are
        // not deleted; the copy only adds rows under the target scenario.
        Map<Integer, DBFeature> idMap = new HashMap<>(idToDbMap);
        boolean savedOK = true;
        for (FeatureData feature : features) {
            DBFeature dbFeature = fetchOriginalDBFeature(idMap, feature);
            docToDbMap.put(feature, dbFeature);
            // save fields
            updateDBFeature(scenarioId, trackId, feature, dbFeature);
            // Read before the save, because the save is expected to replace the feature ID with
            // the new autonumber; this old value becomes the key in scenFeatureIdsMap.
            Integer oldFeatureId = dbFeature.getFeatureId();

            Tracer.getInstance().debugFmt("updating feature's scenario ID to %s", scenarioId);
            // associate the feature with the target scenario
            dbFeature.updateScenarioId(scenarioId);

            // autonumber expected to be set AFTER the save()
            Tracer.getInstance().debug("saving DBFeature");
            // savedOK accumulates with &=, so one failure keeps it false, and the association and
            // property steps below are then skipped for this feature.
            savedOK &= dbFeature.save();
            Tracer.getInstance().debugFmt("saved OK = %s", savedOK);
            // With the new ID known, each dependent row is repointed to it. For example, if the
            // original row was 42 and the insert assigns 97, associations and properties are saved
            // against 97, and the map gets 42 → 97.
            int newFeatureId = dbFeature.getFeatureId();

            if (savedOK) {
                Tracer.getInstance().debug(" saving DBSegmentFeatureAssoc");

                // update feature id in segment associations to new feature id values,
                // then save back
                //CHECKSTYLE:OFF
                for (DBSegmentFeatureAssoc assoc : dbFeature.getSegmentAssociations()) {
                    //CHECKSTYLE:ON
                    assoc.updateFeatureId(newFeatureId);
                    if (!assoc.save()) {
                        savedOK = false;
                        Tracer.getInstance().error("exception saving feature associations");
                        Tracer.getInstance().error(assoc.getSaveException());
                        break;
                    }
                }
            }

            if (savedOK) {
                try {
                    // The properties stored against the feature are deleted before the in-memory
                    // ones are resaved under the new ID; a SQLException here sets savedOK false
                    // but the loop below still runs.
                    dbFeature.deleteFeatureFeatureTypeProperties();
                } catch (SQLException e) {
                    savedOK = false;
                    Tracer.getInstance().error("exception deleting feature feature type properties");
                    Tracer.getInstance().error(e);
                }

                // feature data properties
                DBFeatureFeatureTypePropertyManager properties = dbFeature.getProperties();
                int count = properties.getCount();
                for (int j = 0; j < count; j++) {
                    DBFeatureFeatureTypeProperty property = properties.getFeatureFeatureTypePropertyAt(j);
                    // update feature ids in feature-feature type properties to new ids, then save back
                    property.updateFeatureId(newFeatureId);

                    Tracer.getInstance().debug("saving DBFeatureFeatureTypeProperty");
                    savedOK &= property.save();
                }
            }

            // feature geometry data
            savedOK &= saveFeatureGeometry(dbFeature, feature);
            if (!savedOK) {
                return false;
            }

            // Only reached when every step for this feature succeeded, so the map never holds a
            // pair for a feature whose copy failed.
            scenFeatureIdsMap.put(oldFeatureId, newFeatureId);
        }

        // Radio features are copied into the target scenario only after all ordinary features were
        // copied successfully.
        return savedOK && copyRadioFeatures(scenarioId);
    }

    /**
     * Copies all document fields into dbFeature without saving anything; callers persist the
     * feature, then its associations, properties and geometry. The document's type name must
     * resolve through FeatureTypeManager.
     */
    private static DBFeature updateDBFeature(int scenarioId, int trackNetworkId, FeatureData feature,
            DBFeature dbFeature) {
        DBFeatureType featureType = FeatureTypeManager.getInstance().getFeatureTypeByName(feature.getType());

        dbFeature.setTrackNetworkId(trackNetworkId);
        dbFeature.setScenarioId(scenarioId);
        dbFeature.setFeatureTypeId(featureType.getFeatureTypeId());
        dbFeature.setXCoordinate(feature.getX());
        dbFeature.setYCoordinate(feature.getY());
        dbFeature.setZCoordinate(feature.getZ());
        dbFeature.setHeading(feature.getHeading());
        dbFeature.setPitch(feature.getPitch());
        dbFeature.setRoll(feature.getRoll());
        dbFeature.setFeatureName(feature.getName());

        // At most one track placement is supported. Two or more throw IllegalArgumentException
        // before the association is touched; none leaves existing associations as they are.
        Collection<TrackSegmentFeatureAssociationData> allAssociations = feature.getPlacementData();
        if (allAssociations.size() > 1) {
            throw new IllegalArgumentException("The updated feature has multiple track associations, which is not supported.");
        } else if (!allAssociations.isEmpty()) {
            TrackSegmentFeatureAssociationData segmentPosition = allAssociations.iterator().next();
            int segmentId = segmentPosition.getSegment().getID();
            double positionOffset = segmentPosition.getOffset();

            // Reuses the single stored association so the save updates it rather than adding a
            // second one. More than one stored association throws, and none creates a new
            // association attached to the feature.
            int noAssocs = dbFeature.getSegmentAssociations().getCount();
            DBSegmentFeatureAssoc segmentFeatureAssoc;

            if (noAssocs == 1) {
                segmentFeatureAssoc = dbFeature.getSegmentAssociations().getSegmentFeatureAssocAt(0);
            } else if (noAssocs > 0) {
                throw new IllegalArgumentException("The saved feature has multiple track associations, which is not supported.");
            } else {
                segmentFeatureAssoc = new DBSegmentFeatureAssoc(dbFeature);
                dbFeature.getSegmentAssociations().addObject(segmentFeatureAssoc);
            }

            segmentFeatureAssoc.setSegmentId(segmentId);
            segmentFeatureAssoc.setTrackNetworkId(trackNetworkId);
            segmentFeatureAssoc.setOffset(positionOffset);
            segmentFeatureAssoc.setOrientationId(toOrientationId(segmentPosition));
        }

        DBFeatureTypePropertyManager featureTypeProperties = featureType.getFeatureTypeProperties();

        // FeatureData Properties
        //CHECKSTYLE:OFF
        for (FeatureTypeTextProperty prop : feature.getTextProperties()) {
            //CHECKSTYLE:ON
            String propertyName = prop.getName();

            // these properties are not stored as plain text properties here
            if (propertyName.equals("Initial State") || propertyName.equals("User State")) {
                // These two names are skipped here; the initial state is written further down from
                // the document's state object, and "User State" is not written by this method.
                continue;
            }

            // Each property name must exist on the feature type, since its ID is read from the
            // lookup result. The String overload is chosen for text values, the Double overload
            // for numeric ones.
            addOrUpdateProperty(
                    trackNetworkId,
                    dbFeature,
                    featureTypeProperties.getFeatureTypePropertyByName(propertyName).getFeatureTypePropertyId(),
                    feature.getProperty(prop)
            );

        }

        for (FeatureTypeNumericProperty prop : feature.getNumericProperties()) {
            addOrUpdateProperty(
                    trackNetworkId,
                    dbFeature,
                    featureTypeProperties.getFeatureTypePropertyByName(prop.getName()).getFeatureTypePropertyId(),
                    feature.getProperty(prop)
            );
        }

        // The state name is resolved through FeatureStateManager for this feature type and stored
        // as the text value of the type's "Initial State" property. If the type has no such
        // property, an error is logged and no state is written.
        FeatureTypeStateData state = feature.getInitialState();
        if (state != null) {
            DBFeatureTypeState initialState = FeatureStateManager.getInstance().getFeatureState(featureType.getFeatureTypeId(), state.getName());
            DBFeatureTypeProperty initialStateProperty = featureType.getFeatureTypeProperties().getFeatureTypePropertyByName("Initial State");
            if (initialStateProperty != null) {
                addOrUpdateProperty(
                        trackNetworkId,
                        dbFeature,
                        initialStateProperty.getFeatureTypePropertyId(),
                        initialState.getFeatureTypeStateName()
                );
            } else {
                Tracer.getInstance().error("Could not find initial state property");
            }
        }

        return dbFeature;
    }

    /**
     * Checks bidirectional first, so a position that is also valid in one direction still maps to
     * BIDIRECTIONAL. One valid only alpha to beta maps to ALPHA_TO_BETA; one with neither
     * direction valid throws IllegalStateException.
     */
    private static int toOrientationId(TrackSegmentFeatureAssociationData segmentPosition) {
        int orientationId;
        if (segmentPosition.isBiDirectional()) {
            orientationId = DBSegmentFeatureAssocOrientation.ORIENTATION_ID_BIDIRECTIONAL;
        } else if (segmentPosition.isValidAlphaToBeta()) {
            orientationId = DBSegmentFeatureAssocOrientation.ORIENTATION_ID_ALPHA_TO_BETA;
        } else if (segmentPosition.isValidBetaToAlpha()) {
            orientationId = DBSegmentFeatureAssocOrientation.ORIENTATION_ID_BETA_TO_ALPHA;
        } else {
            throw new IllegalStateException("Orientation has been illegally set to NONE");
        }
        return orientationId;
    }

    /**
     * Both wrappers choose the setter that fits the value type, setTextValue for String or
     * setValue for Double, and pass it to the generic method below.
     */
    private static void addOrUpdateProperty(int trackNetworkId, DBFeature segmentFeature, int featureTypePropertyId, String stringValue) {
        addOrUpdateProperty(trackNetworkId, segmentFeature, featureTypePropertyId, stringValue,
                (ffp, value) -> ffp.setTextValue(value));
    }

    private static void addOrUpdateProperty(int trackNetworkId, DBFeature segmentFeature, int featureTypePropertyId, Double numberValue) {
        addOrUpdateProperty(trackNetworkId, segmentFeature, featureTypePropertyId, numberValue,
                (ffp, value) -> ffp.setValue(value));
    }

    //CHECKSTYLE:OFF
    private static <T> void addOrUpdateProperty(int trackNetworkId, DBFeature segmentFeature, int featureTypePropertyId, T value,
            BiConsumer<DBFeatureFeatureTypeProperty, T> setValue) {

        // The existing row is found by property type ID, so each feature holds at most one value
        // per property type through this path.
        DBFeatureFeatureTypeProperty ffp = segmentFeature.getProperties().getFeatureFeatureTypePropertyByTypeId(featureTypePropertyId);

        // A null value clears and marks any existing row for delete, so the next property save
        // removes it; if no row exists, nothing happens.
        if (value == null) {
            if (ffp != null) {
                setValue.accept(ffp, null);
                ffp.markForDelete();
            }
        } else {

            // A missing row is created and added to the feature's property manager, which is what
            // lets saveProperties and copyScenarioFeatures later find and save it.
            if (ffp == null) {

                ffp = new DBFeatureFeatureTypeProperty(segmentFeature);
                ffp.setFeatureTypeId(segmentFeature.getFeatureTypeId());
                ffp.setFeatureTypePropertyId(featureTypePropertyId);
                segmentFeature.getProperties().addObject(ffp);
            }

            ffp.setTrackNetworkId(trackNetworkId);
            setValue.accept(ffp, value);
        }
    }
    //CHECKSTYLE:ON

    /**
     * Returns a map associating feature IDs from the parent scenario to new ones assigned when copied to the new scenario.
     *
     * @return the scenario feature id to copied feature id map
     */
    public Map<Integer, Integer> getScenFeatureIdsMap() {
        // Returns the internal map itself, which is cleared and refilled by the next
        // copyScenarioFeatures call.
        return scenFeatureIdsMap;
    }

    /**
     * Retrieves the FeatureData of the matching DB ID
     *
     * @param featureId the featureId to search
     * @return the FeatureData with the matching ID
     */
    public FeatureData getFeature(int featureId) {
        // Only covers features from the last loadScenarioFeatures call; radio features and
        // features created since then return null.
        return idToDocMap.get(featureId);
    }

    /**
     * Retrieves the DBFeature of the matching feature Id
     *
     * @param aFeature the feature whose DBFeature to find
     * @return the DBFeature with the key of the target feature's ID
     */
    public DBFeature getDBFeature(FeatureData aFeature) {
        //CHECKSTYLE:OFF
        return docToDbMap.entrySet().stream()
                .filter(e -> e.getKey().getID() == aFeature.getID())
                .findFirst().map(Map.Entry::getValue)
                .orElse(null);
        //CHECKSTYLE:ON
    }

    /**
     * These helpers turn a missing feature type into -1 or "" so the static block can fill its
     * final fields whether or not the type was found.
     */
    private static int findId(DBFeatureType featureType) {
        return featureType == null ? INVALID_ID : featureType.getFeatureTypeId();
    }

    private static int findGroupId(DBFeatureType featureType) {
        return featureType == null ? INVALID_ID : featureType.getFeatureTypeGroupId();
    }

    /**
     * A found type must also have a group, since its name is read from the group object.
     */
    private static String findGroupName(DBFeatureType featureType) {
        return featureType == null ? "" : featureType.getFeatureTypeGroup().getFeatureTypeGroupName();
    }

    private static int findInitialStatePropertyId(DBFeatureTypePropertyManager properties) {
        return findPropertyId(properties, "Initial State");
    }

    private static int findPropertyId(DBFeatureTypePropertyManager properties, String name) {
        return findPropertyId(true, properties, name);
    }

    /**
     * Returns -1 when condition is false or when the type has no property of that name; for
     * example, USE_SYSTEMS false makes every "Radio System" ID -1 without a lookup.
     */
    private static int findPropertyId(boolean condition, DBFeatureTypePropertyManager properties, String name) {
        if (!condition) {
            return INVALID_ID;
        }
        DBFeatureTypeProperty property = properties.getFeatureTypePropertyByName(name);
        return property == null ? INVALID_ID : property.getFeatureTypePropertyId();
    }

    private boolean saveRadioFeatures() {
        RadioFeatureTableModel radioFeatureModel = RadioFeatureTableModel.getInstance();
        // Deleted radio features are removed before the remaining ones are saved in place.
        // INVALID_ID is passed because an in-place save uses each feature's own scenario, not a
        // target one.
        return deleteRadioFeatures(radioFeatureModel.getDeletedFeatures()) && saveRadioFeatures(radioFeatureModel.getFeatures(), false, INVALID_ID);
    }

    /**
     * Saves every radio feature as a new row under the target scenario; removed features are not
     * processed here.
     */
    private boolean copyRadioFeatures(int aScenarioId) {
        return saveRadioFeatures(RadioFeatureTableModel.getInstance().getFeatures(), true, aScenarioId);
    }

    /**
     * Only features whose source is SCENARIO are written. Dispatch goes by concrete class, and the
     * loop stops at the first failure; a feature of any other class leaves saveOk unchanged.
     */
    private boolean saveRadioFeatures(Collection<RadioAreaFeature> aFeatures, boolean aSaveNew, int aScenarioId) {
        boolean saveOk = true;
        for (RadioAreaFeature feature : aFeatures) {
            // Features from any other source are passed over entirely, neither saved nor counted
            // as a failure.
            if (feature.getFeatureSource() != RadioAreaFeature.Source.SCENARIO) {
                continue;
            }
            if (feature instanceof RadioArea) {
                saveOk = saveRadioArea((RadioArea) feature, aSaveNew, aScenarioId);
            } else if (feature instanceof RadioAreaBlackspot) {
                saveOk = saveBlackspot((RadioAreaBlackspot) feature, aSaveNew, aScenarioId);
            } else if (feature instanceof RadioAreaTransponder) {
                saveOk = saveTransponder((RadioAreaTransponder) feature, aSaveNew, aScenarioId);
            }
            if (!saveOk) {
                break;
            }
        }
        return saveOk;
    }

    /**
     * Follows the same source filter, class dispatch and stop-at-first-failure rule as the save
     * loop.
     */
    public boolean deleteRadioFeatures(Collection<RadioAreaFeature> aFeatures) {
        boolean deleteOk = true;
        for (RadioAreaFeature feature : aFeatures) {
            if (feature.getFeatureSource() != RadioAreaFeature.Source.SCENARIO) {
                continue;
            }
            if (feature instanceof RadioArea) {
                deleteOk = deleteRadioArea((RadioArea) feature);
            } else if (feature instanceof RadioAreaBlackspot) {
                deleteOk = deleteBlackspot((RadioAreaBlackspot) feature);
            } else if (feature instanceof RadioAreaTransponder) {
                deleteOk = deleteTransponder((RadioAreaTransponder) feature);
            }
            if (!deleteOk) {
                break;
            }
        }
        return deleteOk;
    }

    private boolean saveRadioArea(RadioArea aRadioArea, boolean aSaveNew, int aNewScenarioId) {
        // The track network always comes from the current scenario model, so the scenario manager
        // must have a current scenario loaded.
        int trackNetworkId = ScenarioManager.getInstance().getCurrentScenarioModel().getTrackNetwork().getTrackNetworkId();
        DBFeature dbFeature;
        // A copy always makes a fresh row in the target scenario. An in-place save reuses the
        // area's row and clears its geometries first, or creates a row in the area's own scenario
        // if it has never been saved.
        if (aSaveNew) {
            dbFeature = prepareNewDBFeature(aRadioArea, aNewScenarioId, trackNetworkId);
        } else {
            dbFeature = aRadioArea.getFeature();
            if (dbFeature == null) {
                final int scenarioId = aRadioArea.getScenarioId();
                dbFeature = prepareNewDBFeature(aRadioArea, scenarioId, trackNetworkId);
            } else {
                // Old geometry is deleted first because saveFeatureGeometry only inserts; without
                // this step each save would add another copy of the polygons.
                if (!deleteGeometry(dbFeature)) {
                    return false;
                }
            }
        }
        dbFeature.setFeatureTypeId(RADIO_AREA_FEATURE_TYPE);
        dbFeature.setFeatureName(aRadioArea.getName());
        // The feature row is saved before its properties are built, because each property takes
        // the feature ID, which a new row only has after this save.
        boolean saveOk = dbFeature.save();

        DBFeatureFeatureTypeProperty initialStateProperty = prepareInitialState(dbFeature,
                RADIO_AREA_FEATURE_TYPE, RADIO_AREA_INITIAL_STATE_PROPERTY_ID, aRadioArea);

        // An existing row for the property type is reused so it is updated rather than duplicated.
        // A new row is not added to the feature's property manager and is saved directly below.
        DBFeatureFeatureTypeProperty radioAreaCodeProperty = dbFeature.getProperties().getFeatureFeatureTypePropertyByTypeId(RADIO_AREA_CODE_PROPERTY_ID);
        if (radioAreaCodeProperty == null) {
            radioAreaCodeProperty = new DBFeatureFeatureTypeProperty();
        }
        radioAreaCodeProperty.setFeatureId(dbFeature.getFeatureId());
        radioAreaCodeProperty.setFeatureTypeId(RADIO_AREA_FEATURE_TYPE);
        radioAreaCodeProperty.setTrackNetworkId(dbFeature.getTrackNetworkId());
        radioAreaCodeProperty.setFeatureTypePropertyId(RADIO_AREA_CODE_PROPERTY_ID);
        // The area code property stores the radio area's own ID as a numeric value.
        radioAreaCodeProperty.setValue(aRadioArea.getId());

        DBFeatureFeatureTypeProperty radioSystemProperty = null;

        if (RadioFeatureManager.USE_SYSTEMS) {
            radioSystemProperty = dbFeature.getProperties().getFeatureFeatureTypePropertyByTypeId(RADIO_AREA_SYSTEM_PROPERTY_ID);
            if (radioSystemProperty == null) {
                radioSystemProperty = new DBFeatureFeatureTypeProperty();
            }
            radioSystemProperty.setFeatureId(dbFeature.getFeatureId());
            radioSystemProperty.setFeatureTypeId(RADIO_AREA_FEATURE_TYPE);
            radioSystemProperty.setTrackNetworkId(dbFeature.getTrackNetworkId());
            radioSystemProperty.setFeatureTypePropertyId(RADIO_AREA_SYSTEM_PROPERTY_ID);
            radioSystemProperty.setValue(aRadioArea.getSystemId());
        }
        // The && chain skips every later save once one has failed. The system property is only
        // present, and only saved, when USE_SYSTEMS is true.
        saveOk = saveOk && initialStateProperty.save();
        saveOk = saveOk && radioAreaCodeProperty.save();
        if (radioSystemProperty != null) {
            saveOk = saveOk && radioSystemProperty.save();
        }

        // Geometry is written last, after the row and properties, from the area's current region
        // polygons.
        saveOk = saveOk && saveFeatureGeometry(dbFeature, aRadioArea.getRegions());

        return saveOk;
    }

    private boolean saveBlackspot(RadioAreaBlackspot aBlackspot, boolean aSaveNew, int aNewScenarioId) {
        int trackNetworkId = ScenarioManager.getInstance().getCurrentScenarioModel().getTrackNetwork().getTrackNetworkId();

        DBFeature dbFeature;
        if (aSaveNew) {
            dbFeature = prepareNewDBFeature(aBlackspot, aNewScenarioId, trackNetworkId);
        } else {
            dbFeature = aBlackspot.getFeature();
            if (dbFeature == null) {
                final int scenarioId = aBlackspot.getScenarioId();
                dbFeature = prepareNewDBFeature(aBlackspot, scenarioId, trackNetworkId);
            } else {
                if (!deleteGeometry(dbFeature)) {
                    return false;
                }
            }
        }
        dbFeature.setFeatureTypeId(BLACKSPOT_FEATURE_TYPE);
        boolean saveOk = dbFeature.save();
        // The stored name is built from the blackspot by RadioFeatureInfo.createBlackspotName, not
        // taken from a name field on the blackspot.
        dbFeature.setFeatureName(RadioFeatureInfo.createBlackspotName(aBlackspot));
        saveOk = dbFeature.save();

        DBFeatureFeatureTypeProperty initialStateProperty = prepareInitialState(dbFeature,
                BLACKSPOT_FEATURE_TYPE, BLACKSPOT_INITIAL_STATE_PROPERTY_ID, aBlackspot);

        DBFeatureFeatureTypeProperty radioAreaCodeProperty = dbFeature.getProperties()
                .getFeatureFeatureTypePropertyByTypeId(BLACKSPOT_AREA_CODE_PROPERTY_ID);
        if (radioAreaCodeProperty == null) {
            radioAreaCodeProperty = new DBFeatureFeatureTypeProperty();
        }
        radioAreaCodeProperty.setFeatureId(dbFeature.getFeatureId());
        radioAreaCodeProperty.setFeatureTypeId(BLACKSPOT_FEATURE_TYPE);
        radioAreaCodeProperty.setTrackNetworkId(dbFeature.getTrackNetworkId());
        radioAreaCodeProperty.setFeatureTypePropertyId(BLACKSPOT_AREA_CODE_PROPERTY_ID);
        // A blackspot stores the ID of the radio area it belongs to, so that area must be set on
        // the blackspot.
        radioAreaCodeProperty.setValue(aBlackspot.getRadioArea().getId());

        saveOk = saveOk && initialStateProperty.save();
        saveOk = saveOk && radioAreaCodeProperty.save();

        saveOk = saveOk && saveFeatureGeometry(dbFeature, aBlackspot.getRegions());

        return saveOk;
    }

    /**
     * The new row is attached to the radio feature. A later in-place save then finds it through
     * getFeature and updates it instead of inserting another row.
     */
    private DBFeature prepareNewDBFeature(RadioAreaFeature feature, int aNewScenarioId, int trackNetworkId) {
        DBFeature dbFeature;
        dbFeature = new DBFeature();
        dbFeature.setScenarioId(aNewScenarioId);
        dbFeature.setTrackNetworkId(trackNetworkId);
        feature.setFeature(dbFeature);
        return dbFeature;
    }

    /**
     * Returns a filled but unsaved initial-state row; the caller saves it after the feature save,
     * so its feature ID is current. The feature must have an initial state.
     */
    private DBFeatureFeatureTypeProperty prepareInitialState(DBFeature dbFeature, int typeId, int statePropertyId, RadioAreaFeature feature) {
        DBFeatureFeatureTypeProperty initialStateProperty = dbFeature.getProperties().getFeatureFeatureTypePropertyByTypeId(statePropertyId);
        if (initialStateProperty == null) {
            initialStateProperty = new DBFeatureFeatureTypeProperty();
        }

        initialStateProperty.setFeatureId(dbFeature.getFeatureId());
        initialStateProperty.setFeatureTypeId(typeId);
        initialStateProperty.setTrackNetworkId(dbFeature.getTrackNetworkId());
        initialStateProperty.setFeatureTypePropertyId(statePropertyId);
        initialStateProperty.setTextValue(feature.getInitialState().getFeatureTypeStateName());

        return initialStateProperty;
    }

    /**
     * Any exception from the delete is caught, logged with its message and reported as false, so
     * callers can stop before writing new geometry.
     */
    private static boolean deleteGeometry(DBFeature dbFeature) {
        try {
            dbFeature.deleteFeatureGeometries();
            return true;
        } catch (Exception ex) {
            Tracer.getInstance().errorFmt("Could not delete old feature geometries:%s", ex.getMessage());
            return false;
        }
    }

    /**
     * A document without geometry writes nothing and counts as success; any old geometry has
     * already been deleted by saveFeature.
     */
    private static boolean saveFeatureGeometry(DBFeature dbFeature, FeatureData feature) {
        FeatureGeometryData featureGeometryData = feature.getFeatureGeometryData();
        if (featureGeometryData != null) {
            return saveFeatureGeometry(dbFeature, featureGeometryData.getPolygons());
        }
        return true;
    }

    /**
     * A null region collection only logs a warning and still returns true. Null polygons inside
     * the collection are skipped.
     */
    private static boolean saveFeatureGeometry(DBFeature dbFeature, Collection<Polygon> regions) {
        boolean saveOk = true;
        if (regions != null) {
            DBBoundaryType boundaryType = new DBBoundaryType();
            boundaryType.setBoundaryTypeName("Convex Polygon");
            // Every polygon written here uses the "Convex Polygon" boundary type, whose ID is
            // resolved once per call.
            int boundaryTypeId = boundaryType.getBoundaryTypeIdForName();

            for (Polygon polygon : regions) {
                if (polygon != null) {
                    // The geometry row is saved before its vertices, because each bound parameter
                    // takes the geometry ID that this save is expected to provide.
                    DBFeatureGeometry featureGeometry = new DBFeatureGeometry();
                    featureGeometry.setFeatureId(dbFeature.getFeatureId());
                    featureGeometry.setTrackNetworkId(dbFeature.getTrackNetworkId());
                    featureGeometry.setBoundaryTypeId(boundaryTypeId);
                    // Once saveOk is false, the && skips every later save, although the loop still
                    // builds the remaining objects.
                    saveOk = saveOk && featureGeometry.save();
                    int boundaryParamCount = polygon.npoints;
                    for (int j = 0; j < boundaryParamCount; j++) {
                        DBFeatureGeometryBoundParam boundParamX = new DBFeatureGeometryBoundParam();
                        boundParamX.setFeatureGeometryId(featureGeometry.getFeatureGeometryId());
                        boundParamX.setFeatureId(featureGeometry.getFeatureId());
                        boundParamX.setTrackNetworkId(featureGeometry.getTrackNetworkId());
                        // Each vertex is stored as two parameters named by 1-based index. A
                        // triangle gives six rows: 1.x, 1.y, 2.x, 2.y, 3.x and 3.y, holding its
                        // xpoints and ypoints values.
                        boundParamX.setParameterName(String.valueOf(j + 1) + ".x");
                        boundParamX.setParameterValue(polygon.xpoints[j]);

                        DBFeatureGeometryBoundParam boundParamY = new DBFeatureGeometryBoundParam();
                        boundParamY.setFeatureGeometryId(featureGeometry.getFeatureGeometryId());
                        boundParamY.setFeatureId(featureGeometry.getFeatureId());
                        boundParamY.setTrackNetworkId(featureGeometry.getTrackNetworkId());
                        boundParamY.setParameterName(String.valueOf(j + 1) + ".y");
                        boundParamY.setParameterValue(polygon.ypoints[j]);

                        saveOk = saveOk && boundParamX.save();
                        saveOk = saveOk && boundParamY.save();
                    }
                }
            }
        } else {
            Tracer.getInstance().warning("saveFeatureGeometry() - null selected polygons!");
        }
        return saveOk;
    }

    private boolean saveTransponder(RadioAreaTransponder aTransponder, boolean aSaveNew, int aNewScenarioId) {
        ScenarioModel scenarioModel = ScenarioManager.getInstance().getCurrentScenarioModel();
        int trackNetworkId = scenarioModel.getTrackNetwork().getTrackNetworkId();

        DBFeature dbFeature;
        final int scenarioId;
        // Selects row and scenario the same way as the other radio saves. A copy uses the target
        // scenario, a never-saved transponder uses its own scenario, and an existing row keeps the
        // scenario stored on it.
        if (aSaveNew) {
            dbFeature = new DBFeature();
            aTransponder.setFeature(dbFeature);
            scenarioId = aNewScenarioId;
        } else {
            dbFeature = aTransponder.getFeature();
            if (dbFeature == null) {
                final int featureScenarioId = aTransponder.getScenarioId();
                dbFeature = new DBFeature();
                aTransponder.setFeature(dbFeature);
                scenarioId = featureScenarioId;
            } else {
                scenarioId = dbFeature.getScenarioId();
            }
        }

        // Position, heading and association are all derived from the transponder's segment and
        // offset, always with orientation BOTH, rather than taken from stored coordinates.
        updateFeature(scenarioId, trackNetworkId, dbFeature, TRANSPONDER, aTransponder.getId(),
                new SegmentPosition(scenarioModel.getTrackNetworkModel().getSegment(aTransponder.getSegment().getSegmentId()),
                        aTransponder.getOffset(), SegmentPosition.Orientation.BOTH));

        // Saved before any property, since the property rows take the feature ID assigned by this
        // save.
        boolean saveOk = dbFeature.save();

        DBFeatureFeatureTypeProperty initialStateProperty = prepareInitialState(dbFeature, TRANSPONDER_FEATURE_TYPE, TRANSPONDER_INITIAL_STATE_PROPERTY_ID, aTransponder);
        saveOk = saveOk && initialStateProperty.save();

        DBFeatureFeatureTypeProperty radioAreaCode1Property = dbFeature.getProperties().getFeatureFeatureTypePropertyByTypeId(TRANSPONDER_RADIO_AREA_CODE_1_PROPERTY_ID);
        if (radioAreaCode1Property == null) {
            radioAreaCode1Property = new DBFeatureFeatureTypeProperty();
            dbFeature.getProperties().add(radioAreaCode1Property);
        }
        radioAreaCode1Property.setFeatureId(dbFeature.getFeatureId());
        radioAreaCode1Property.setFeatureTypeId(TRANSPONDER_FEATURE_TYPE);
        radioAreaCode1Property.setTrackNetworkId(dbFeature.getTrackNetworkId());
        radioAreaCode1Property.setFeatureTypePropertyId(TRANSPONDER_RADIO_AREA_CODE_1_PROPERTY_ID);
        radioAreaCode1Property.setValue(aTransponder.getRadioArea1().getId());

        saveOk = saveOk && radioAreaCode1Property.save();

        DBFeatureFeatureTypeProperty radioAreaCode2Property = dbFeature.getProperties().getFeatureFeatureTypePropertyByTypeId(TRANSPONDER_RADIO_AREA_CODE_2_PROPERTY_ID);
        if (radioAreaCode2Property == null) {
            radioAreaCode2Property = new DBFeatureFeatureTypeProperty();
            dbFeature.getProperties().add(radioAreaCode2Property);
        }
        radioAreaCode2Property.setFeatureId(dbFeature.getFeatureId());
        radioAreaCode2Property.setFeatureTypeId(TRANSPONDER_FEATURE_TYPE);
        radioAreaCode2Property.setTrackNetworkId(dbFeature.getTrackNetworkId());
        radioAreaCode2Property.setFeatureTypePropertyId(TRANSPONDER_RADIO_AREA_CODE_2_PROPERTY_ID);
        radioAreaCode2Property.setValue(aTransponder.getRadioArea2().getId());

        saveOk = saveOk && radioAreaCode2Property.save();

        if (RadioFeatureManager.USE_SYSTEMS) {
            DBFeatureFeatureTypeProperty radioSystem1Property = dbFeature.getProperties()
                    .getFeatureFeatureTypePropertyByTypeId(TRANSPONDER_RADIO_SYSTEM_1_PROPERTY_ID);
            if (radioSystem1Property == null) {
                radioSystem1Property = new DBFeatureFeatureTypeProperty();
                dbFeature.getProperties().add(radioSystem1Property);
            }
            radioSystem1Property.setFeatureId(dbFeature.getFeatureId());
            radioSystem1Property.setFeatureTypeId(TRANSPONDER_FEATURE_TYPE);
            radioSystem1Property.setTrackNetworkId(dbFeature.getTrackNetworkId());
            radioSystem1Property.setFeatureTypePropertyId(TRANSPONDER_RADIO_SYSTEM_1_PROPERTY_ID);
            radioSystem1Property.setValue(aTransponder.getRadioArea1().getSystemId());

            saveOk = saveOk && radioSystem1Property.save();

            DBFeatureFeatureTypeProperty radioSystem2Property = dbFeature.getProperties()
                    .getFeatureFeatureTypePropertyByTypeId(TRANSPONDER_RADIO_SYSTEM_2_PROPERTY_ID);
            if (radioSystem2Property == null) {
                radioSystem2Property = new DBFeatureFeatureTypeProperty();
                dbFeature.getProperties().add(radioSystem2Property);
            }
            radioSystem2Property.setFeatureId(dbFeature.getFeatureId());
            radioSystem2Property.setFeatureTypeId(TRANSPONDER_FEATURE_TYPE);
            radioSystem2Property.setTrackNetworkId(dbFeature.getTrackNetworkId());
            radioSystem2Property.setFeatureTypePropertyId(TRANSPONDER_RADIO_SYSTEM_2_PROPERTY_ID);
            radioSystem2Property.setValue(aTransponder.getRadioArea2().getSystemId());

            saveOk = saveOk && radioSystem2Property.save();

        }
        // The segment association is saved last, after the properties, and takes the feature ID
        // from the saved row.
        saveOk = saveOk && saveSingleSegmentAssoc(dbFeature);
        return saveOk;
    }

    /**
     * Places a feature on the track from a segment position and fills its row and single
     * association without saving. Coordinates come from the track network data of the current
     * scenario model; pitch and roll are always 0.
     */
    private static DBFeature updateFeature(int scenarioId, int trackNetworkId, DBFeature feature, DBFeatureType featureType,
            String featureName, SegmentPosition segmentPosition) {
        int segmentId = segmentPosition.getSegment().getID();
        double positionOffset = segmentPosition.getOffset();
        SegmentPosition.Orientation orientation = segmentPosition.getOrientation();

        feature.setTrackNetworkId(trackNetworkId);
        feature.setScenarioId(scenarioId);
        feature.setFeatureTypeId(featureType.getFeatureTypeId());
        feature.setPitch(0);
        feature.setRoll(0);
        feature.setFeatureName(featureName);

        TrackNetworkData trackNetworkData = ScenarioManager.getInstance().getCurrentScenarioModel().getTrackNetworkData();

        // The track point itself is converted by FeatureEditModel.getFeaturePosition, with offset
        // 0.0, into the stored X and Y.
        Point2D trackPos = TrackDataUtilities.getActualCoordinates(trackNetworkData, segmentId, positionOffset);
        double trackHeading = FeatureEditModel.getTrackHeading(segmentId, positionOffset);
        boolean alphaToBeta = orientation == SegmentPosition.Orientation.ALPHA_TO_BETA;

        Point2D featurePos = FeatureEditModel.getFeaturePosition(trackPos, 0.0d, trackHeading, alphaToBeta);

        // The heading is set 90 degrees from the track heading, plus 180 unless the orientation is
        // ALPHA_TO_BETA. For example, a track heading of 30 with BOTH gives 90 + 30 + 180 = 300
        // before conversion.
        double aHeading = 90 + trackHeading;
        if (!alphaToBeta) {
            aHeading += 180;
        }

        feature.setHeading(FeatureEditModel.convertHeadingToMinus180to180(aHeading));
        Tracer.getInstance().debugFmt("set feature heading = %s, new heading = %s, trackheading = %s", feature.getHeading(), aHeading, trackHeading);
        feature.setXCoordinate(featurePos.getX());
        feature.setYCoordinate(featurePos.getY());
        double trackHeight = FeatureEditModel.getTrackHeight(segmentId, positionOffset);
        feature.setZCoordinate(trackHeight);

        // Unlike updateDBFeature, more stored associations do not throw here; the first is reused
        // and updated, and a new one is created only when there are none.
        int noAssocs = feature.getSegmentAssociations().getCount();
        DBSegmentFeatureAssoc segmentFeatureAssoc;
        if (noAssocs > 0) {
            segmentFeatureAssoc = feature.getSegmentAssociations().getSegmentFeatureAssocAt(0);
        } else {
            segmentFeatureAssoc = new DBSegmentFeatureAssoc(feature);
            feature.getSegmentAssociations().addObject(segmentFeatureAssoc);
        }

        segmentFeatureAssoc.setSegmentId(segmentId);
        segmentFeatureAssoc.setTrackNetworkId(trackNetworkId);
        segmentFeatureAssoc.setOffset(positionOffset);
        segmentFeatureAssoc.setOrientationId(orientationToId(orientation));

        return feature;
    }

    //CHECKSTYLE:OFF
    private static int orientationToId(SegmentPosition.Orientation orientation) {
        int orientationId = 0;
        switch (orientation) {
            case ALPHA_TO_BETA:
                orientationId = DBSegmentFeatureAssocOrientation.ORIENTATION_ID_ALPHA_TO_BETA;
                break;
            case BETA_TO_ALPHA:
                orientationId = DBSegmentFeatureAssocOrientation.ORIENTATION_ID_BETA_TO_ALPHA;
                break;
            case BOTH:
                orientationId = DBSegmentFeatureAssocOrientation.ORIENTATION_ID_BIDIRECTIONAL;
                break;
            // NONE has no stored orientation and throws. The default branch leaves the ID at 0.
            case NONE:
                throw new IllegalStateException("Orientation has been illegally set to NONE");
            default:
                break;
        }
        return orientationId;
    }
    //CHECKSTYLE:ON

    private boolean deleteRadioArea(RadioArea aRadioArea) {
        // A radio area that was never saved has no row, so deleting it succeeds without touching
        // the database.
        boolean deleteOk = true;
        DBFeature dbFeature = aRadioArea.getFeature();
        if (dbFeature != null) {
            dbFeature.markForDelete();
            deleteOk = dbFeature.save();
        }
        return deleteOk;
    }

    /**
     * Same rule as for radio areas: no row means success, otherwise the row is marked for delete
     * and saved.
     */
    private boolean deleteBlackspot(RadioAreaBlackspot aBlackspot) {
        boolean deleteOk = true;
        DBFeature dbFeature = aBlackspot.getFeature();
        if (dbFeature != null) {
            dbFeature.markForDelete();
            deleteOk = dbFeature.save();
        }
        return deleteOk;
    }

    /**
     * Only the transponder's feature row is marked for delete here; its property and association
     * rows are not touched by this method.
     */
    private boolean deleteTransponder(RadioAreaTransponder aTransponder) {
        boolean deleteOk = true;
        DBFeature dbFeature = aTransponder.getFeature();
        if (dbFeature != null) {
            dbFeature.markForDelete();
            deleteOk = dbFeature.save();
        }
        return deleteOk;
    }

}
