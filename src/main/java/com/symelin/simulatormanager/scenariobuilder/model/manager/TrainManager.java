package com.symelin.simulatormanager.scenariobuilder.model.manager;

import com.symelin.common.dataobjects.DBCarManager;
import com.symelin.common.dataobjects.DBSimulator;
import com.symelin.common.dataobjects.DBTrain;
import com.symelin.common.dataobjects.DBTrainElement;
import com.symelin.common.dataobjects.DBTrainElementManager;
import com.symelin.common.dataobjects.DBTrainGroup;
import com.symelin.common.dataobjects.DBTrainGroupAssoc;
import com.symelin.common.dataobjects.DBTrainGroupAssocManager;
import com.symelin.common.dataobjects.DBTrainGroupManager;
import com.symelin.common.dataobjects.DBTrainManager;
import com.symelin.foundation.Model;
import com.symelin.foundation.functional.Functional;
import com.symelin.foundation.functional.IReduction;
import com.symelin.foundation.functional.IUnaryFunction;
import com.symelin.simulatormanager.types.SimulatorType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton with the lists of trains and train groups for the selected simulator,
 * loaded from the database.
 */
public class TrainManager extends Model {

	/** Unique self reference for the singleton pattern. */
	private static TrainManager instance = null;

	/**
	 * Map train id to train. This is a HashMap as we need to be able to lookup a
	 * train by id quickly.
	 */
	private Map<Integer, DBTrain> trains = new HashMap<Integer, DBTrain>();

	/**
	 * Map train group id to train group. This is a HashMap as we need to be able to
	 * lookup a train group by id quickly.
	 */
	private Map<Integer, DBTrainGroup> trainGroups = new HashMap<Integer, DBTrainGroup>();

	/** Manager of database objects representing trains. */
	private DBTrainManager dbTrainManager;

	/** Manager of database objects representing train groups. */
	private DBTrainGroupManager dbTrainGroupManager;

	/** Mutex for the refresh data in the model. */
	private Object mutex = new Object();

	/** The simulator the trains are loaded for, null for none. */
	private DBSimulator dbSim;

	private TrainManager() {
		super();
	}

	/**
	 * Get a reference to the TrainManager (singleton).
	 *
	 * @return reference to the TrainManager (singleton).
	 */
	public synchronized static TrainManager getInstance() {
		if (instance == null) {
			instance = new TrainManager();
			// The first load runs here, before any setSimulator() call, so it is done with dbSim
			// null.
			instance.create();
		}
		return instance;
	}

	/**
	 * Get all the trains for the current simulator.
	 *
	 * @return <b>Immutable</b> list of trains.
	 */
	public List<DBTrain> getTrains() {
		return Collections.unmodifiableList(new ArrayList<>(trains.values()));
	}

	/**
	 * Get all the train groups for the current simulator.
	 *
	 * @return <b>Immutable</b> list of train groups.
	 */
	public List<DBTrainGroup> getTrainGroups() {
		return Collections.unmodifiableList(new ArrayList<>(trainGroups.values()));
	}

	/**
	 * Get the trains associated with the given train group.
	 *
	 * @param group the train group.
	 * @return <b>Immutable</b> list of the group's trains.
	 */
	public List<DBTrain> getTrainsForGroup(DBTrainGroup group) {
		// The group and its associations are loaded on every call.
		group.load();
		DBTrainGroupAssocManager assocs = group.getTrainGroupAssocManager();
		assocs.load();

		return Collections.unmodifiableList(Functional.transform(assocs,new IUnaryFunction<DBTrain, DBTrainGroupAssoc>() {
			@Override
			public DBTrain evaluate(DBTrainGroupAssoc o) {
				// An association whose train id is not in the current trains map maps to null.
				return trains.get(o.getTrainId());
			}
		}));
	}

	/**
	 * Get a train from it's id.
	 *
	 * @param aId the train id.
	 * @return the train for the given id, null if not found.
	 */
	public DBTrain getTrain(int aId) {
		return trains.get(aId);
	}

	/**
	 * Get the total length of a train.
	 *
	 * @param train a DBTrain
	 * @return the total length of the train.
	 */
	public float getTrainLength(DBTrain train) {
		float length = 0;
		DBTrainElementManager eMan = train.getElements();
        eMan.load();
        DBCarManager cars = new DBCarManager();
        // All cars are loaded on every call to resolve each element's car.
        cars.load();

		// The order does not matter for a sum; for cars of 20.5 and 18 the result is 38.5, and an
		// empty train gives 0.
		for (int i = eMan.getCount() - 1; i > -1; i--) {
			DBTrainElement entry = eMan.getTrainElementAt(i);
			length += entry.getCar(cars).getLength();
		}
		return length;
	}

	/**
	 * Get the mass of a train, summing the gross and tare weights of its cars.
	 *
	 * @param train a DBTrain
	 * @return the mass of the train.
	 */
	public double getTrainMass(DBTrain train) {
		DBTrainElementManager eMan = train.getElements();
		eMan.load();
		DBCarManager cars = new DBCarManager();
		cars.load();

		// Each element adds gross plus tare weight, e.g. gross 40 and tare 25 give 65.0. The seed
		// must be a Double because the reduction casts the running sum to Double; an empty train
		// gives 0.0.
		return (Double) Functional.reduce(eMan,0.0,(IReduction) (sum,element) -> (Double)sum + ((DBTrainElement) element).getCar(cars).getGrossWeight() + ((DBTrainElement) element).getCar(cars).getTareWeight());
	}

	/**
	 * Set the simulator for which the trains should be loaded.
	 * Does not change the active simulator.
	 * @param sim the simulator, or null for none
	 */
	public void setSimulator(SimulatorType sim) {
		// Nothing is reloaded here; refreshData() must be called for the new simulator's trains to
		// appear.
		if (sim == null) {
			// set the local field to null and do NOT change the active simulator
			dbSim = null;
		} else {
			// create a new local dbSim WITHOUT changing the active simulator
			dbSim = new DBSimulator(sim.getId());
		}

	}

	/**
	 * Perform on create operations.
	 */
	protected void onCreate() {
		dbTrainManager = new DBTrainManager();
		dbTrainGroupManager = new DBTrainGroupManager();
		refreshData();
	}

	/**
	 * Update the list of available trains and train groups for the current simulator.
	 */
	public void refreshData() {
		synchronized (mutex) {
			trains.clear();
			trainGroups.clear();

			// trains
			dbTrainManager.setParent(dbSim);
			dbTrainManager.reload();
			// train groups
			dbTrainGroupManager.reload();

			for (DBTrain element : dbTrainManager) {
				trains.put(element.getTrainId(), element);
			}
			for (DBTrainGroup element : dbTrainGroupManager) {
				trainGroups.put(element.getTrainGroupId(), element);
			}
			// Fired inside the lock, after both maps are fully rebuilt.
			fireModelChangedEvent();
		}
	}

	/**
	 * Perform clean up of the model.
	 */
	@Override
	protected void onDestroy() {
		trains.clear();
		// After this, trains is null and the train lookups must not be called.
		trains = null;
	}

}
