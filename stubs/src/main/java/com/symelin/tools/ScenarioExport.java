// Stand-in for the maker's ExportScenario / ExportAllScenarios tools (run by ScenarioExportPanel): writes scenarios of the H2 database as XML files.
package com.symelin.tools;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Exports scenarios:
 * <pre>
 * ScenarioExport [--all] [--allow-overwrite] FOLDER [SCENARIO_ID...]
 * </pre>
 * writes each scenario (every one with {@code --all}) to FOLDER/scenarios/DESCRIPTION.xml; an existing
 * file is replaced only with {@code --allow-overwrite}. The file holds
 * <pre>
 * &lt;scenario&gt;
 *   &lt;base_info scenario_description scenario_id scenario_is_core scenario_start_time tracknetwork_name
 *              tracknetwork_skin_name type version/&gt;
 *   &lt;scenario_train id name is_simulated train_description trip_number segment_id offset heading_alpha/&gt;
 *   &lt;virtual_location_train  description location_type location_name hub_mode scenario_train_name
 *              x_offset y_offset z_offset heading_offset pitch_offset roll_offset/&gt;
 *   &lt;virtual_location_vehicle ... the same and vehicle_index/&gt;
 *   &lt;scenario_viewpoint id name x y z heading pitch roll/&gt;
 *   &lt;feature id name type x y z heading pitch roll&gt;   (features added by the scenario)
 *     &lt;segment_position segment_id offset orientation/&gt; &lt;property name value text/&gt;
 *     &lt;geometry boundary_type&gt;&lt;param name value/&gt;&lt;/geometry&gt;
 *   &lt;/feature&gt;
 *   &lt;feature_state_link name&gt;
 *     &lt;fsl_feature_trigger FEATURE not_trigger/&gt;
 *     &lt;fsl_simproperty_trigger property_name scenario_train_name equal lower_limit upper_limit continuous not_trigger/&gt;
 *     &lt;fsl_position_trigger scenario_train_name segment_id offset/&gt;
 *     &lt;fsl_action FEATURE delay/&gt;
 *   &lt;/feature_state_link&gt;
 *   &lt;scenario_script name&gt;&lt;scriptlet&gt;...&lt;/scriptlet&gt;&lt;/scenario_script&gt;
 * &lt;/scenario&gt;
 * </pre>
 * where FEATURE is {@code feature_name} (a feature of the track network) or {@code scenario_feature_id}
 * (the id of a &lt;feature&gt; above) and {@code feature_state_name}. Scripts are the scriptlets as stored,
 * with database ids replaced by names ({@code scenario_train_name}, {@code viewpoint_name}, FEATURE) and
 * the sim property state conditions and actions written as &lt;simproperty_state_condition&gt; and
 * &lt;sim_property_action&gt; ({@code type} the scriptlet element, {@code simproperty_name},
 * {@code simproperty_state_name}, {@code position} the vehicle), as the program's train remapping reads them.
 * Prints a line per scenario, with FAILED for each that could not be exported.
 */
public final class ScenarioExport {

    /** Scriptlet elements written as &lt;simproperty_state_condition&gt;. */
    static final Set<String> STATE_CONDITIONS = Set.of("SimPropertyStateCondition", "SimPropertyTrainStateCondition",
            "SimPropertyVehicleStateCondition");
    /** Scriptlet elements written as &lt;sim_property_action&gt;. */
    static final Set<String> STATE_ACTIONS = Set.of("SetSimPropertyAction", "SetSimPropertyTrainAction",
            "SetSimPropertyVehicleAction");
    /** The exchange names of scriptlet attributes of sim property state conditions and actions. */
    static final Map<String, String> STATE_ATTRIBUTES = Map.of("property", "simproperty_name",
            "state", "simproperty_state_name", "vehicle", "position");

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final ToolDatabase db;
    private final Map<Integer, String> trainNames = new HashMap<>();
    private final Map<Integer, String> viewpointNames = new HashMap<>();
    private final Set<Integer> scenarioFeatures = new HashSet<>();

    private ScenarioExport(ToolDatabase aDb) {
        db = aDb;
    }

    /**
     * Runs the export; exits with 0 if every scenario was exported, else 1.
     * @param args see the class comment
     */
    public static void main(String[] args) {
        System.exit(run(args));
    }

