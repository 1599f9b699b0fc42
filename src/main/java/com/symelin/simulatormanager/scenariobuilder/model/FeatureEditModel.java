package com.symelin.simulatormanager.scenariobuilder.model;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toRadians;

import com.symelin.common.log.Tracer;
import com.symelin.common.registry.Registry;
import com.symelin.foundation.Model;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.trackdatautils.TrackDataUtilities;
import com.symelin.trackdatautils.model.FeatureTypeNumericProperty;
import com.symelin.trackdatautils.model.FeatureTypeTextProperty;
import com.symelin.trackdatautils.model.Segment;
import com.symelin.trackdatautils.model.SegmentPosition.Orientation;
import com.symelin.trackdatautils.model.TrackNetwork;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureGeometryData;
import com.symelin.trackdatautils.model.data.FeatureTypeData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;
import com.symelin.trackdatautils.model.data.TrackNetworkData;
import com.symelin.trackdatautils.model.data.TrackSegmentFeatureAssociationData;

import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * This class is used to edit a Feature (or create a new one).
 */
public class FeatureEditModel extends Model {

    /**
     * Each call returns the next lower id, starting from -1 and then -2, -3 and so on. The counter
     * is static, so it is shared by every instance. createFeature uses these ids only for features
     * that have no original.
     */
    public static int nextId() {
        return --idSeed;
    }

    private static int idSeed = 0;

    /**
     * These defaults are read once, when the class loads. A missing key gives 0. initialise
     * applies them to every new or discarded edit, and to a loaded feature that has no single
     * placement.
     */
    private static final double DEFAULT_HEADING = Registry.getInstance()
            .getDouble("simulatormanager.scenarioBuilder", "featureDefaultHeading", 0);

    private static final double DEFAULT_PITCH = Registry.getInstance().getDouble("simulatormanager.scenarioBuilder",
            "featureDefaultPitch", 0);

    private static final double DEFAULT_ROLL = Registry.getInstance().getDouble("simulatormanager.scenarioBuilder",
            "featureDefaultRoll", 0);

    /**
     * Different changes when sent to Listeners.
     * 
     */
    public static enum Change {
        NAME_CHANGE, STATE_CHANGE, SEGMENT_CHANGE, POSITION_OFFSET_CHANGE, ORIENTATION_CHANGE, OFFSET_FROM_TRACK_CHANGE, HEIGHT_CHANGE, HEADING_CHANGE, PITCH_CHANGE, ROLL_CHANGE, GEOMETRY_CHANGE, NUMERIC_PROPERTY_CHANGE, TEXT_PROPERTY_CHANGE;
    }

    /**
     * The smallest default angle change that will generate an event
     */
    private static final float ANGLE_EPSILON = 0.1f;

    /**
     * The smallest default coordinate change that will generate an event.
     */
    private static final float DISTANCE_EPSILON = 1e-3f; // 1mm

    /**
     * Used for tracking if we were editing an existing feature, or if this is a
     * new feature.
     */
    private FeatureData feature;
    /**
     * The currently selected feature type.
     */
    private FeatureTypeData type;
    /**
     * The current selected feature state.
     */
    private FeatureTypeStateData state;
    /**
     * The currently selected segment.
     */
    private Segment segment;
    /**
     * The current position offset (metres along the segment).
     */
    private double positionOffset;
    /**
     * The current orientation settings for the feature along the currently
     * selected segment.
     */
    private Orientation orientation;
    /**
     * The current offset of the feature from the track.
     */
    private double offsetFromTrack;
    /**
     * The height relative to the track at the feature's current position.
     */
    private double height;
    /**
     * The heading of the feature in degrees where due north is 0 degrees and
     * positive values indicate rotation to the east.
     */
    private double heading;
    /** The pitch of the feature in degrees */
    private double pitch;
    /** The roll of the feature in degrees */
    private double roll;
    /**
     * The name of the model we are editing.
     */
    private String featureName;
    /**
     * The geometry of the feature
     */
    private Collection<Polygon> geometry = Collections.emptyList();
    /**
     * The numeric properties of the feature being edited.
     */
    protected Map<FeatureTypeNumericProperty, Double> numericProperties = new HashMap<>();
    /**
     * The text properties of the feature being edited.
     */
    protected Map<FeatureTypeTextProperty, String> textProperties = new HashMap<>();

