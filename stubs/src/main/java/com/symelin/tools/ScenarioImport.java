// Stand-in for the maker's ImportScenarios / ImportAllScenarios tools (run by ScenarioImportPanel): reads scenario XML files into the H2 database.
package com.symelin.tools;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Imports scenarios written by {@link ScenarioExport}:
 * <pre>
 * ScenarioImport --all FOLDER            every FOLDER/scenarios/*.xml
 * ScenarioImport FOLDER FILE...          the given files
 * </pre>
 * Each scenario becomes a new scenario of the track network and skin it names, with its trains (found
 * by train description), virtual locations, viewpoints, features, feature state links and scripts;
 * sim properties, feature types, location types and hub modes are found by name. A scenario whose
 * description exists already, or which refers to something missing, is not imported. Prints a line per
 * file, with FAILED for each that could not be imported.
 */
public final class ScenarioImport {

    private final ToolDatabase db;
    private int scenarioId;
    private int trackId;
    private final Map<String, Integer> trainIds = new HashMap<>();
    private final Map<String, Integer> trainTrains = new HashMap<>();
    private final Map<String, Integer> viewpointIds = new HashMap<>();
    private final Map<String, int[]> scenarioFeatures = new HashMap<>();

    private ScenarioImport(ToolDatabase aDb) {
        db = aDb;
    }

    /**
     * Runs the import; exits with 0 if every scenario was imported, else 1.
     * @param args see the class comment
     */
    public static void main(String[] args) {
        System.exit(run(args));
    }

    /**
     * @param args see the class comment
     * @return 0 if every scenario was imported, else 1
     */
    static int run(String[] args) {
        List<String> rest = new ArrayList<>(Arrays.asList(args));
        boolean all = rest.remove("--all");
        if (rest.isEmpty() || (!all && rest.size() < 2)) {
            System.out.println("Usage: ScenarioImport --all FOLDER | ScenarioImport FOLDER FILE...");
            System.out.println("Import FAILED: no folder or no scenario file given");
            return 1;
        }
        List<File> files = new ArrayList<>();
        if (all) {
            File[] found = new File(rest.get(0), "scenarios").listFiles(f -> f.isFile() && f.getName().endsWith(".xml"));
            if (found == null) {
                System.out.println("Import FAILED: no folder " + new File(rest.get(0), "scenarios"));
                return 1;
            }
            Arrays.sort(found);
            files.addAll(Arrays.asList(found));
        }
        for (String name : rest.subList(1, rest.size())) {
            files.add(new File(name));
        }
        ToolDatabase db;
        try {
            db = ToolDatabase.open();
        } catch (SQLException | RuntimeException e) {
            System.out.println("Import FAILED: cannot open the database: " + e.getMessage());
            return 1;
        }
        System.out.println("Importing " + files.size() + " scenario file(s)");
        int imported = 0;
        for (File file : files) {
            try {
                Element root = ToolXml.read(file, "scenario");
                ScenarioImport importer = new ScenarioImport(db);
                db.inTransaction(() -> importer.importScenario(root));
                System.out.println(file.getName() + ": scenario \"" + description(root) + "\" imported (id "
                        + importer.scenarioId + ")");
                imported++;
            } catch (Exception e) {
                System.out.println(file.getName() + ": FAILED - " + e.getMessage());
            }
        }
        db.close();
        System.out.println("Import finished: " + imported + " of " + files.size() + " scenario(s) imported");
        return imported == files.size() ? 0 : 1;
    }

    private static Element baseInfo(Element aRoot) throws IOException {
        List<Element> base = ToolXml.children(aRoot, "base_info");
        if (base.isEmpty()) {
            throw new IOException("no <base_info>");
        }
        return base.get(0);
    }

    private static String description(Element aRoot) throws IOException {
        return ToolXml.required(baseInfo(aRoot), "scenario_description");
    }

