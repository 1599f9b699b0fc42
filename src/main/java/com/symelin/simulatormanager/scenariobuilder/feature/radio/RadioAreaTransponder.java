package com.symelin.simulatormanager.scenariobuilder.feature.radio;

import com.symelin.common.dataobjects.DBFeature;
import com.symelin.common.dataobjects.DBSegment;

import java.util.Objects;

/**
 * Defines a model for radio area feature sub-type transponder.
 */
public class RadioAreaTransponder extends RadioAreaFeature {
	/**
	 * Events that can be issued by the model.
	 */
	public enum Change {
		/**
		 * Transponder's id changed.
		 */
		ID_CHANGED,
		/**
		 * First radio area changed.
		 */
		RADIO_AREA_1_CHANGED,

		/**
		 * Second radio area changed.
		 */
		RADIO_AREA_2_CHANGED,

		/**
		 * Segment changed.
		 */
		SEGMENT_CHANGED,

		/**
		 * Offset between change points changed.
		 */
		OFFSET_CHANGED,
	}

	/*
	 * Data contained by the transponder model.
	 */

	/**
	 * A unique identifier of the transponder.
	 */
	private String id = null;

	/**
	 * Radio Area at which the transponder defines the first change point.
	 */
	private RadioArea radioArea1 = null;

	/**
	 * Radio Area at which the transponder defines the second change point.
	 */
	private RadioArea radioArea2 = null;

	/**
	 * Segment on which the transponder is located.
	 */
	private DBSegment segment = null;

	/**
	 * Offset between change point and the Radio Area ID.
	 */
	private double offset = 0;

	/**
	 * Offsets closer than this are treated as equal. Moving from 10.0 to 10.0005 keeps 10.0 and
	 * fires nothing, and repeated steps of 0.0005 never change the value.
	 */
	private static final double EPSILON = 0.001;

	/**
	 * Default constructor.
	 */
	public RadioAreaTransponder() {
		super();
	}

	/**
	 * Copy constructor that takes properties from <tt>aTransponder</tt>.
	 * 
	 * @param aTransponder
	 *            transponder from which properties will be copied
	 */
	public RadioAreaTransponder(
			final RadioAreaTransponder aTransponder) {
		// Copies the DB feature reference, which the other subclasses' copy constructors do not
		// receive.
		super(aTransponder);

		// Copy simple fields.
		id = aTransponder.id;
		radioArea1 = aTransponder.radioArea1;
		radioArea2 = aTransponder.radioArea2;
		initialState = aTransponder.initialState;
		segment = aTransponder.segment;
		offset = aTransponder.offset;
	}


	/**
	 * Sets the ID of this transponder.
	 * 
	 * @param aIdentifier
	 *            identifier of this transponder
	 */
	public void setId(final String aIdentifier) {
		// Always fires, even when the value is unchanged.
		id = aIdentifier;

		fireModelChangedEvent(Change.ID_CHANGED);
	}

	/**
	 * Returns the ID of this transponder.
	 * 
	 * @return identifier of this transponder
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the first radio area.
	 * 
	 * @param aRadioArea
	 *            radio area at which the transponder defines the first change point
	 */
	public void setRadioArea1(final RadioArea aRadioArea) {
		// RadioArea.equals compares ids only, so a different area with the same id is not stored.
		if (!Objects.equals(aRadioArea, radioArea1)) {
			radioArea1 = aRadioArea;

			fireModelChangedEvent(Change.RADIO_AREA_1_CHANGED);
		}
	}

	/**
	 * Returns the first radio area.
	 * 
	 * @return first radio area
	 */
	public RadioArea getRadioArea1() {
		return radioArea1;
	}

	/**
	 * Sets the second radio area.
	 * 
	 * @param aRadioArea
	 *            radio area at which the transponder defines the second change point
	 */
	public void setRadioArea2(final RadioArea aRadioArea) {
		if (!Objects.equals(aRadioArea, radioArea2)) {
			radioArea2 = aRadioArea;

			fireModelChangedEvent(Change.RADIO_AREA_2_CHANGED);
		}
	}

	/**
	 * Returns the second radio area.
	 * 
	 * @return second radio area
	 */
	public RadioArea getRadioArea2() {
		return radioArea2;
	}

	/**
	 * Sets the segment.
	 * 
	 * @param aSegment
	 *            the segment on which the transponder is located.
	 */
	public void setSegment(final DBSegment aSegment) {
		if (!Objects.equals(aSegment, segment)) {
			segment = aSegment;

			fireModelChangedEvent(Change.SEGMENT_CHANGED);
		}
		segment = aSegment;
	}

	/**
	 * Returns the segment on which the transponder is located.
	 * 
	 * @return segment
	 */
	public DBSegment getSegment() {
		return segment;
	}

	/**
	 * Sets the offset between change point and the Radio Area ID.
	 * 
	 * @param aOffset
	 *            offset between change point and the RadioArea
	 */
	public void setOffset(final double aOffset) {
		// Uses the tolerance rather than exact equality. An offset of 0.0004 therefore stays when
		// set to 0.
		if (Math.abs(aOffset - offset) > RadioAreaTransponder.EPSILON) {
			offset = aOffset;

			fireModelChangedEvent(Change.OFFSET_CHANGED);
		}
	}

	/**
	 * Returns the offset between change point and the Radio Area ID.
	 * 
	 * @return offset between change point and RadioArea
	 */
	public double getOffset() {
		return offset;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioAreaFeature#clear
	 * ()
	 */
	@Override
	public void clear() {
		super.clear();
		setId(null);
		setRadioArea1(null);
		setRadioArea2(null);
		setSegment(null);
		// A current offset within 0.001 of zero is left as it is.
		setOffset(0);
	}

	@Override
	protected void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The hash code and equality use the id alone. All transponders with a null id are equal.
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof RadioAreaTransponder) {
			result = Objects.equals(((RadioAreaTransponder) o).id, id);
		}

		return result;
	}

}
