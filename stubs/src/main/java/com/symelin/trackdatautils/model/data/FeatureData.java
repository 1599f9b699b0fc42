// Stand-in for the maker's com.symelin.trackdatautils library (FeatureData): one feature of a track or scenario, as a value.
package com.symelin.trackdatautils.model.data;

import com.symelin.trackdatautils.model.FeatureTypeNumericProperty;
import com.symelin.trackdatautils.model.FeatureTypeProperty;
import com.symelin.trackdatautils.model.FeatureTypeTextProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A feature (signal, sign, radio area...): its id, name and type, whether it belongs to a scenario
 * (rather than to the track network itself) and whether users may select it, its 3D location
 * and attitude, its placements on segments, its property values, its geometry and its initial
 * state. Built with a {@link Builder}; immutable.
 */
public final class FeatureData {

    /**
     * Builds a feature.
     */
    public static final class Builder {

        private final int id;
        private final String name;
        private final FeatureTypeData type;
        private final boolean scenarioBased;
        private final boolean selectable;
        private double x;
        private double y;
        private double z;
        private double heading;
        private double pitch;
        private double roll;
        private final List<TrackSegmentFeatureAssociationData> placements = new ArrayList<>();
        private final Map<FeatureTypeNumericProperty, Double> numericValues = new LinkedHashMap<>();
        private final Map<FeatureTypeTextProperty, String> textValues = new LinkedHashMap<>();
        private FeatureGeometryData geometry;
        private FeatureTypeStateData initialState;

        /**
         * A feature at the origin.
         * @param anId the feature id (negative for a feature not yet saved)
         * @param aName the feature name
         * @param aType the feature type
         * @param isScenarioBased true for a feature of a scenario, false for one of the track network
         * @param isSelectable true if users may select the feature
         */
        public Builder(int anId, String aName, FeatureTypeData aType, boolean isScenarioBased, boolean isSelectable) {
            this(anId, aName, aType, isScenarioBased, 0, 0, 0, 0, 0, 0, isSelectable);
        }

        /**
         * A feature at a position, with no rotation.
         * @param anId the feature id (negative for a feature not yet saved)
         * @param aName the feature name
         * @param aType the feature type
         * @param isScenarioBased true for a feature of a scenario, false for one of the track network
         * @param anX east, metres
         * @param aY north, metres
         * @param aZ height, metres
         * @param isSelectable true if users may select the feature
         */
        public Builder(int anId, String aName, FeatureTypeData aType, boolean isScenarioBased, double anX, double aY,
                double aZ, boolean isSelectable) {
            this(anId, aName, aType, isScenarioBased, anX, aY, aZ, 0, 0, 0, isSelectable);
        }

        /**
         * A feature at a position and attitude.
         * @param anId the feature id (negative for a feature not yet saved)
         * @param aName the feature name
         * @param aType the feature type
         * @param isScenarioBased true for a feature of a scenario, false for one of the track network
         * @param anX east, metres
         * @param aY north, metres
         * @param aZ height, metres
         * @param aHeading degrees clockwise from north
         * @param aPitch degrees
         * @param aRoll degrees
         * @param isSelectable true if users may select the feature
         */
        public Builder(int anId, String aName, FeatureTypeData aType, boolean isScenarioBased, double anX, double aY,
                double aZ, double aHeading, double aPitch, double aRoll, boolean isSelectable) {
            id = anId;
            name = aName;
            type = aType;
            scenarioBased = isScenarioBased;
            selectable = isSelectable;
            set3DLocation(anX, aY, aZ, aHeading, aPitch, aRoll);
        }

        /**
         * Gives every property of the type that has no value yet its default: 0 for numeric
         * properties, the empty text for text properties.
         * @return this builder
         */
        public Builder applyDefaultPropertyValues() {
            if (type != null) {
                for (FeatureTypeNumericProperty p : type.getNumericProperties()) {
                    numericValues.putIfAbsent(p, 0.0);
                }
                for (FeatureTypeTextProperty p : type.getTextProperties()) {
                    textValues.putIfAbsent(p, "");
                }
            }
            return this;
        }

