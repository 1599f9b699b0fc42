package com.symelin.simulatormanager.scenariobuilder.feature.radio;

import com.symelin.common.dataobjects.DBCode;
import com.symelin.common.dataobjects.DBCodeTypeManager;
import com.symelin.common.registry.Registry;
import com.symelin.content.i18n.FeatureTypesI18N;
import com.symelin.foundation.functional.Pair;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;

import java.awt.Polygon;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Defines a model for a single radio area.
 * <p>
 * Please note that radio areas require special handling of the following
 * attributes: identifier and system identifier. These attributes appear as
 * one code (i.e. formatted identifier) on user interface: the formatted
 * identifier followed by the name of the system in brackets. While
 * identifier is unique within the system it belongs to, identifier in
 * combination with the system identifier is unique throughout the application.
 * </p>
 */
public final class RadioArea extends RadioAreaFeature {

	/**
	 * Events that can be issued by the model.
	 */
	public enum Change {
		/**
		 * Identifier changed.
		 */
		ID_CHANGED,

		/**
		 * System identifier changed.
		 */
		SYSTEM_ID_CHANGED,

		/**
		 * Name changed.
		 */
		NAME_CHANGED
	}

	/**
	 * Format used when the system is unknown (and, therefore, the ID length
	 * is also unknown).
	 */
	private static final DecimalFormat DEFAULT_ID_FORMAT = createIdFormat(3);

	/**
	 * Map containing whose keys are system IDs, and the values used to
	 * format RadioArea IDs.
	 */
	private static final Map<Integer, DecimalFormat> ID_FORMAT_MAP;

	/**
	 * Value returned by {@link #getId()} method to indicate the object hasn't
	 * been initialized.
	 */
	public static final int INVALID_ID = -1;

	/**
	 * Reads configuration parameters.
	 * 
	 * @return name and ID length for the specified system, or
	 *         <code>null</code> if the values could not be read
	 * @param i
	 *            index of the configuration to read
	 */
	private static Pair<String, Integer> readConfig(int i) {
		Registry registry = Registry.getInstance();
		String name = registry.getString("radioSystem", i + "."
				+ "name", null);

		int idLength = registry.getInteger("radioSystem", i
				+ "." + "idLength",
				RadioArea.INVALID_ID);

		return (name != null && idLength != RadioArea.INVALID_ID) ? new Pair<>(name, idLength) : null;
	}

