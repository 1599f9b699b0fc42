// Stand-in for the maker's ImportTrack tool (run by TrackImportPanel): reads a track's XML files and inserts its track network rows into the H2 database.
package com.symelin.tools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Imports a track network:
 * <pre>
 * ImportTrack [-d] [-s SKINS.xml] TRACK.xml FOLDER user/password@jdbc-url 0
 * </pre>
 * {@code -d} makes the track network deletable (Track Management, Delete); the files are looked up
 * in FOLDER (the unzipped track); the name of the track network is that of TRACK.xml without
 * ".xml"; the last argument, 0, asks to insert a new track network. Feature types are read from
 * FOLDER/world_types.xml (if there) and from TRACK.xml, and created when missing. Formats:
 * <pre>
 * world_types.xml: &lt;world_types&gt;
 *                    &lt;feature_type name="Signal" group="Signals" modifiable="0"&gt;
 *                      &lt;state name="Stop" default="1" user_selectable="1"/&gt; ...
 *                      &lt;property name="Height" units="m"/&gt; &lt;property name="Plate" text="1" displayed="1"/&gt;
 *                    &lt;/feature_type&gt; ...
 * TRACK.xml:       &lt;track_network description="..."&gt;
 *                    &lt;segment id="1" name="Main 1" length="400" alpha_node="0" beta_node="1"&gt;
 *                      &lt;point x="0" y="0" z="0"/&gt; ... (centre line from alpha to beta)
 *                    &lt;/segment&gt; ...
 *                    &lt;feature name="S1" type="Signal" x="" y="" z="" heading="" pitch="" roll=""&gt;
 *                      &lt;position segment="1" offset="390" orientation="alpha_to_beta"/&gt; (or beta_to_alpha, bidirectional)
 *                      &lt;property name="Height" value="4.5"/&gt; &lt;property name="Plate" text="S1"/&gt;
 *                      &lt;geometry boundary="Convex Polygon"&gt;&lt;point x="" y=""/&gt; ...&lt;/geometry&gt;
 *                    &lt;/feature&gt; ...
 * SKINS.xml:       &lt;skins&gt;&lt;skin name="Day"/&gt; ...&lt;/skins&gt;
 * </pre>
 * Progress goes to standard output and FOLDER/ImportTrack.log. Exit status 0 on success, otherwise
 * a code of ImportExportErrorTypes (-100 bad arguments, -101 no connection, -102 database error,
 * -103 track exists, -106 other, -107 no log file, -108 invalid XML).
 */
public final class ImportTrack {

    static final int BAD_PARAMS = -100;
    static final int CONNECT_ERROR = -101;
    static final int DATABASE_ERROR = -102;
    static final int TRACK_EXISTS = -103;
    static final int OTHER_ERROR = -106;
    static final int LOG_FILE_ERROR = -107;
    static final int INVALID_XML = -108;

    private static final String INSERT_OPTION = "0";

    private final ToolDatabase db;
    private final int trackId;
    private final Map<String, Integer> featureTypes = new HashMap<>();
    private final Set<String> segmentColumns;
    private final Map<Integer, Boolean> segments = new HashMap<>();
    private PrintWriter log;

    /** A failure with the exit code telling what went wrong. */
    private static final class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        private final int code;