    /**
     * An ordered list of the states that can be used for this feature type.
     */
    private List<FeatureTypeStateData> states = new ArrayList<>();

    /**
     * Builds a model for a new feature of the given type. Every property of the type is seeded so
     * that createFeature finds a value for each one.
     */
    public FeatureEditModel(FeatureTypeData type) {
        // This call runs initialise, which sets type back to null. So the type must be assigned
        // after it, not before.
        this((FeatureData) null); // setup the defaults...
        this.type = Objects.requireNonNull(type);
        loadFeatureTypeStates(this.type);
        for (FeatureTypeNumericProperty p : this.type.getNumericProperties()) {
            numericProperties.put(p, 0.0);
        }
        for (FeatureTypeTextProperty p : this.type.getTextProperties()) {
            textProperties.put(p, "");
        }
    }

    /**
     * If the feature is not null, then we are editing a feature. The currently
     * attached segment will be the current segment.
     * 
     * @param feature
     *            the feature to edit; may be null.
     */
    public FeatureEditModel(FeatureData feature) {
        setFeature(feature);
    }

    /**
     * Initialise member variables to initial states.
     */
    private void initialise() {
        // This resets only the placement, orientation and naming fields. Geometry and the two
        // property maps keep their current contents.
        this.feature = null;
        this.type = null;
        this.state = null;
        this.segment = null;
        this.positionOffset = 0;
        this.orientation = null;
        this.offsetFromTrack = 0;
        this.height = 0;
        this.heading = DEFAULT_HEADING;
        this.pitch = DEFAULT_PITCH;
        this.roll = DEFAULT_ROLL;
        this.featureName = null;
    }

    /**
     * Load the user selectable states of the feature type into the state list.
     */
    private void loadFeatureTypeStates(FeatureTypeData type) {
        // Only user-selectable states are kept, in the type's own order. A null type leaves the
        // list empty. setFeatureState asserts against this list.
        states.clear();
        if (type != null) {
            for (FeatureTypeStateData state : type.getStates()) {
                if (state.isUserSelectable()) {
                    states.add(state);
                }
            }
        }
    }

    public void onDestroy() {
    }

    public void onCreate() {
    }

    /**
     * The discard edits will reset all parameters to their initial values and
     * set the selected segment to null.
     */
    public void discardEdits() {
        // states is cleared here because initialise does not clear it. Geometry and the property
        // values still survive a discard.
        initialise();
        states.clear();
    }

    /**
     * A segment must be selected first, because segment is null after initialise.
     */
    public int getSegmentId() {
        return segment.getID();
    }

    /**
     * Set the new segment.
     * 
     * @param aSegment
     *            the new segment, null indicates no track has been selected
     *            i.e. the feature intersects no segments.
     * 
     * @post getSegment() == aSegment
     */
    public void setSegment(final Segment aSegment) {
        // Unlike the other setters, this one always fires, even when the same segment is passed
        // again.
        this.segment = aSegment;
        fireModelChangedEvent(Change.SEGMENT_CHANGE);
    }

    /**
     * Return the segment that the feature is to be added to or null if no
     * segment selected i.e. the feature does not intersect segments in the
     * network.
     * 
     * @pre none
     * 
     * @return The currently selected segment, may be null.
     */
    public Segment getSegment() {
        return this.segment;
    }

    /**
     * Get the feature type for the feature being edited i.e. the one passed to
     * the constructor, or the type of the feature passed to the constructor.
     * 
     * @pre none
     * 
     * @return the current feature type.
     */
    public FeatureTypeData getFeatureType() {
        return this.type;
    }

