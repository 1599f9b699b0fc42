// Stand-in for the maker's com.symelin.trackdatautils library (TrackDataFactory): builds track network data from the database rows.
package com.symelin.trackdatautils.model.data;

import com.symelin.common.dataobjects.DBBoundaryType;
import com.symelin.common.dataobjects.DBFeature;
import com.symelin.common.dataobjects.DBFeatureFeatureTypeProperty;
import com.symelin.common.dataobjects.DBFeatureGeometry;
import com.symelin.common.dataobjects.DBFeatureGeometryBoundParam;
import com.symelin.common.dataobjects.DBFeatureManager;
import com.symelin.common.dataobjects.DBFeatureType;
import com.symelin.common.dataobjects.DBFeatureTypeGroup;
import com.symelin.common.dataobjects.DBFeatureTypeProperty;
import com.symelin.common.dataobjects.DBFeatureTypeState;
import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBSegment;
import com.symelin.common.dataobjects.DBSegmentFeatureAssoc;
import com.symelin.common.dataobjects.DBSegmentFeatureAssocOrientation;
import com.symelin.common.dataobjects.DBSegmentManager;
import com.symelin.common.dataobjects.DBTrackNetwork;
import com.symelin.common.log.Tracer;
import com.symelin.foundation.DataObject;
import com.symelin.foundation.DataObjectManager;
import com.symelin.trackdatautils.model.FeatureTypeNumericProperty;
import com.symelin.trackdatautils.model.FeatureTypeTextProperty;

import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Supplier;

/**
 * Builds {@link TrackNetworkData} from a track network's rows: its segments (SEGMENT, with the
 * centre line and end nodes), the feature types (FEATURE_TYPE with their states and properties)
 * and its features (FEATURE with their property values, segment placements and geometries).
 */
public final class TrackDataFactory {

    /** Condition selecting the rows of the features of one track network. */
    private static final String OF_TRACK_FEATURES = "FEATURE_ID IN (SELECT FEATURE_ID FROM FEATURE WHERE TRACK_NETWORK_ID = ?)";

    /** The boundary type of feature geometries made of polygon corners. */
    private static final String POLYGON = "Polygon";

    private TrackDataFactory() {
    }

    /**
     * Rows of one table meeting a condition, loaded at construction.
     * @param <T> the data object class
     */
    private static final class Rows<T extends DataObject> extends DataObjectManager<T> {

        private static final long serialVersionUID = 1L;

        Rows(Supplier<T> aFactory, String aCondition, Object... someParams) {
            super(aFactory);
            if (aCondition != null) {
                setWhere(aCondition, someParams);
            }
            load();
        }
    }

    /**
     * @param aTrackNetwork a track network
     * @return its segments, feature types and its own (not scenario) features
     */
    public static TrackNetworkData createTrackNetworkData(DBTrackNetwork aTrackNetwork) {
        return createTrackNetworkData(aTrackNetwork, 0);
    }

    /**
     * @param aTrackNetwork a track network
     * @param aScenario a scenario on it
     * @return its segments, feature types, its own features and the scenario's features
     */
    public static TrackNetworkData createTrackNetworkData(DBTrackNetwork aTrackNetwork, DBScenario aScenario) {
        return createTrackNetworkData(aTrackNetwork, aScenario == null ? 0 : aScenario.getScenarioId());
    }

