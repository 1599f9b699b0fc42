package com.symelin.simulatormanager.scenario.plugin.importexport.remap.xml;

import com.symelin.common.dataobjects.DBCarManager;
import com.symelin.common.dataobjects.DBHubMode;
import com.symelin.common.dataobjects.DBHubModeManager;
import com.symelin.common.dataobjects.DBLocation;
import com.symelin.common.dataobjects.DBLocationManager;
import com.symelin.common.dataobjects.DBLocationType;
import com.symelin.common.dataobjects.DBLocationTypeManager;
import com.symelin.common.dataobjects.DBTrain;
import com.symelin.common.dataobjects.DBTrainElement;
import com.symelin.common.dataobjects.DBTrainElementManager;
import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.xml.ScenarioXmlSchema.VirtualLocationXmlSchema;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Utility class for managing <virtual_location> elements in MASTER scenario files.
 */
public final class VirtualLocationXmlUtils {

    /**
     * Removes all virtual locations for the given trains.
     *
     * @param doc The Document to remove virtual locations from.
     * @param scenarioTrainName The scenario_train_name attribute of the train to remove virtual locations for.
     * @throws XPathExpressionException If there's a problem with the XPath expression used to get the virtual locations.
     */
    public static void removeVirtualLocations(Document doc, String scenarioTrainName)
            throws XPathExpressionException {

        // Get all the train-level virtual locations and remove them
        XmlUtils.forEach(
                XmlUtils.getMatches(
                        doc,
                        String.format("%s%s[@%s='%s']",
                                ScenarioXmlSchema.SCENARIO_PATH,
                                ScenarioXmlSchema.VirtualLocationXmlSchema.VIRTUAL_LOCATION_TRAIN_PATH,
                                ScenarioXmlSchema.VirtualLocationXmlSchema.SCENARIO_TRAIN_NAME_ATTR,
                                scenarioTrainName)),
                vl -> vl.getParentNode().removeChild(vl));

        // Get all the vehicle-level virtual locations and remove them
        XmlUtils.forEach(
                XmlUtils.getMatches(
                        doc,
                        String.format("%s%s[@%s='%s']",
                                ScenarioXmlSchema.SCENARIO_PATH,
                                ScenarioXmlSchema.VirtualLocationXmlSchema.VIRTUAL_LOCATION_VEHICLE_PATH,
                                ScenarioXmlSchema.VirtualLocationXmlSchema.SCENARIO_TRAIN_NAME_ATTR,
                                scenarioTrainName)),
                vl -> vl.getParentNode().removeChild(vl));
    }

    /**
     * Creates all virtual locations for the given train and adds them to the given Document.
     *
     * @param doc The Document to create the virtual locations in.
     * @param scenarioTrain The scenario train the virtual locations belong to.
     * @param dbTrain The database train whose train type and cars supply the virtual locations.
     */
    public static void createVirtualLocations(Document doc, ScenarioTrain scenarioTrain, DBTrain dbTrain) {

        // Get the master scenario state node -- all elements go under this node
        Node scenarioElem;
        try {
            // Looked up by the bare element name, not SCENARIO_PATH. Every new virtual location is
            // appended as a child of this node.
            scenarioElem = XmlUtils.getMatch(doc, ScenarioXmlSchema.SCENARIO_ELEM);
        } catch (XPathExpressionException e) {
            // This method declares no checked exception, so an XPath failure becomes an unchecked
            // exception.
            throw new IllegalStateException("Couldn't find <scenario>!");
        }

        // Load location type and hub mode data so the type and hub mode can be looked up when creating the virtual locations
        Map<Integer, DBLocationType> locationTypes = new HashMap<>();
        Map<Integer, DBHubMode> hubModes = new HashMap<>();

        // Both lookups are loaded before the simulated check, so a load failure throws even for
        // trains that are not simulated.
        DBLocationTypeManager locations = new DBLocationTypeManager();
        if (!locations.load()) {
            throw new IllegalStateException("Couldn't load Locations!");
        }
        locations.forEach(l -> {
            // Keyed by location type id. A repeated id replaces the earlier entry.
            DBLocationType type = locationTypes.put(l.getLocationTypeId(), l);
        });

        DBHubModeManager modes = new DBHubModeManager();
        if (!modes.load()) {
            throw new IllegalStateException("Couldn't load Hub Modes!");
        }
        modes.forEach(m -> {
            // Keyed by hub mode id. A repeated id replaces the earlier entry.
            DBHubMode mode = hubModes.put(m.getHubModeId(), m);
        });

        // Only add virtual locations to simulated trains
        if (scenarioTrain.isSimulated()) {
            // Add all the train-level virtual locations available for the given train to the given scenario document
            DBLocationManager trainDBLocations = new DBLocationManager(dbTrain.getTrainType());
            // Train-level locations come from the train type. They are appended before any
            // vehicle-level location.
            trainDBLocations.load();
            for (DBLocation location :trainDBLocations) {
                scenarioElem.appendChild(createVirtualLocation(
                        doc,
                        VirtualLocationXmlSchema.VIRTUAL_LOCATION_TRAIN_ELEM,
                        scenarioTrain,
                        location,
                        locationTypes,
                        hubModes));
            }

            // Add all the vehicle-level virtual locations available for the given train to the given scenario document
            DBTrainElementManager cars = new DBTrainElementManager(dbTrain);
            cars.load();
            Iterator<DBTrainElement> carsIterator = cars.iterator();
            // The car data is loaded once here and passed to every getCar call in the loop.
            DBCarManager cars2 = new DBCarManager();
            cars2.load();
            while (carsIterator.hasNext()) {
                DBTrainElement trainElement = carsIterator.next();
                // Each train element's car supplies its own set of vehicle-level locations.
                DBLocationManager carDBLocations = new DBLocationManager(trainElement.getCar(cars2));
                carDBLocations.load();
                for (DBLocation location : carDBLocations) {
                    Element vl = createVirtualLocation(
                            doc,
                            VirtualLocationXmlSchema.VIRTUAL_LOCATION_VEHICLE,
                            scenarioTrain,
                            location,
                            locationTypes,
                            hubModes);
                    // Only vehicle-level elements get vehicle_index, taken from the train
                    // element's position.
                    vl.setAttribute(
                            VirtualLocationXmlSchema.VEHICLE_INDEX_ATTR,
                            Integer.toString(trainElement.getPosition()));
                    // Vehicle-level locations follow the train-level ones, in the order the train
                    // elements are iterated.
                    scenarioElem.appendChild(vl);
                }
            }
        }
    }

