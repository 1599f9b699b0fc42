// Stand-in for the maker's com.symelin.trackdatautils library (TrackNetwork): the connected model of a track network.
package com.symelin.trackdatautils.model;

import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeData;
import com.symelin.trackdatautils.model.data.SegmentData;
import com.symelin.trackdatautils.model.data.TrackNetworkData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The model of a track network built from its {@link TrackNetworkData}: segments connected at
 * their end nodes, feature types, and features with their current states.
 */
public final class TrackNetwork {

    private final TrackNetworkData data;
    private final Map<Integer, Segment> segments = new LinkedHashMap<>();
    private final Map<Integer, List<Segment>> segmentsByNode = new LinkedHashMap<>();
    private final Map<String, FeatureType> featureTypes = new LinkedHashMap<>();
    private final Map<Integer, Feature> features = new LinkedHashMap<>();

    /**
     * @param aData the data of the track network
     */
    public TrackNetwork(TrackNetworkData aData) {
        data = Objects.requireNonNull(aData);
        for (SegmentData s : aData.getSegmentDatas()) {
            Segment segment = new Segment(this, s);
            segments.put(s.getID(), segment);
            addToNode(s.getAlphaNodeId(), segment);
            if (s.getBetaNodeId() != s.getAlphaNodeId()) {
                addToNode(s.getBetaNodeId(), segment);
            }
        }
        for (FeatureTypeData t : aData.getFeatureTypeDatas()) {
            featureTypes.put(t.getName(), new FeatureType(t));
        }
        for (FeatureData f : aData.getFeatureDatas()) {
            FeatureTypeData typeData = f.getTypeData();
            if (typeData != null) {
                FeatureType type = featureTypes.computeIfAbsent(typeData.getName(), n -> new FeatureType(typeData));
                features.put(f.getID(), new Feature(this, f, type));
            }
        }
    }

    private void addToNode(int aNodeId, Segment aSegment) {
        if (aNodeId != 0) {
            segmentsByNode.computeIfAbsent(aNodeId, n -> new ArrayList<>()).add(aSegment);
        }
    }

    /**
     * @return the track network id
     */
    public int getID() {
        return data.getID();
    }

    /**
     * @return the track network name
     */
    public String getName() {
        return data.getName();
    }

    /**
     * @return the data the model was built from
     */
    public TrackNetworkData getData() {
        return data;
    }

    /**
     * @param aSegmentId a segment id
     * @return the segment with that id, or null
     */
    public Segment getSegment(int aSegmentId) {
        return segments.get(aSegmentId);
    }

    /**
     * @return the segments, in id order
     */
    public Collection<Segment> getSegments() {
        return Collections.unmodifiableCollection(segments.values());
    }

    /**
     * @param aNodeId a node id
     * @param anExcluded a segment to leave out; may be null
     * @return the segments with an end at the node, in id order
     */
    List<Segment> getSegmentsAt(int aNodeId, Segment anExcluded) {
        List<Segment> result = new ArrayList<>(segmentsByNode.getOrDefault(aNodeId, Collections.emptyList()));
        result.remove(anExcluded);
        return result;
    }

    /**
     * @param aFeatureId a feature id
     * @return the feature with that id, or null
     */
    public Feature getFeature(int aFeatureId) {
        return features.get(aFeatureId);
    }

    /**
     * @return the features
     */
    public Collection<Feature> getFeatures() {
        return Collections.unmodifiableCollection(features.values());
    }

    /**
     * @param aTypeName a feature type name
     * @return the feature type with that name, or null
     */
    public FeatureType getFeatureType(String aTypeName) {
        return featureTypes.get(aTypeName);
    }

    /**
     * @return the feature types
     */
    public Collection<FeatureType> getFeatureTypes() {
        return Collections.unmodifiableCollection(featureTypes.values());
    }

    /**
     * Moves along the track from a position. A positive distance moves in the position's
     * direction (alpha to beta for ALPHA_TO_BETA, BOTH and NONE), a negative one backwards. At a
     * node the move goes on along the connected segment with the lowest id; it stops at a free end.
     * @param aStart the start position
     * @param aDistance metres to move
     * @return the position reached, facing the way the start position faced (so moving backwards
     *         keeps the facing of the start)
     */
    public SegmentPosition travel(SegmentPosition aStart, double aDistance) {
        boolean forward = aStart.getOrientation() != SegmentPosition.Orientation.BETA_TO_ALPHA;
        boolean alphaToBeta = aDistance >= 0 ? forward : !forward;
        Segment segment = aStart.getSegment();
        double offset = Math.max(0, Math.min(segment.getLength(), aStart.getOffset()));
        double remaining = Math.abs(aDistance);
        for (int guard = 0; guard <= 2 * segments.size() + 2; guard++) {
            double room = alphaToBeta ? segment.getLength() - offset : offset;
            if (remaining <= room) {
                offset += alphaToBeta ? remaining : -remaining;
                break;
            }
            remaining -= room;
            offset = alphaToBeta ? segment.getLength() : 0;
            int node = alphaToBeta ? segment.getBetaNodeId() : segment.getAlphaNodeId();
            List<Segment> next = getSegmentsAt(node, segment);
            if (node == 0 || next.isEmpty()) {
                break;
            }
            Segment following = next.get(0);
            alphaToBeta = following.getAlphaNodeId() == node;
            segment = following;
            offset = alphaToBeta ? 0 : segment.getLength();
        }
        boolean facing = aDistance >= 0 ? alphaToBeta : !alphaToBeta;
        return new SegmentPosition(segment, offset, SegmentPosition.Orientation.alphaToBeta(facing));
    }

    @Override
    public String toString() {
        return getName();
    }
}