    private void importScenario(Element aRoot) throws SQLException, IOException, DatatypeConfigurationException {
        Element base = baseInfo(aRoot);
        String description = description(aRoot);
        if (db.queryInt("SELECT COUNT(*) FROM SCENARIO WHERE DESCRIPTION = ?", description) > 0) {
            throw new IOException("a scenario \"" + description + "\" exists already");
        }
        String track = ToolXml.required(base, "tracknetwork_name");
        trackId = db.queryInt("SELECT TRACK_NETWORK_ID FROM TRACK_NETWORK WHERE TRACK_NETWORK_NAME = ?", track);
        check(trackId, "track network", track);
        String skin = base.getAttribute("tracknetwork_skin_name");
        Integer skinId = null;
        if (!skin.isEmpty()) {
            skinId = check(db.queryInt("SELECT SKIN_ID FROM TRACK_NETWORK_SKIN WHERE TRACK_NETWORK_ID = ? AND NAME = ?",
                    trackId, skin), "skin of " + track, skin);
        }
        String type = base.getAttribute("type");
        Integer typeId = null;
        if (!type.isEmpty()) {
            typeId = db.queryInt("SELECT SCENARIO_TYPE_ID FROM SCENARIO_TYPE WHERE SCENARIO_TYPE_NAME = ?", type);
            if (typeId == 0) {
                typeId = db.insert("SCENARIO_TYPE", "SCENARIO_TYPE_NAME", type);
            }
        }
        String start = base.getAttribute("scenario_start_time");
        scenarioId = db.insert("SCENARIO", "DESCRIPTION", description, "SCENARIO_TYPE_ID", typeId,
                "STARTDATETIME", start.isEmpty() ? null : new Timestamp(DatatypeFactory.newInstance()
                        .newXMLGregorianCalendar(start).toGregorianCalendar().getTimeInMillis()),
                "CORE_SCENARIO", ToolXml.flag(base, "scenario_is_core", false), "TRACK_NETWORK_ID", trackId,
                "SKIN_ID", skinId, "SCENARIO_VERSION", ToolXml.integer(base, "version", 1));
        for (Element e : ToolXml.children(aRoot, "scenario_train")) {
            importTrain(e);
        }
        for (Element e : ToolXml.children(aRoot, null)) {
            if (e.getTagName().startsWith("virtual_location_")) {
                importVirtualLocation(e);
            }
        }
        for (Element e : ToolXml.children(aRoot, "scenario_viewpoint")) {
            String name = e.getAttribute("name");
            viewpointIds.put(name, db.insert("SCENARIO_VIEWPOINT", "SCENARIO_ID", scenarioId, "SCENARIO_VIEWPOINT_NAME", name,
                    "X_COORDINATE", ToolXml.number(e, "x", 0), "Y_COORDINATE", ToolXml.number(e, "y", 0),
                    "Z_COORDINATE", ToolXml.number(e, "z", 0), "HEADING", ToolXml.number(e, "heading", 0),
                    "PITCH", ToolXml.number(e, "pitch", 0), "ROLL", ToolXml.number(e, "roll", 0)));
        }
        for (Element e : ToolXml.children(aRoot, "feature")) {
            importFeature(e);
        }
        for (Element e : ToolXml.children(aRoot, "feature_state_link")) {
            importFeatureStateLink(e);
        }
        for (Element e : ToolXml.children(aRoot, "scenario_script")) {
            List<Element> scriptlet = ToolXml.children(e, "scriptlet");
            if (scriptlet.size() != 1) {
                throw new IOException("script " + e.getAttribute("name") + " without one <scriptlet>");
            }
            db.insert("SCENARIO_SCRIPT", "SCENARIO_ID", scenarioId, "SCRIPT_NAME", e.getAttribute("name"),
                    "SCRIPT_XML", ToolXml.toText(fromExchange(scriptlet.get(0))));
        }
    }

    private static int check(int aId, String aWhat, Object aName) throws IOException {
        if (aId == 0) {
            throw new IOException("unknown " + aWhat + " \"" + aName + "\"");
        }
        return aId;
    }

