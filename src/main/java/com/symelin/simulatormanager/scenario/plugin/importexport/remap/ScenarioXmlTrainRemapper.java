package com.symelin.simulatormanager.scenario.plugin.importexport.remap;

import com.symelin.common.dataobjects.DBTrain;
import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.train.Consist;
import com.symelin.common.log.ITracer;
import com.symelin.common.log.Tracer;
import com.symelin.common.persistence.scenario.OracleTrainLoaderImpl;
import com.symelin.eventscript.manager.DatabaseEventGroupManager;
import com.symelin.eventscript.manager.DatabaseEventManager;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.fsl.BulkEditMapFsl;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.fsl.BulkEditModelFsl;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.fsl.MappableContentFsl;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.xml.EventScriptXmlProcessor;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.xml.FeatureStateLinkXmlProcessor;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.xml.VirtualLocationXmlUtils;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.xml.XmlUtils;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;

/**
 * A processor for converting a scenario xml file by swapping all references from one train to another.
 */
public final class ScenarioXmlTrainRemapper {

    private static final ITracer log = Tracer.getInstance();

    private final ScenarioMappingData mappingData;
    private final OracleTrainLoaderImpl trainLoader;
    private final FeatureStateLinkXmlProcessor fslHandler;
    private final EventScriptXmlProcessor seHandler;

    private BulkEditModelFsl bulkEditModel;

    private ImportableFile importableFile;
    private boolean complete;

    /**
     * Create a converter for the given scenario file.
     *
     * @param trainLoader the source for new train information
     * @param mappingData the data to be remapped
     * @throws XPathExpressionException should never really happen unless there is a coding error
     */
    public ScenarioXmlTrainRemapper(OracleTrainLoaderImpl trainLoader, ScenarioMappingData mappingData) throws XPathExpressionException {
        log.debugFmt("Preparing to import %s", mappingData.getInputFile().toString());
        this.trainLoader = trainLoader;
        this.mappingData = mappingData;
        importableFile = new ImportableFile(mappingData.getInputFile(), false);
        fslHandler = new FeatureStateLinkXmlProcessor(DatabaseEventManager.getInstance());
        // Both handlers fill mappingData's mappable content here, and containsMappableEvents()
        // depends on what they collect.
        fslHandler.processEventsForTrain(mappingData.getInput(), mappingData.getOldScenarioTrain(), mappingData.getMappableContent());
        seHandler = new EventScriptXmlProcessor(DatabaseEventManager.getInstance());
        seHandler.processEventsForTrain(mappingData.getInput(), mappingData.getOldScenarioTrain(), mappingData.getMappableContent());
    }

    /**
     * Check if any events might need mapping due to the remapping of trains.
     *
     * @return true if some mapping may need to be performed
     */
    public boolean containsMappableEvents() {
        return !mappingData.getMappableContent().getMappableSimPropertyFslUsage().isEmpty()
                || !mappingData.getMappableContent().getMappableSimPropertyUsage().isEmpty();
    }

    /**
     * Update the xml being processed to replace all references to the old train with references to a new train.
     * Refreshes the event caches first.
     *
     * @param oldTrain        the name of the train to remap
     * @param newTrain        the new train to use instead
     * @throws XPathExpressionException should never happen unless there is a development error
     */
    public void remapTrain(String oldTrain, DBTrain newTrain) throws XPathExpressionException {
        // Refresh the event caches before remapping.
        DatabaseEventManager.getInstance().refreshData();
        // Both managers are refreshed so the mapping works from current event data.
        DatabaseEventGroupManager.getInstance().refreshData();

        remapTrainWithoutRefreshingCaches(oldTrain, newTrain);
    }