        /**
         * @param anX east, metres
         * @param aY north, metres
         * @param aZ height, metres
         * @param aHeading degrees clockwise from north
         * @param aPitch degrees
         * @param aRoll degrees
         * @return this builder
         */
        public Builder set3DLocation(double anX, double aY, double aZ, double aHeading, double aPitch, double aRoll) {
            x = anX;
            y = aY;
            z = aZ;
            heading = aHeading;
            pitch = aPitch;
            roll = aRoll;
            return this;
        }

        /**
         * @param aPlacement a placement of the feature on a segment
         * @return this builder
         */
        public Builder addPlacementData(TrackSegmentFeatureAssociationData aPlacement) {
            placements.add(Objects.requireNonNull(aPlacement));
            return this;
        }

        /**
         * @param aProperty a numeric property
         * @param aValue its value; null for no value
         * @return this builder
         */
        public Builder addProperty(FeatureTypeNumericProperty aProperty, Double aValue) {
            numericValues.put(Objects.requireNonNull(aProperty), aValue);
            return this;
        }

        /**
         * @param aProperty a text property
         * @param aValue its value; null for no value
         * @return this builder
         */
        public Builder addProperty(FeatureTypeTextProperty aProperty, String aValue) {
            textValues.put(Objects.requireNonNull(aProperty), aValue);
            return this;
        }

        /**
         * @param aGeometry the geometry; may be null
         * @return this builder
         */
        public Builder setFeatureGeometryData(FeatureGeometryData aGeometry) {
            geometry = aGeometry;
            return this;
        }

        /**
         * @param aState the initial state; may be null (then taken from the "Initial State" property)
         * @return this builder
         */
        public Builder setInitialState(FeatureTypeStateData aState) {
            initialState = aState;
            return this;
        }

        /**
         * Builds the feature. The initial state and the "Initial State" text property are kept
         * in agreement: a state set wins over the property's value.
         * @return the feature
         */
        public FeatureData build() {
            FeatureTypeTextProperty initialStateProperty = new FeatureTypeTextProperty(FeatureTypeTextProperty.INITIAL_STATE, false);
            FeatureTypeStateData state = initialState;
            if (state != null) {
                if (textValues.containsKey(initialStateProperty)
                        || (type != null && type.getTextProperties().contains(initialStateProperty))) {
                    textValues.put(findKey(initialStateProperty), state.getName());
                }
            } else if (type != null) {
                state = type.getState(textValues.get(initialStateProperty));
            }
            return new FeatureData(this, state);
        }

        /** The text property of the type equal to the given one (keeping its displayed flag). */
        private FeatureTypeTextProperty findKey(FeatureTypeTextProperty aProperty) {
            for (FeatureTypeTextProperty p : textValues.keySet()) {
                if (p.equals(aProperty)) {
                    return p;
                }
            }
            if (type != null) {
                for (FeatureTypeTextProperty p : type.getTextProperties()) {
                    if (p.equals(aProperty)) {
                        return p;
                    }
                }
            }
            return aProperty;
        }
    }

    private final int id;
    private final String name;
    private final FeatureTypeData type;
    private final boolean scenarioBased;
    private final boolean selectable;
    private final double x;
    private final double y;
    private final double z;
    private final double heading;
    private final double pitch;
    private final double roll;
    private final List<TrackSegmentFeatureAssociationData> placements;
    private final Map<FeatureTypeNumericProperty, Double> numericValues;
    private final Map<FeatureTypeTextProperty, String> textValues;
    private final FeatureGeometryData geometry;
    private final FeatureTypeStateData initialState;

