/*
 * Holds the single shared list of scenario trains, each paired with its start position, as the
 * data behind a table edit. Every change to the list clears the cached simulated and automatic
 * train counts and fires LIST_CHANGED. Edits and index-based deletes set the inherited changeIndex
 * before firing, so listeners can tell which row changed. The counts are recomputed in one pass
 * the next time either one is asked for.
 */
package com.symelin.simulatormanager.scenariobuilder.train;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.log.Tracer;
import com.symelin.foundation.functional.Pair;
import com.symelin.simulatormanager.scenariobuilder.model.TableEditModel;
import com.symelin.trackdatautils.model.SegmentPosition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public class TrainsModel extends TableEditModel<Pair<ScenarioTrain, SegmentPosition>> {

	// Singleton Object
	private static TrainsModel instance = null;

	// Members
	private List<Pair<ScenarioTrain, SegmentPosition>> trains = new ArrayList<>();
	/**
	 * Marks a count that must be recomputed before it is returned.
	 */
	private static final int UNSET = -1;
	private int simTrainCount = UNSET;
	private int autoTrainCount = UNSET;
	
	private TrainsModel() {
	}
	/**
	 * The first call creates the instance and runs create() on it; later calls return the same
	 * object.
	 */
	public static TrainsModel getInstance() {
		if (null == instance) {
			instance = new TrainsModel();
			instance.create();
		}
		return instance;
	}
	

	@Override public void onCreate() {
	}
	@Override public void onDestroy() {
	}
	
	public void addScenarioTrain(Pair<ScenarioTrain, SegmentPosition> newTrain) {
		addScenarioTrain(newTrain, true);
	}
	/**
	 * With update false no event would be fired; the only caller passes true.
	 */
	private void addScenarioTrain(Pair<ScenarioTrain, SegmentPosition> newTrain, boolean update) {
		Tracer.getInstance().debugFmt("add train %s", newTrain.getFirst().getName());
		trains.add(newTrain);
		purgeCounts();
		if (update) fireModelChangedEvent(Change.LIST_CHANGED);
	}
	/**
	 * reset() fires its own LIST_CHANGED and sets changeIndex to -1, so listeners see an empty
	 * list first and then the filled one.
	 */
	public void setScenarioTrains(Collection<Pair<ScenarioTrain, SegmentPosition>> newTrains) {
		reset();
		trains.addAll(newTrains);
		purgeCounts();
		fireModelChangedEvent(Change.LIST_CHANGED);
	}
	/**
	 * Removes only the first pair whose train equals the argument and fires nothing if there is no
	 * match; unlike deleteTrainAt, it leaves changeIndex alone.
	 */
	public void deleteScenarioTrain(ScenarioTrain train) {
		for (Iterator<Pair<ScenarioTrain, SegmentPosition>> iterator = trains.iterator(); iterator.hasNext();) {
			Pair<ScenarioTrain, SegmentPosition> t = iterator.next();
			if (t.getFirst().equals(train)) {
				iterator.remove();
				purgeCounts();
				fireModelChangedEvent(Change.LIST_CHANGED);
				break;
			}
		}
	}
	/**
	 * An unknown id makes findIndex throw, so this call throws rather than being ignored.
	 */
	public void delete(int id) {
		deleteTrainAt(findIndex(id));
	}
	/**
	 * An out-of-range index is ignored: nothing is removed and no event fires.
	 */
	public void deleteTrainAt(int idx) {
		if (idx >= 0 && idx < trains.size()) {
			changeIndex = idx;
			trains.remove(idx);
			purgeCounts();
			fireModelChangedEvent(Change.LIST_CHANGED);
		}
	}
	// Edit
	public void edit(int id) {
		editTrainAt(findIndex(id));
	}
	/**
	 * Returns the list position of the first entry with the id.
	 */
	private int findIndex(int id) {
		int index = 0;
		for (Pair<ScenarioTrain, SegmentPosition> entry : trains) {
			if (entry.getFirst().getId() == id) return index;
			++index;
		}
		throw new IllegalArgumentException("Unknown train "+id);
	}
	public void editTrainAt(int idx) {
		if (idx >= 0 && idx < trains.size()) {
			changeIndex = idx;
			fireModelChangedEvent(Change.LIST_CHANGED);
		}
	}
	public int simulatedTrainCount() {
		if (UNSET == simTrainCount) refreshCounts();
		return simTrainCount;
	}
	public int autoTrainCount() {
		if (UNSET == autoTrainCount) refreshCounts();
		return autoTrainCount;
	}
	/**
	 * Each train adds to exactly one of the two counts, so their sum always equals trainCount().
	 */
	private void refreshCounts() {
		simTrainCount = 0;
		autoTrainCount = 0;
		for (Pair<ScenarioTrain, SegmentPosition> train : trains) {
			if (train.getFirst().isSimulated()) ++simTrainCount;
			else ++autoTrainCount;
		}
	}
	private void purgeCounts() {
		simTrainCount = autoTrainCount = UNSET;
	}
	public int trainCount() {
		return trains.size();
	}
	public ScenarioTrain getTrain(int id) {
		for (Pair<ScenarioTrain, SegmentPosition> entry : trains) {
			ScenarioTrain train = entry.getFirst();
			if (train.getId() == id) return train;
		}
		throw new IllegalArgumentException("Unknown train "+id);
	}
	public Pair<ScenarioTrain, SegmentPosition> getTrainAt(int idx) {
		// Returns null for an empty list. Otherwise the index goes straight to List.get, which
		// throws when it is out of range.
		if (null != trains && !trains.isEmpty()) return trains.get(idx);
		return null;
	}
	@Override public List<Pair<ScenarioTrain, SegmentPosition>> getScenarioTableDataList() {
		// Returns a copy, so later changes to the model do not show in a list already handed out.
		return Collections.unmodifiableList(new ArrayList<>(trains));
	}

	public void reset() {
		changeIndex = -1;
		trains.clear();
		purgeCounts();
		fireModelChangedEvent(Change.LIST_CHANGED);
	}
	public Collection<ScenarioTrain> getScenarioTrainDocuments() {
		// Builds a new list of the trains alone, with their positions left out.
		return trains.stream().map(Pair::getFirst).collect(Collectors.toList());
	}
}