    /**
     * Update the xml being processed to replace all references to the old train with references to a new train.
     *
     * @warning The event caches are not refreshed. If they are out of date this will result in buggy behavior.
     *
     * @param oldTrain        the name of the train to remap
     * @param newTrain        the new train to use instead
     * @throws XPathExpressionException should never happen unless there is a development error
     */
    public void remapTrainWithoutRefreshingCaches(String oldTrain, DBTrain newTrain) throws XPathExpressionException {
        // Reset first so that a call that returns early, is cancelled or fails leaves isComplete()
        // false, even after an earlier successful call.
        complete = false;
        // Zero or several scenario trains return here with no XML changes and importableFile left
        // as it was.
        if (mappingData.getScenarioTrains().getLength() != 1) {
            // Remapping only supports a single scenario train.
            return;
        }

        Node scenarioTrain = mappingData.getScenarioTrains().item(0);
        String scenarioTrainName = scenarioTrain.getAttributes().getNamedItem("name").getNodeValue();
        // A non-numeric id attribute throws NumberFormatException here, which the catch below does
        // not handle.
        int stid = Integer.valueOf(scenarioTrain.getAttributes().getNamedItem("id").getNodeValue());
        // Check our assumptions
        if (!oldTrain.equals(mappingData.getOldTrainName())) {
            // Checked before any XML is touched, so a mismatched name leaves the document
            // unchanged.
            throw new IllegalArgumentException(String.format("Unexpected remapping call for Scenario Train %s only %s is allowed", oldTrain, mappingData.getOldTrainName()));
        }

        // Fetch scenario and train for logging.
        Node baseInfo = XmlUtils.getMatch(mappingData.getInput(), "/scenario/base_info");
        String scenarioName = baseInfo.getAttributes().getNamedItem("scenario_description").getNodeValue();

        String newConsistName = newTrain.getDescription();
        try {
            log.infoFmt("Preparing to use %s in place of %s in scenario %s", newTrain.getDescription(), mappingData.getOldTrainName(), scenarioName);
            Consist newConsist = this.trainLoader.getConsist(newTrain.getTrainId());
            if (newConsist == null) {
                throw new IllegalArgumentException("Unknown Train: " + newConsistName);
            }
            ScenarioTrain newScenarioTrain = new ScenarioTrain(stid, scenarioTrainName, newConsist, true, mappingData.getOldScenarioTrain().getTripNumber());

            // Replace the virtual locations of the old train with those of the new train.
            VirtualLocationXmlUtils.removeVirtualLocations(mappingData.getInput(), scenarioTrainName);
            // These edits go into the in-memory input document before the user is prompted. If the
            // user cancels, they stay in the document while importableFile still names the
            // original file.
            VirtualLocationXmlUtils.createVirtualLocations(mappingData.getInput(), newScenarioTrain, newTrain);

            // For the single train cases remap the events.
            BulkEditMapFsl edits = promptForSubstitutes(mappingData.getMappableContent(), newTrain, newScenarioTrain);
            // A null result means the user cancelled. An empty map means nothing needed mapping
            // and the remap goes on.
            if (edits == null) {
                log.debugFmt("Substituting content was aborted by the user.");
                return;
            }

            // Safe to update the main endpoint for the file.
            importableFile = new ImportableFile(File.createTempFile("remappedScenario_" + scenarioName, ".xml"), true);

            // Update sim train description.
            log.debugFmt("Updating sim train");
            // Builds, for a train named abc, /scenario/scenario_train[@name = 'abc'].
            XmlUtils.forEachMatch(mappingData.getInput(), String.format("%s%s[@%s = %s]", "/scenario", "/scenario_train", "name", toXPathLiteral(scenarioTrainName)),
                    e -> e.setAttribute("train_description", newConsistName));

            // finally apply any xml updates requested by the remapping procedure.
            fslHandler.updateEventsForTrain(mappingData.getInput(), mappingData.getOldScenarioTrain(), edits);
            seHandler.updateEventsForTrain(mappingData.getInput(), mappingData.getOldScenarioTrain(), edits);

            XmlUtils.writeToFile(mappingData.getInput(), importableFile.getFile());
            log.infoFmt("Saving updated scenario to temporary file: " + importableFile.getFile().getCanonicalPath());
            // Set only after the file has been written, so a partial rewrite never reports
            // success.
            complete = true;
        // On failure fall back to the original input file.
        } catch (XPathExpressionException | IOException | TransformerFactoryConfigurationError | TransformerException e) {
            log.errorFmt("Error during remapping.");
            log.error(e);

            // Discard bad state
            importableFile.release();
            // On these errors the result falls back to the original input file, and complete stays
            // false.
            importableFile = new ImportableFile(mappingData.getInputFile(), false);
        }
    }

    /**
     * Quote a value as an XPath string literal, handling embedded quotes.
     */
    private static String toXPathLiteral(String value) {
        if (!value.contains("'")) {
            return "'" + value + "'";
        }
        if (!value.contains("\"")) {
            return "\"" + value + "\"";
        }
        // Text with both quote kinds is split at single quotes. For example, a'b"c becomes
        // concat('a', "'", 'b"c').
        return "concat('" + value.replace("'", "', \"'\", '") + "')";
    }

    private BulkEditMapFsl promptForSubstitutes(MappableContentFsl mappableContent, DBTrain newTrain,
                                                ScenarioTrain newScenarioTrain) {
        bulkEditModel = new BulkEditModelFsl(mappableContent, true, newScenarioTrain);
        bulkEditModel.create();
        // The new train is mapped up front, so the dialog is shown only when some sim property or
        // state is still unmapped.
        this.bulkEditModel.getTrainMapEditModel(newScenarioTrain.getName()).setMappedTrain(newTrain);

        BulkEditMapFsl result;
        // If anything is still unmapped ask the user
        if (TrainMappingDialog.anyUnmapped(bulkEditModel)) {
            result = TrainMappingDialog.promptForSubstitutes(SimulatorManagerFrame.getInstance(), mappableContent, bulkEditModel);
        } else {
            // An empty, non-null map means no substitutions, which the caller tells apart from
            // null for a cancel.
            result = new BulkEditMapFsl();
        }

        // Safe to destroy here because the modal dialog has already returned its result.
        this.bulkEditModel.destroy();
        return result;
    }

    /**
     * Get the file that should be imported for the business logic (temporary remapped or permanent original source are
     * possible).
     *
     * @return the file that should be used for remapped data
     */
    public ImportableFile getImportableFile() {
        return importableFile;
    }

    /**
     * Check whether remapping happened successfully.
     *
     * @return true if the XML file was rewritten successfully.
     */
    public boolean isComplete() {
        return complete;
    }
}
