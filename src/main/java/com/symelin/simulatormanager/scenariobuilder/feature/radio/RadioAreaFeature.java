package com.symelin.simulatormanager.scenariobuilder.feature.radio;

import com.symelin.common.dataobjects.DBFeature;
import com.symelin.common.dataobjects.DBFeatureTypeState;
import com.symelin.foundation.Model;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Abstract radio area feature model.
 * <p>
 * Implemented considering the principle that radio area feature is
 * represented throughout the application initially in its own sub-type,
 * {@link RadioArea}, {@link RadioAreaBlackspot} or
 * {@link RadioAreaTransponder}. Therefore, specific operations regarding
 * radio area feature subtypes have their dedicated classes, while common
 * parts for all of the subtypes of radio area are stored on the dedicated
 * base model.
 * </p>
 */
public abstract class RadioAreaFeature extends Model {
	/**
	 * Events that can be issued by the model.
	 */
	public enum Change {
		INITIAL_STATE_CHANGED,

		REGIONS_CHANGED
	}

	/**
	 * Identifies the source of the feature.
	 */
	public enum Source {
		/**
		 * Indicates that feature was created on the current scenario.
		 */
		SCENARIO,

		/**
		 * Indicates that feature was derived from DB to the current scenario.
		 */
		TRACK
	}

	/**
	 * Cartographical features: initial state.
	 */
	protected DBFeatureTypeState initialState = null;

	/**
	 * List of {@link Polygon} objects describing this feature.
	 */
	protected List<Polygon> regions = null;

	/**
	 * Indicates whether feature is part of scenario data, or it was
	 * derived from DB to its track.
	 */
	protected Source featureSource = Source.SCENARIO;

	/**
	 * Reference to feature model containing its persisted data.
	 */
	private DBFeature feature = null;

	/**
	 * Track segment id where radio area is located, if the area or point
	 * were placed on the segment.
	 */
	protected int trackSegmentId = -1;

	/**
	 * Scenario point or area identifier to which the radio area is
	 * attached.
	 */
	protected int scenarioId = -1;

	/**
	 * Default constructor.
	 */
	public RadioAreaFeature() {
		super();
	}

	/**
	 * Copy constructor that takes properties from <tt>
	 * anotherRadioAreaFeature</tt>.
	 * 
	 * @param anotherRadioAreaFeature
	 *            radio area feature from which properties will be copied
	 */
	public RadioAreaFeature(
			final RadioAreaFeature anotherRadioAreaFeature) {


		feature = anotherRadioAreaFeature.feature;
	}

	/**
	 * Sets the initial state of the feature.
	 * 
	 * @param aState
	 *            the initial state
	 */
	public void setInitialState(final DBFeatureTypeState aState) {
		if (!Objects.equals(aState, initialState)) {
			initialState = aState;

			fireModelChangedEvent(Change.INITIAL_STATE_CHANGED);
		}
	}

	/**
	 * Returns the feature initial state.
	 */
	public DBFeatureTypeState getInitialState() {
		return initialState;
	}

	/**
	 * Attaches a list of {@link Polygon}s describing this feature.
	 * 
	 * @param aRegions list of polygons
	 */
	public void setRegions(final List<Polygon> aRegions) {
		regions = new ArrayList<>(aRegions);
		fireModelChangedEvent(RadioAreaFeature.Change.REGIONS_CHANGED);
	}

	/**
	 * Returns a list of {@link Polygon}s describing this feature.
	 */
	public List<Polygon> getRegions() {
		return regions == null ? Collections.<Polygon>emptyList() : Collections.unmodifiableList(regions);
	}

	/**
	 * Sets the state indicating whether feature was derived from track, or
	 * it was created on current scenario.
	 */
	public void setFeatureSource(final Source aSource) {
		featureSource = aSource;
	}

	/**
	 * Returns the source of the feature.
	 */
	public Source getFeatureSource() {
		return featureSource;
	}

	/**
	 * Sets the reference to the model that holds persisted data.
	 * 
	 * @param aFeature
	 *            reference to the DB feature
	 */
	public void setFeature(final DBFeature aFeature) {
		feature = aFeature;
	}

	/**
	 * Returns the reference to feature data model.
	 * 
	 * @return reference to the DB feature
	 */
	public DBFeature getFeature() {
		return feature;
	}

	/**
	 * Sets the scenario point or area id.
	 */
	public void setScenarioId(final int aId) {
		scenarioId = aId;
	}

	/**
	 * Returns the scenario point or area id, or -1 if none was set.
	 */
	public int getScenarioId() {
		return scenarioId;
	}

	/**
	 * Clears this model, removing all edits.
	 */
	public void clear() {
		feature = null;
		setInitialState(null);
		setRegions(Collections.<Polygon>emptyList());
	}

	protected void onCreate() {
	}

	protected void onDestroy() {
	}
}