    /**
     * @param args see the class comment
     * @return 0 if every scenario was exported, else 1
     */
    static int run(String[] args) {
        boolean all = false;
        boolean overwrite = false;
        List<String> rest = new ArrayList<>();
        for (String arg : args) {
            if (arg.equals("--all")) {
                all = true;
            } else if (arg.equals("--allow-overwrite")) {
                overwrite = true;
            } else {
                rest.add(arg);
            }
        }
        if (rest.isEmpty() || (!all && rest.size() < 2)) {
            System.out.println("Usage: ScenarioExport [--all] [--allow-overwrite] FOLDER [SCENARIO_ID...]");
            System.out.println("Export FAILED: no folder or no scenario given");
            return 1;
        }
        File folder = new File(rest.get(0), "scenarios");
        ToolDatabase db;
        List<Integer> ids = new ArrayList<>();
        try {
            db = ToolDatabase.open();
            if (all) {
                for (Map<String, Object> row : db.rows("SELECT SCENARIO_ID FROM SCENARIO ORDER BY SCENARIO_ID")) {
                    ids.add(ToolDatabase.intOf(row, "SCENARIO_ID"));
                }
            }
        } catch (SQLException | RuntimeException e) {
            System.out.println("Export FAILED: cannot open the database: " + e.getMessage());
            return 1;
        }
        int failed = 0;
        int exported = 0;
        for (String id : rest.subList(1, rest.size())) {
            try {
                ids.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                System.out.println("Scenario " + id + ": FAILED - not a scenario id");
                failed++;
            }
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            System.out.println("Export FAILED: cannot create " + folder);
            db.close();
            return 1;
        }
        System.out.println("Exporting " + ids.size() + " scenario(s) to " + folder);
        Set<String> usedNames = new HashSet<>();
        for (int id : ids) {
            try {
                Element scenario = new ScenarioExport(db).export(id);
                String description = scenario.getElementsByTagName("base_info").item(0).getAttributes()
                        .getNamedItem("scenario_description").getNodeValue();
                String name = description.replaceAll("[^A-Za-z0-9 ._()-]", "_").trim().replaceFirst("^\\.", "_");
                if (name.isEmpty() || !usedNames.add(name.toLowerCase())) {
                    name = name + "_" + id;
                    usedNames.add(name.toLowerCase());
                }
                File file = new File(folder, name + ".xml");
                if (file.exists() && !overwrite) {
                    throw new IOException(file + " exists already");
                }
                ToolXml.write(scenario, file);
                System.out.println("Scenario " + id + " \"" + description + "\": exported to " + file);
                exported++;
            } catch (Exception e) {
                System.out.println("Scenario " + id + ": FAILED - " + e.getMessage());
                failed++;
            }
        }
        db.close();
        System.out.println("Export finished: " + exported + " of " + (exported + failed) + " scenario(s) exported");
        return failed == 0 ? 0 : 1;
    }

    private Element export(int aId) throws SQLException, IOException {
        Map<String, Object> s = db.row("SELECT S.*, T.TRACK_NETWORK_NAME, K.NAME AS SKIN_NAME, Y.SCENARIO_TYPE_NAME "
                + "FROM SCENARIO S LEFT JOIN TRACK_NETWORK T ON T.TRACK_NETWORK_ID = S.TRACK_NETWORK_ID "
                + "LEFT JOIN TRACK_NETWORK_SKIN K ON K.SKIN_ID = S.SKIN_ID "
                + "LEFT JOIN SCENARIO_TYPE Y ON Y.SCENARIO_TYPE_ID = S.SCENARIO_TYPE_ID WHERE S.SCENARIO_ID = ?", aId);
        if (s == null) {
            throw new IOException("no such scenario");
        }
        Element root = ToolXml.newDocument("scenario");
        Object start = s.get("STARTDATETIME");
        if (start instanceof java.sql.Timestamp) {
            start = ((java.sql.Timestamp) start).toLocalDateTime();
        }
        ToolXml.add(root, "base_info", "scenario_description", ToolDatabase.textOf(s, "DESCRIPTION"),
                "scenario_id", aId, "scenario_is_core", ToolDatabase.intOf(s, "CORE_SCENARIO"),
                "scenario_start_time", start instanceof LocalDateTime ? DATE_TIME.format((LocalDateTime) start) : null,
                "tracknetwork_name", ToolDatabase.textOf(s, "TRACK_NETWORK_NAME"),
                "tracknetwork_skin_name", ToolDatabase.textOf(s, "SKIN_NAME"),
                "type", ToolDatabase.textOf(s, "SCENARIO_TYPE_NAME"), "version", ToolDatabase.intOf(s, "SCENARIO_VERSION"));
        exportTrains(root, aId);
        exportViewpoints(root, aId);
        exportFeatures(root, aId);
        exportFeatureStateLinks(root, aId);
        for (Map<String, Object> r : db.rows("SELECT * FROM SCENARIO_SCRIPT WHERE SCENARIO_ID = ? "
                + "ORDER BY SCENARIO_SCRIPT_ID", aId)) {
            Element script = ToolXml.add(root, "scenario_script", "name", ToolDatabase.textOf(r, "SCRIPT_NAME"));
            Element scriptlet = (Element) root.getOwnerDocument().importNode(
                    ToolXml.parse(ToolDatabase.textOf(r, "SCRIPT_XML"), "scriptlet"), true);
            toExchange(scriptlet);
            script.appendChild(scriptlet);
        }
        return root;
    }