    /**
     * Set the feature being edited, replacing any existing feature.
     * <p>
     * This will overwrite any existing state.
     * 
     * @param aFeature
     *            the feature to be edited; may be null.
     * 
     * @post getFeatureType() == aFeature.getFeatureType() - ignoring if both
     *       are null.
     * @post getFeatureName() == aFeature.getName() - ignoring if both are null.
     */
    private void setFeature(FeatureData aFeature) {
        // Everything is reset first so that nothing from a previous edit leaks into this one. A
        // null feature ends with those defaults.
        initialise();
        if (aFeature == null) {
            return; // we are done...
        }

        this.feature = aFeature;
        this.type = aFeature.getTypeData();
        loadFeatureTypeStates(this.type);
        this.state = aFeature.getInitialState();
        double xCoordinate = aFeature.getX();
        double yCoordinate = aFeature.getY();
        // Pitch and roll are taken as they are. Heading is only derived below when the feature has
        // exactly one placement.
        this.pitch = aFeature.getPitch();
        this.roll = aFeature.getRoll();

        this.featureName = aFeature.getName();
        Collection<TrackSegmentFeatureAssociationData> placementData = aFeature.getPlacementData();
        // Only a single placement gives segment-relative values. With none or several, the
        // segment, offsets, height and orientation stay at their defaults.
        if (placementData.size() == 1) {
            // Initialise from the single placement of the feature.
            TrackSegmentFeatureAssociationData segmentFeatureAssoc = placementData.iterator().next();
            int segmentId = segmentFeatureAssoc.getSegment().getID();
            // The segment is looked up by id in the current scenario's track network, so a current
            // scenario must exist.
            TrackNetwork trackNetwork = ScenarioManager.getInstance().getCurrentScenarioModel().getTrackNetworkModel();
            this.segment = trackNetwork.getSegment(segmentId);

            this.positionOffset = segmentFeatureAssoc.getOffset();
            boolean alphaToBeta = segmentFeatureAssoc.isValidAlphaToBeta();
            boolean betaToAlphaOnly = false;
            // Bidirectional is checked first, so a placement valid both ways becomes BOTH and not
            // ALPHA_TO_BETA.
            if (segmentFeatureAssoc.isBiDirectional()) {
                this.orientation = Orientation.BOTH;
            } else if (alphaToBeta) {
                this.orientation = Orientation.ALPHA_TO_BETA;
            } else if (segmentFeatureAssoc.isValidBetaToAlpha()) {
                this.orientation = Orientation.BETA_TO_ALPHA;
                // Only this case turns the heading round below. The offset sign, however, follows
                // alphaToBeta, which is also false for NONE.
                betaToAlphaOnly = true; // NB
            } else { // neither valid? corrupted data?
                this.orientation = Orientation.NONE;
            }

            // Work out the offset from the track to the feature position.
            this.offsetFromTrack = FeatureEditModel.getOffsetFromTrack(segmentId, this.positionOffset, xCoordinate,
                    yCoordinate, alphaToBeta);

            double trackHeight = getTrackHeight(segmentId, this.positionOffset);
            // Height is stored relative to the track. createFeature adds the track height back,
            // giving z = height + trackHeight.
            this.height = aFeature.getZ() - trackHeight;

            // This is the inverse of the conversion in createFeature. For example, a feature
            // heading of 45 on a track heading of -30 gives 45 - 90 + 30 = -15.
            double aHeading = aFeature.getHeading() - 90 - getTrackHeading(segmentId, this.positionOffset);
            if (betaToAlphaOnly) {
                aHeading -= 180;
            }
            this.heading = convertHeadingToMinus180to180(aHeading);
            Tracer.getInstance().debugFmt("setFeature() - heading = %s, feature heading = %s, track heading = %s",
                    this.heading, aFeature.getHeading(), getTrackHeading(segmentId, this.positionOffset));
        } else if (placementData.size() > 1) {
            // featureName is already assigned at this point, so these messages can name the
            // feature.
            Tracer.getInstance().errorFmt("Feature %s has too many segment feature associations!", getFeatureName());
        } else {
            Tracer.getInstance().warningFmt("Feature %s has no segment feature association.", getFeatureName());
        }
        // The polygon list is copied into a new list, but the Polygon objects themselves are
        // shared with the feature.
        FeatureGeometryData geometryData = feature.getFeatureGeometryData();
        if (geometryData != null) {
            this.geometry = new ArrayList<>(geometryData.getPolygons());
        }
        // These values are written over the existing map entries. The maps are not cleared
        // beforehand.
        for (FeatureTypeNumericProperty p : feature.getNumericProperties()) {
            this.numericProperties.put(p, feature.getProperty(p));
        }
        for (FeatureTypeTextProperty p : feature.getTextProperties()) {
            this.textProperties.put(p, feature.getProperty(p));
        }
    }

    /**
     * Get the feature data that was created for this edit model. This will be
     * null if the current model is not editing an existing feature (i.e. it was
     * created with a FeatureType). This method will always return the original
     * feature, and not be candidate changed versions.
     * 
     * @return the feature that was provided when this model was created; will
     *         always be null, unless the model was created with a feature.
     */
    public FeatureData getOriginalFeature() {
        return this.feature;
    }