    private int segment(Element e, String aAttribute) throws SQLException, IOException {
        int segment = ToolXml.integer(e, aAttribute, 0);
        if (segment != 0) {
            check(db.queryInt("SELECT COUNT(*) FROM SEGMENT WHERE TRACK_NETWORK_ID = ? AND SEGMENT_ID = ?",
                    trackId, segment), "segment", segment);
        }
        return segment;
    }

    private int train(String aName) throws IOException {
        Integer id = trainIds.get(aName);
        return check(id == null ? 0 : id, "scenario train", aName);
    }

    private void importTrain(Element e) throws SQLException, IOException {
        String name = ToolXml.required(e, "name");
        String description = e.getAttribute("train_description");
        int trainId = check(db.queryInt("SELECT MIN(TRAIN_ID) FROM TRAIN WHERE DESCRIPTION = ?", description),
                "train", description);
        int segment = segment(e, "segment_id");
        trainIds.put(name, db.insert("SCENARIO_TRAIN", "SCENARIO_ID", scenarioId, "TRACK_NETWORK_ID", trackId,
                "SCENARIO_TRAIN_NAME", name, "TRAIN_ID", trainId, "SIMULATED", ToolXml.flag(e, "is_simulated", false),
                "TRIP_NUMBER", e.getAttribute("trip_number"), "SEGMENT_ID", segment == 0 ? null : segment,
                "SEGMENT_OFFSET", ToolXml.number(e, "offset", 0), "HEADING_ALPHA", ToolXml.flag(e, "heading_alpha", true)));
        trainTrains.put(name, trainId);
    }

    // A train level location is one of the train type's locations, a vehicle level one of the car's at vehicle_index.
    private void importVirtualLocation(Element e) throws SQLException, IOException {
        String trainName = ToolXml.required(e, "scenario_train_name");
        int scenarioTrainId = train(trainName);
        int trainId = trainTrains.get(trainName);
        String locationName = e.getAttribute("location_name");
        boolean vehicle = e.getTagName().equals("virtual_location_vehicle");
        Integer vehicleIndex = vehicle ? Integer.valueOf(ToolXml.integer(e, "vehicle_index", 0)) : null;
        int locationId = vehicle
                ? db.queryInt("SELECT MIN(L.LOCATION_ID) FROM LOCATION L JOIN TRAIN_ELEMENT E ON E.CAR_ID = L.CAR_ID "
                        + "WHERE E.TRAIN_ID = ? AND E.POSITION = ? AND L.LOCATION_NAME = ?", trainId, vehicleIndex, locationName)
                : db.queryInt("SELECT MIN(L.LOCATION_ID) FROM LOCATION L JOIN TRAIN T ON T.TRAIN_TYPE_ID = L.TRAIN_TYPE_ID "
                        + "WHERE T.TRAIN_ID = ? AND L.LOCATION_NAME = ?", trainId, locationName);
        check(locationId, "location of the train of " + trainName, locationName);
        String type = e.getAttribute("location_type");
        String hubMode = e.getAttribute("hub_mode");
        db.insert("VIRTUAL_LOCATION", "SCENARIO_ID", scenarioId, "SCENARIO_TRAIN_ID", scenarioTrainId,
                "LOCATION_TYPE_ID", check(db.queryInt("SELECT LOCATION_TYPE_ID FROM LOCATION_TYPE WHERE LOCATION_TYPE_NAME = ?",
                        type), "location type", type),
                "VIRTUAL_LOCATION_DESCRIPTION", e.getAttribute("description"),
                "HUB_MODE_ID", check(db.queryInt("SELECT HUB_MODE_ID FROM HUB_MODE WHERE HUB_MODE_NAME = ?", hubMode),
                        "hub mode", hubMode),
                "TRAIN_TYPE_LOCATION_ID", vehicle ? null : locationId, "CAR_LOCATION_ID", vehicle ? locationId : null,
                "VEHICLE_INDEX", vehicleIndex,
                "X_OFFSET", ToolXml.number(e, "x_offset", 0), "Y_OFFSET", ToolXml.number(e, "y_offset", 0),
                "Z_OFFSET", ToolXml.number(e, "z_offset", 0), "HEADING_OFFSET", ToolXml.number(e, "heading_offset", 0),
                "PITCH_OFFSET", ToolXml.number(e, "pitch_offset", 0), "ROLL_OFFSET", ToolXml.number(e, "roll_offset", 0));
    }

