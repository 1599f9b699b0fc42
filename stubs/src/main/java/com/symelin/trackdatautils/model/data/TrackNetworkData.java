// Stand-in for the maker's com.symelin.trackdatautils library (TrackNetworkData): a track network's segments, feature types and features.
package com.symelin.trackdatautils.model.data;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data of a track network: its segments, the feature types known to it and its features
 * (those of the track, plus any scenario features added). Built by {@link TrackDataFactory}.
 */
public final class TrackNetworkData implements Cloneable {

    private final int id;
    private final String name;
    private Map<Integer, SegmentData> segments = new LinkedHashMap<>();
    private Map<String, FeatureTypeData> featureTypes = new LinkedHashMap<>();
    private Map<Integer, FeatureData> features = new LinkedHashMap<>();

    /**
     * An empty track network.
     * @param anId the track network id
     * @param aName the track network name
     */
    public TrackNetworkData(int anId, String aName) {
        id = anId;
        name = aName;
    }

    /**
     * @return the track network id
     */
    public int getID() {
        return id;
    }

    /**
     * @return the track network name
     */
    public String getName() {
        return name;
    }

    /**
     * @param aSegment a segment to add (replacing one with the same id)
     */
    void addSegmentData(SegmentData aSegment) {
        segments.put(aSegment.getID(), aSegment);
    }

    /**
     * @param aSegmentId a segment id
     * @return the segment with that id, or null
     */
    public SegmentData getSegmentData(int aSegmentId) {
        return segments.get(aSegmentId);
    }

    /**
     * @return the segments, in id order
     */
    public Collection<SegmentData> getSegmentDatas() {
        return Collections.unmodifiableCollection(segments.values());
    }

    /**
     * @param aType a feature type to add (replacing one with the same name)
     */
    void addFeatureTypeData(FeatureTypeData aType) {
        featureTypes.put(aType.getName(), aType);
    }

    /**
     * @param aTypeName a feature type name
     * @return the feature type with that name, or null
     */
    public FeatureTypeData getFeatureTypeData(String aTypeName) {
        return featureTypes.get(aTypeName);
    }

    /**
     * @return the feature types
     */
    public Collection<FeatureTypeData> getFeatureTypeDatas() {
        return Collections.unmodifiableCollection(featureTypes.values());
    }

    /**
     * Adds a feature, replacing any feature with the same id.
     * @param aFeature the feature
     */
    public void addFeatureData(FeatureData aFeature) {
        features.put(aFeature.getID(), aFeature);
    }

    /**
     * @param aFeatureId a feature id
     * @return the feature with that id, or null
     */
    public FeatureData getFeatureData(int aFeatureId) {
        return features.get(aFeatureId);
    }

    /**
     * @return the features, in the order added
     */
    public Collection<FeatureData> getFeatureDatas() {
        return Collections.unmodifiableCollection(features.values());
    }

    /**
     * @return a copy whose segment, type and feature lists can be changed independently (the
     *         immutable elements are shared)
     */
    @Override
    public Object clone() {
        try {
            TrackNetworkData copy = (TrackNetworkData) super.clone();
            copy.segments = new LinkedHashMap<>(segments);
            copy.featureTypes = new LinkedHashMap<>(featureTypes);
            copy.features = new LinkedHashMap<>(features);
            return copy;
        } catch (CloneNotSupportedException x) {
            throw new IllegalStateException(x);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
