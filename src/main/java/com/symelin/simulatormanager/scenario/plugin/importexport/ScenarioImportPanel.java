package com.symelin.simulatormanager.scenario.plugin.importexport;

import com.symelin.common.log.ITracer;
import com.symelin.common.log.Tracer;
import com.symelin.common.persistence.scenario.OracleTrainLoaderImpl;
import com.symelin.common.registry.Registry;
import com.symelin.eventscript.manager.DatabaseEventGroupManager;
import com.symelin.eventscript.manager.DatabaseEventManager;
import com.symelin.gui.components.Buttons;
import com.symelin.gui.components.MessagePanel;
import com.symelin.gui.components.WorkingDialog;
import com.symelin.gui.container.Windows;
import com.symelin.gui.dialog.Dialogs;
import com.symelin.gui.i18n.CommonStrings;
import com.symelin.gui.icon.EditingIcons;
import com.symelin.gui.language.NaturalStringComparator;
import com.symelin.gui.layout.Layout;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.ImportableFile;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.MultipleScenarioMappingPanel;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.ScenarioMappingData;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.xml.Scenario;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

/**
 * Scenario Importer Panel.
 *
 * Scenarios are imported by running external batch files in a separate process started through a ProcessBuilder,
 * so that their standard output can be captured and shown in the panel.
 * The process is started only once the functional button is pressed to start the import process.
 */
public class ScenarioImportPanel extends AbstractScenarioDataTransferPanel {
    private final ITracer log = Tracer.getInstance();
    /**
     * Read once when the class loads and defaults to false. A later registry change takes effect
     * only after a restart.
     */
    private static final boolean TRAIN_REMAPPING_ENABLED =
      Registry.getInstance().getBoolean("simulatormanager.scenarioImport", "trainRemappingEnabled", false);
    /**
     * One worker thread shared by every panel instance, so train-mapping preparation runs off the
     * event thread and one request at a time, in submission order.
     */
    private static final ExecutorService DATA_PROCESSOR = Executors.newSingleThreadExecutor();
    private final String importAllBatch = Registry.getInstance().getString(
            "simulatormanager.scenarioImport", "importAllBatchFile",
            "../Tools/ScenarioImportExport/ImportAllScenarios.bat");
    private final String importBatch = Registry.getInstance().getString(
            "simulatormanager.scenarioImport", "importBatchFile",
            "../Tools/ScenarioImportExport/ImportScenarios.bat");
    /**
     * Two files with the same description share one key, so the path of the file read last
     * replaces the earlier one.
     */
    private Map<String, String> scenarioFileMap = new HashMap<>(); // key = description of scenario, value = absolute path of the scenario
    /**
     * The number of scenarios in the current run. It is set before the process starts and is shown
     * in the status text.
     */
    private int fullCount = 0;
    private int errorCount = -1;

    /**
     * Constructor for ScenarioImportPanel.
     * @param panelTitle a string for the title of the panel
     * @param importFileLocation a string for specified source folder in registry
     */
    public ScenarioImportPanel(String panelTitle, String importFileLocation) {

            super(panelTitle,
                SimulatorManagerI18N.t("Choose Import Directory"),
                SimulatorManagerI18N.t("Import All"), EditingIcons.IMPORT,
                SimulatorManagerI18N.t("Import Selected"), EditingIcons.IMPORT);

        // Select remembered folder if available
        dirLabel.setText(importFileLocation);
        // Fills the list from the remembered folder at construction, so it is populated before the
        // panel is first shown.
        handleFolderLocationChanged();
    }