    /**
     * Create the new feature from the current state of the edit model, and the
     * original feature (if it was a Feature Edit).
     * <p>
     * The original feature ID will only come into effect if it is provided to
     * this constructor i.e. the feature model was created with the
     * FeatureData.
     * 
     * @return a new feature.
     */
    public FeatureData createFeature(TrackNetworkData trackNetworkData) {

        // An existing feature keeps its id. A new one gets the next negative id.
        int featureId = (this.feature == null) ? FeatureEditModel.nextId() : this.feature.getID();
        FeatureData.Builder builder = new FeatureData.Builder(featureId, this.featureName, this.type, true, true)
                .applyDefaultPropertyValues();
        // With no segment selected, no 3D location and no placement data are set on the builder.
        if (this.segment != null) {
            int segmentId = this.segment.getID();
            Point2D trackPos = TrackDataUtilities.getActualCoordinates(trackNetworkData, segmentId,
                    this.positionOffset);
            double trackHeading = FeatureEditModel.getTrackHeading(segmentId, this.positionOffset);

            // orientation is null after initialise, so it has to be set before creating a feature
            // that has a segment.
            boolean alphaToBeta = this.orientation.isAlphaValid();
            Point2D featurePos = getFeaturePosition(trackPos, this.offsetFromTrack, trackHeading, alphaToBeta);

            // This is the forward form of the conversion in setFeature. For example, a relative
            // heading of -15 on a track heading of -30 gives -15 + 90 - 30 = 45.
            double aHeading = this.heading + 90 + trackHeading; // convert to
                                                                // absolute
                                                                // relative to
                                                                // scenario
                                                                // north...
            if (!alphaToBeta) {
                aHeading += 180; // reverse the direction if the feature is
                                 // not oriented alpha-to-beta
            }

            aHeading = FeatureEditModel.convertHeadingToMinus180to180(aHeading);
            // get aHeading into the range (-180, 180]
            Tracer.getInstance().debugFmt("set feature heading: absolute heading = %s relative heading = %s track heading = %s", aHeading, this.heading, trackHeading); 

            double trackHeight = FeatureEditModel.getTrackHeight(segmentId, this.positionOffset);

            TrackSegmentFeatureAssociationData pos = new TrackSegmentFeatureAssociationData(
                    trackNetworkData.getSegmentData(segmentId), this.orientation.isAlphaValid(),
                    this.orientation.isBetaValid(), this.positionOffset);
            // The absolute z is the relative height plus the track height at this offset.
            builder.set3DLocation(featurePos.getX(), featurePos.getY(), this.height + trackHeight, aHeading, this.pitch,
                    this.roll).addPlacementData(pos);
        }
        if (!geometry.isEmpty()) {
            FeatureGeometryData.Builder geometryData = new FeatureGeometryData.Builder();
            geometry.forEach(geometryData::addPolygon);
            builder.setFeatureGeometryData(geometryData.build());
        }
        // The loops walk the type's property lists, not the maps. Map keys that are not on the
        // type are dropped, and a missing entry is passed as null.
        for (FeatureTypeNumericProperty p : type.getNumericProperties()) {
            builder.addProperty(p, numericProperties.get(p));
        }
        for (FeatureTypeTextProperty p : type.getTextProperties()) {
            builder.addProperty(p, textProperties.get(p));
        }

        // A null state leaves the builder's own initial state untouched.
        if (this.state != null) {
            builder.setInitialState(this.state);
        }

        return builder.build();
    }

    /**
     * Calculate the position of the feature, given the orientation and
     * offsetFromTrack.
     * 
     * @param trackPoint
     *            the point on the track that is the closest point on the track
     *            to the feature.
     * @param offset
     *            the offset from the track where the feature is oriented
     *            alpha-to-beta is positive.
     * @param featureHeading
     *            the heading of the track in degrees.
     * @param isAlphaToBeta
     *            true if oriented along the segment alpha-to-beta.
     * 
     * @pre none
     * 
     * @return the position of the feature.
     */
    public static Point2D getFeaturePosition(final Point2D trackPoint, final double offset, final double featureHeading,
            boolean isAlphaToBeta) {
        // We reverse the offsetFromTrack if the feature is not oriented
        // alpha-to-beta
        double estOffset = isAlphaToBeta ? offset : -offset;

        // The offset is applied along the given angle, measured from the x axis. For example, with
        // an angle of 90 and an offset of 2, the point (10, 5) becomes (10, 7).
        double x = trackPoint.getX() + estOffset * cos(toRadians(featureHeading));
        double y = trackPoint.getY() + estOffset * sin(toRadians(featureHeading));
        return new Point2D.Double(x, y);
    }

