package com.symelin.simulatormanager.scenario.plugin.importexport.remap.xml;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.simproperty.SimProperty;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.eventscript.manager.DatabaseEventManager;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.fsl.BulkEditMapFsl;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.fsl.MappableContentFsl;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.xml.ScenarioXmlSchema.EventScriptXmlSchema;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class for processing events on {@link Document}s in line with the master scenario XML schema.
 */
public final class EventScriptXmlProcessor {

    /**
     * Resolves the simproperty names found in element attributes to SimProperty objects. It is
     * shared by every call on this instance.
     */
    private final DatabaseEventManager data;

    /**
     * Constructor used to specify the data for the trains that are being remapped.
     *
     * @param data the data for the trains that are being remapped.
     */
    public EventScriptXmlProcessor(DatabaseEventManager data) {
        this.data = data;
    }

    /**
     * Processes any element matching the given key and stores any triggers and actions found in the given storage.
     *
     * @param input The XML document to process.
     * @param train The train to update the events of.
     * @param output The details of the triggers and actions found in the event script.
     * @throws XPathExpressionException If there's a problem with the given XPath expression.
     */
    public void processEventsForTrain(Document input, ScenarioTrain train, MappableContentFsl output)
            throws XPathExpressionException {

        // Add all the triggers that were found
        XmlUtils.streamElements(getEventTriggersForTrain(input, train.getName())).forEach(e -> {
            SimProperty originalProperty = data.getSimProperty(
                    e.getAttribute(EventScriptXmlSchema.ES_SIM_PROP_PROPERTY_ATTR));
            // An element with a position attribute is a vehicle-level trigger. Without one, the
            // trigger applies to the whole train.
            Integer vehicleIndex = getVehicleIndex(e);

            // We can only handle state based sim property triggers at the moment, so...
            if (originalProperty instanceof StateBasedSimProperty) {

                // Set the target and parent
                StateBasedSimProperty originalSBSimProperty = (StateBasedSimProperty) originalProperty;
                // Throws NoSuchElementException if the element's state name is not among this
                // property's states.
                SimPropertyState originalState = getState(e, originalSBSimProperty);
                if (vehicleIndex != null) {
                    output.addSimPropertyStateTrigger(train,
                            vehicleIndex,
                            originalSBSimProperty,
                            originalState);
                } else {
                    output.addSimPropertyStateTrigger(train,
                            originalSBSimProperty,
                            originalState);
                }
            } else {

                // Triggers should only be based on state, not value or bounds -- if we come across one, error
                if (vehicleIndex != null) {
                    output.addValueBasedSimPropertyTrigger(train,
                            vehicleIndex,
                            originalProperty);
                } else {
                    output.addValueBasedSimPropertyTrigger(train,
                            originalProperty);
                }
                // The trigger has already been added to output when this throws. The exception
                // leaves the forEach and the method, so later triggers and all actions are not
                // recorded.
                throw new IllegalStateException("Can't handle value based sim property triggers.");
            }
        });

        // Add all the actions that were found
        XmlUtils.streamElements(getEventActionsForTrain(input, train.getName())).forEach(e -> {
            // Actions are not type-checked. A property that is not state-based fails the cast
            // below with ClassCastException.
            Integer vehicleIndex = getVehicleIndex(e);
            SimProperty originalProperty = data.getSimProperty(
                    e.getAttribute(EventScriptXmlSchema.ES_SIM_PROP_PROPERTY_ATTR));
            StateBasedSimProperty originalSBSimProperty = (StateBasedSimProperty) originalProperty;
            SimPropertyState originalState = getState(e, originalSBSimProperty);
            if (vehicleIndex != null) {
                output.addSimPropertyStateAction(train,
                        vehicleIndex,
                        originalSBSimProperty,
                        originalState);
            } else {
                output.addSimPropertyStateAction(train,
                            originalSBSimProperty,
                            originalState);
            }
        });
    }