    private void exportTrains(Element aRoot, int aId) throws SQLException {
        for (Map<String, Object> r : db.rows("SELECT ST.*, T.DESCRIPTION AS TRAIN_DESCRIPTION FROM SCENARIO_TRAIN ST "
                + "LEFT JOIN TRAIN T ON T.TRAIN_ID = ST.TRAIN_ID WHERE ST.SCENARIO_ID = ? ORDER BY ST.SCENARIO_TRAIN_ID",
                aId)) {
            int id = ToolDatabase.intOf(r, "SCENARIO_TRAIN_ID");
            String name = ToolDatabase.textOf(r, "SCENARIO_TRAIN_NAME");
            trainNames.put(id, name);
            ToolXml.add(aRoot, "scenario_train", "id", id, "name", name,
                    "is_simulated", ToolDatabase.intOf(r, "SIMULATED"),
                    "train_description", ToolDatabase.textOf(r, "TRAIN_DESCRIPTION"),
                    "trip_number", ToolDatabase.textOf(r, "TRIP_NUMBER"),
                    "segment_id", ToolDatabase.intOf(r, "SEGMENT_ID"), "offset", ToolDatabase.doubleOf(r, "SEGMENT_OFFSET"),
                    "heading_alpha", ToolDatabase.intOf(r, "HEADING_ALPHA"));
        }
        for (Map<String, Object> r : db.rows("SELECT V.*, LT.LOCATION_TYPE_NAME, HM.HUB_MODE_NAME, "
                + "COALESCE(CL.LOCATION_NAME, TL.LOCATION_NAME) AS LOCATION_NAME FROM VIRTUAL_LOCATION V "
                + "LEFT JOIN LOCATION_TYPE LT ON LT.LOCATION_TYPE_ID = V.LOCATION_TYPE_ID "
                + "LEFT JOIN HUB_MODE HM ON HM.HUB_MODE_ID = V.HUB_MODE_ID "
                + "LEFT JOIN LOCATION CL ON CL.LOCATION_ID = V.CAR_LOCATION_ID "
                + "LEFT JOIN LOCATION TL ON TL.LOCATION_ID = V.TRAIN_TYPE_LOCATION_ID "
                + "WHERE V.SCENARIO_ID = ? ORDER BY V.VIRTUAL_LOCATION_ID", aId)) {
            boolean vehicle = ToolDatabase.intOf(r, "CAR_LOCATION_ID") != 0;
            Element e = ToolXml.add(aRoot, vehicle ? "virtual_location_vehicle" : "virtual_location_train",
                    "description", ToolDatabase.textOf(r, "VIRTUAL_LOCATION_DESCRIPTION"),
                    "location_type", ToolDatabase.textOf(r, "LOCATION_TYPE_NAME"),
                    "location_name", ToolDatabase.textOf(r, "LOCATION_NAME"),
                    "hub_mode", ToolDatabase.textOf(r, "HUB_MODE_NAME"),
                    "scenario_train_name", trainNames.get(ToolDatabase.intOf(r, "SCENARIO_TRAIN_ID")));
            if (vehicle) {
                e.setAttribute("vehicle_index", Integer.toString(ToolDatabase.intOf(r, "VEHICLE_INDEX")));
            }
            for (String axis : new String[] {"X", "Y", "Z", "HEADING", "PITCH", "ROLL"}) {
                e.setAttribute(axis.toLowerCase() + "_offset", Double.toString(ToolDatabase.doubleOf(r, axis + "_OFFSET")));
            }
        }
    }

