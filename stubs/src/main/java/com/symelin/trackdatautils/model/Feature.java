// Stand-in for the maker's com.symelin.trackdatautils library (Feature): a feature of a track network model, with its current state.
package com.symelin.trackdatautils.model;

import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;
import com.symelin.trackdatautils.model.data.TrackSegmentFeatureAssociationData;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A feature of a {@link TrackNetwork}: its data, type, positions on the track and its current
 * state (and user state), which start as its initial ones.
 */
public final class Feature {

    private final FeatureData data;
    private final FeatureType type;
    private final List<SegmentPosition> positions;
    private FeatureTypeStateData currentState;
    private FeatureTypeStateData currentUserState;

    Feature(TrackNetwork aTrack, FeatureData aData, FeatureType aType) {
        data = aData;
        type = aType;
        List<SegmentPosition> list = new ArrayList<>();
        for (TrackSegmentFeatureAssociationData p : aData.getPlacementData()) {
            Segment segment = aTrack.getSegment(p.getSegmentID());
            if (segment != null) {
                list.add(new SegmentPosition(segment, p.getOffset(), p.getOrientation()));
            }
        }
        positions = Collections.unmodifiableList(list);
        currentState = getInitialState();
        currentUserState = getInitialUserState();
    }

    /**
     * @return the feature id
     */
    public int getID() {
        return data.getID();
    }

    /**
     * @return the feature name
     */
    public String getName() {
        return data.getName();
    }

    /**
     * @return the data of the feature
     */
    public FeatureData getData() {
        return data;
    }

    /**
     * @return the feature type
     */
    public FeatureType getType() {
        return type;
    }

    /**
     * @return true for a feature of a scenario, false for one of the track network
     */
    public boolean isScenarioBased() {
        return data.isScenarioBased();
    }

    /**
     * @return true if users may select the feature
     */
    public boolean isSelectable() {
        return data.isSelectable();
    }

    /**
     * @return the plan position of the feature (x east, y north)
     */
    public Point2D getLocation() {
        return new Point2D.Double(data.getX(), data.getY());
    }

    /**
     * @return the positions of the feature on the track
     */
    public List<SegmentPosition> getPositions() {
        return positions;
    }

    /**
     * @return the initial state: the feature's own, else the type's default; null if the type has no states
     */
    public FeatureTypeStateData getInitialState() {
        FeatureTypeStateData state = data.getInitialState();
        return state != null ? state : type.getDefaultState();
    }

    /**
     * @return the initial user state (named by the "User State" property, else the type's default);
     *         null if the type has no user state
     */
    public FeatureTypeStateData getInitialUserState() {
        if (!type.hasUserState()) {
            return null;
        }
        FeatureTypeStateData state = type.getData().getState(
                data.getProperty(new FeatureTypeTextProperty(FeatureTypeTextProperty.USER_STATE, false)));
        return state != null ? state : type.getDefaultState();
    }

    /**
     * @return the current state
     */
    public FeatureTypeStateData getCurrentState() {
        return currentState;
    }

    /**
     * @param aState the new current state
     */
    public void setCurrentState(FeatureTypeStateData aState) {
        currentState = aState;
    }

    /**
     * @return the current user state; null if the type has no user state
     */
    public FeatureTypeStateData getCurrentUserState() {
        return currentUserState;
    }

    /**
     * @param aState the new current user state
     */
    public void setCurrentUserState(FeatureTypeStateData aState) {
        currentUserState = aState;
    }

    @Override
    public String toString() {
        return getName();
    }
}
