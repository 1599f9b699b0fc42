package com.symelin.simulatormanager.scenario.plugin.importexport.remap.xml;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.simproperty.SimProperty;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.eventscript.manager.DatabaseEventManager;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.fsl.BulkEditMapFsl;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.fsl.MappableContentFsl;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.xml.ScenarioXmlSchema.FeatureStateLinkXmlSchema;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class for processing feature state link triggers on {@link Document}s in line with the master scenario XML schema.
 */
public final class FeatureStateLinkXmlProcessor {

    private final DatabaseEventManager data;

    /**
     * Constructor used to specify the data for the trains that are being remapped.
     *
     * @param data the data for the trains that are being remapped.
     */
    public FeatureStateLinkXmlProcessor(DatabaseEventManager data) {
        this.data = data;
    }

    /**
     * Processes any element matching the given key and stores any triggers found in the given storage.
     *
     * @param input The XML document to process.
     * @param train The train to update the events of.
     * @param output The details of the feature state link triggers found.
     * @throws XPathExpressionException If there's a problem with the given XPath expression.
     */
    public void processEventsForTrain(Document input, ScenarioTrain train, MappableContentFsl output)
            throws XPathExpressionException {

        // Get all the feature state link simproperty triggers that were found
        XmlUtils.streamElements(getEventTriggersForTrain(input, train.getName())).forEach(e -> {
            // Uses the feature-state-link lookup on the "property_name" attribute, not the
            // event-script lookup on "simproperty_name".
            SimProperty originalProperty = data.getFeatureStateLinkTriggerSimProperty(
                    e.getAttribute(FeatureStateLinkXmlSchema.FSL_SIM_PROP_TRIGGER_PROPERTY_ATTR));

            // We can only handle state based sim property triggers at the moment, so...
            if (originalProperty instanceof StateBasedSimProperty) {
                StateBasedSimProperty originalSBSimProperty = (StateBasedSimProperty) originalProperty;
                // The state is matched by its numeric "equal" value, not by name.
                SimPropertyState originalState = getState(e, originalSBSimProperty);
                output.addSimPropertyStateFslTrigger(train,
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

        // Get all the feature state link simproperty triggers that were found
        XmlUtils.forEachElement(
                getEventTriggersForTrain(input, originalTrain.getName()),
                e -> {
                    // Each matching trigger element is rewritten in place in the input document.
                    SimProperty originalProperty = data.getFeatureStateLinkTriggerSimProperty(
                            e.getAttribute(FeatureStateLinkXmlSchema.FSL_SIM_PROP_TRIGGER_PROPERTY_ATTR));

                    // We can only handle state based sim property triggers at the moment, so...
                    if (originalProperty instanceof StateBasedSimProperty) {
                        StateBasedSimProperty originalSBSimProperty = (StateBasedSimProperty) originalProperty;
                        // Read before the "equal" attribute is overwritten below. Otherwise the
                        // lookup would use the mapped value against the original property.
                        SimPropertyState originalState = getState(e, originalSBSimProperty);
                        // Uses the Fsl variants of the mapping lookups, not the ones used for
                        // event scripts.
                        StateBasedSimProperty mappedSimProperty = edits.getMappedStateBasedSimPropertyFsl(originalTrain,
                                originalSBSimProperty);
                        SimPropertyState mappedSimPropertyState = edits.getMappedSimPropertyFslState(originalTrain,
                                originalSBSimProperty,
                                originalState);
                        e.setAttribute(FeatureStateLinkXmlSchema.FSL_SIM_PROP_TRIGGER_PROPERTY_ATTR, mappedSimProperty.getCommsName());
                        // Written with Double.toString, so a state value of 3 is written as "3.0".
                        // getState parses it back to 3.0.
                        e.setAttribute(FeatureStateLinkXmlSchema.FSL_SIM_PROP_TRIGGER_EQUAL_ATTR, Double.toString(mappedSimPropertyState.getValue()));
                    }
                });
    }

    /**
     * Extracts all feature state link event TRIGGERS for the given train from the given document.
     *
     * @param input The document to get the triggers from.
     * @param trainName The train name to get the triggers for.
     * @return A list of all feature state link event TRIGGERS for the given train.
     * @throws XPathExpressionException If there's a problem with the given XPath expression.
     */
    private NodeList getEventTriggersForTrain(Document input, String trainName)
            throws XPathExpressionException {
        XPath xpath = XPathFactory.newInstance().newXPath();
        // The train name is passed as a variable so quotes in it can't alter the expression
        xpath.setXPathVariableResolver(variableName -> trainName);
        // A single "/" matches only direct children of feature_state_link, e.g.
        // "/scenario/feature_state_link/fsl_simproperty_trigger[@scenario_train_name =
        // $trainName]".
        String expr = String.format("%s/%s/%s[@%s = $trainName]",
                ScenarioXmlSchema.SCENARIO_PATH,
                FeatureStateLinkXmlSchema.FEATURE_STATE_LINK_ELEM,
                FeatureStateLinkXmlSchema.FSL_SIM_PROP_TRIGGER_ELEM,
                FeatureStateLinkXmlSchema.FSL_SIM_PROP_TRIGGER_SCENARIO_TRAIN_ATTR);
        return (NodeList) xpath.evaluate(expr, input, XPathConstants.NODESET);
    }

    /**
     * Works out the state for the given feature state link trigger element from the given state based simproperty.
     *
     * @param e The feature state link trigger element to get the state for.
     * @param property The property to get the corresponding state for.
     * @return The corresponding state for the given element and simproperty (from what's defined in the database).
     */
    private SimPropertyState getState(Element e, StateBasedSimProperty property) {
        // Throws NumberFormatException if the attribute is not a number.
        double value = Double.parseDouble(e.getAttribute(FeatureStateLinkXmlSchema.FSL_SIM_PROP_TRIGGER_EQUAL_ATTR));
        // Uses exact double equality. "1" and "1.0" both parse to 1.0 and match, but values that
        // differ only by rounding do not. The first match wins, and get() throws
        // NoSuchElementException if nothing matches.
        return property.getStates().stream().filter(s -> s.getValue() == value).findFirst().get();
    }
}
