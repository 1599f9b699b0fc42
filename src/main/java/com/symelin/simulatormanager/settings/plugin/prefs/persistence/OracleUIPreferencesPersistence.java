/*
 * Keeps per-context feature-group filter preferences in database rows and exposes them by context
 * name. The usage contexts are loaded once, when the object is built, into two fixed lookup maps,
 * name to id and id to name. Loading joins every context-default row with the feature groups by
 * group id. Each save or delete reloads the feature groups into a map keyed by description and
 * passes it to persist, which loads the row for the context and then updates it, creates it or
 * deletes it.
 */
package com.symelin.simulatormanager.settings.plugin.prefs.persistence;

import com.symelin.common.dataobjects.DBFeatureGroup;
import com.symelin.common.dataobjects.DBFeatureGroupManager;
import com.symelin.common.dataobjects.prefs.DBSTVContextFeatureGroup;
import com.symelin.common.dataobjects.prefs.DBUsageContext;
import com.symelin.common.log.Tracer;
import com.symelin.persistence.PersistenceResult;
import com.symelin.simulatormanager.settings.plugin.prefs.document.FeatureFilterConfig;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class OracleUIPreferencesPersistence implements IUIPreferencesPersistence {
	/**
	 * All three context fields are set at construction, so contexts added to the database later
	 * are not seen by this instance.
	 */
	private final Collection<DBUsageContext> contexts = DBUsageContext.loadAll();
	/**
	 * Collectors.toMap throws IllegalStateException on a duplicate key, so two contexts with the
	 * same name make construction fail.
	 */
	private final Map<String, Integer> contextIdMap = Collections.unmodifiableMap(
	        contexts.stream().collect(Collectors.toMap(DBUsageContext::getName, DBUsageContext::getId)));
	/**
	 * Reverse lookup used by loadPreferences to turn a row's context id back into its name.
	 */
	private final Map<Integer, String> contextNameMap = Collections.unmodifiableMap(
	        contexts.stream().collect(Collectors.toMap(DBUsageContext::getId, DBUsageContext::getName)));

	@Override
	public Collection<String> getContextNames() {
		// The key set of an unmodifiable map, so callers cannot remove contexts through it.
		return contextIdMap.keySet();
	}

	@Override
	public Map<String, FeatureFilterConfig> loadPreferences() {
		final DBFeatureGroupManager groups = new DBFeatureGroupManager();
		groups.load();
		// Groups are keyed by id here because rows store the group id; the save path instead keys
		// them by description.
		final Map<Integer, DBFeatureGroup> groupMap = groups.stream()
		        .collect(Collectors.toMap(DBFeatureGroup::getFeatureGroupId, Function.identity()));

		final Collection<DBSTVContextFeatureGroup> contextDefaults = DBSTVContextFeatureGroup.loadAll();
		// Each row becomes one entry keyed by its context name, so the result has one entry for
		// each stored row.
		return contextDefaults.stream()
		        .collect(Collectors.toMap(d -> contextNameMap.get(d.getContextId()), d -> toDoc(groupMap, d)));
	}

	/**
	 * The row's group id must be present in groupMap, since its description is read without a null
	 * check; the include flag becomes the config's show value.
	 */
	private static FeatureFilterConfig toDoc(final Map<Integer, DBFeatureGroup> groupMap,
	        final DBSTVContextFeatureGroup dataObject) {
		final String groupName = groupMap.get(dataObject.getValue(DBSTVContextFeatureGroup.FEGR_FEATUREGROUP_ID))
		        .getDescription();
		return new FeatureFilterConfig(groupName, dataObject.getValue(DBSTVContextFeatureGroup.SCFG_INCLUDE_FLAG));
	}

	@Override
	public PersistenceResult savePreferences(final Map<String, FeatureFilterConfig> prefs) {
		final Map<String, Integer> groupMap = createFeatureGroupMap();
		// Every entry is attempted even after one fails. For example, if the second of three
		// entries fails, all three are still written and FAILURE is returned. An empty map gives
		// SUCCESS.
		boolean allSucceed = true;
		for (final Map.Entry<String, FeatureFilterConfig> e : prefs.entrySet()) {
			if (persist(e.getKey(), e.getValue(), groupMap) != PersistenceResult.SUCCESS) {
				allSucceed = false;
			}
		}
		return allSucceed ? PersistenceResult.SUCCESS : PersistenceResult.FAILURE;
	}

	@Override
	public PersistenceResult savePreferences(final String contextName, final FeatureFilterConfig prefs) {
		return persist(contextName, prefs, createFeatureGroupMap());
	}

	@Override
	public PersistenceResult deletePreferences(final String contextName) {
		// A null config tells persist to delete the row rather than write it.
		return persist(contextName, null, createFeatureGroupMap());
	}

	private Map<String, Integer> createFeatureGroupMap() {
		final DBFeatureGroupManager groups = new DBFeatureGroupManager();
		groups.load();
		// Keyed by description because FeatureFilterConfig carries the group name. Duplicate
		// descriptions make toMap throw IllegalStateException.
		return groups.stream().collect(Collectors.toMap(DBFeatureGroup::getDescription, DBFeatureGroup::getFeatureGroupId));
	}

	private PersistenceResult persist(final String contextName, final FeatureFilterConfig prefs,
	        final Map<String, Integer> groupMap) {
		// A null context name throws NullPointerException before any database work.
		Objects.requireNonNull(contextName);
		final DBSTVContextFeatureGroup defaults = new DBSTVContextFeatureGroup();
		defaults.setValue(DBSTVContextFeatureGroup.USCO_CONTEXT_ID, contextIdMap.get(contextName));
		// The result of load decides the branch: update an existing row, create a new one, or
		// treat a delete of a missing row as done.
		final boolean loaded = defaults.load();
		if (prefs != null) {
			if (!loaded) {
				defaults.setNew();
			}
			defaults.setValue(DBSTVContextFeatureGroup.FEGR_FEATUREGROUP_ID, groupMap.get(prefs.getFeatureGroupName()));
			defaults.setValue(DBSTVContextFeatureGroup.SCFG_INCLUDE_FLAG, prefs.isShow());
		} else {
			if (!loaded) {
				// Deleting a context with no stored row succeeds without touching the database.
				return PersistenceResult.SUCCESS;
			}
			defaults.markForDelete();
		}
		// On a failed save, both the message and the save exception are traced before FAILURE is
		// returned.
		if (!defaults.save()) {
			Tracer.getInstance().error("Error saving preferences for " + contextName);
			Tracer.getInstance().error(defaults.getSaveException());
			return PersistenceResult.FAILURE;
		}
		return PersistenceResult.SUCCESS;
	}

}