    private static TrackNetworkData createTrackNetworkData(DBTrackNetwork aTrackNetwork, int aScenarioId) {
        int trackId = aTrackNetwork.getTrackNetworkId();
        TrackNetworkData data = new TrackNetworkData(trackId, aTrackNetwork.getTrackNetworkName());

        for (DBSegment segment : new DBSegmentManager(aTrackNetwork)) {
            data.addSegmentData(new SegmentData(segment.getSegmentId(), segment.getSegmentName(), segment.getLength(),
                    segment.getAlphaNodeId(), segment.getBetaNodeId(), parseCentreLine(segment.getGeometry())));
        }

        Map<Integer, FeatureTypeData> types = loadFeatureTypes();
        types.values().forEach(data::addFeatureTypeData);
        Map<Integer, DBFeatureTypeProperty> propertyDefinitions = new HashMap<>();
        for (DBFeatureTypeProperty p : new Rows<>(DBFeatureTypeProperty::new, null)) {
            propertyDefinitions.put(p.getFeatureTypePropertyId(), p);
        }

        DBFeatureManager features = new DBFeatureManager(aTrackNetwork);
        features.setScenarioId(aScenarioId);
        features.load();
        Map<Integer, List<DBFeatureFeatureTypeProperty>> values = byFeature(
                new Rows<>(DBFeatureFeatureTypeProperty::new, OF_TRACK_FEATURES, trackId),
                DBFeatureFeatureTypeProperty::getFeatureId);
        Map<Integer, List<DBSegmentFeatureAssoc>> placements = byFeature(
                new Rows<>(DBSegmentFeatureAssoc::new, OF_TRACK_FEATURES, trackId), DBSegmentFeatureAssoc::getFeatureId);
        Map<Integer, List<DBFeatureGeometry>> geometries = byFeature(
                new Rows<>(DBFeatureGeometry::new, OF_TRACK_FEATURES, trackId), DBFeatureGeometry::getFeatureId);
        Map<Integer, Map<Integer, List<DBFeatureGeometryBoundParam>>> boundParams = loadFeatureGeometryBoundParams(aTrackNetwork);
        Map<Integer, DBBoundaryType> boundaryTypes = loadBoundaryTypes();

        for (DBFeature f : features) {
            FeatureTypeData type = types.get(f.getFeatureTypeId());
            if (type == null) {
                Tracer.getInstance().warningFmt("Feature %s (%s) has unknown feature type %s: left out",
                        f.getFeatureName(), f.getFeatureId(), f.getFeatureTypeId());
                continue;
            }
            FeatureData.Builder builder = new FeatureData.Builder(f.getFeatureId(), f.getFeatureName(), type,
                    f.getScenarioId() > 0, f.getXCoordinate(), f.getYCoordinate(), f.getZCoordinate(), f.getHeading(),
                    f.getPitch(), f.getRoll(), true);
            for (DBFeatureFeatureTypeProperty value : values.getOrDefault(f.getFeatureId(), Collections.emptyList())) {
                DBFeatureTypeProperty definition = propertyDefinitions.get(value.getFeatureTypePropertyId());
                if (definition == null) {
                    continue;
                }
                if (definition.isText()) {
                    builder.addProperty(new FeatureTypeTextProperty(definition.getFeatureTypePropertyName(),
                            definition.isDisplayed()), value.getTextValue());
                } else {
                    builder.addProperty(new FeatureTypeNumericProperty(definition.getFeatureTypePropertyName(),
                            definition.getUnits(), definition.isDisplayed()), value.getValue());
                }
            }
            for (DBSegmentFeatureAssoc assoc : placements.getOrDefault(f.getFeatureId(), Collections.emptyList())) {
                SegmentData segment = data.getSegmentData(assoc.getSegmentId());
                if (segment != null) {
                    int orientation = assoc.getOrientationId();
                    boolean both = orientation == DBSegmentFeatureAssocOrientation.ORIENTATION_ID_BIDIRECTIONAL;
                    builder.addPlacementData(new TrackSegmentFeatureAssociationData(segment,
                            both || orientation == DBSegmentFeatureAssocOrientation.ORIENTATION_ID_ALPHA_TO_BETA,
                            both || orientation == DBSegmentFeatureAssocOrientation.ORIENTATION_ID_BETA_TO_ALPHA,
                            assoc.getOffset()));
                }
            }
            buildGeometryData(f, geometries.getOrDefault(f.getFeatureId(), Collections.emptyList()),
                    boundParams.get(f.getFeatureId()), boundaryTypes).ifPresent(builder::setFeatureGeometryData);
            data.addFeatureData(builder.build());
        }
        return data;
    }

