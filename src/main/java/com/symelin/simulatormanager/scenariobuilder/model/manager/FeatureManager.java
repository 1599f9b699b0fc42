/*
 * Keeps per-scenario and per-track-network caches of feature lists, which are loaded through
 * DBFeatureManager the first time each id is requested. A cached list stays until clearCache runs.
 * A listener registered with ScenarioManager calls clearCache whenever a scenario is saved or
 * deleted. Callers get the cached ArrayList itself, so anything they change stays visible to later
 * callers until the next clear.
 */
package com.symelin.simulatormanager.scenariobuilder.model.manager;

import com.symelin.common.dataobjects.DBFeature;
import com.symelin.common.dataobjects.DBFeatureManager;
import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBTrackNetwork;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeatureManager
{
	private static FeatureManager instance = null;
	
	private Map<Integer, List<DBFeature>> scenarioFeaturesCache = new HashMap<>();
	
	private Map<Integer, List<DBFeature>> trackNetworkFeaturesCache = new HashMap<>();
	
	
	
	private FeatureManager()
	{
		// clearCacheHandler is declared further down, but instance field initializers run before
		// the constructor body, so it is already non-null here.
		ScenarioManager scenarioManager = ScenarioManager.getInstance();
		scenarioManager.addModelListener(clearCacheHandler, ScenarioManager.Change.SCENARIO_SAVED_OK, false);
		scenarioManager.addModelListener(clearCacheHandler, ScenarioManager.Change.SCENARIO_DELETED_OK, false);
	}
	
	
	
	public static synchronized FeatureManager getInstance()
	{
		if (instance == null)
		{
			instance = new FeatureManager();
		}
		
		return instance;
	}
	
	
	
	List<DBFeature> getScenarioFeatures(int aScenarioId)
	{
		// The first call for an id loads from the DB and stores a copy; later calls return that
		// same list without a query.
		return scenarioFeaturesCache.computeIfAbsent(aScenarioId, k -> new ArrayList<>(loadScenarioFeatures(aScenarioId)));
	}
	
	public static Collection<DBFeature> loadScenarioFeatures(int aScenarioId)
	{
		DBScenario scenario = new DBScenario();
		scenario.setScenarioId(aScenarioId);
		
		return DBFeatureManager.loadScenarioFeatures(scenario);
	}

	
	
	public List<DBFeature> getTrackNetworkFeatures(int aTrackNetworkId)
	{
		// A DBTrackNetwork with only its id set is enough for DBFeatureManager to load that
		// network's features.
		return trackNetworkFeaturesCache.computeIfAbsent(aTrackNetworkId, k ->
		{
			DBTrackNetwork network = new DBTrackNetwork();
			network.setTrackNetworkId(aTrackNetworkId);
			return new ArrayList<>(DBFeatureManager.loadTrackFeatures(network));
		});
	}
	
	
	
	public void clearCache()
	{
		scenarioFeaturesCache.clear();
		trackNetworkFeaturesCache.clear();
	}
	
	private IModelListener clearCacheHandler = new IModelListener()
	{		
		@Override
		public void update(Model model, Enum<?> whatChanged)
		{
			clearCache();
		}
	};
	
}