    /**
     * Checks whether the selected folder seems to contain scenario to be imported.
     * @param selectedDir the folder to be validated.
     * @return true, if requirements are met, false otherwise
     */
    @Override
    protected boolean isValidDirectory(File selectedDir) {
        if (isReservedDirectory(selectedDir)) {
            String message = SimulatorManagerI18N.t("Cannot select the folder \"{0}\". Try using the parent folder \"{1}\" instead.",
                    selectedDir.getName(), selectedDir.getParentFile().getName());
            JOptionPane.showMessageDialog(
                    getParentWindow(), message,
                    SimulatorManagerI18N.t("Invalid Folder"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // listFiles returns null when the path is not a readable directory. That case is treated
        // as having no subfolders.
        File[] subDirectories = selectedDir.listFiles(File::isDirectory);
        for (File dir : subDirectories != null ? subDirectories : new File[0]) {
            // The folder name is matched case-insensitively.
            if (dir.getName().equalsIgnoreCase("scenarios")) {
                return true;
            }
        }
        String message = SimulatorManagerI18N.t("Could not find the expected content in this folder.");
        JOptionPane.showMessageDialog(
                getParentWindow(), message,
                SimulatorManagerI18N.t("Invalid Folder"),
                JOptionPane.ERROR_MESSAGE);
        return false;
    }

    /**
     * Handles a change in path of the source folder displayed in the abstract panel.
     */
    @Override
    public void handleFolderLocationChanged() {
        loadCurrentFiles();
    }

    /**
     * Reloads the scenarios of the current source folder when shown and asks for a folder if none is set.
     * @param visible True to make the Panel visible, False to make the Panel invisible
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            loadCurrentFiles();
            statusLabel.setText(SimulatorManagerI18N.t("Progress Status"));
            // An empty label means no folder has been chosen yet, so the user is asked for one
            // before the panel appears.
            if (dirLabel.getText().isEmpty()) {
                changeFolderLocation();
            }
        }
        super.setVisible(visible);
    }

    /**
     * Loads the scenario file descriptions found in the scenarios subfolder of the source folder.
     */
    private void loadCurrentFiles() {
        // With no folder set, the current list and map are left as they are rather than cleared.
        if (!dirLabel.getText().isEmpty()) {
            modelList.removeAllElements();
            scenarioFileMap.clear();

            // Only regular files ending in ".xml" directly inside the scenarios subfolder are
            // read. The suffix check is case-sensitive and subfolders are not searched.
            File[] files = new File(dirLabel.getText() + File.separator + "scenarios").listFiles((f) -> f.isFile() && f.getName().endsWith(".xml"));
            if (files != null) {
                List<String> scenarioDescs = new ArrayList<>(files.length);

                for (File file : files) {
                    try {
                        Scenario scenario = unmarshal(Scenario.class, file);
                        String scenarioDesc =
                                scenario.getBaseInfo().getScenarioDescription();
                        scenarioFileMap.put(scenarioDesc, file.getAbsolutePath());
                        scenarioDescs.add(scenarioDesc);
                    } catch (FileNotFoundException | JAXBException | XMLStreamException e) {
                        Tracer.getInstance().error(e);
                    }
                }

                // Natural ordering puts "Scenario 2" before "Scenario 10".
                NaturalStringComparator.createSortedCopy(scenarioDescs).forEach(modelList::addElement);
            }
        }
    }

    /**
     * Unmarshalls the file to the specific class instance.
     */
    private <T> T unmarshal(Class<T> clazz, File file)
            throws JAXBException, XMLStreamException, FileNotFoundException {
        // A new JAXB context is built for every file read.
        JAXBContext jc = JAXBContext.newInstance(clazz);
        XMLInputFactory xif = XMLInputFactory.newFactory();
        // With namespace processing off, element names are matched as written rather than by
        // namespace URI.
        xif.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, false);
        // External entities are not resolved, so a scenario file cannot pull in content from other
        // files or URLs.
        xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        FileReader reader = new FileReader(file);
        try {
            XMLStreamReader xsr = xif.createXMLStreamReader(reader);
            try {
                Unmarshaller unmarshaller = jc.createUnmarshaller();
                return (T) unmarshaller.unmarshal(xsr);
            } finally {
                xsr.close();
            }
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                log.error(e);
            }
        }
    }

    /**
     * Click to "Import All" button which initiates import process for all
     * scenarios available in the "source directory".
     */
    @Override
    public void processAll() {
        if (modelList.size() != 0) {

            boolean doRemap = false;

            if (TRAIN_REMAPPING_ENABLED) {
                // Only the first option (Yes) returns 0. Choosing No or closing the dialog means
                // no remapping.
                doRemap = 0 == JOptionPane.showOptionDialog(
                        getParent(), SimulatorManagerI18N.t("Would you like to change the Simulated Trains used by any of these Scenarios before Importing them?"),
                        SimulatorManagerI18N.t("Update Scenarios"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                        null, null, null);
            }

            // Counts the files held in the map, which is the number of distinct descriptions.
            fullCount = scenarioFileMap.values().size();

            if (doRemap) {
                remapScenarios(scenarioFileMap.values());
            } else {
                // Import All passes only the source folder, and the batch file locates the
                // scenarios itself. There are no remapped files to release afterwards.
                startScenarioImportProcess(Arrays.asList(importAllBatch, dirLabel.getText()), () -> {});
            }
        } else {
            JOptionPane.showMessageDialog(getParentWindow(), SimulatorManagerI18N.t("Please select a folder containing the Scenarios you want to Import."));
        }
    }

    /**
     * Click on "Import Selected" button which initiates import process for selected scenarios.
     */
    @Override
    public void processSelected(List<String> scenarioNames) {

        int selectedSize = scenarioNames.size();

        if (selectedSize == 0) {
            JOptionPane.showMessageDialog(getParentWindow(), SimulatorManagerI18N.t("Please select a Scenario to Import"));
            return;
        }

        List<String> scenarioPaths = new ArrayList<>();
        // Each name is expected to be a description shown in the list. A name not in the map adds
        // a null entry.
        scenarioNames.forEach(n -> scenarioPaths.add(scenarioFileMap.get(n)));

        fullCount = scenarioPaths.size();

        // When remapping is enabled, a selected import always goes through the mapping dialog
        // without asking first.
        if (TRAIN_REMAPPING_ENABLED) {
            remapScenarios(scenarioPaths);
        } else {
            List<String> importCommand = newImportCommandBuilder();
            importCommand.addAll(scenarioPaths);
            startScenarioImportProcess(importCommand, () -> {});
        }
    }

    /**
     * Instantiates the base batch file command.
     */
    private ArrayList<String> newImportCommandBuilder() {
        // The batch file and the source folder always come first, and scenario paths are appended
        // after them. The list is mutable so that callers can add to it.
        return new ArrayList<>(Arrays.asList(importBatch, dirLabel.getText()));
    }

    /**
     * Mapping of trains used in the given scenarios.
     */
    private void remapScenarios(Collection<String> scenarioPaths) {
        WorkingDialog busy = new WorkingDialog(getParentWindow());
        busy.showMessage(CommonStrings.PLEASE_WAIT);

        // Loading train and event data can be slow, so it runs on the worker thread while the busy
        // dialog is shown. The finally block hides the busy dialog even when preparation throws.
        DATA_PROCESSOR.execute(() -> {
            try {

                /**
                 * Data Preparation.
                 */
                // ensure freshest data before the secondary screen for considered events
                DatabaseEventManager.getInstance().refreshData();
                DatabaseEventGroupManager.getInstance().refreshData();

                List<ScenarioMappingData> scenarioMappingData = new ArrayList<>();
                List<Supplier<ImportableFile>> importableFileSuppliers = new ArrayList<>();

                // Scenarios whose files cannot be parsed are dropped from this import entirely.
                prepareMappingAndFileData(scenarioPaths, scenarioMappingData, importableFileSuppliers);

                // Create dialog: info section and scenario data form
                SwingUtilities.invokeLater(() -> {
                    // The dialog is modal, so setVisible does not return until the dialog is
                    // closed.
                    JDialog dialog = new JDialog(SimulatorManagerFrame.getInstance(), CommonStrings.IMPORT, true);
                    dialog.setMinimumSize(new Dimension(480, 340));
                    Container pane = dialog.getContentPane();
                    pane.setLayout(new GridBagLayout());

                    MessagePanel message = new MessagePanel(SimulatorManagerI18N.t(
                            "Simulated Trains may be changed before importing Scenarios.\n\n"
                            + "If Trains have Scripts associated with them, you will be prompted to change any Properties used by the Scripts."), MessagePanel.IconType.INFO);
                    MultipleScenarioMappingPanel mappings = new MultipleScenarioMappingPanel(scenarioMappingData, false);
                    mappings.attachToModel();

                    // Closes the dialog and detaches the mapping panel from its model
                    Runnable dispose = () -> {
                        dialog.dispose();
                        mappings.detachFromModel();
                    };

                    JButton importButton = Buttons.createImportButton();
                    JButton cancelButton = Buttons.createCancelButton();

                    importButton.addActionListener(e -> {
                        // The mapping dialog is closed before the import process starts.
                        dispose.run();
                        doImport(importableFileSuppliers);
                    });
                    cancelButton.addActionListener(e -> dispose.run());

                    JPanel buttons = Layout.createRowPanel(new Component[]{importButton, cancelButton});

                    pane.add(mappings, new GridBagConstraints(0, 0, 1, 1, 1.0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
                    pane.add(message, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
                    pane.add(buttons, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.PAGE_END, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));

                    Dialogs.prepareTransactionalDialog(dialog, importButton, cancelButton);
                    Windows.setFocusEmphasisGlassPane(dialog);
                    dialog.setVisible(true);
                });
            } finally {
                busy.hideMessage();
            }
        });
    }

    /**
     * On clicking "Import", creates a command step and passed to initialize startScenarioImportProcess.
     * Also releases the importable files once the import process has finished or failed to start.
     * @param importableFileSuppliers importable file suppliers.
     */
    private void doImport(List<Supplier<ImportableFile>> importableFileSuppliers) {
        List<String> importCommand = newImportCommandBuilder();
        // Each supplier yields either the original file or a remapped one. The release step calls
        // every supplier again, once the process ends or fails to start.
        importableFileSuppliers.forEach(s -> importCommand.add(s.get().getFile().getAbsolutePath()));
        startScenarioImportProcess(importCommand, () -> importableFileSuppliers.stream().map(Supplier::get).forEach(ImportableFile::release));
    }


    /**
     * Retrieves necessary mapping data of trains used in scenarios and update the set of importable files with either the
     * files provided or remapped ones.
     *
     * @param scenarioPaths            the paths to the scenario xml files.
     * @param scenarioMappingData      the mapping data for the scenarios.
     * @param importableFileSuppliers  set of provided or remapped xml files ready for import.
     */
    private void prepareMappingAndFileData(Collection<String> scenarioPaths,
            List<ScenarioMappingData> scenarioMappingData,
            List<Supplier<ImportableFile>> importableFileSuppliers) {

        // One train loader is shared by all scenarios in this batch.
        OracleTrainLoaderImpl trainLoader = new OracleTrainLoaderImpl();

        for (String path : scenarioPaths) {
            try {
                File scenarioXml = new File(path);

                ScenarioMappingData data = ScenarioMappingData.createMappingData(trainLoader, scenarioXml);
                // Null means the scenario has nothing to map, so the original file is imported
                // unchanged.
                if (data != null) {
                    scenarioMappingData.add(data);
                    importableFileSuppliers.add(data);
                } else {
                    importableFileSuppliers.add(() -> new ImportableFile(scenarioXml, false));
                }
            } catch (XPathExpressionException | IOException | ParserConfigurationException | SAXException e) {
                log.error(e);
            }
        }
    }

    /**
     * Runs a spawn process. The actual data import process is handled by the external .bat files.
     */
    private void startScenarioImportProcess(List<String> importCommand, Runnable postProcessing) {

        log.debugFmt("Running command: %s", new Object[]{importCommand.toString()});

        // With no base folder set, no process is started.
        if (!dirLabel.getText().isEmpty()) {

            clearOutPutText();

            // Launch the batch file in a separate process
            try {
                // Each list element becomes a separate argument, so a path containing spaces stays
                // a single argument.
                ProcessBuilder pb = new ProcessBuilder(importCommand);
                // Standard error is merged into standard output, so one reader sees every line and
                // the process cannot stall on an unread error pipe.
                pb.redirectErrorStream(true);
                Process p = pb.start();
                // Output is read on a background thread. Lines passed to publish reach process on
                // the event thread, possibly batched several at a time.
                new SwingWorker<Integer, String>() {
                    private int status;

                    @Override
                    protected Integer doInBackground() throws Exception {
                        BufferedReader stdout = new BufferedReader(new InputStreamReader(p.getInputStream()));
                        String s;

                        // Stop reading the output once the worker has been cancelled
                        while ((s = stdout.readLine()) != null && !isCancelled()) {
                            publish(s);
                        }

                        // Get the status of the process only when process has terminated normally
                        if (!isCancelled()) {
                            // The exit code is collected only after the output reaches end of
                            // stream. If the worker is cancelled, the status stays 0.
                            status = p.waitFor();
                        }

                        // The streams are closed and the process destroyed whether or not the
                        // worker was cancelled.
                        p.getInputStream().close();
                        p.getOutputStream().close();
                        p.getErrorStream().close();
                        p.destroy();

                        return status;
                    }

                    @Override
                    protected void process(List<String> messages) {

                        statusLabel.setText(SimulatorManagerI18N.t("Importing Scenarios, please wait. (0/" + fullCount + ")"));
                        buttonAvalability(false);

                        for (String message : messages) {

                            if (outputText.getText().contains(SimulatorManagerI18N.t("Error"))) {
                                errorCount++;
                            }

                            outputText.append(message + "\n");
                        }
                    }

                    @Override
                    protected void done() {
                        boolean failed;
                        try {
                            // A non-zero exit code, or any exception from get, including
                            // cancellation, counts as a failure.
                            failed = get() != 0;
                        } catch (Exception e) {
                            failed = true;
                            log.error(e);
                        }
                        // Besides the exit code, the output text containing the translated "Error"
                        // or "FAILED" also marks the run as failed.
                        if (failed || outputText.getText().contains(SimulatorManagerI18N.t("Error"))
                                || (outputText.getText().contains(SimulatorManagerI18N.t("FAILED")))) {

                            String unsuccessfulMessage = SimulatorManagerI18N.t("Importing Scenarios unsuccessful.");
                            statusLabel.setText(SimulatorManagerI18N.t("Importing Scenarios failed. (" + errorCount + "/" + fullCount + ")"));
                            JOptionPane.showMessageDialog(ScenarioImportPanel.this, unsuccessfulMessage, SimulatorManagerI18N.t("Scenario Import"), JOptionPane.ERROR_MESSAGE);
                        } else {
                            String successfulMessage = SimulatorManagerI18N.t("Importing Scenarios successful.");
                            statusLabel.setText(SimulatorManagerI18N.t("Importing Scenarios successful. (" + fullCount + "/" + fullCount + ")"));
                            JOptionPane.showMessageDialog(ScenarioImportPanel.this, successfulMessage, SimulatorManagerI18N.t("Scenario Import"), JOptionPane.INFORMATION_MESSAGE);
                        }

                        // Runs after the modal result dialog is closed, on both the success and
                        // failure paths.
                        postProcessing.run();

                        buttonAvalability(true);
                    }
                }.execute();
            } catch (Exception e) {
                // If the process could not be started, done never runs, so the files are released
                // here instead.
                postProcessing.run();
                Tracer.getInstance().error(e);
            }

            // Runs right after the process is launched, not after it finishes.
            outputText.setCaretPosition(outputText.getDocument().getLength());
            outputText.append(CommonStrings.NEW_LINE);
        } else {
            String enterBasePath = SimulatorManagerI18N.t("Please select the base directory location.");
            JOptionPane.showMessageDialog(dirLabel, enterBasePath, SimulatorManagerI18N.t("Scenario Export"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