    /** The feature types by id, with their group names, states and properties. */
    private static Map<Integer, FeatureTypeData> loadFeatureTypes() {
        Map<Integer, String> groups = new HashMap<>();
        for (DBFeatureTypeGroup g : new Rows<>(DBFeatureTypeGroup::new, null)) {
            groups.put(g.getFeatureTypeGroupId(), g.getFeatureTypeGroupName());
        }
        Map<Integer, List<FeatureTypeStateData>> states = new HashMap<>();
        for (DBFeatureTypeState s : new Rows<>(DBFeatureTypeState::new, null)) {
            states.computeIfAbsent(s.getFeatureTypeId(), k -> new ArrayList<>()).add(new FeatureTypeStateData(
                    s.getFeatureTypeStateId(), s.getFeatureTypeStateName(), s.isDefaultState(), s.isUserSelectable()));
        }
        Map<Integer, List<FeatureTypeNumericProperty>> numeric = new HashMap<>();
        Map<Integer, List<FeatureTypeTextProperty>> text = new HashMap<>();
        for (DBFeatureTypeProperty p : new Rows<>(DBFeatureTypeProperty::new, null)) {
            if (p.isText()) {
                text.computeIfAbsent(p.getFeatureTypeId(), k -> new ArrayList<>())
                        .add(new FeatureTypeTextProperty(p.getFeatureTypePropertyName(), p.isDisplayed()));
            } else {
                numeric.computeIfAbsent(p.getFeatureTypeId(), k -> new ArrayList<>())
                        .add(new FeatureTypeNumericProperty(p.getFeatureTypePropertyName(), p.getUnits(), p.isDisplayed()));
            }
        }
        Map<Integer, FeatureTypeData> types = new LinkedHashMap<>();
        for (DBFeatureType t : new Rows<>(DBFeatureType::new, null)) {
            int id = t.getFeatureTypeId();
            types.put(id, new FeatureTypeData(id, t.getFeatureTypeName(), groups.get(t.getFeatureTypeGroupId()),
                    t.isModifiable(), states.getOrDefault(id, Collections.emptyList()),
                    numeric.getOrDefault(id, Collections.emptyList()), text.getOrDefault(id, Collections.emptyList())));
        }
        return types;
    }

    private static <T> Map<Integer, List<T>> byFeature(Collection<T> someRows, java.util.function.ToIntFunction<T> aFeatureId) {
        Map<Integer, List<T>> map = new HashMap<>();
        for (T row : someRows) {
            map.computeIfAbsent(aFeatureId.applyAsInt(row), k -> new ArrayList<>()).add(row);
        }
        return map;
    }

