package com.symelin.simulatormanager.settings.plugin.prefs.persistence;

import com.symelin.persistence.PersistenceResult;
import com.symelin.simulatormanager.settings.plugin.prefs.document.FeatureFilterConfig;

import java.util.Collection;
import java.util.Map;

/**
 * Stores one feature-filter preference per named context. Context names given to the save and
 * delete methods are expected to come from getContextNames. The map forms load or save several
 * contexts in one call.
 */
public interface IUIPreferencesPersistence {

	/**
	 * @return the list of available contexts to store preferences in.
	 */
	Collection<String> getContextNames();

	/**
	 * Loads preferences joined by context
	 *
	 * @return Map of context (from getContextNames) to preferences.
	 */
	Map<String, FeatureFilterConfig> loadPreferences();

	/**
	 * Saves preferences attached to contexts
	 *
	 * @param prefs
	 *            {@link Map} of context to preferences.
	 * @return {@link PersistenceResult}
	 */
	PersistenceResult savePreferences(Map<String, FeatureFilterConfig> prefs);

	/**
	 * Saves preferences for one context
	 *
	 * @param contextName
	 *            {@link String} context from getContextNames.
	 * @param prefs
	 *            - {@link FeatureFilterConfig}
	 * @return {@link PersistenceResult}
	 */
	PersistenceResult savePreferences(String contextName, FeatureFilterConfig prefs);

	/**
	 * @param contextName
	 *            {@link String} context name from getContextNames.
	 * @return {@link PersistenceResult}
	 */
	PersistenceResult deletePreferences(String contextName);

}
