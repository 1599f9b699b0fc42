// Stand-in for the maker's com.symelin.eventscript track-map viewer integration (STVEventScriptMapper): which scripts watch or act on which map items.
package com.symelin.eventscript.signaltrackviewer;

import com.symelin.eventscript.document.IFeatureUser;
import com.symelin.eventscript.document.IScenarioTrainUser;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.eventscript.document.action.Action;
import com.symelin.eventscript.document.signal.ConditionSignal;
import com.symelin.eventscript.document.signal.Signal;
import com.symelin.signaltrackviewer.model.Train;
import com.symelin.trackdatautils.model.Feature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Indexes items (typically the scripts themselves) by the features and trains of the track map their scripts
 * refer to: a script "watches" a feature or train its conditions refer to, and "affects" one its actions refer
 * to. Features are keyed by id, trains by scenario train id.
 *
 * @param <T> the kind of item mapped
 */
public class STVEventScriptMapper<T> {

    private final Map<Integer, Set<T>> watchingByFeature = new LinkedHashMap<>();
    private final Map<Integer, Set<T>> affectingByFeature = new LinkedHashMap<>();
    private final Map<Integer, Set<T>> watchingByTrain = new LinkedHashMap<>();
    private final Map<Integer, Set<T>> affectingByTrain = new LinkedHashMap<>();

    /** Creates an empty mapper. */
    public STVEventScriptMapper() {
    }

    /** Forgets every mapping. */
    public void resetMaps() {
        watchingByFeature.clear();
        affectingByFeature.clear();
        watchingByTrain.clear();
        affectingByTrain.clear();
    }

    /**
     * Maps an item to the features and trains a script watches and affects.
     *
     * @param aScriptlet the script to analyse
     * @param aItem the item to map
     */
    public void mapScriptlet(Scriptlet aScriptlet, T aItem) {
        for (Signal signal : aScriptlet.getSignals()) {
            if (signal instanceof ConditionSignal) {
                index(((ConditionSignal) signal).getCondition(), aItem, watchingByFeature, watchingByTrain);
            }
        }
        for (Action action : aScriptlet.getActions()) {
            index(action, aItem, affectingByFeature, affectingByTrain);
        }
    }

    private void index(Object aElement, T aItem, Map<Integer, Set<T>> aByFeature, Map<Integer, Set<T>> aByTrain) {
        if (aElement instanceof IFeatureUser && ((IFeatureUser) aElement).getFeature() != null) {
            aByFeature.computeIfAbsent(((IFeatureUser) aElement).getFeature().getID(), k -> new LinkedHashSet<>())
                    .add(aItem);
        }
        if (aElement instanceof IScenarioTrainUser && ((IScenarioTrainUser) aElement).getScenarioTrain() != null) {
            aByTrain.computeIfAbsent(((IScenarioTrainUser) aElement).getScenarioTrain().getId(),
                    k -> new LinkedHashSet<>()).add(aItem);
        }
    }

    private static <T> Collection<T> get(Map<Integer, Set<T>> aMap, int aKey) {
        Set<T> items = aMap.get(aKey);
        return items == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(items));
    }

    /**
     * @param aFeature a feature of the map
     * @return true if any item watches or affects the feature
     */
    public boolean hasItems(Feature aFeature) {
        return watchingByFeature.containsKey(aFeature.getID()) || affectingByFeature.containsKey(aFeature.getID());
    }

    /**
     * @param aFeature a feature of the map
     * @return the items watching or affecting the feature, each once
     */
    public Collection<T> getItems(Feature aFeature) {
        Set<T> items = new LinkedHashSet<>(get(watchingByFeature, aFeature.getID()));
        items.addAll(get(affectingByFeature, aFeature.getID()));
        return Collections.unmodifiableList(new ArrayList<>(items));
    }

    /**
     * @param aFeature a feature of the map
     * @return the items whose scripts' conditions refer to the feature
     */
    public Collection<T> getWatchingItems(Feature aFeature) {
        return get(watchingByFeature, aFeature.getID());
    }

    /**
     * @param aFeature a feature of the map
     * @return the items whose scripts' actions refer to the feature
     */
    public Collection<T> getAffectingItems(Feature aFeature) {
        return getFeatureAffectingItems(aFeature.getID());
    }

    /**
     * @param aFeatureId the id of a feature
     * @return the items whose scripts' actions refer to the feature
     */
    public Collection<T> getFeatureAffectingItems(Integer aFeatureId) {
        return get(affectingByFeature, aFeatureId);
    }

    /**
     * @return the ids of the features the items' scripts act on
     */
    public Collection<Integer> getAffectedFeatureIds() {
        return Collections.unmodifiableList(new ArrayList<>(affectingByFeature.keySet()));
    }

    /**
     * @param aTrain a train of the map
     * @return the items whose scripts' conditions refer to the train
     */
    public Collection<T> getWatchingItems(Train aTrain) {
        return get(watchingByTrain, aTrain.getID());
    }

    /**
     * @param aTrain a train of the map
     * @return the items whose scripts' actions refer to the train
     */
    public Collection<T> getAffectingItems(Train aTrain) {
        return get(affectingByTrain, aTrain.getID());
    }
}