    private void exportViewpoints(Element aRoot, int aId) throws SQLException {
        for (Map<String, Object> r : db.rows("SELECT * FROM SCENARIO_VIEWPOINT WHERE SCENARIO_ID = ? "
                + "ORDER BY SCENARIO_VIEWPOINT_ID", aId)) {
            int id = ToolDatabase.intOf(r, "SCENARIO_VIEWPOINT_ID");
            viewpointNames.put(id, ToolDatabase.textOf(r, "SCENARIO_VIEWPOINT_NAME"));
            placed(ToolXml.add(aRoot, "scenario_viewpoint", "id", id, "name", viewpointNames.get(id)), r);
        }
    }

    private static void placed(Element e, Map<String, Object> aRow) {
        e.setAttribute("x", Double.toString(ToolDatabase.doubleOf(aRow, "X_COORDINATE")));
        e.setAttribute("y", Double.toString(ToolDatabase.doubleOf(aRow, "Y_COORDINATE")));
        e.setAttribute("z", Double.toString(ToolDatabase.doubleOf(aRow, "Z_COORDINATE")));
        for (String angle : new String[] {"HEADING", "PITCH", "ROLL"}) {
            e.setAttribute(angle.toLowerCase(), Double.toString(ToolDatabase.doubleOf(aRow, angle)));
        }
    }

    private void exportFeatures(Element aRoot, int aId) throws SQLException {
        for (Map<String, Object> r : db.rows("SELECT F.*, T.FEATURE_TYPE_NAME FROM FEATURE F "
                + "JOIN FEATURE_TYPE T ON T.FEATURE_TYPE_ID = F.FEATURE_TYPE_ID WHERE F.SCENARIO_ID = ? "
                + "ORDER BY F.FEATURE_ID", aId)) {
            int id = ToolDatabase.intOf(r, "FEATURE_ID");
            scenarioFeatures.add(id);
            Element f = ToolXml.add(aRoot, "feature", "id", id, "name", ToolDatabase.textOf(r, "FEATURE_NAME"),
                    "type", ToolDatabase.textOf(r, "FEATURE_TYPE_NAME"));
            placed(f, r);
            for (Map<String, Object> p : db.rows("SELECT * FROM SEGMENT_FEATURE_ASSOC WHERE FEATURE_ID = ? "
                    + "ORDER BY SEGMENT_FEATURE_ASSOC_ID", id)) {
                ToolXml.add(f, "segment_position", "segment_id", ToolDatabase.intOf(p, "SEGMENT_ID"),
                        "offset", ToolDatabase.doubleOf(p, "SEGMENT_OFFSET"), "orientation", ToolDatabase.intOf(p, "ORIENTATION_ID"));
            }
            for (Map<String, Object> p : db.rows("SELECT V.NUMERIC_VALUE, V.TEXT_VALUE, P.FEATURE_TYPE_PROPERTY_NAME "
                    + "FROM FEATURE_FEATURE_TYPE_PROPERTY V JOIN FEATURE_TYPE_PROPERTY P "
                    + "ON P.FEATURE_TYPE_PROPERTY_ID = V.FEATURE_TYPE_PROPERTY_ID WHERE V.FEATURE_ID = ? "
                    + "ORDER BY V.FEATURE_FEATURE_TYPE_PROPERTY_ID", id)) {
                ToolXml.add(f, "property", "name", p.get("FEATURE_TYPE_PROPERTY_NAME"), "value", p.get("NUMERIC_VALUE"),
                        "text", p.get("TEXT_VALUE"));
            }
            for (Map<String, Object> g : db.rows("SELECT G.FEATURE_GEOMETRY_ID, B.BOUNDARY_TYPE_NAME FROM FEATURE_GEOMETRY G "
                    + "JOIN BOUNDARY_TYPE B ON B.BOUNDARY_TYPE_ID = G.BOUNDARY_TYPE_ID WHERE G.FEATURE_ID = ? "
                    + "ORDER BY G.FEATURE_GEOMETRY_ID", id)) {
                Element geometry = ToolXml.add(f, "geometry", "boundary_type", g.get("BOUNDARY_TYPE_NAME"));
                for (Map<String, Object> p : db.rows("SELECT * FROM FEATURE_GEOMETRY_BOUND_PARAM WHERE FEATURE_GEOMETRY_ID = ? "
                        + "ORDER BY FEATURE_GEOMETRY_BOUND_PARAM_ID", g.get("FEATURE_GEOMETRY_ID"))) {
                    ToolXml.add(geometry, "param", "name", p.get("PARAMETER_NAME"), "value", p.get("PARAMETER_VALUE"));
                }
            }
        }
    }

