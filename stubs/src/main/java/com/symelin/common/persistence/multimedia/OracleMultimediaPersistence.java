// Stand-in for the maker's com.symelin.common.persistence library (OracleMultimediaPersistence): multimedia clips in a table and a directory.
package com.symelin.common.persistence.multimedia;

import com.symelin.common.database.DatabaseService;
import com.symelin.common.database.IDatabase;
import com.symelin.common.document.multimedia.Multimedia;
import com.symelin.common.log.Tracer;
import com.symelin.common.registry.Registry;
import com.symelin.persistence.PersistenceResult;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.AccessDeniedException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Keeps multimedia clips as rows of the MULTIMEDIA table and their files in the multimedia
 * directory (setting {@code multimedia.directory}, default {@code ./data/multimedia}), stored as
 * "Multimedia_&lt;id&gt;_&lt;original name&gt;". A clip is used by a scenario when one of the
 * scenario's scripts (SCENARIO_SCRIPT rows, XML) has an element with its name as "multimedia" attribute.
 */
public class OracleMultimediaPersistence implements IMultimediaPersistence {

    /** The settings domain. */
    public static final String DOMAIN = "multimedia";

    private static final String PREFIX = "Multimedia_";

    private final IDatabase database = DatabaseService.getDefaultService();
    private Set<String> usedNames;

    /**
     * @return the directory holding the clips' files
     */
    public File getDirectory() {
        return new File(Registry.getInstance().getString(DOMAIN, "directory", "./data/multimedia"));
    }

    /**
     * @param aMultimedia a stored clip
     * @return its file
     */
    public File getFile(Multimedia aMultimedia) {
        return new File(getDirectory(), aMultimedia.getFileName());
    }

    @Override
    public synchronized Collection<Multimedia> loadMultimedia() {
        List<Multimedia> result = new ArrayList<>();
        try (Statement st = database.getConnection().createStatement();
                ResultSet rs = st.executeQuery(
                        "SELECT MULTIMEDIA_ID, MULTIMEDIA_NAME, FILE_NAME, FORMAT FROM MULTIMEDIA ORDER BY MULTIMEDIA_NAME")) {
            while (rs.next()) {
                String fileName = rs.getString(3);
                result.add(new Multimedia(rs.getInt(1), rs.getString(2), fileName, format(rs.getString(4), fileName)));
            }
        } catch (SQLException x) {
            Tracer.getInstance().error("Could not load the multimedia", x);
        }
        return result;
    }

    private static Multimedia.Format format(String aName, String aFileName) {
        try {
            return Multimedia.Format.valueOf(aName);
        } catch (IllegalArgumentException | NullPointerException x) {
            Multimedia.Format byName = Multimedia.Format.forFileName(aFileName);
            return byName == null ? Multimedia.Format.AUDIO : byName;
        }
    }