        Failure(int aCode, String aMessage, Throwable aCause) {
            super(aMessage, aCause);
            code = aCode;
        }
    }

    private ImportTrack(ToolDatabase aDb, int aTrackId) throws SQLException {
        db = aDb;
        trackId = aTrackId;
        segmentColumns = db.columns("SEGMENT");
    }

    /**
     * Runs the tool and exits with its status.
     * @param args see the class comment
     */
    public static void main(String[] args) {
        System.exit(run(args));
    }

    /**
     * @param args see the class comment
     * @return 0 on success, else an error code
     */
    static int run(String[] args) {
        boolean deletable = false;
        String skinsName = null;
        int i = 0;
        while (i < args.length && args[i].startsWith("-")) {
            if (args[i].equals("-d")) {
                deletable = true;
            } else if (args[i].equals("-s") && i + 1 < args.length) {
                skinsName = args[++i];
            } else {
                return usage("Unknown option " + args[i]);
            }
            i++;
        }
        if (args.length - i != 4) {
            return usage("Expected 4 arguments after the options, got " + (args.length - i));
        }
        if (!INSERT_OPTION.equals(args[i + 3])) {
            return usage("Only the insert option 0 is supported, got " + args[i + 3]);
        }
        File folder = new File(args[i + 1]);
        PrintWriter logFile;
        try {
            logFile = new PrintWriter(new FileWriter(new File(folder, "ImportTrack.log")), true);
        } catch (IOException e) {
            System.out.println("Cannot create the log file in " + folder + ": " + e.getMessage());
            return LOG_FILE_ERROR;
        }
        try {
            importTrack(new File(folder, args[i]), skinsName == null ? null : new File(folder, skinsName),
                    new File(folder, "world_types.xml"), deletable, args[i + 2], logFile);
            return 0;
        } catch (Failure f) {
            say(logFile, "Import failed (" + f.code + "): " + f.getMessage());
            return f.code;
        } finally {
            logFile.close();
        }
    }

    private static int usage(String aProblem) {
        System.out.println(aProblem);
        System.out.println("Usage: ImportTrack [-d] [-s SKINS.xml] TRACK.xml FOLDER user/password@jdbc-url 0");
        return BAD_PARAMS;
    }

    private static void say(PrintWriter aLog, String aLine) {
        System.out.println(aLine);
        aLog.println(aLine);
    }

    private static void importTrack(File aTrackFile, File aSkinsFile, File aTypesFile, boolean aDeletable,
            String aConnect, PrintWriter aLog) throws Failure {
        String name = aTrackFile.getName().replaceFirst("(?i)\\.xml$", "");
        Element track;
        Element skins;
        Element types;
        try {
            track = ToolXml.read(aTrackFile, "track_network");
            skins = aSkinsFile == null ? null : ToolXml.read(aSkinsFile, "skins");
            types = aTypesFile.isFile() ? ToolXml.read(aTypesFile, "world_types") : null;
        } catch (IOException e) {
            throw new Failure(INVALID_XML, e.getMessage(), e);
        }
        ToolDatabase db;
        try {
            db = ToolDatabase.open(aConnect);
        } catch (SQLException | RuntimeException e) {
            throw new Failure(CONNECT_ERROR, "Cannot connect to the database: " + e.getMessage(), e);
        }
        try {
            if (db.queryInt("SELECT COUNT(*) FROM TRACK_NETWORK WHERE TRACK_NETWORK_NAME = ?", name) > 0) {
                throw new Failure(TRACK_EXISTS, "The track network " + name + " exists already", null);
            }
            say(aLog, "Importing track network " + name + (aDeletable ? " (deletable)" : ""));
            db.inTransaction(() -> {
                int id = db.insert("TRACK_NETWORK", "TRACK_NETWORK_NAME", name,
                        "DESCRIPTION", track.getAttribute("description"), "DELETABLE", aDeletable);
                ImportTrack importer = new ImportTrack(db, id);
                importer.log = aLog;
                importer.readAll(track, skins, types);
            });
            say(aLog, "Track network " + name + " imported");
        } catch (Failure f) {
            throw f;
        } catch (SQLException e) {
            throw new Failure(DATABASE_ERROR, "Database error: " + e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            throw new Failure(INVALID_XML, "Invalid track data: " + e.getMessage(), e);
        } catch (Exception e) {
            throw new Failure(OTHER_ERROR, e.toString(), e);
        } finally {
            db.close();
        }
    }

    private void readAll(Element aTrack, Element aSkins, Element aTypes) throws SQLException {
        if (aTypes != null) {
            for (Element e : ToolXml.children(aTypes, "feature_type")) {
                readFeatureType(e);
            }
        }
        for (Element e : ToolXml.children(aTrack, "feature_type")) {
            readFeatureType(e);
        }
        for (Element e : ToolXml.children(aTrack, "segment")) {
            readSegment(e);
        }
        int features = 0;
        for (Element e : ToolXml.children(aTrack, "feature")) {
            readFeature(e);
            features++;
        }
        int skins = 0;
        if (aSkins != null) {
            for (Element e : ToolXml.children(aSkins, "skin")) {
                db.insert("TRACK_NETWORK_SKIN", "TRACK_NETWORK_ID", trackId, "NAME", ToolXml.required(e, "name"));
                skins++;
            }
        }
        say(log, segments.size() + " segments, " + features + " features, " + skins + " skins, "
                + featureTypes.size() + " feature types");
    }

    // A feature type, its states and properties: those missing (by name) are created.
    private void readFeatureType(Element e) throws SQLException {
        String name = ToolXml.required(e, "name");
        int typeId = db.queryInt("SELECT FEATURE_TYPE_ID FROM FEATURE_TYPE WHERE FEATURE_TYPE_NAME = ?", name);
        if (typeId == 0) {
            Map<String, Object> values = new LinkedHashMap<>();
            values.put("FEATURE_TYPE_NAME", name);
            if (!e.getAttribute("group").isEmpty()) {
                values.put("FEATURE_TYPE_GROUP_ID", featureTypeGroup(e.getAttribute("group")));
            }
            if (db.columns("FEATURE_TYPE").contains("MODIFIABLE")) {
                values.put("MODIFIABLE", ToolXml.flag(e, "modifiable", true));
            }
            typeId = db.insert("FEATURE_TYPE", values);
            say(log, "New feature type " + name);
        }
        featureTypes.put(name, typeId);
        for (Element s : ToolXml.children(e, "state")) {
            String state = ToolXml.required(s, "name");
            if (db.queryInt("SELECT COUNT(*) FROM FEATURE_TYPE_STATE WHERE FEATURE_TYPE_ID = ? "
                    + "AND FEATURE_TYPE_STATE_NAME = ?", typeId, state) == 0) {
                db.insert("FEATURE_TYPE_STATE", "FEATURE_TYPE_ID", typeId, "FEATURE_TYPE_STATE_NAME", state,
                        "DEFAULT_STATE", ToolXml.flag(s, "default", false),
                        "USER_SELECTABLE", ToolXml.flag(s, "user_selectable", true));
            }
        }
        for (Element p : ToolXml.children(e, "property")) {
            String property = ToolXml.required(p, "name");
            if (propertyId(typeId, property) == 0) {
                db.insert("FEATURE_TYPE_PROPERTY", "FEATURE_TYPE_ID", typeId, "FEATURE_TYPE_PROPERTY_NAME", property,
                        "UNITS", p.hasAttribute("units") ? p.getAttribute("units") : null,
                        "TEXT", ToolXml.flag(p, "text", false), "DISPLAYED", ToolXml.flag(p, "displayed", true));
            }
        }
    }

    private int featureTypeGroup(String aName) throws SQLException {
        int id = db.queryInt("SELECT FEATURE_TYPE_GROUP_ID FROM FEATURE_TYPE_GROUP WHERE FEATURE_TYPE_GROUP_NAME = ?",
                aName);
        return id != 0 ? id : db.insert("FEATURE_TYPE_GROUP", "FEATURE_TYPE_GROUP_NAME", aName);
    }

    private int propertyId(int aTypeId, String aName) throws SQLException {
        return db.queryInt("SELECT FEATURE_TYPE_PROPERTY_ID FROM FEATURE_TYPE_PROPERTY WHERE FEATURE_TYPE_ID = ? "
                + "AND FEATURE_TYPE_PROPERTY_NAME = ?", aTypeId, aName);
    }

    // A segment; length, node ids and centre line go into the columns the SEGMENT table has for them.
    private void readSegment(Element e) throws SQLException {
        int id = Integer.parseInt(ToolXml.required(e, "id"));
        if (segments.put(id, Boolean.TRUE) != null) {
            throw new IllegalArgumentException("Segment " + id + " appears twice");
        }
        StringBuilder line = new StringBuilder();
        double length = 0;
        double[] last = null;
        for (Element p : ToolXml.children(e, "point")) {
            double[] xyz = {ToolXml.number(p, "x", 0), ToolXml.number(p, "y", 0), ToolXml.number(p, "z", 0)};
            line.append(line.length() == 0 ? "" : ";").append(xyz[0]).append(' ').append(xyz[1]).append(' ').append(xyz[2]);
            if (last != null) {
                length += Math.sqrt(Math.pow(xyz[0] - last[0], 2) + Math.pow(xyz[1] - last[1], 2)
                        + Math.pow(xyz[2] - last[2], 2));
            }
            last = xyz;
        }
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("TRACK_NETWORK_ID", trackId);
        values.put("SEGMENT_ID", id);
        values.put("SEGMENT_NAME", e.hasAttribute("name") ? e.getAttribute("name") : null);
        putIfColumn(values, "LENGTH", ToolXml.number(e, "length", length));
        putIfColumn(values, "ALPHA_NODE_ID", ToolXml.integer(e, "alpha_node", 0));
        putIfColumn(values, "BETA_NODE_ID", ToolXml.integer(e, "beta_node", 0));
        putIfColumn(values, "GEOMETRY", line.length() == 0 ? null : line.toString());
        db.insert("SEGMENT", values);
    }

    private void putIfColumn(Map<String, Object> aValues, String aColumn, Object aValue) {
        if (segmentColumns.contains(aColumn)) {
            aValues.put(aColumn, aValue);
        }
    }

    // A feature of the track network (no scenario) with its placements, property values and geometries.
    private void readFeature(Element e) throws SQLException {
        String type = ToolXml.required(e, "type");
        Integer typeId = featureTypes.get(type);
        if (typeId == null) {
            typeId = db.queryInt("SELECT FEATURE_TYPE_ID FROM FEATURE_TYPE WHERE FEATURE_TYPE_NAME = ?", type);
            if (typeId == 0) {
                throw new IllegalArgumentException("Unknown feature type " + type);
            }
        }
        int featureId = db.insert("FEATURE", "TRACK_NETWORK_ID", trackId, "FEATURE_TYPE_ID", typeId,
                "FEATURE_NAME", e.getAttribute("name"),
                "X_COORDINATE", ToolXml.number(e, "x", 0), "Y_COORDINATE", ToolXml.number(e, "y", 0),
                "Z_COORDINATE", ToolXml.number(e, "z", 0), "HEADING", ToolXml.number(e, "heading", 0),
                "PITCH", ToolXml.number(e, "pitch", 0), "ROLL", ToolXml.number(e, "roll", 0));
        for (Element p : ToolXml.children(e, "position")) {
            int segment = Integer.parseInt(ToolXml.required(p, "segment"));
            if (!segments.containsKey(segment)) {
                throw new IllegalArgumentException("Feature " + e.getAttribute("name") + " on unknown segment " + segment);
            }
            db.insert("SEGMENT_FEATURE_ASSOC", "FEATURE_ID", featureId, "TRACK_NETWORK_ID", trackId,
                    "SEGMENT_ID", segment, "SEGMENT_OFFSET", ToolXml.number(p, "offset", 0),
                    "ORIENTATION_ID", orientation(p.getAttribute("orientation")));
        }
        for (Element p : ToolXml.children(e, "property")) {
            String name = ToolXml.required(p, "name");
            int propertyId = propertyId(typeId, name);
            if (propertyId == 0) {
                throw new IllegalArgumentException("Feature type " + type + " has no property " + name);
            }
            db.insert("FEATURE_FEATURE_TYPE_PROPERTY", "FEATURE_ID", featureId, "FEATURE_TYPE_ID", typeId,
                    "TRACK_NETWORK_ID", trackId, "FEATURE_TYPE_PROPERTY_ID", propertyId,
                    "NUMERIC_VALUE", p.hasAttribute("value") ? ToolXml.number(p, "value", 0) : null,
                    "TEXT_VALUE", p.hasAttribute("text") ? p.getAttribute("text") : null);
        }
        for (Element g : ToolXml.children(e, "geometry")) {
            String boundary = ToolXml.required(g, "boundary");
            int boundaryId = db.queryInt("SELECT BOUNDARY_TYPE_ID FROM BOUNDARY_TYPE WHERE BOUNDARY_TYPE_NAME = ?",
                    boundary);
            if (boundaryId == 0) {
                throw new IllegalArgumentException("Unknown boundary type " + boundary);
            }
            int geometryId = db.insert("FEATURE_GEOMETRY", "FEATURE_ID", featureId, "TRACK_NETWORK_ID", trackId,
                    "BOUNDARY_TYPE_ID", boundaryId);
            int n = 0;
            for (Element p : ToolXml.children(g, "point")) {
                n++;
                for (String axis : new String[] {"x", "y"}) {
                    db.insert("FEATURE_GEOMETRY_BOUND_PARAM", "FEATURE_GEOMETRY_ID", geometryId, "FEATURE_ID", featureId,
                            "TRACK_NETWORK_ID", trackId, "PARAMETER_NAME", n + "." + axis,
                            "PARAMETER_VALUE", ToolXml.number(p, axis, 0));
                }
            }
        }
    }

    // The SEGMENT_FEATURE_ASSOC_ORIENTATION id of an orientation name (or id).
    private static int orientation(String aName) {
        switch (aName.trim().toLowerCase(Locale.ROOT)) {
        case "":
        case "1":
        case "alpha_to_beta":
            return 1;
        case "2":
        case "beta_to_alpha":
            return 2;
        case "3":
        case "bidirectional":
            return 3;
        default:
            throw new IllegalArgumentException("Unknown orientation " + aName);
        }
    }
}
