/*
 * Builds the in-memory radio model of radio areas, blackspots and transponders from the DB
 * features of a scenario or track network. Each generate call clears the previous results and
 * fetches feature lists from FeatureManager. It sorts them by feature type group and creates the
 * areas before anything else, because blackspots and transponders are attached by looking up
 * radioAreaMap by area code. For a scenario, track network features are processed first, then
 * scenario features. Built objects build up in features until clearCache.
 */
package com.symelin.simulatormanager.scenariobuilder.model.manager;

import com.symelin.common.dataobjects.DBFeature;
import com.symelin.common.dataobjects.DBFeatureFeatureTypeProperty;
import com.symelin.common.dataobjects.DBFeatureGeometry;
import com.symelin.common.dataobjects.DBFeatureGeometryManager;
import com.symelin.common.dataobjects.DBFeatureType;
import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBSegmentFeatureAssoc;
import com.symelin.common.dataobjects.DBSegmentFeatureAssocManager;
import com.symelin.common.dataobjects.DBTrackNetwork;
import com.symelin.common.log.Tracer;
import com.symelin.common.registry.Registry;
import com.symelin.signaltrackviewer.gui.model.PolygonSelectionData;
import com.symelin.simulatormanager.manager.FeatureStateManager;
import com.symelin.simulatormanager.manager.FeatureTypeManager;
import com.symelin.simulatormanager.scenariobuilder.controller.ScenarioFeaturesPersistence;
import com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioArea;
import com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioAreaBlackspot;
import com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioAreaFeature;
import com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioAreaTransponder;
import com.symelin.trackdatautils.model.data.TrackDataFactory;