    /**
     * Parses a segment's centre line, "x y z;x y z;..." (a missing z is 0).
     * @param aGeometry the centre line text; may be null
     * @return the points
     */
    private static List<SegmentData.Vertex> parseCentreLine(String aGeometry) {
        List<SegmentData.Vertex> vertices = new ArrayList<>();
        if (aGeometry == null) {
            return vertices;
        }
        for (String point : aGeometry.split(";")) {
            String[] xyz = point.trim().split("[\\s,]+");
            if (xyz.length >= 2 && !xyz[0].isEmpty()) {
                try {
                    vertices.add(new SegmentData.Vertex(Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]),
                            xyz.length > 2 ? Double.parseDouble(xyz[2]) : 0));
                } catch (NumberFormatException x) {
                    Tracer.getInstance().warningFmt("Bad segment centre line point \"%s\" ignored", point);
                }
            }
        }
        return vertices;
    }

    /**
     * @return all boundary types by id
     */
    public static Map<Integer, DBBoundaryType> loadBoundaryTypes() {
        Map<Integer, DBBoundaryType> map = new HashMap<>();
        for (DBBoundaryType b : new Rows<>(DBBoundaryType::new, null)) {
            map.put(b.getBoundaryTypeId(), b);
        }
        return map;
    }

    /**
     * @param aTrackNetwork a track network
     * @return the geometry boundary parameters of all its features (and its scenarios' features):
     *         by feature id, then by feature geometry id, in saved order
     */
    public static Map<Integer, Map<Integer, List<DBFeatureGeometryBoundParam>>> loadFeatureGeometryBoundParams(
            DBTrackNetwork aTrackNetwork) {
        Map<Integer, Map<Integer, List<DBFeatureGeometryBoundParam>>> map = new HashMap<>();
        for (DBFeatureGeometryBoundParam p : new Rows<>(DBFeatureGeometryBoundParam::new, OF_TRACK_FEATURES,
                aTrackNetwork.getTrackNetworkId())) {
            map.computeIfAbsent(p.getFeatureId(), k -> new HashMap<>())
                    .computeIfAbsent(p.getFeatureGeometryId(), k -> new ArrayList<>()).add(p);
        }
        return map;
    }

    /**
     * Builds a feature's geometry from its polygon geometries.
     * @param aFeature the feature
     * @param someGeometries its geometry rows
     * @param someParams the boundary parameters of its geometries by geometry id (null: read from the database)
     * @param someBoundaryTypes the boundary types by id
     * @return the polygons, or empty if the feature has none
     */
    public static Optional<FeatureGeometryData> buildGeometryData(DBFeature aFeature,
            Collection<DBFeatureGeometry> someGeometries, Map<Integer, List<DBFeatureGeometryBoundParam>> someParams,
            Map<Integer, DBBoundaryType> someBoundaryTypes) {
        FeatureGeometryData.Builder builder = new FeatureGeometryData.Builder();
        boolean any = false;
        for (DBFeatureGeometry geometry : someGeometries) {
            DBBoundaryType type = someBoundaryTypes.get(geometry.getBoundaryTypeId());
            if (type == null || type.getBoundaryTypeName() == null || !type.getBoundaryTypeName().contains(POLYGON)) {
                Tracer.getInstance().debugFmt("Geometry %s of feature %s is not a polygon: ignored",
                        geometry.getFeatureGeometryId(), aFeature.getFeatureName());
                continue;
            }
            Collection<DBFeatureGeometryBoundParam> params = someParams == null ? null
                    : someParams.get(geometry.getFeatureGeometryId());
            if (params == null) {
                params = geometry.getFeatureGeometryBoundParams();
            }
            Polygon polygon = new Polygon();
            for (Point2D p : parseGeometryParams(params)) {
                polygon.addPoint((int) Math.round(p.getX()), (int) Math.round(p.getY()));
            }
            if (polygon.npoints > 0) {
                builder.addPolygon(polygon);
                any = true;
            }
        }
        return any ? Optional.of(builder.build()) : Optional.empty();
    }

    /**
     * Reads the corners of a polygon from its boundary parameters, named "1.x", "1.y", "2.x"...
     * @param someParams the parameters of one geometry
     * @return the corners in number order (a missing coordinate is 0)
     */
    public static List<Point2D> parseGeometryParams(Collection<? extends DBFeatureGeometryBoundParam> someParams) {
        TreeMap<Integer, double[]> corners = new TreeMap<>();
        for (DBFeatureGeometryBoundParam p : someParams) {
            String name = p.getParameterName() == null ? "" : p.getParameterName().trim();
            int dot = name.lastIndexOf('.');
            if (dot <= 0) {
                continue;
            }
            try {
                double[] corner = corners.computeIfAbsent(Integer.parseInt(name.substring(0, dot)), k -> new double[2]);
                String axis = name.substring(dot + 1);
                if (axis.equalsIgnoreCase("x")) {
                    corner[0] = p.getParameterValue();
                } else if (axis.equalsIgnoreCase("y")) {
                    corner[1] = p.getParameterValue();
                }
            } catch (NumberFormatException x) {
                Tracer.getInstance().warningFmt("Bad geometry parameter name \"%s\" ignored", name);
            }
        }
        List<Point2D> points = new ArrayList<>(corners.size());
        for (double[] c : corners.values()) {
            points.add(new Point2D.Double(c[0], c[1]));
        }
        return points;
    }
}