	/**
	 * Creates an ID format for the specified number of integer digits.
	 * 
	 * @return a {@link DecimalFormat} which formats Radio Area IDs
	 * @param systemDigitCount
	 *            number of digits used to represent IDs in any system
	 */
	private static DecimalFormat createIdFormat(int systemDigitCount) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < systemDigitCount; ++i) {
			sb.append('0');
		}

		DecimalFormat format = new DecimalFormat(sb.toString());
		format.setMaximumIntegerDigits(systemDigitCount);
		format.setMaximumFractionDigits(0);

		return format;
	}

	/**
	 * Returns the format used for radio area IDs of the specified system, or
	 * the default format if the system has no configured format.
	 * 
	 * @return format for radio area IDs of the system
	 * @param systemId
	 *            the system ID
	 */
	private static DecimalFormat getRadioAreaIdFormat(int systemId) {
		DecimalFormat format = ID_FORMAT_MAP.get(systemId);

		return format == null ? DEFAULT_ID_FORMAT : format;
	}

	static {
		// Read name and idLength from configuration file, starting from
		// index 1.
		Map<String, Integer> config = new HashMap<>();
		for (int i = 1;; ++i) {
			// Once we encounter a gap in the numbering of radio systems,
			// we interrupt processing.
			Pair<String, Integer> p = readConfig(i);
			if (p != null) {
				config.put(p.getFirst(), p.getSecond());
			} else {
				break;
			}
		}

		// Create the map whose keys are a system's keys, and the values
		// are formats created with the number of digits that system's IDs
		// require.
		Map<Integer, DecimalFormat> idFormatMap = new HashMap<>();

		for (DBCode code : DBCodeTypeManager.getRadioSystemsTypesRef()) {
			final String codeName = code.getCodeName();
			if (config.containsKey(codeName)) {
				idFormatMap
						.put(code.getCodeId(), createIdFormat(config.get(codeName)));
			}
		}

		// Copy the newly created map into a thread-safe map.
		ID_FORMAT_MAP = Collections.synchronizedMap(idFormatMap);
	}

	/**
	 * Identifier: a number used for identifying the radio area.
	 */
	private int id = -1;

	/**
	 * Identifier of the system the radio area belongs to.
	 */
	private int systemId = -1;

	/**
	 * Name of the radio area.
	 */
	private String name = null;

	/**
	 * Regions describing the radio area.
	 */
	private List<Polygon> regions = null;

	/**
	 * Default constructor.
	 */
	public RadioArea() {
		super();
	}

	/**
	 * Copy constructor that takes properties from <tt>aRadioArea</tt>.
	 * 
	 * @param aRadioArea
	 *            radio area from which properties will be copied
	 */
	public RadioArea(final RadioArea aRadioArea) {
		id = aRadioArea.id;
		systemId = aRadioArea.systemId;
		name = aRadioArea.name;
		initialState = aRadioArea.initialState;
		regions = aRadioArea.regions;
	}

	/**
	 * Sets the identifier of the radio area.
	 * 
	 * @param aId
	 *            identifier
	 */
	public void setId(final int aId) {
		id = aId;

		fireModelChangedEvent(Change.ID_CHANGED);
	}

	/**
	 * Returns the identifier of the radio area.
	 * 
	 * @return identifier
	 */
	public int getId() {
		return id;
	}

	/**
	 * Sets the system identifier.
	 * 
	 * @param aId
	 *            system identifier
	 */
	public void setSystemId(final int aId) {
		systemId = aId;

		fireModelChangedEvent(Change.SYSTEM_ID_CHANGED);
	}

	/**
	 * Returns the system identifier of the system the radio area belongs to.
	 * 
	 * @return system identifier
	 */
	public int getSystemId() {
		return systemId;
	}

	/**
	 * Returns the maximum length of formatted radio area ID belonging to the
	 * specified system.
	 * 
	 * @return maximum number of digits of a formatted radio area ID
	 * @param systemId
	 *            the system ID
	 */
	public static int getRadioAreaIdMaxLength(int systemId) {
		return getRadioAreaIdFormat(systemId).getMaximumIntegerDigits();
	}

	/**
	 * Returns formatted ID, and, optionally, the system this radio area
	 * belongs to.
	 * 
	 * @return formatted radio area code
	 */
	public String getFormattedAreaCode() {
		String ret = "";
		if (id != INVALID_ID) {
			ret = getRadioAreaIdFormat(systemId).format(id);

			if (systemId != RadioArea.INVALID_ID) {
				DBCode systemCode = DBCodeTypeManager.getRadioSystemsTypesRef().getCodeById(systemId);
				if (systemCode == null) {
					throw new IllegalStateException(
							String.format("Your configuration is out of synch with feature \"%s\". It requires an entry for the Radio Area System " + "\"%d\" in the CODE table.",
									getName(), systemId));
				}

				ret = MessageFormat.format(SimulatorManagerI18N.t("{0} [{1}]"), ret, FeatureTypesI18N.getText(systemCode.getCodeName()));
			}
		}

		return ret;
	}

	/**
	 * Sets the name of the radio area.
	 * 
	 * @param aName
	 *            name of the radio area
	 */
	public void setName(final String aName) {
		name = aName;

		fireModelChangedEvent(Change.NAME_CHANGED);
	}

	/**
	 * Returns the name of the radio area.
	 * 
	 * @return name of the radio area
	 */
	public String getName() {
		return name;
	}

	/**
	 * Attaches a list of {@link Polygon}s describing this feature.
	 * 
	 * @param aRegions
	 *            list of polygons
	 */
	@Override
	public void setRegions(final List<Polygon> aRegions) {
		regions = new ArrayList<>(aRegions);
		fireModelChangedEvent(RadioAreaFeature.Change.REGIONS_CHANGED);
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
	 * @see com.symelin.simulatormanager.scenariobuilder.feature.radio.
	 * RadioAreaFeature#clear()
	 */
	@Override
	public void clear() {
		super.clear();
		setId(INVALID_ID);
		setSystemId(INVALID_ID);
		setName(null);
		setRegions(Collections.<Polygon>emptyList());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.symelin.simulatormanager.scenariobuilder.feature.radio.
	 * RadioAreaFeature#onCreate()
	 */
	@Override
	protected void onCreate() {
		super.onCreate();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.symelin.simulatormanager.scenariobuilder.feature.radio.
	 * RadioAreaFeature#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof RadioArea) {
			result = ((RadioArea) o).id == id;
		}

		return result;
	}
}
