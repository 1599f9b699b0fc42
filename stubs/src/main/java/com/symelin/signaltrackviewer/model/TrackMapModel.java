// Stand-in for the maker's signal track viewer (TrackMapModel): a plain stand-in; what the track map shows.
package com.symelin.signaltrackviewer.model;

import com.symelin.foundation.Model;
import com.symelin.trackdatautils.model.Feature;
import com.symelin.trackdatautils.model.TrackNetwork;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;
import com.symelin.trackdatautils.model.data.TrackNetworkData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the track map shows: a track network (with its features in their current states), trains
 * on it and icons at track positions. Listeners registered for a {@link Change} are told of each
 * change.
 */
public class TrackMapModel extends Model {

    /**
     * What changed.
     */
    public enum Change {
        /** Another track network is shown. */
        TRACK_CHANGED,
        /** Trains were added or removed. */
        TRAINS_CHANGED,
        /** A feature's state changed. */
        FEATURE_STATES_CHANGED,
        /** Track icons were added or removed. */
        ICONS_CHANGED
    }

    private TrackNetworkData trackNetworkData;
    private TrackNetwork trackNetwork;
    private final Map<Integer, Train> trains = new LinkedHashMap<>();
    @SuppressWarnings("rawtypes")
    private final List<TrackAssociationIcon> icons = new ArrayList<>();
    private IStateChangeCallback stateChangeCallback;

    @Override
    protected void onCreate() {
        // nothing to set up
    }

    @Override
    protected void onDestroy() {
        // nothing to release
    }

    /**
     * Shows another track network; the trains and icons of the previous one are removed.
     *
     * @param aData the track network data (null for none)
     */
    public void setTrackNetworkData(TrackNetworkData aData) {
        trackNetworkData = aData;
        trackNetwork = aData == null ? null : new TrackNetwork(aData);
        trains.clear();
        icons.clear();
        fireModelChangedEvent(Change.TRACK_CHANGED);
    }

    /**
     * @return the data of the track network shown, or null if none
     */
    public TrackNetworkData getTrackNetworkData() {
        return trackNetworkData;
    }

    /**
     * @return the track network shown (built from its data), or null if none
     */
    public TrackNetwork getTrackNetwork() {
        return trackNetwork;
    }

    /**
     * @param someTrains trains to show (a train with the id of a shown one replaces it)
     */
    public void addTrainsToTrack(Collection<Train> someTrains) {
        for (Train train : someTrains) {
            trains.put(train.getID(), train);
        }
        fireModelChangedEvent(Change.TRAINS_CHANGED);
    }

    /**
     * @param aTrainId the id of a train to show no more
     */
    public void removeTrainFromTrack(int aTrainId) {
        if (trains.remove(aTrainId) != null) {
            fireModelChangedEvent(Change.TRAINS_CHANGED);
        }
    }

    /**
     * @return the trains shown
     */
    public Collection<Train> getTrains() {
        return new ArrayList<>(trains.values());
    }

    /**
     * @param someIcons icons to show at their track positions
     */
    @SuppressWarnings("rawtypes")
    public void addTrackAssociationIcons(Collection<? extends TrackAssociationIcon> someIcons) {
        icons.addAll(someIcons);
        fireModelChangedEvent(Change.ICONS_CHANGED);
    }

    /**
     * @param anIconClass the icons that are instances of this class are shown no more
     */
    public void removeTrackAssociationIcons(Class<?> anIconClass) {
        if (icons.removeIf(anIconClass::isInstance)) {
            fireModelChangedEvent(Change.ICONS_CHANGED);
        }
    }

    /**
     * @return the icons shown
     */
    @SuppressWarnings("rawtypes")
    public List<TrackAssociationIcon> getTrackAssociationIcons() {
        return Collections.unmodifiableList(new ArrayList<>(icons));
    }

    /**
     * Puts a feature into a state and a user state.
     *
     * @param aFeature the feature
     * @param aState its state (null keeps the current one)
     * @param aUserState its user state (null keeps the current one)
     */
    public void setFeatureState(Feature aFeature, FeatureTypeStateData aState, FeatureTypeStateData aUserState) {
        Feature feature = shown(aFeature);
        if (feature == null) {
            return;
        }
        if (aState != null) {
            feature.setCurrentState(aState);
        }
        if (aUserState != null) {
            feature.setCurrentUserState(aUserState);
        }
        fireModelChangedEvent(Change.FEATURE_STATES_CHANGED);
    }

    /**
     * Puts a feature of the shown track network into a state.
     *
     * @param aFeatureId the feature's id
     * @param aStateId the id of one of its type's states
     * @param aNotify whether to tell the listeners
     */
    public void setFeatureState(int aFeatureId, int aStateId, boolean aNotify) {
        Feature feature = trackNetwork == null ? null : trackNetwork.getFeature(aFeatureId);
        if (feature != null) {
            setFeatureState(feature, feature.getType().getStateById(aStateId), aNotify);
        }
    }

    /**
     * Puts a feature into a state: the user state if its type has user states and the state is one
     * the user may select, else the state.
     *
     * @param aFeature the feature
     * @param aState one of its type's states
     * @param aNotify whether to tell the listeners
     */
    public void setFeatureState(Feature aFeature, FeatureTypeStateData aState, boolean aNotify) {
        Feature feature = shown(aFeature);
        if (feature == null || aState == null) {
            return;
        }
        if (feature.getType().hasUserState() && aState.isUserSelectable()) {
            feature.setCurrentUserState(aState);
        } else {
            feature.setCurrentState(aState);
        }
        if (aNotify) {
            fireModelChangedEvent(Change.FEATURE_STATES_CHANGED);
        }
    }

    /**
     * @param aCallback told when the user asks for a feature state (null: the map sets the state itself)
     */
    public void setStateChangeCallback(IStateChangeCallback aCallback) {
        stateChangeCallback = aCallback;
    }

    /**
     * The user asks for a feature state: passed to the state change callback if there is one, else
     * the state is set.
     *
     * @param aFeature the feature
     * @param aState the requested state
     */
    public void requestFeatureState(Feature aFeature, FeatureTypeStateData aState) {
        if (stateChangeCallback != null) {
            stateChangeCallback.stateChanged(aFeature, aState.getID());
        } else {
            setFeatureState(aFeature, aState, true);
        }
    }

    /** The feature of the shown network with the id of the given one. */
    private Feature shown(Feature aFeature) {
        if (aFeature == null || trackNetwork == null) {
            return null;
        }
        return trackNetwork.getFeature(aFeature.getID());
    }
}