    /**
     * Check if two positions are equal, given the epsilon value that we
     * consider too small to worry about.
     * 
     * @param pos1
     *            the first position
     * @param pos2
     *            the second position
     * @return true if the differences are less than DISTANCE_EPSLON.
     */
    private boolean equalDistance(double pos1, double pos2) {
        // The comparison is strict, so a step below 1 mm is ignored and a series of such steps
        // never adds up to a change. A NaN always counts as a change.
        return (Math.abs(pos1 - pos2) < DISTANCE_EPSILON);
    }

    /**
     * The position offset is the distance along the segment in metres from the
     * segment's alpha end.
     * 
     * @param newPositionOffset
     *            the new position offset in metres from the segment's alpha
     *            end.
     * 
     * @pre none
     * 
     * @post getOffset() == newPositionOffset
     */
    public void setPositionOffset(double newPositionOffset) {
        // The event only fires on a change of at least 1 mm. For example, going from 5.0000 to
        // 5.0004 is dropped.
        if (!equalDistance(this.positionOffset, newPositionOffset)) {
            this.positionOffset = newPositionOffset;
            fireModelChangedEvent(Change.POSITION_OFFSET_CHANGE);
        }
    }

    /**
     * Return the position offset which is the distance along the segment in
     * metres from the the segment's alpha end.
     * 
     * @pre none
     * 
     * @return the current position offset where 0 is always the segment's alpha
     *         end and getSegment().getLength() is the segment's beta end.
     */
    public double getPositionOffset() {
        return this.positionOffset;
    }

    /**
     * The offset from the track in metres where positive values indicate the
     * offset is to the left of the vector defined by traveling from the
     * segment's alpha end to the beta end.
     * 
     * @param newOffset
     *            the new new offset in metres from the track.
     * 
     * @pre none
     * 
     * @post getOffsetFromTrack() == offset
     */
    public void setOffsetFromTrack(double newOffset) {
        if (!equalDistance(this.offsetFromTrack, newOffset)) {
            this.offsetFromTrack = newOffset;
            fireModelChangedEvent(Change.OFFSET_FROM_TRACK_CHANGE);
        }
    }

    /**
     * The offset from the track in metres where positive values indicate the
     * offset is to the left of the vector defined by traveling from the
     * segment's alpha end to the beta end.
     * 
     * @pre none
     * 
     * @return the current offset of the feature from the track.
     */
    public double getOffsetFromTrack() {
        return this.offsetFromTrack;
    }

    /**
     * Set the height of the feature's origin. This is relative to the track.
     * 
     * @param newHeight
     *            the new height relative to the current height of the track.
     * 
     * @pre none
     * 
     * @post getHeight() == newHeight;
     */
    public void setHeight(final double newHeight) {
        if (!equalDistance(this.height, newHeight)) {
            this.height = newHeight;
            fireModelChangedEvent(Change.HEIGHT_CHANGE);
        }
    }

    /**
     * The feature's height. This is the height relative to the track.
     * 
     * @pre none
     * 
     * @return the current height relative to the track's height.
     */
    public double getHeight() {
        return this.height;
    }

    /**
     * Check if two angles are equal, given the epsilon value that we consider
     * too small to worry about.
     * 
     * @param h1
     *            the first angle
     * @param h2
     *            the second angle
     * @return true if the differences are less than ANGLE_EPSLON.
     */
    private boolean equalAngle(double h1, double h2) {
        // Raw values are compared without wrap-around, so 179.95 and -179.95 count as different.
        return (Math.abs(h1 - h2) < ANGLE_EPSILON);
    }

    /**
     * Set the feature's heading, where due north is 0 degrees and values
     * increase clockwise.
     * 
     * @param newHeading
     *            the new heading of the feature in degrees.
     * 
     * @pre none
     * 
     * @post the current heading of the feature is modified to as close a
     *       representation of value as possible; getHeading() == heading.
     */
    public void setHeading(float newHeading) {
        // The float argument is widened to a double, so the stored value carries float precision.
        // For example, 0.1f is stored as about 0.10000000149.
        if (!equalAngle(this.heading, newHeading)) {
            this.heading = newHeading;
            fireModelChangedEvent(Change.HEADING_CHANGE);
        }
    }