    private void exportFeatureStateLinks(Element aRoot, int aId) throws SQLException, IOException {
        for (Map<String, Object> link : db.rows("SELECT * FROM SCENARIO_FEATURE_STATE_LINK WHERE SCENARIO_ID = ? "
                + "ORDER BY SCENARIO_FEATURE_STATE_LINK_ID", aId)) {
            int linkId = ToolDatabase.intOf(link, "SCENARIO_FEATURE_STATE_LINK_ID");
            Element e = ToolXml.add(aRoot, "feature_state_link", "name", ToolDatabase.textOf(link, "NAME"));
            for (Map<String, Object> t : db.rows("SELECT A.TRIGGER_ID, C.FSL_TRIGGER_CONDITION_NAME "
                    + "FROM SCENARIO_FSL_TRIGGER_ASSOC A JOIN FSL_TRIGGER_CONDITION C "
                    + "ON C.FSL_TRIGGER_CONDITION_ID = A.TRIGGER_CONDITION_ID "
                    + "WHERE A.SCENARIO_FEATURE_STATE_LINK_ID = ? ORDER BY A.TRIGGER_ID", linkId)) {
                String table = ToolDatabase.textOf(t, "FSL_TRIGGER_CONDITION_NAME");
                Map<String, Object> d = db.row("SELECT * FROM " + checkedTable(table) + " WHERE TRIGGER_ID = ?",
                        t.get("TRIGGER_ID"));
                if (d == null) {
                    throw new IOException("trigger " + t.get("TRIGGER_ID") + " has no row in " + table);
                }
                if (table.equals("SCENARIO_FSL_FEATURE_TRIGGER")) {
                    featureReference(ToolXml.add(e, "fsl_feature_trigger", "not_trigger", ToolDatabase.intOf(d, "NOT_TRIGGER")),
                            ToolDatabase.intOf(d, "FEATURE_ID"), ToolDatabase.intOf(d, "FEATURE_TYPE_STATE_ID"));
                } else if (table.equals("SCENARIO_FSL_SIM_PROPERTY_TRIGGER")) {
                    ToolXml.add(e, "fsl_simproperty_trigger", "property_name", db.row("SELECT SIM_PROPERTY_NAME "
                            + "FROM SIM_PROPERTY WHERE SIM_PROPERTY_ID = ?", d.get("SIM_PROPERTY_ID")).get("SIM_PROPERTY_NAME"),
                            "scenario_train_name", trainNames.getOrDefault(ToolDatabase.intOf(d, "SCENARIO_TRAIN_ID"), ""),
                            "equal", ToolDatabase.doubleOf(d, "EVENT_EQUAL"), "lower_limit", ToolDatabase.doubleOf(d, "LOWER_LIMIT"),
                            "upper_limit", ToolDatabase.doubleOf(d, "UPPER_LIMIT"),
                            "continuous", ToolDatabase.intOf(d, "EVENT_CONTINUOUS"), "not_trigger", ToolDatabase.intOf(d, "NOT_TRIGGER"));
                } else {
                    ToolXml.add(e, "fsl_position_trigger", "scenario_train_name", trainName(ToolDatabase.intOf(d, "SCENARIO_TRAIN_ID")),
                            "segment_id", ToolDatabase.intOf(d, "SEGMENT_ID"), "offset", ToolDatabase.intOf(d, "SEGMENT_OFFSET"));
                }
            }
            for (Map<String, Object> a : db.rows("SELECT * FROM SCENARIO_FSL_ACTION WHERE SCENARIO_FEATURE_STATE_LINK_ID = ? "
                    + "ORDER BY SCENARIO_FSL_ACTION_ID", linkId)) {
                featureReference(ToolXml.add(e, "fsl_action", "delay", ToolDatabase.doubleOf(a, "DELAY")),
                        ToolDatabase.intOf(a, "FEATURE_ID"), ToolDatabase.intOf(a, "FEATURE_TYPE_STATE_ID"));
            }
        }
    }