    /**
     * Processes any element matching the given key and updates it using the data stored in the given storage.
     *
     * @param input The XML document to process.
     * @param originalTrain The 'source' train -- the one that generated the content of the given XML document.
     * @param edits The data to update the XML document with.
     * @throws XPathExpressionException If there's a problem with the given XPath expression.
     */
    public void updateEventsForTrain(Document input, ScenarioTrain originalTrain, BulkEditMapFsl edits)
            throws XPathExpressionException {
        // Each matching trigger is rewritten in place in the input document.
        XmlUtils.forEachElement(
                getEventTriggersForTrain(input, originalTrain.getName()),
                e -> {
                    SimProperty property = data.getSimProperty(
                            e.getAttribute(EventScriptXmlSchema.ES_SIM_PROP_PROPERTY_ATTR));

                    // We can only handle state based sim property triggers at the moment, so...
                    if (property instanceof StateBasedSimProperty) {
                        // Triggers on other kinds of property keep their original property and
                        // state attributes.
                        updatePropertyAndState(originalTrain, edits, e, property);
                    }
                    // The vehicle index is remapped for every trigger, including those whose
                    // property was left unchanged.
                    updateVehicleIndex(originalTrain, edits, e);
                });

        // Process all the actions that were found
        XmlUtils.forEachElement(
                getEventActionsForTrain(input, originalTrain.getName()),
                e -> {
                    SimProperty originalProperty = data.getSimProperty(
                            e.getAttribute(EventScriptXmlSchema.ES_SIM_PROP_PROPERTY_ATTR));
                    // Unlike triggers, actions are passed on without an instanceof check, so a
                    // non-state-based property fails the cast inside.
                    updatePropertyAndState(originalTrain, edits, e, originalProperty);
                    updateVehicleIndex(originalTrain, edits, e);
                });
    }

    /**
     * Extracts all event TRIGGERS for the given train from the given document.
     *
     * @param input The document to get the triggers from.
     * @param trainName The train name to get the triggers for.
     * @return A list of all event TRIGGERS for the given train.
     * @throws XPathExpressionException If there's a problem with the given XPath expression.
     */
    private NodeList getEventTriggersForTrain(Document input, String trainName)
            throws XPathExpressionException {
        // A new XPath is made per call, so no XPath object is shared between calls.
        XPath xpath = XPathFactory.newInstance().newXPath();
        // The train name is passed as a variable so quotes in it can't alter the expression
        xpath.setXPathVariableResolver(variableName -> trainName);
        // Expands to "/scenario/scenario_script//simproperty_state_condition[@scenario_train_name
        // = $trainName]". The "//" matches conditions at any depth under scenario_script. The
        // resolver returns trainName for any variable name, and only $trainName is used.
        String expr = String.format("%s/%s//%s[@%s = $trainName]",
                ScenarioXmlSchema.SCENARIO_PATH,
                EventScriptXmlSchema.EVENT_SCRIPT_ELEM,
                EventScriptXmlSchema.ES_SIM_PROP_CONDITION_ELEM,
                EventScriptXmlSchema.ES_SIM_PROP_SCENARIO_TRAIN_ATTR);
        return (NodeList) xpath.evaluate(expr, input, XPathConstants.NODESET);
    }

    /**
     * Extracts all event ACTIONS for the given train from the given document.
     *
     * @param input The document to get the actions from.
     * @param trainName The train name to get the actions for.
     * @return A list of all event ACTIONS for the given train.
     * @throws XPathExpressionException If there's a problem with the given XPath expression.
     */
    private NodeList getEventActionsForTrain(Document input, String trainName)
            throws XPathExpressionException {
        XPath xpath = XPathFactory.newInstance().newXPath();
        // The train name is passed as a variable so quotes in it can't alter the expression
        xpath.setXPathVariableResolver(variableName -> trainName);
        // Same shape as the trigger query, but it selects sim_property_action elements.
        String expr = String.format("%s/%s//%s[@%s = $trainName]",
                ScenarioXmlSchema.SCENARIO_PATH,
                EventScriptXmlSchema.EVENT_SCRIPT_ELEM,
                EventScriptXmlSchema.ES_SIM_PROP_ACTION_ELEM,
                EventScriptXmlSchema.ES_SIM_PROP_SCENARIO_TRAIN_ATTR);
        return (NodeList) xpath.evaluate(expr, input, XPathConstants.NODESET);
    }