    private void importFeature(Element e) throws SQLException, IOException {
        String type = ToolXml.required(e, "type");
        int typeId = check(db.queryInt("SELECT FEATURE_TYPE_ID FROM FEATURE_TYPE WHERE FEATURE_TYPE_NAME = ?", type),
                "feature type", type);
        int featureId = db.insert("FEATURE", "TRACK_NETWORK_ID", trackId, "SCENARIO_ID", scenarioId,
                "FEATURE_TYPE_ID", typeId, "FEATURE_NAME", e.getAttribute("name"),
                "X_COORDINATE", ToolXml.number(e, "x", 0), "Y_COORDINATE", ToolXml.number(e, "y", 0),
                "Z_COORDINATE", ToolXml.number(e, "z", 0), "HEADING", ToolXml.number(e, "heading", 0),
                "PITCH", ToolXml.number(e, "pitch", 0), "ROLL", ToolXml.number(e, "roll", 0));
        scenarioFeatures.put(ToolXml.required(e, "id"), new int[] {featureId, typeId});
        for (Element p : ToolXml.children(e, "segment_position")) {
            db.insert("SEGMENT_FEATURE_ASSOC", "FEATURE_ID", featureId, "TRACK_NETWORK_ID", trackId,
                    "SEGMENT_ID", check(segment(p, "segment_id"), "segment", 0), "SEGMENT_OFFSET", ToolXml.number(p, "offset", 0),
                    "ORIENTATION_ID", ToolXml.integer(p, "orientation", 1));
        }
        for (Element p : ToolXml.children(e, "property")) {
            String name = ToolXml.required(p, "name");
            db.insert("FEATURE_FEATURE_TYPE_PROPERTY", "FEATURE_ID", featureId, "FEATURE_TYPE_ID", typeId,
                    "TRACK_NETWORK_ID", trackId, "FEATURE_TYPE_PROPERTY_ID", check(db.queryInt("SELECT FEATURE_TYPE_PROPERTY_ID "
                            + "FROM FEATURE_TYPE_PROPERTY WHERE FEATURE_TYPE_ID = ? AND FEATURE_TYPE_PROPERTY_NAME = ?",
                            typeId, name), "property of " + type, name),
                    "NUMERIC_VALUE", p.hasAttribute("value") ? ToolXml.number(p, "value", 0) : null,
                    "TEXT_VALUE", p.hasAttribute("text") ? p.getAttribute("text") : null);
        }
        for (Element g : ToolXml.children(e, "geometry")) {
            String boundary = g.getAttribute("boundary_type");
            int geometryId = db.insert("FEATURE_GEOMETRY", "FEATURE_ID", featureId, "TRACK_NETWORK_ID", trackId,
                    "BOUNDARY_TYPE_ID", check(db.queryInt("SELECT BOUNDARY_TYPE_ID FROM BOUNDARY_TYPE WHERE BOUNDARY_TYPE_NAME = ?",
                            boundary), "boundary type", boundary));
            for (Element p : ToolXml.children(g, "param")) {
                db.insert("FEATURE_GEOMETRY_BOUND_PARAM", "FEATURE_GEOMETRY_ID", geometryId, "FEATURE_ID", featureId,
                        "TRACK_NETWORK_ID", trackId, "PARAMETER_NAME", ToolXml.required(p, "name"),
                        "PARAMETER_VALUE", ToolXml.number(p, "value", 0));
            }
        }
    }

