/*
 * Turns a source scenario's features into importable entities and, when one is chosen, adds a copy
 * of it to the current scenario. Each entity carries a key made of the FeatureData class and the
 * feature name, the feature type as its description, and an icon from the feature table's image
 * column. It also carries its placements as segment positions on the given track and uses the
 * features controller's canAddFeature as its availability test. The import callback rebuilds the
 * feature against the current scenario's track data, stores it in the ScenarioFeaturesModel
 * singleton and flags the scenario manager that a feature was added.
 */
package com.symelin.simulatormanager.scenariobuilder.dataimport;

import static com.symelin.contentutils.scenario.gui.inspect.FeatureDataTable.IMAGE_COL;
import static com.symelin.simulatormanager.i18n.SimulatorManagerI18N.t;
import static java.util.stream.Collectors.toList;

import com.symelin.simulatormanager.scenariobuilder.feature.ScenarioFeaturesController;
import com.symelin.simulatormanager.scenariobuilder.feature.ScenarioFeaturesModel;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel;
import com.symelin.trackdatautils.TrackDataUtilities;
import com.symelin.trackdatautils.model.FeatureTypeProperty;
import com.symelin.trackdatautils.model.FeatureTypeTextProperty;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.TrackNetwork;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureData.Builder;
import com.symelin.trackdatautils.model.data.TrackNetworkData;
import com.symelin.trackdatautils.model.data.TrackSegmentFeatureAssociationData;

import java.awt.geom.Point2D;
import java.util.Collection;

import javax.swing.ImageIcon;

final class ScenarioFeatureImportUtils {

	/**
	 * Entity type for features: two translated labels and a fixed, untranslated identifier.
	 */
	static final IEntityType SCENARIO_FEATURE = IEntityType.of( t("Feature"), t("Show Features"), "SCENARIO_FEATURE" );
	
	
	static Collection<IImportableEntity<FeatureData>> createImportableEntities(
			Collection<FeatureData> source,
			TrackNetwork track,
			ScenarioFeaturesController aFeaturesController,
			boolean networksDiffer) {
		
		// The networksDiffer flag is captured by every import callback, so all features from one
		// call follow the same coordinate rule.
		return source.stream()
			.map( f -> ImportUtils.asImportableEntity(
					SCENARIO_FEATURE,
					f,
					createKey(f),
					f.getName(),
					f.getType(),
					(ImageIcon) IMAGE_COL.cellValue(f),
					toSegmentPositions(track, f.getPlacementData()),
					aFeaturesController::canAddFeature,
					(n, p) -> importScenarioFeature(n, f, p, networksDiffer) ) )
			.collect( toList() );
	}

	/**
	 * Built from the class and the name alone; the feature's ID and placement play no part in the
	 * key.
	 */
	static ClassAndTextKey createKey(FeatureData data) {
		return new ClassAndTextKey(FeatureData.class, data.getName());
	}

	private static Collection<SegmentPosition> toSegmentPositions(
			TrackNetwork track,
			Collection<TrackSegmentFeatureAssociationData> placementData) {
		// Each placement's segment ID is looked up in the given track, and the offset and
		// orientation are carried over unchanged.
		return placementData.stream()
				.map( d -> new SegmentPosition(track.getSegment( d.getSegmentID() ), d.getOffset(), d.getOrientation() ) )
				.collect( toList() );

	}

	/**
	 * The name argument replaces the source name, while the source ID, type data, scenario-based
	 * and selectable flags, angles, properties and initial state are kept.
	 */
	static FeatureData importScenarioFeature(String name, FeatureData data, Collection<SegmentPosition> positions, boolean networksDiffer) {
		final ScenarioManager scenarioManager = ScenarioManager.getInstance();
		ScenarioModel scenarioModel = scenarioManager.getCurrentScenarioModel();
		TrackNetworkData trackData = scenarioModel.getTrackNetworkData();
		
        final ScenarioFeaturesModel features = ScenarioFeaturesModel.getInstance();

		Builder builder;
		// When the networks differ, the source X, Y and Z are dropped and recomputed from the
		// first chosen position on the current track data. For example, a position on segment 12
		// at offset 40.0 yields that point's coordinates and track height. Any further positions
		// only become placement data, and an empty collection makes iterator().next() throw
		// NoSuchElementException.
		if (networksDiffer) {
			int segmentId = positions.iterator().next().getSegment().getID();
			double positionOffset = positions.iterator().next().getOffset();
			Point2D trackPos = TrackDataUtilities.getActualCoordinates(trackData, segmentId, positionOffset);
			double trackHeight = TrackDataUtilities.getTrackHeight(trackData, segmentId, positionOffset);
			builder = new Builder(
					data.getID(),
					name,
					data.getTypeData(),
					data.isScenarioBased(),
					trackPos.getX(), trackPos.getY(), trackHeight,
					data.getHeading(), data.getPitch(), data.getRoll(),
					data.isSelectable());
		} else {
			// Same network: the stored source coordinates are used as they are.
			builder = new Builder(
					data.getID(),
					name,
					data.getTypeData(),
					data.isScenarioBased(),
					data.getX(), data.getY(), data.getZ(),
					data.getHeading(), data.getPitch(), data.getRoll(),
					data.isSelectable());
		}

		/* Copy the source feature's properties; placement data is added below. */
		for (FeatureTypeProperty property: data.getProperties()) {
			// Each property is re-created as a text property with the source name and displayed
			// flag, and its value is read from the source through that new property.
			FeatureTypeTextProperty currentFeature = new FeatureTypeTextProperty(property.getName(), property.isDisplayed());
			builder.addProperty(currentFeature, data.getProperty(currentFeature));
		}
		
		// Every chosen position becomes placement data tied to the segment with the same ID in the
		// current scenario's track data.
		positions.stream()
			.map( p -> toAssocData(trackData, p) )
			.forEach( builder::addPlacementData );
		final FeatureData newFeature = builder.setInitialState( data.getInitialState() ).build();
		// The feature is fully built before it is stored, and the manager's added flag is set only
		// after the model holds it.
		features.addFeature( newFeature);
		scenarioManager.setFeatureAdded();
		return newFeature;
	}

	private static TrackSegmentFeatureAssociationData toAssocData(TrackNetworkData trackData, SegmentPosition p) {
		// Orientation is reduced to its alpha and beta validity flags, stored with the segment
		// data and the offset.
		return new TrackSegmentFeatureAssociationData(
				trackData.getSegmentData( p.getSegment().getID() ),
				p.getOrientation().isAlphaValid(),
				p.getOrientation().isBetaValid(),
				p.getOffset());
	}

	/**
	 * Throwing here blocks instantiation, including through reflection.
	 */
	private ScenarioFeatureImportUtils() {
		throw new IllegalStateException("Helper class; cannot construct.");
	}

}