    /**
     * @param doc Document that we'll be inserting virtual locations into
     * @param tag The tag to give the newly created virtual locations
     * @param scenarioTrain Scenario_train that we're creating the location for
     * @param src DBLocation that we're generating the virtual location for
     * @param locationTypes HashMap of all the known location types
     * @param hubModes HashMap of all the known hub modes
     * @return newly created element corresponding to the given source
     */
    private static Element createVirtualLocation(Document doc, String tag, ScenarioTrain scenarioTrain, DBLocation src,
            Map<Integer, DBLocationType> locationTypes, Map<Integer, DBHubMode> hubModes) {
        Element dst = doc.createElement(tag);
        // The location's type id and hub mode id must be keys in the maps loaded above. Otherwise
        // get returns null and this line or the hub mode line throws NullPointerException.
        dst.setAttribute(VirtualLocationXmlSchema.LOCATION_TYPE_ATTR, locationTypes.get(src.getLocationTypeId()).getLocationTypeName());
        // Both description and location_name are copied from the location name.
        dst.setAttribute(VirtualLocationXmlSchema.DESCRIPTION_ATTR, src.getLocationName());
        dst.setAttribute(VirtualLocationXmlSchema.LOCATION_NAME_ATTR, src.getLocationName());
        dst.setAttribute(VirtualLocationXmlSchema.HUB_MODE_ATTR, hubModes.get(src.getHubModeId()).getHubModeName());
        // Offsets are written with Double.toString, e.g. 0.5 becomes "0.5" and 2 becomes "2.0".
        dst.setAttribute(VirtualLocationXmlSchema.X_OFFSET_ATTR, Double.toString(src.getXOffset()));
        dst.setAttribute(VirtualLocationXmlSchema.Y_OFFSET_ATTR, Double.toString(src.getYOffset()));
        dst.setAttribute(VirtualLocationXmlSchema.Z_OFFSET_ATTR, Double.toString(src.getZOffset()));
        dst.setAttribute(VirtualLocationXmlSchema.HEADING_OFFSET_ATTR, Double.toString(src.getHeadingOffset()));
        dst.setAttribute(VirtualLocationXmlSchema.PITCH_OFFSET_ATTR, Double.toString(src.getPitchOffset()));
        dst.setAttribute(VirtualLocationXmlSchema.ROLL_OFFSET_ATTR, Double.toString(src.getRollOffset()));
        // removeVirtualLocations matches on this attribute, so it finds both train-level and
        // vehicle-level entries by train name.
        dst.setAttribute(VirtualLocationXmlSchema.SCENARIO_TRAIN_NAME_ATTR, scenarioTrain.getName());
        return dst;
    }

    /**
     * Ensure this class can't be constructed.
     */
    private VirtualLocationXmlUtils() {
        // Also throws when called through reflection, so no instance can ever exist.
        throw new UnsupportedOperationException("Helper class; cannot construct");
    }
}