    /**
     * @param aTable the detail table named by a feature state link trigger condition
     * @return it, if it is one of the three trigger tables
     */
    static String checkedTable(String aTable) {
        if (!Set.of("SCENARIO_FSL_FEATURE_TRIGGER", "SCENARIO_FSL_SIM_PROPERTY_TRIGGER",
                "SCENARIO_FSL_POSITION_TRIGGER").contains(aTable)) {
            throw new IllegalArgumentException("Unknown trigger table " + aTable);
        }
        return aTable;
    }

    private String trainName(int aId) throws IOException {
        String name = trainNames.get(aId);
        if (name == null) {
            throw new IOException("reference to scenario train " + aId + ", not one of this scenario");
        }
        return name;
    }

    // Sets feature_name or scenario_feature_id, and feature_state_name (if a state id is given).
    private void featureReference(Element e, int aFeatureId, int aStateId) throws SQLException, IOException {
        if (scenarioFeatures.contains(aFeatureId)) {
            e.setAttribute("scenario_feature_id", Integer.toString(aFeatureId));
        } else {
            Map<String, Object> f = db.row("SELECT FEATURE_NAME FROM FEATURE WHERE FEATURE_ID = ?", aFeatureId);
            if (f == null) {
                throw new IOException("reference to missing feature " + aFeatureId);
            }
            e.setAttribute("feature_name", ToolDatabase.textOf(f, "FEATURE_NAME"));
        }
        if (aStateId != 0) {
            Map<String, Object> s = db.row("SELECT FEATURE_TYPE_STATE_NAME FROM FEATURE_TYPE_STATE "
                    + "WHERE FEATURE_TYPE_STATE_ID = ?", aStateId);
            if (s == null) {
                throw new IOException("reference to missing feature state " + aStateId);
            }
            e.setAttribute("feature_state_name", ToolDatabase.textOf(s, "FEATURE_TYPE_STATE_NAME"));
        }
    }

    // Replaces the database ids of a stored scriptlet by names, and renames the sim property state elements.
    private void toExchange(Element e) throws SQLException, IOException {
        if (e.hasAttribute("train")) {
            e.setAttribute("scenario_train_name", trainName(Integer.parseInt(e.getAttribute("train"))));
            e.removeAttribute("train");
        }
        if (e.hasAttribute("viewpoint")) {
            String name = viewpointNames.get(Integer.parseInt(e.getAttribute("viewpoint")));
            if (name == null) {
                throw new IOException("script refers to viewpoint " + e.getAttribute("viewpoint") + ", not one of this scenario");
            }
            e.setAttribute("viewpoint_name", name);
            e.removeAttribute("viewpoint");
        }
        if (e.hasAttribute("feature")) {
            featureReference(e, Integer.parseInt(e.getAttribute("feature")), 0);
            e.setAttribute("feature_state_name", e.getAttribute("featureStateName"));
            e.removeAttribute("feature");
            e.removeAttribute("featureState");
            e.removeAttribute("featureStateName");
        }
        String tag = e.getTagName();
        if (STATE_CONDITIONS.contains(tag) || STATE_ACTIONS.contains(tag)) {
            Element renamed = e.getOwnerDocument().createElement(
                    STATE_CONDITIONS.contains(tag) ? "simproperty_state_condition" : "sim_property_action");
            renamed.setAttribute("type", tag);
            NamedNodeMap attributes = e.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                Attr a = (Attr) attributes.item(i);
                renamed.setAttribute(STATE_ATTRIBUTES.getOrDefault(a.getName(), a.getName()), a.getValue());
            }
            e.getParentNode().replaceChild(renamed, e);
            return;
        }
        for (Element child : ToolXml.children(e, null)) {
            toExchange(child);
        }
    }
}