    // {feature id, feature type id} of feature_name (a track feature) or scenario_feature_id.
    private int[] feature(Element e) throws SQLException, IOException {
        if (e.hasAttribute("scenario_feature_id")) {
            int[] feature = scenarioFeatures.get(e.getAttribute("scenario_feature_id"));
            if (feature == null) {
                throw new IOException("unknown scenario feature " + e.getAttribute("scenario_feature_id"));
            }
            return feature;
        }
        String name = ToolXml.required(e, "feature_name");
        Map<String, Object> row = db.row("SELECT FEATURE_ID, FEATURE_TYPE_ID FROM FEATURE WHERE TRACK_NETWORK_ID = ? "
                + "AND (SCENARIO_ID IS NULL OR SCENARIO_ID = 0) AND FEATURE_NAME = ? ORDER BY FEATURE_ID", trackId, name);
        if (row == null) {
            throw new IOException("unknown feature \"" + name + "\" of the track network");
        }
        return new int[] {ToolDatabase.intOf(row, "FEATURE_ID"), ToolDatabase.intOf(row, "FEATURE_TYPE_ID")};
    }

    private int featureState(int[] aFeature, String aName) throws SQLException, IOException {
        return check(db.queryInt("SELECT FEATURE_TYPE_STATE_ID FROM FEATURE_TYPE_STATE WHERE FEATURE_TYPE_ID = ? "
                + "AND FEATURE_TYPE_STATE_NAME = ?", aFeature[1], aName), "feature state", aName);
    }

    private int trigger(int aLinkId, String aTable) throws SQLException, IOException {
        int condition = check(db.queryInt("SELECT FSL_TRIGGER_CONDITION_ID FROM FSL_TRIGGER_CONDITION "
                + "WHERE FSL_TRIGGER_CONDITION_NAME = ?", aTable), "trigger condition", aTable);
        return db.insert("SCENARIO_FSL_TRIGGER_ASSOC", "SCENARIO_FEATURE_STATE_LINK_ID", aLinkId, "SCENARIO_ID", scenarioId,
                "TRIGGER_CONDITION_ID", condition);
    }

    private void importFeatureStateLink(Element aLink) throws SQLException, IOException {
        int linkId = db.insert("SCENARIO_FEATURE_STATE_LINK", "SCENARIO_ID", scenarioId, "NAME", aLink.getAttribute("name"));
        for (Element e : ToolXml.children(aLink, null)) {
            switch (e.getTagName()) {
            case "fsl_feature_trigger": {
                int[] f = feature(e);
                db.insert("SCENARIO_FSL_FEATURE_TRIGGER", "TRIGGER_ID", trigger(linkId, "SCENARIO_FSL_FEATURE_TRIGGER"),
                        "FEATURE_ID", f[0], "TRACK_NETWORK_ID", trackId, "FEATURE_TYPE_ID", f[1],
                        "FEATURE_TYPE_STATE_ID", featureState(f, e.getAttribute("feature_state_name")),
                        "NOT_TRIGGER", ToolXml.integer(e, "not_trigger", 0));
                break;
            }
            case "fsl_simproperty_trigger": {
                String property = e.getAttribute("property_name");
                String train = e.getAttribute("scenario_train_name");
                db.insert("SCENARIO_FSL_SIM_PROPERTY_TRIGGER", "TRIGGER_ID", trigger(linkId, "SCENARIO_FSL_SIM_PROPERTY_TRIGGER"),
                        "SCENARIO_ID", scenarioId, "SIM_PROPERTY_ID", check(db.queryInt("SELECT SIM_PROPERTY_ID FROM SIM_PROPERTY "
                                + "WHERE SIM_PROPERTY_NAME = ?", property), "sim property", property),
                        "SCENARIO_TRAIN_ID", train.isEmpty() ? -1 : train(train),
                        "EVENT_CONTINUOUS", ToolXml.integer(e, "continuous", 0), "NOT_TRIGGER", ToolXml.integer(e, "not_trigger", 0),
                        "EVENT_EQUAL", ToolXml.number(e, "equal", -1), "LOWER_LIMIT", ToolXml.number(e, "lower_limit", -1),
                        "UPPER_LIMIT", ToolXml.number(e, "upper_limit", -1));
                break;
            }
            case "fsl_position_trigger":
                db.insert("SCENARIO_FSL_POSITION_TRIGGER", "TRIGGER_ID", trigger(linkId, "SCENARIO_FSL_POSITION_TRIGGER"),
                        "SCENARIO_ID", scenarioId, "SCENARIO_TRAIN_ID", train(e.getAttribute("scenario_train_name")),
                        "TRACK_NETWORK_ID", trackId, "SEGMENT_ID", check(segment(e, "segment_id"), "segment", 0),
                        "SEGMENT_OFFSET", (int) Math.round(ToolXml.number(e, "offset", 0)));
                break;
            case "fsl_action": {
                int[] f = feature(e);
                db.insert("SCENARIO_FSL_ACTION", "SCENARIO_FEATURE_STATE_LINK_ID", linkId, "SCENARIO_ID", scenarioId,
                        "FEATURE_ID", f[0], "TRACK_NETWORK_ID", trackId, "FEATURE_TYPE_ID", f[1],
                        "FEATURE_TYPE_STATE_ID", featureState(f, e.getAttribute("feature_state_name")),
                        "DELAY", ToolXml.number(e, "delay", 0));
                break;
            }
            default:
                throw new IOException("unknown element <" + e.getTagName() + "> in a feature state link");
            }
        }
    }