import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RadioFeatureManager
{
	/**
	 * Whether radio areas carry a radio system id (registry setting radio.useSystems).
	 */
	public static final boolean USE_SYSTEMS = Registry.getInstance().getBoolean("radio", "useSystems", false);

	/**
	 * Whether blackspots are used (registry setting radio.useBlackspots).
	 */
	public static final boolean USE_BLACKSPOTS = Registry.getInstance().getBoolean("radio", "useBlackspots", true);

	/**
	 * Created lazily under the class lock by getInstance.
	 */
	private static RadioFeatureManager instance = null;


	private FeatureManager featureManager = FeatureManager.getInstance();
	private FeatureStateManager featureStateManager = FeatureStateManager.getInstance();

	/**
	 * Holds every object built since the last clearCache; within each generate pass, areas come
	 * first, then blackspots, then transponders.
	 */
	private List<RadioAreaFeature> features = new ArrayList<>();

	/**
	 * Keyed by radio area code and not reset between the two passes of
	 * generateScenarioRadioFeatures, so scenario blackspots and transponders can attach to track
	 * network areas.
	 */
	private Map<Integer, RadioArea> radioAreaMap = new HashMap<>();

	private RadioFeatureManager()
	{ }


	public static synchronized RadioFeatureManager getInstance()
	{
		if (instance == null)
		{
			instance = new RadioFeatureManager();
		}

		return instance;
	}


	public List<RadioAreaFeature> getRadioFeatures()
	{
		// Returns a read-only snapshot, so later regeneration does not change lists already handed
		// out.
		return Collections.unmodifiableList(new ArrayList<>(features));
	}

	public void generateScenarioRadioFeatures(DBScenario aScenario)
	{
		// Clearing first keeps repeated calls from adding duplicates to features and radioAreaMap.
		clearCache();

		generateRadioFeatures(featureManager.getTrackNetworkFeatures(aScenario.getTrackNetworkId()));

		// The track network pass runs first, so its areas are already in radioAreaMap when the
		// scenario's features are resolved.
		generateRadioFeatures(featureManager.getScenarioFeatures(aScenario.getScenarioId()));
	}

	public void generateTrackNetworkRadioFeatures(DBTrackNetwork aNetwork)
	{
		clearCache();

		generateRadioFeatures(featureManager.getTrackNetworkFeatures(aNetwork.getTrackNetworkId()));
	}

	private void generateRadioFeatures(List<DBFeature> aFeatures)
	{
		Map<Integer, DBFeatureType> featureTypes = FeatureTypeManager.getInstance().getFeatureTypeMap();

		Map<Integer, DBFeature> radioAreaStarts = new HashMap<>();
		Map<Integer, Set<DBFeature>> blackspotLists = new HashMap<>();
		List<DBFeature> transponders = new ArrayList<>();
		for (DBFeature feature : aFeatures)
		{
			// The group comes from the feature's type, not from the feature, so every feature's
			// type id must be present in the FeatureTypeManager map.
			DBFeatureType featureType = featureTypes.get(new Integer(feature.getFeatureTypeId()));
			int groupId = featureType.getFeatureTypeGroupId();

			if (groupId == ScenarioFeaturesPersistence.RADIO_AREA_GROUP)
			{
				DBFeatureFeatureTypeProperty fftp = feature.getProperties().getFeatureFeatureTypePropertyByTypeId(ScenarioFeaturesPersistence.RADIO_AREA_CODE_PROPERTY_ID);
				if (fftp != null)
				{
					// If two area features share a code, the later one replaces the earlier here,
					// so only one area is built per code in each pass.
					int radioAreaCode = (int)fftp.getValue();
					radioAreaStarts.put(new Integer(radioAreaCode), feature);
				}
			}
			else if (groupId == ScenarioFeaturesPersistence.BLACKSPOT_GROUP)
			{
				// A blackspot names its radio area by code through its own property.
				Integer radioAreaId = new Integer((int)feature.getProperties().getFeatureFeatureTypePropertyByTypeId(ScenarioFeaturesPersistence.BLACKSPOT_AREA_CODE_PROPERTY_ID).getValue());

				// Blackspots are grouped per area code; the HashSet keeps the same feature object
				// from being added twice.
				Set<DBFeature> blackspotList = blackspotLists.get(radioAreaId);
				if (blackspotList == null)
				{
					blackspotList = new HashSet<>();
					blackspotLists.put(radioAreaId, blackspotList);
				}

				blackspotList.add(feature);
			}
			else if (groupId == ScenarioFeaturesPersistence.TRANSPONDER_GROUP)
			{
				transponders.add(feature);
			}
		}

		// Order matters: createBlackspots and createTransponders can only find areas that
		// createRadioAreas has already put in radioAreaMap.
		createRadioAreas(radioAreaStarts);
		createBlackspots(blackspotLists);
		createTransponders(transponders);
	}

	private void createRadioAreas(Map<Integer, DBFeature> radioAreas)
	{
		// HashMap key order is unspecified, so the relative order of areas in features is not
		// defined.
		for (Integer radioAreaId : radioAreas.keySet())
		{
			DBFeature feature = radioAreas.get(radioAreaId);

			RadioArea radioArea = new RadioArea();

			radioArea.setId((int)feature.getProperties().getFeatureFeatureTypePropertyByTypeId(ScenarioFeaturesPersistence.RADIO_AREA_CODE_PROPERTY_ID).getValue());

			// Only when the registry flag is set; a missing system property then throws, which
			// ends the whole generate call.
			if (USE_SYSTEMS)
			{
				DBFeatureFeatureTypeProperty property = feature.getProperties().getFeatureFeatureTypePropertyByTypeId(ScenarioFeaturesPersistence.RADIO_AREA_SYSTEM_PROPERTY_ID);

				// The doubled apostrophe is MessageFormat quoting and prints as a single
				// apostrophe.
				if(property == null)
					throw new IllegalStateException(MessageFormat.format("Could not fetch the {0} property for feature {1} ({2}). This might indicate that {3}.{4} is incorrectly set to true for a simulator with no radio systems (look for RAS entries in the CODE table) or that this feature''s data is corrupt.", "Radio System", feature.getFeatureName(), feature.getFeatureId(), "radio", "useSystems"));


				radioArea.setSystemId((int)property.getValue());
			}

			radioArea.setName(feature.getFeatureName());

			// The initial state is found by the feature type id together with the state's text
			// value from the feature properties.
			radioArea.setInitialState(featureStateManager.getFeatureState(feature.getFeatureTypeId(), feature.getProperties().getFeatureFeatureTypePropertyByTypeId(ScenarioFeaturesPersistence.RADIO_AREA_INITIAL_STATE_PROPERTY_ID).getTextValue()));

			radioArea.setRegions(getRegionsFromFeatureGeometry(feature.getFeatureGeometries()));

			// A scenario id of zero or less marks a feature that belongs to the track network;
			// only scenario features keep a reference to their DBFeature.
			if (feature.getScenarioId() <= 0)
			{
				radioArea.setFeatureSource(RadioAreaFeature.Source.TRACK);
			}
			else
			{
				radioArea.setFeatureSource(RadioAreaFeature.Source.SCENARIO);
				radioArea.setFeature(feature);
			}

			features.add(radioArea);

			// A scenario area with the same code as a track network area replaces it in this map,
			// but both remain in features.
			radioAreaMap.put(radioAreaId, radioArea);
		}
	}

	private void createBlackspots(Map<Integer, Set<DBFeature>> aBlackspots)
	{
		for (Iterator<Integer> keyIterator = aBlackspots.keySet().iterator(); keyIterator.hasNext(); )
		{
			Integer radioAreaId = keyIterator.next();

			// Blackspots whose area code matches no built area are logged and skipped as a whole
			// group.
			RadioArea radioArea = radioAreaMap.get(radioAreaId);
			if (radioArea != null)
			{
				for (DBFeature feature : aBlackspots.get(radioAreaId))
				{
					RadioAreaBlackspot blackspot = new RadioAreaBlackspot();

					blackspot.setRadioArea(radioArea);

					blackspot.setRegions(getRegionsFromFeatureGeometry(feature.getFeatureGeometries()));

					blackspot.setInitialState(featureStateManager.getFeatureState(feature.getFeatureTypeId(), feature.getProperties().getFeatureFeatureTypePropertyByTypeId(ScenarioFeaturesPersistence.BLACKSPOT_INITIAL_STATE_PROPERTY_ID).getTextValue()));

					if (feature.getScenarioId() <= 0)
					{
						blackspot.setFeatureSource(RadioAreaFeature.Source.TRACK);
					}
					else
					{
						blackspot.setFeatureSource(RadioAreaFeature.Source.SCENARIO);
						blackspot.setFeature(feature);
					}

					features.add(blackspot);
				}
			}
			else
			{
				Tracer.getInstance().errorFmt("Missing radio area %s for blackspot", radioAreaId);
			}
		}
	}

	private void createTransponders(List<DBFeature> aTransponders)
	{
		for (DBFeature feature : aTransponders)
		{

			DBFeatureFeatureTypeProperty area1 = feature.getProperties().getFeatureFeatureTypePropertyByTypeId(ScenarioFeaturesPersistence.TRANSPONDER_RADIO_AREA_CODE_1_PROPERTY_ID);
			DBFeatureFeatureTypeProperty area2 = feature.getProperties().getFeatureFeatureTypePropertyByTypeId(ScenarioFeaturesPersistence.TRANSPONDER_RADIO_AREA_CODE_2_PROPERTY_ID);
			// A transponder links two radio areas, so both code properties must be present;
			// otherwise it is only warned about and skipped.
			if (area1 != null && area2 != null)
			{
				int radioAreaId1 = (int)area1.getValue();
				int radioAreaId2 = (int)area2.getValue();

				RadioArea radioArea1 = radioAreaMap.get(radioAreaId1);
				RadioArea radioArea2 = radioAreaMap.get(radioAreaId2);
				// If either area is missing, the transponder is logged and skipped; when both are
				// missing, only the first is reported.
				if (radioArea1 == null)
				{
					Tracer.getInstance().errorFmt("Missing radio area %s for transponder", radioAreaId1);
					continue;
				}
				else if (radioArea2 == null)
				{
					Tracer.getInstance().errorFmt("Missing radio area %s for transponder", radioAreaId2);
					continue;
				}
				else
				{
					RadioAreaTransponder transponder = new RadioAreaTransponder();
					transponder.setId(feature.getFeatureName());

					transponder.setInitialState(featureStateManager.getFeatureState(feature.getFeatureTypeId(), feature.getProperties().getFeatureFeatureTypePropertyByTypeId(ScenarioFeaturesPersistence.TRANSPONDER_INITIAL_STATE_PROPERTY_ID).getTextValue()));

					transponder.setRadioArea1(radioArea1);
					transponder.setRadioArea2(radioArea2);

					if (feature.getScenarioId() <= 0)
					{
						transponder.setFeatureSource(RadioAreaFeature.Source.TRACK);
					}
					else
					{
						transponder.setFeatureSource(RadioAreaFeature.Source.SCENARIO);
						transponder.setFeature(feature);
					}

					DBSegmentFeatureAssocManager segmentAssocs = feature.getSegmentAssociations();
					// The first segment association gives the transponder's position. Without any
					// association the transponder is logged and not added to features.
					if (segmentAssocs != null && segmentAssocs.getCount() > 0)
					{
						DBSegmentFeatureAssoc segmentAssoc = segmentAssocs.getSegmentFeatureAssocAt(0);
						transponder.setSegment(segmentAssoc.getSegment());
						transponder.setOffset(segmentAssoc.getOffset());
					}
					else
					{
						Tracer.getInstance().error("Missing segment association for transponder feature");
						continue;
					}

					features.add(transponder);
				}
			}
			else
			{
				Tracer.getInstance().warningFmt("Feature \"%s\" ID (%d)  Type \"%s\" is part of the Transponder group, but does not have the expected Radio Area properties.", 
				                                 feature.getFeatureName(),
				                                 feature.getFeatureId(),
				                                 feature.getFeatureType().getFeatureTypeName());
			}
		}
	}


	public void clearCache()
	{
		features.clear();
		radioAreaMap.clear();
	}


	/**
	 * Returns null when there is no geometry manager. Otherwise it returns a list, possibly empty,
	 * that holds only geometries whose boundary type is named "Convex Polygon"; all other boundary
	 * types are ignored.
	 */
	private List<Polygon> getRegionsFromFeatureGeometry(DBFeatureGeometryManager featureGeometries)
	{
		List<Polygon> regions = null;

		if (featureGeometries != null)
		{
			regions = new ArrayList<>();
			for (DBFeatureGeometry featureGeometry : featureGeometries)
			{
				if (featureGeometry.getBoundaryType().getBoundaryTypeName().equals("Convex Polygon"))
				{
					// The boundary parameters are parsed into points, which are added to the
					// polygon in the order parsed.
					java.util.Collection<Point2D> points = TrackDataFactory.parseGeometryParams(featureGeometry.getFeatureGeometryBoundParams());

					PolygonSelectionData polygon = new PolygonSelectionData();
					for (Point2D p : points)
					{
						polygon.addPoint(p);
					}

					// Only geometries that yield a non-null polygon become regions.
					if (polygon.getPolygon() != null)
					{
						regions.add(polygon.getPolygon());
					}
				}
			}
		}

		return regions;
	}

}