    private FeatureData(Builder b, FeatureTypeStateData anInitialState) {
        id = b.id;
        name = b.name;
        type = b.type;
        scenarioBased = b.scenarioBased;
        selectable = b.selectable;
        x = b.x;
        y = b.y;
        z = b.z;
        heading = b.heading;
        pitch = b.pitch;
        roll = b.roll;
        placements = Collections.unmodifiableList(new ArrayList<>(b.placements));
        numericValues = Collections.unmodifiableMap(new LinkedHashMap<>(b.numericValues));
        textValues = Collections.unmodifiableMap(new LinkedHashMap<>(b.textValues));
        geometry = b.geometry;
        initialState = anInitialState;
    }

    /**
     * @return the feature id (negative for a feature not yet saved)
     */
    public int getID() {
        return id;
    }

    /**
     * @return the feature name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the name of the feature type; null if the feature has no type
     */
    public String getType() {
        return type == null ? null : type.getName();
    }

    /**
     * @return the feature type; may be null
     */
    public FeatureTypeData getTypeData() {
        return type;
    }

    /**
     * @return true for a feature of a scenario, false for one of the track network
     */
    public boolean isScenarioBased() {
        return scenarioBased;
    }

    /**
     * @return true if users may select the feature
     */
    public boolean isSelectable() {
        return selectable;
    }

    /**
     * @return east, metres
     */
    public double getX() {
        return x;
    }

    /**
     * @return north, metres
     */
    public double getY() {
        return y;
    }

    /**
     * @return height, metres
     */
    public double getZ() {
        return z;
    }

    /**
     * @return degrees clockwise from north
     */
    public double getHeading() {
        return heading;
    }

    /**
     * @return the pitch, degrees
     */
    public double getPitch() {
        return pitch;
    }

    /**
     * @return the roll, degrees
     */
    public double getRoll() {
        return roll;
    }

    /**
     * @return the placements of the feature on segments
     */
    public Collection<TrackSegmentFeatureAssociationData> getPlacementData() {
        return placements;
    }

    /**
     * @return the numeric properties that have been given (possibly null) values
     */
    public Collection<FeatureTypeNumericProperty> getNumericProperties() {
        return numericValues.keySet();
    }

    /**
     * @return the text properties that have been given (possibly null) values
     */
    public Collection<FeatureTypeTextProperty> getTextProperties() {
        return textValues.keySet();
    }

    /**
     * @return all properties that have been given values, numeric first
     */
    public Collection<FeatureTypeProperty> getProperties() {
        List<FeatureTypeProperty> all = new ArrayList<>(numericValues.keySet());
        all.addAll(textValues.keySet());
        return all;
    }

    /**
     * @param aProperty a numeric property
     * @return its value; null if it has none
     */
    public Double getProperty(FeatureTypeNumericProperty aProperty) {
        return numericValues.get(aProperty);
    }

    /**
     * @param aProperty a text property
     * @return its value; for a name that is a numeric property, that value as text; null if none
     */
    public String getProperty(FeatureTypeTextProperty aProperty) {
        if (textValues.containsKey(aProperty)) {
            return textValues.get(aProperty);
        }
        for (Map.Entry<FeatureTypeNumericProperty, Double> e : numericValues.entrySet()) {
            if (e.getKey().getName().equals(aProperty.getName())) {
                return e.getValue() == null ? null : String.valueOf(e.getValue());
            }
        }
        return null;
    }

    /**
     * @return the geometry; null if the feature has none
     */
    public FeatureGeometryData getFeatureGeometryData() {
        return geometry;
    }

    /**
     * @return the initial state; null if none was given
     */
    public FeatureTypeStateData getInitialState() {
        return initialState;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FeatureData)) {
            return false;
        }
        FeatureData f = (FeatureData) o;
        return id == f.id && Objects.equals(name, f.name) && Objects.equals(type, f.type)
                && scenarioBased == f.scenarioBased && selectable == f.selectable && x == f.x && y == f.y && z == f.z
                && heading == f.heading && pitch == f.pitch && roll == f.roll && placements.equals(f.placements)
                && numericValues.equals(f.numericValues) && textValues.equals(f.textValues)
                && Objects.equals(geometry, f.geometry) && Objects.equals(initialState, f.initialState);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, getType());
    }

    @Override
    public String toString() {
        return name;
    }
}