    // The reverse of ScenarioExport's: names back to this database's ids, exchange elements back to scriptlet ones.
    private Element fromExchange(Element e) throws SQLException, IOException {
        Element result = e;
        String tag = e.getTagName();
        if (tag.equals("simproperty_state_condition") || tag.equals("sim_property_action")) {
            String type = e.getAttribute("type");
            if (!(tag.equals("sim_property_action") ? ScenarioExport.STATE_ACTIONS : ScenarioExport.STATE_CONDITIONS)
                    .contains(type)) {
                throw new IOException("unknown script element type \"" + type + "\"");
            }
            result = e.getOwnerDocument().createElement(type);
            NamedNodeMap attributes = e.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                Attr a = (Attr) attributes.item(i);
                String name = a.getName();
                for (Map.Entry<String, String> m : ScenarioExport.STATE_ATTRIBUTES.entrySet()) {
                    if (m.getValue().equals(name)) {
                        name = m.getKey();
                    }
                }
                if (!name.equals("type")) {
                    result.setAttribute(name, a.getValue());
                }
            }
            e.getParentNode().replaceChild(result, e);
        }
        if (result.hasAttribute("scenario_train_name")) {
            result.setAttribute("train", Integer.toString(train(result.getAttribute("scenario_train_name"))));
            result.removeAttribute("scenario_train_name");
        }
        if (result.hasAttribute("viewpoint_name")) {
            Integer id = viewpointIds.get(result.getAttribute("viewpoint_name"));
            result.setAttribute("viewpoint", Integer.toString(check(id == null ? 0 : id, "viewpoint",
                    result.getAttribute("viewpoint_name"))));
            result.removeAttribute("viewpoint_name");
        }
        if (result.hasAttribute("feature_name") || result.hasAttribute("scenario_feature_id")) {
            int[] f = feature(result);
            String state = result.getAttribute("feature_state_name");
            result.setAttribute("feature", Integer.toString(f[0]));
            result.setAttribute("featureState", Integer.toString(featureState(f, state)));
            result.setAttribute("featureStateName", state);
            result.removeAttribute("feature_name");
            result.removeAttribute("scenario_feature_id");
            result.removeAttribute("feature_state_name");
        }
        if (result.hasAttribute("property")) {
            check(db.queryInt("SELECT SIM_PROPERTY_ID FROM SIM_PROPERTY WHERE SIM_PROPERTY_NAME = ?",
                    result.getAttribute("property")), "sim property", result.getAttribute("property"));
        }
        for (Node child = result.getFirstChild(); child != null;) {
            Node next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().isBlank()) {
                result.removeChild(child);
            } else if (child.getNodeType() == Node.ELEMENT_NODE) {
                fromExchange((Element) child);
            }
            child = next;
        }
        return result;
    }
}
