package com.symelin.simulatormanager.scenariobuilder.feature.radio;

import com.symelin.common.dataobjects.DBFeature;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Defines a model for radio area feature sub-type blackspot.
 * <p>
 * This sub-type has an optional relationship with a radio area.
 * </p>
 */
public class RadioAreaBlackspot extends RadioAreaFeature {
	/**
	 * Events that can be issued by the model.
	 */
	public enum Change {
		/**
		 * Radio area regarding blackspot changed.
		 */
		RADIO_AREA_CHANGED,

		/**
		 * Regions changed.
		 */
		REGIONS_CHANGED
	}

	/*
	 * Data contained by the blackspot model.
	 */

	/**
	 * Radio area associated with this blackspot.
	 */
	private RadioArea radioArea = null;


	/**
	 * Regions describing the blackspot.
	 */
	private List<Polygon> regions;

	/**
	 * Default constructor.
	 */
	public RadioAreaBlackspot() {
		super();
	}

	/**
	 * Copy constructor that takes properties from <tt>aRadioAreaBlackspot</tt>.
	 * 
	 * @param aRadioAreaBlackspot
	 *            blackspot from which properties will be copied
	 */
	public RadioAreaBlackspot(
			final RadioAreaBlackspot aRadioAreaBlackspot) {


		// Copy simple fields.
		radioArea = aRadioAreaBlackspot.radioArea;
		initialState = aRadioAreaBlackspot.initialState;
		regions = aRadioAreaBlackspot.regions;
	}

	/**
	 * Sets the radio area associated with the blackspot.
	 * 
	 * @param aRadioArea
	 *            the radio area to be associated with the blackspot
	 */
	public void setRadioArea(final RadioArea aRadioArea) {
		if (!Objects.equals(aRadioArea, radioArea)) {
			radioArea = aRadioArea;
			fireModelChangedEvent(Change.RADIO_AREA_CHANGED);
		}
	}

	/**
	 * Returns the radio area associated with the blackspot.
	 * 
	 * @return the radio area associated with the blackspot
	 */
	public RadioArea getRadioArea() {
		return radioArea;
	}

	/**
	 * Attaches a list of {@link Polygon}s describing this feature.
	 * 
	 * @param aRegions list of polygons
	 */
	@Override
	public void setRegions(final List<Polygon> aRegions) {
		regions = new ArrayList<>(aRegions);
		fireModelChangedEvent(RadioAreaBlackspot.Change.REGIONS_CHANGED);

	}

	/**
	 * Returns a list of {@link Polygon}s describing this feature.
	 */
	@Override
	public List<Polygon> getRegions() {
		return regions == null ? Collections.<Polygon>emptyList() : Collections.unmodifiableList(regions);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioAreaFeature#clear
	 * ()
	 */
	@Override
	public void clear() {
		super.clear();
		setRadioArea(null);
		setRegions(Collections.<Polygon>emptyList());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioAreaFeature#onCreate
	 * ()
	 */
	@Override
	protected void onCreate() {
		super.onCreate();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioAreaFeature#onDestroy
	 * ()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int hashCode() {
		DBFeature feature = getFeature();
		return feature == null ? 0 : feature.getFeatureId();
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof RadioAreaBlackspot) {
			RadioAreaBlackspot blackspot = (RadioAreaBlackspot) o;

			result = Objects.equals(blackspot.radioArea, radioArea)
					&& Objects.equals(blackspot.regions, regions)
					&& Objects.equals(blackspot.getFeature(), getFeature());
		}

		return result;
	}
}