    /**
     * Get the heading of the feature in degrees with 0 degrees being due north
     * and increasing degrees cause clockwise rotation.
     * 
     * @pre none
     * 
     * @return the heading, in degrees, relative to due north.
     */
    public double getHeading() {
        return this.heading;
    }

    /**
     * Set the pitch to a given value
     * 
     * @param newPitch
     */
    public void setPitch(float newPitch) {
        if (!equalAngle(this.pitch, newPitch)) {
            this.pitch = newPitch;
            fireModelChangedEvent(Change.PITCH_CHANGE);
        }
    }

    /**
     * Get the pitch
     */
    public double getPitch() {
        return this.pitch;
    }

    /**
     * Set the roll to a given value
     * 
     * @param newRoll
     */
    public void setRoll(float newRoll) {
        if (!equalAngle(this.roll, newRoll)) {
            this.roll = newRoll;
            fireModelChangedEvent(Change.ROLL_CHANGE);
        }
    }

    /**
     * Get the roll
     */
    public double getRoll() {
        return this.roll;
    }

    /**
     * Get the feature type states, ordered by their position in the list. This
     * is handy for displaying ordered lists of icons and labels.
     * 
     * @pre featureType != null
     * 
     * @return an unmodifiable list of the current states.
     */
    public List<FeatureTypeStateData> getFeatureTypeStates() {
        // A fresh copy is returned, so callers cannot change the list and later reloads do not
        // alter a list already handed out.
        return Collections.unmodifiableList(new ArrayList<>(states));
    }

    /**
     * Set the feature state.
     * 
     * @param newState
     *            the new state to set; may be null to indicate no state.
     * 
     * 
     * @pre null != featureType && featureType.getState().contains(newState) ||
     *      null == newState
     * 
     * @post getFeatureState() == newState
     */
    public void setFeatureState(FeatureTypeStateData newState) {
        // The assertion only runs with assertions enabled; otherwise any state is accepted. The
        // comparison is by identity, so an equal but distinct object still fires.
        assert newState == null || states.contains(newState) : "Unknown state " + newState;
        if (this.state != newState) {
            this.state = newState;
            fireModelChangedEvent(Change.STATE_CHANGE);
        }
    }

    /**
     * Get the current feature state; this will be null if there is no state
     * associated with this feature.
     * 
     * @pre none
     * 
     * @return the current state of the feature; may be null.
     */
    public FeatureTypeStateData getFeatureState() {
        return this.state;
    }

    /**
     * Change the currently selected orientation. The newOrientation will be a
     * selection of one of the valid orientations: alpha to beta; beta to alpha;
     * or both.
     * 
     * @param newOrientation
     *            the new orientation setting; must not be null.
     * 
     * @pre newOrientation != null
     * 
     * @post getOrientation() == newOrientation
     */
    public void setOrientation(Orientation newOrientation) {
        // Enum identity is enough here. Passing null is not rejected.
        if (this.orientation != newOrientation) {
            this.orientation = newOrientation;
            fireModelChangedEvent(Change.ORIENTATION_CHANGE);
        }
    }

    /**
     * Return the current orientation for the feature being edited.
     * 
     * @pre none
     * 
     * @return the current orientation setting; may be null.
     */
    public Orientation getOrientation() {
        return this.orientation;
    }

    /**
     * Set the feature name.
     * 
     * @param aName
     *            the name of the new feature which may be null.
     * 
     * @pre none
     * 
     * @post getFeatureName() == aName
     */
    public void setFeatureName(String aName) {
        // Objects.equals lets either name be null.
        if (!Objects.equals(featureName, aName)) {
            this.featureName = aName;
            fireModelChangedEvent(Change.NAME_CHANGE);
        }
    }

    /**
     * Get the name of the new feature.
     * 
     * @pre none
     * 
     * @return the name of the new feature, may be null if not set yet.
     */
    public String getFeatureName() {
        return this.featureName;
    }