    /**
     * @param originalTrain The train that is being edited
     * @param edits Information on the edits to perform
     * @param e The element being edited
     * @param originalProperty Information on the un-edited simproperty
     */
    private void updatePropertyAndState(ScenarioTrain originalTrain,
            BulkEditMapFsl edits,
            Element e,
            SimProperty originalProperty) {
        // Precondition: the property must be state-based, or this cast throws ClassCastException.
        StateBasedSimProperty originalSBSimProperty = (StateBasedSimProperty) originalProperty;
        // The original state must be read before the state attribute is overwritten below.
        // Otherwise the lookup would search for the mapped name among the original property's
        // states.
        SimPropertyState originalState = getState(e, originalSBSimProperty);
        StateBasedSimProperty mappedSimProperty = edits.getMappedStateBasedSimProperty(originalTrain,
                originalSBSimProperty);
        SimPropertyState mappedSimPropertyState = edits.getMappedSimPropertyState(originalTrain,
                originalSBSimProperty,
                originalState);
        // Written after both mapped values are resolved, so the property and its state always
        // change together.
        e.setAttribute(EventScriptXmlSchema.ES_SIM_PROP_PROPERTY_ATTR, mappedSimProperty.getCommsName());
        e.setAttribute(EventScriptXmlSchema.ES_SIM_PROP_STATE_ATTR, mappedSimPropertyState.getName());
    }

    /**
     * @param originalTrain The train that is being edited
     * @param edits Information on the edits to perform
     * @param e The element being edited
     */
    private void updateVehicleIndex(ScenarioTrain originalTrain, BulkEditMapFsl edits, Element e) {
        // Get the original index (this might not always be available)
        Integer vehicleIndex = getVehicleIndex(e);
        // Elements without a position attribute are left without one.
        if (vehicleIndex != null) {
            e.setAttribute(EventScriptXmlSchema.ES_SIM_PROP_VEHICLE_INDEX_ATTR,
                    String.valueOf(edits.getMappedVehicleIndex(originalTrain, vehicleIndex)));
        }
    }

    /**
     * @param e Element to get the index from
     * @return The vehicle index for the given element (IF AVAILABLE!)
     */
    private Integer getVehicleIndex(Element e) {
        // Get the original index (this might not always be available)
        Integer vehicleIndex = null;
        if (e.hasAttribute(EventScriptXmlSchema.ES_SIM_PROP_VEHICLE_INDEX_ATTR)) {
            // Throws NumberFormatException if the attribute is not an integer.
            vehicleIndex = Integer.parseInt(e.getAttribute(EventScriptXmlSchema.ES_SIM_PROP_VEHICLE_INDEX_ATTR));
        }
        return vehicleIndex;
    }

    /**
     * Works out the state for the given event script element from the given state based simproperty.
     *
     * @param e The event script element to get the state for.
     * @param property The property to get the corresponding state for.
     * @return The corresponding state for the given element and simproperty (from what's defined in the database).
     */
    private SimPropertyState getState(Element e, StateBasedSimProperty property) {
        String name = e.getAttribute(EventScriptXmlSchema.ES_SIM_PROP_STATE_ATTR);
        // Matches the name exactly and case-sensitively. If names are duplicated, the first match
        // wins. If nothing matches, get() throws NoSuchElementException.
        return property.getStates().stream().filter(s -> s.getName().equals(name)).findFirst().get();
    }
}
