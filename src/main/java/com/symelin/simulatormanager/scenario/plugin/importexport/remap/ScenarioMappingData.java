/*
 * Reads a scenario XML file and, when it has exactly one simulated scenario_train, builds the
 * mapping state for that train. The train's consist is looked up through the loader and wrapped in
 * MappableContentFsl and BulkEditModelFsl. The parsed document, the simulated-train node list and
 * the old train details are kept for the remapper. The output file starts as the unchanged input,
 * wrapped as not temporary, and is replaced through setOutputFile once a remap completes; get()
 * hands out whichever output file is current.
 */
package com.symelin.simulatormanager.scenario.plugin.importexport.remap;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.train.Consist;
import com.symelin.common.log.Tracer;
import com.symelin.common.persistence.scenario.OracleTrainLoaderImpl;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.fsl.BulkEditModelFsl;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.fsl.MappableContentFsl;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.xml.XmlUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Objects;
import java.util.function.Supplier;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A class to inspect a scenario xml file and build one of these objects. 
 */

public final class ScenarioMappingData implements Supplier<ImportableFile> {
    
    private final String scenarioName;
    private final BulkEditModelFsl editModel;
    private final File inputFile;
    private final Document input;
    private final OracleTrainLoaderImpl trainLoader;
    /**
     * The simulated scenario_train matches; createMappingData only builds an instance when there
     * is exactly one.
     */
    private final NodeList scenarioTrains;
    private final String oldTrainName;
    private final MappableContentFsl mappableContent;
    private final Consist oldConsist;
    private final ScenarioTrain oldScenarioTrain;
    /**
     * The only mutable field: it starts as the input file and is replaced after a completed remap.
     */
    private ImportableFile outputFile;
    
    /**
     * 
     * Create a {@code ScenarioMappingData} for the specified scenario xml file using the specified {@code OracleTrainLoaderImpl}.
     * 
     * @param trainLoader A {@code OracleTrainLoaderImpl} which will be used to retrieve Consists.
     * @param scenarioXml the scenario xml file
     * @return the created {@code ScenarioMappingData}, or null if there is not exactly one simulated train or its consist cannot be found
     * @throws ParserConfigurationException
     * @throws FileNotFoundException
     * @throws IOException
     * @throws SAXException
     * @throws XPathExpressionException
     */
    public static ScenarioMappingData createMappingData(OracleTrainLoaderImpl trainLoader, File scenarioXml) 
            throws ParserConfigurationException, FileNotFoundException, IOException, SAXException, XPathExpressionException {

        // Any parse or XPath failure propagates to the caller as one of the declared exceptions.
        Tracer.getInstance().infoFmt("Preparing to import %s", scenarioXml.toString());
        Document input = XmlUtils.loadFromFile(scenarioXml);
        String query = "/scenario/scenario_train";
        // Matches scenario_train elements directly under scenario whose is_simulated attribute
        // contains the character 1.
        NodeList scenarioTrains = XmlUtils.getMatches(input, query + "[contains(@is_simulated, '1')]");
        // Zero or several simulated trains both give null rather than an exception.
        if (scenarioTrains.getLength()!=1) {
            return null;
        }
        Node baseInfo = XmlUtils.getMatch(input, "/scenario/base_info");
        String scenarioName = baseInfo.getAttributes().getNamedItem("scenario_description").getNodeValue();

        
        MappableContentFsl mappableContent = new MappableContentFsl();
        scenarioTrains = XmlUtils.getMatches(input, query + "[contains(@is_simulated, '1')]");
        // The single match found by the check above.
        Node scenarioTrain = scenarioTrains.item(0);
        String scenarioTrainName = scenarioTrain.getAttributes().getNamedItem("name").getNodeValue();
        // Parses the id attribute as an int; a non-numeric value throws NumberFormatException.
        int stid =  Integer.valueOf(scenarioTrain.getAttributes().getNamedItem("id").getNodeValue());
        String oldTrainName = scenarioTrain.getAttributes().getNamedItem("train_description").getNodeValue();
        String tripNumber = scenarioTrain.getAttributes().getNamedItem("trip_number").getNodeValue();
        // The consist is looked up by the train_description attribute; if the loader returns no
        // consist, null is returned.
        Consist oldConsist = trainLoader.getConsist(oldTrainName);
        if (oldConsist==null) {
            return null;
        }
        // The ScenarioTrain reuses the XML id, name and trip number with the loaded consist, so
        // the edit model describes the train as it is in the file.
        ScenarioTrain oldScenarioTrain = new ScenarioTrain(stid, scenarioTrainName, oldConsist, true, tripNumber);
        mappableContent.addScenarioTrain(oldScenarioTrain);

        // The edit model is built over content holding just this one scenario train.
        BulkEditModelFsl bulkEditModel = new BulkEditModelFsl(mappableContent, true, null);

        return new ScenarioMappingData(scenarioName, mappableContent, bulkEditModel, 
                scenarioXml, input, oldConsist, trainLoader, oldScenarioTrain, oldTrainName, scenarioTrains);


    }

    public ScenarioMappingData(String scenarioName, MappableContentFsl mappableContent, BulkEditModelFsl editModel, 
            File inputFile, Document input, Consist oldConsist, OracleTrainLoaderImpl trainLoader, 
            ScenarioTrain oldScenarioTrain, String oldTrainName, NodeList scenarioTrains) {
        // Every argument is required; a null one throws NullPointerException before any field is
        // used.
        this.scenarioName = Objects.requireNonNull(scenarioName);
        this.editModel = Objects.requireNonNull(editModel);
        this.inputFile = Objects.requireNonNull(inputFile);
        this.input = Objects.requireNonNull(input);
        this.trainLoader = Objects.requireNonNull(trainLoader);
        this.scenarioTrains = Objects.requireNonNull(scenarioTrains);
        this.oldTrainName = Objects.requireNonNull(oldTrainName);
        this.mappableContent = Objects.requireNonNull(mappableContent);
        this.oldConsist = Objects.requireNonNull(oldConsist);
        this.oldScenarioTrain = Objects.requireNonNull(oldScenarioTrain);
        // Wrapped with temporary false, so release() never deletes the original scenario file.
        this.outputFile = new ImportableFile(inputFile, false);
        
    }
    
    public ImportableFile getOutputFile() {
        return outputFile;
    }
    
    public Document getInput() {
        return input;
    }
    public OracleTrainLoaderImpl getTrainLoader() {
        return trainLoader;
    }
    public NodeList getScenarioTrains() {
        return scenarioTrains;
    }
    public String getOldTrainName() {
        return oldTrainName;
    }
    public MappableContentFsl getMappableContent() {
        return mappableContent;
    }
    
    public Consist getOldConsist() {
        return oldConsist;
        
    }  

    public ScenarioTrain getOldScenarioTrain() {
        return oldScenarioTrain;
    }

    public BulkEditModelFsl getEditModel() {
        return editModel;
    }

    public String getScenarioName() {
        return scenarioName;
    }

    public File getInputFile() {
        return inputFile;
    }

    /**
     * MultipleScenarioMappingPanel calls this when a remap completes; later getOutputFile and get
     * calls return the new file.
     */
    public void setOutputFile(ImportableFile outputFile) {
        this.outputFile = outputFile;
    }

    @Override
    public ImportableFile get() {
        // Same value as getOutputFile, so an instance can be passed wherever a
        // Supplier<ImportableFile> is expected.
        return outputFile;
    }      
}