    /**
     * Set the value of the specified property to the specified value i.e.
     * overwriting any existing value.
     * 
     * @param property
     *            the property to set; this must be a defined property of this
     *            feature type and must not be null.
     * @param value
     *            the value for the specified property; may be null to indicate
     *            a property with no value.
     * 
     * @pre featureType != null && featureType.getNumericProperties().contains(
     *      property)
     * 
     * @post none
     */
    public void setProperty(FeatureTypeNumericProperty property, Double value) {
        assert type.getNumericProperties().contains(property);
        // put returns null for an absent key. So storing null for a property that has no entry
        // adds the key but fires no event.
        Double prev = numericProperties.put(property, value);
        if (!Objects.equals(value, prev)) {
            fireModelChangedEvent(Change.NUMERIC_PROPERTY_CHANGE);
        }
    }

    /**
     * Set the value of the specified property to the specified value i.e.
     * overwriting any existing value.
     * 
     * @param property
     *            the property to set; this must be a defined property of this
     *            feature type and must not be null. This cannot be a property
     *            that is named "Initial State" or "User State", as these are
     *            treated as special case by the {@link #setFeatureState} method.
     * @param value
     *            the value for the specified property; may be null to indicate
     *            a property with no value.
     * 
     * @pre featureType != null && featureType.getTextProperties().contains(
     *      property)
     * 
     * @post none
     */
    public void setProperty(FeatureTypeTextProperty property, String value) {
        assert type.getTextProperties().contains(property);
        // The reserved names are checked before anything is stored, so they never reach the map
        // through this method.
        if (property.getName().equals("Initial State") || property.getName().equals("User State")) {
            throw new IllegalArgumentException(property.getName()
                    + " is not legal to set through generic properties. Use the setFeatureState method.");
        }
        String prev = textProperties.put(property, value);
        if (!Objects.equals(value, prev)) {
            fireModelChangedEvent(Change.TEXT_PROPERTY_CHANGE);
        }
    }

    /**
     * Return the value for the specified property.
     * 
     * @pre featureType != null && featureType.getNumericProperties().contains(
     *      property)
     * 
     * @post none
     * 
     * @param property
     *            the property to get the value for.
     * @return the value of the property; null indicates no value has been
     *         assigned.
     */
    public Double getProperty(FeatureTypeNumericProperty property) {
        // null means either that no value is set or that the property is not part of this type.
        return numericProperties.get(property);
    }

    /**
     * Return the value for the specified property.
     * 
     * @pre featureType != null && featureType.getTextProperties().contains(
     *      property)
     * 
     * @post none
     * 
     * @param property
     *            the property to get the value for.
     * @return the value of the property; null indicates no value has been
     *         assigned.
     */
    public String getProperty(FeatureTypeTextProperty property) {
        return textProperties.get(property);
    }

    /**
     * Calculate the offsetFromTrack based on the provided feature point and the
     * closest track point.
     * 
     * @return the offset from the track in metres.
     */
    private static double getOffsetFromTrack(final Point2D trackPoint, final Point2D featurePoint,
            final double trackHeading, boolean alphaToBeta) {
        // The magnitude is the straight-line distance. Only the sign depends on direction.
        double x = featurePoint.getX() - trackPoint.getX();
        double y = featurePoint.getY() - trackPoint.getY();
        double offset = sqrt(x * x + y * y);
        double trackHeadingRadians = toRadians(trackHeading);
        double pointHeading = atan2(y, x);
        // normalise headings
        if (trackHeadingRadians < 0) {
            trackHeadingRadians += 2 * PI;
        }
        // Both angles are brought into [0, 2π) so that their difference can be folded below.
        if (pointHeading < 0) {
            pointHeading += 2 * PI;
        }

        // if heading between them is greater than 90 degrees then the point is
        // to the right.
        double headingDiff = abs(trackHeadingRadians - pointHeading);
        // This folds the difference into [0, π]. For example, angles of 0 and 3π/2 become π/2
        // apart.
        if (headingDiff > PI) {
            headingDiff = 2 * PI - headingDiff;
        }
        // A point more than 90 degrees away from the heading counts as negative, and exactly 90
        // counts as positive. For example, with a heading of 0, the point (-3, 0) gives -3, while
        // (0, -3) gives +3.
        if (headingDiff > PI / 2) {
            offset = -offset;
        }
        // This mirrors the sign reversal in getFeaturePosition, so the two functions invert each
        // other.
        if (!alphaToBeta) {
            offset = -offset;
        }
        return offset;
    }