    @Override
    public synchronized PersistenceResult addMultimedia(Multimedia aMultimedia, File aFile) {
        if (aFile == null || !aFile.isFile() || !aFile.canRead()) {
            Tracer.getInstance().errorFmt("Multimedia file %s cannot be read", aFile);
            return PersistenceResult.FAILURE;
        }
        try {
            Connection con = database.getConnection();
            try (PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM MULTIMEDIA WHERE MULTIMEDIA_NAME = ?")) {
                ps.setString(1, aMultimedia.getName());
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    if (rs.getInt(1) > 0) {
                        return PersistenceResult.DUPLICATE_FOUND;
                    }
                }
            }
            PersistenceResult[] result = {PersistenceResult.FAILURE};
            database.performTransaction(() -> {
                int id;
                try (PreparedStatement ps = con.prepareStatement(
                        "INSERT INTO MULTIMEDIA (MULTIMEDIA_NAME, FILE_NAME, FORMAT) VALUES (?, ?, ?)",
                        Statement.RETURN_GENERATED_KEYS)) {
                    ps.setString(1, aMultimedia.getName());
                    ps.setString(2, aFile.getName());
                    ps.setString(3, aMultimedia.getFormat().name());
                    ps.executeUpdate();
                    try (ResultSet keys = ps.getGeneratedKeys()) {
                        keys.next();
                        id = keys.getInt(1);
                    }
                }
                String storedName = PREFIX + id + "_" + aFile.getName();
                try (PreparedStatement ps = con.prepareStatement("UPDATE MULTIMEDIA SET FILE_NAME = ? WHERE MULTIMEDIA_ID = ?")) {
                    ps.setString(1, storedName);
                    ps.setInt(2, id);
                    ps.executeUpdate();
                }
                result[0] = copy(aFile.toPath(), getDirectory().toPath().resolve(storedName));
                return result[0] == PersistenceResult.SUCCESS;
            });
            return result[0];
        } catch (SQLException x) {
            Tracer.getInstance().error("Could not add multimedia " + aMultimedia.getName(), x);
            return PersistenceResult.FAILURE;
        }
    }

    private static PersistenceResult copy(Path aSource, Path aTarget) {
        try {
            Files.createDirectories(aTarget.getParent());
            Files.copy(aSource, aTarget);
            return PersistenceResult.SUCCESS;
        } catch (IOException x) {
            Tracer.getInstance().error("Could not store multimedia file " + aTarget, x);
            return ioResult(x);
        }
    }

    private static PersistenceResult ioResult(IOException x) {
        if (x instanceof AccessDeniedException) {
            return PersistenceResult.ACCESS_DENIED;
        }
        String message = x.getMessage() == null ? "" : x.getMessage().toLowerCase();
        if (x instanceof FileSystemException && (message.contains("space") || message.contains("quota"))) {
            return PersistenceResult.OUT_OF_CAPACITY;
        }
        return PersistenceResult.FAILURE;
    }

    @Override
    public synchronized boolean assocatedWithAnyScenario(Multimedia aMultimedia) {
        if (usedNames == null) {
            refreshScenarioAssocs();
        }
        return usedNames.contains(aMultimedia.getName());
    }

    /**
     * Reads again which clips the scenarios' scripts play.
     */
    public synchronized void refreshScenarioAssocs() {
        Set<String> names = new HashSet<>();
        try (Statement st = database.getConnection().createStatement();
                ResultSet rs = st.executeQuery("SELECT SCRIPT_XML FROM SCENARIO_SCRIPT")) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            while (rs.next()) {
                String xml = rs.getString(1);
                if (xml == null || !xml.contains("multimedia")) {
                    continue;
                }
                try {
                    NodeList elements = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
                            .getElementsByTagName("*");
                    for (int i = 0; i < elements.getLength(); i++) {
                        Element e = (Element) elements.item(i);
                        if (e.hasAttribute("multimedia")) {
                            names.add(e.getAttribute("multimedia"));
                        }
                    }
                } catch (Exception x) {
                    Tracer.getInstance().warningFmt("Unreadable scenario script ignored: %s", x.getMessage());
                }
            }
        } catch (SQLException x) {
            Tracer.getInstance().error("Could not read the scenario scripts", x);
        }
        usedNames = names;
    }

    @Override
    public synchronized PersistenceResult deleteMultimedia(Multimedia aMultimedia) {
        refreshScenarioAssocs();
        if (usedNames.contains(aMultimedia.getName())) {
            return PersistenceResult.DEPENDENCIES_FOUND;
        }
        try {
            Files.deleteIfExists(getFile(aMultimedia).toPath());
        } catch (IOException x) {
            Tracer.getInstance().error("Could not delete multimedia file " + aMultimedia.getFileName(), x);
            return ioResult(x);
        }
        try (PreparedStatement ps = database.getConnection().prepareStatement("DELETE FROM MULTIMEDIA WHERE MULTIMEDIA_ID = ?")) {
            ps.setInt(1, aMultimedia.getId());
            return ps.executeUpdate() > 0 ? PersistenceResult.SUCCESS : PersistenceResult.FAILURE;
        } catch (SQLException x) {
            Tracer.getInstance().error("Could not delete multimedia " + aMultimedia.getName(), x);
            return PersistenceResult.FAILURE;
        }
    }
}
