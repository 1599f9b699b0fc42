package com.symelin.simulatormanager.scenariobuilder.model.manager;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBTrackNetwork;
import com.symelin.common.dataobjects.DBTrackNetworkManager;
import com.symelin.foundation.Model;
import com.symelin.trackdatautils.model.data.TrackDataFactory;
import com.symelin.trackdatautils.model.data.TrackNetworkData;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keep a list of track networks for the current simulator, loaded from the database.
 */
public final class TrackNetworkManager extends Model {

	/**
	 * Built eagerly; the static block below can rely on this field being set because static
	 * initialisers run in textual order.
	 */
	private static TrackNetworkManager instance = new TrackNetworkManager();

	/**
	 * Map track network id to track network. This is a HashMap as we need to be
	 * able to find a track network by id quickly.
	 */
	private Map<Integer, DBTrackNetwork> trackNetworks = new HashMap<Integer, DBTrackNetwork>();

	/**
	 * We maintain a soft-reference cache of the track-data-objects so we do not have to re-create
	 * the track data mode on each access, but the objects are subject to garbage collection if
	 * memory resources become scarce.
	 */
	private Map<Integer,SoftReference<TrackNetworkData>> scenarioTrackDataCache = new HashMap<Integer,SoftReference<TrackNetworkData>>();

	/** Manager of database objects representing track networks for the current simulator. */
	private DBTrackNetworkManager dbtrackNetworkManager;

	/**
	 * Mutex for the refresh data in the model.
	 */
	private Object mutex = new Object();

	static {
		// create() runs during class initialisation, so the first use of the class sets the
		// manager up and getInstance() needs no null check.
		instance.create();
	}

	private TrackNetworkManager() {
		super();
	}

	/**
	 * Get a reference to the TrackNetworkManager (singleton).
	 *
	 * @return reference to the TrackNetworkManager (singleton).
	 */
	public static TrackNetworkManager getInstance() {
		return instance;
	}

	/**
	 * Get all the track networks for the current simulator.
	 *
	 * @return <b>Immutable</b> list of track networks.
	 */
	public List<DBTrackNetwork> getTrackNetworks() {
		return Collections.unmodifiableList(new ArrayList<>(trackNetworks.values()));
	}

	/**
	 * Get a track network from it's id.
	 *
	 * @param aId the track network id.
	 * @return the track network for the given id, null if not found.
	 */
	public DBTrackNetwork getTrackNetwork(int aId) {
		return trackNetworks.get(aId);
	}

	/**
	 * Get the track data objects for the specified scenario, building them from
	 * the scenario's track network if no cached copy is available.
	 *
	 * @param scenario the scenario for which track data is required
	 * @return a reference to the scenario track data object.
	 */
	public TrackNetworkData getTrackNetworkData(DBScenario scenario) {

		// get any track data from the cache
		SoftReference<TrackNetworkData> ref = scenarioTrackDataCache.get(scenario.getScenarioId());
		// The cache is keyed by scenario id, not track network id. A soft reference cleared by the
		// collector yields null here and forces a rebuild.
		TrackNetworkData data = ref == null ? null : ref.get();

		// refreshData() does not touch this cache, so an entry survives a reload until it is
		// collected.
		if (data == null) {
			// there is no cached copy of the data so we create a new set of track data objects
			data = TrackDataFactory.createTrackNetworkData(scenario.getTrackNetwork(), scenario);

			// put a soft reference to the new data into the cache
			scenarioTrackDataCache.put(scenario.getScenarioId(), new SoftReference<TrackNetworkData>(data));
		}

		return data;
	}

	/**
	 * Perform on create operations.
	 */
	protected void onCreate() {
		dbtrackNetworkManager = new DBTrackNetworkManager();
		refreshData();
	}

	/**
	 * Update the list of available track networks for the current simulator
	 * from the database.
	 */
	public void refreshData() {
		// Clearing and refilling happen under one lock, so concurrent refreshes cannot interleave
		// their puts.
		synchronized (mutex) {
			trackNetworks.clear();

			// The database manager is reloaded before iterating, so the map reflects the current
			// database contents.
			dbtrackNetworkManager.reload();
			for (DBTrackNetwork element : dbtrackNetworkManager) {
				trackNetworks.put(element.getTrackNetworkId(), element);
			}

			fireModelChangedEvent();
		}
	}

	/**
	 * Perform clean up of the model.
	 */
	protected void onDestroy() {
		// After this, trackNetworks is null and the lookup methods must not be called.
		trackNetworks.clear();
		trackNetworks = null;
	}

}