    /**
     * Utility function to work out the offset from track.
     * 
     * @param segmentId
     *            the id of the segment on which the feature is located.
     * @param offset
     *            the position along the segment relative to the segment's alpha
     *            end.
     * @param featureXCoord
     *            the feature's x position.
     * @param featureYCoord
     *            the feature's y position.
     * @param alphaToBeta
     *            true if oriented alpha to beta on the segmentId track.
     * 
     * @return the offset from the track.
     */
    public static double getOffsetFromTrack(final int segmentId, final double offset, final double featureXCoord,
            final double featureYCoord, final boolean alphaToBeta) {
        TrackNetworkData trackNetworkData = ScenarioManager.getInstance().getCurrentScenarioModel()
                .getTrackNetworkData();
        // Both the track point and the heading are taken at the same offset from the current
        // scenario's track data.
        return getOffsetFromTrack(TrackDataUtilities.getActualCoordinates(trackNetworkData, segmentId, offset),
                new Point2D.Double(featureXCoord, featureYCoord), getTrackHeading(segmentId, offset), alphaToBeta);
    }

    /**
     * Get the height of the track in metres at the given offset along the
     * segment specified.
     * 
     * @param segmentId
     *            the id of the segment
     * @param positionOffset
     *            the offset from the segments alpha end in metres.
     */
    public static double getTrackHeight(final int segmentId, final double positionOffset) {
        TrackNetworkData trackNetworkData = ScenarioManager.getInstance().getCurrentScenarioModel()
                .getTrackNetworkData();

        return TrackDataUtilities.getTrackHeight(trackNetworkData, segmentId, positionOffset);
    }

    /**
     * Get the heading of the track in degrees at the given offset along the
     * segment specified.
     * 
     * @param segmentId
     *            the id of the segment
     * @param positionOffset
     *            the offset from the segments alpha end in metres.
     */
    public static double getTrackHeading(final int segmentId, final double positionOffset) {
        TrackNetworkData trackNetworkData = ScenarioManager.getInstance().getCurrentScenarioModel()
                .getTrackNetworkData();

        // note: the heading value returned by the TrackDataUtilities needs to
        // be flipped
        return -TrackDataUtilities.getHeadingDegrees(trackNetworkData, segmentId, positionOffset);
    }

    /**
     * Pushes an angle measured in degrees into the range (-180, 180] by adding
     * or subtracting an appropriate multiple of 360 to it.
     * @param angle  The heading that needs conversion.
     * @return  The converted heading.
     */
    public static double convertHeadingToMinus180to180(double angle){
        // Each pass moves the angle by 360. For example, 540 becomes 180, 190 becomes -170, and
        // -180 becomes 180. NaN comes back unchanged.
        double result = angle;
        while(result > 180){
            result -= 360;
        }
        while (result <= -180){
            result += 360;
        }
        
        return result;
    }

    /**
     * Replace the current state of the feature's geometry with the specified
     * value. A null value represents no geometry displayed for this feature.
     * 
     * @param aGeometry
     *            the new feature geometry to be assigned.
     * 
     * @pre none
     * 
     * @post getGeometry() contains the same polygons as aGeometry (none if
     *       aGeometry is null).
     */
    public void setGeometry(Collection<Polygon> aGeometry) {
        // A null argument never matches the current list, so it fires once and stores an empty
        // list.
        if (!containsSame(geometry, aGeometry)) {
            geometry = (aGeometry == null) ? Collections.<Polygon> emptyList() : new ArrayList<>(aGeometry);
            fireModelChangedEvent(Change.GEOMETRY_CHANGE);
        }
    }

   

    /**
     * Order is ignored. Equal sizes plus mutual containment treat [a, a, b] and [a, b, b] as the
     * same.
     */
    private static <T> boolean containsSame(Collection<T> a, Collection<T> b) {
        if (a == null) {
            return (b == null);
        } else if (b == null) {
            return false;
        } else {
            return ((a.size() == b.size()) && a.containsAll(b) && b.containsAll(a));
        }
    }

    /**
     * Get the current value of the feature's geometry as defined for this
     * edit.model; may be empty
     * 
     * @pre none
     * 
     * @return an unmodifiable copy of the geometry associated with this feature
     *         model; may be empty.
     */
    public Collection<Polygon> getGeometry() {
        // A copy is returned, so callers cannot change the model's geometry.
        return Collections.unmodifiableList(new ArrayList<>(geometry));
    }
}
