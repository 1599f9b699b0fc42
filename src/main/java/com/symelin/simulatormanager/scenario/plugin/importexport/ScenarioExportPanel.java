/*
 * Lets the user pick a base folder and export either every scenario or a chosen subset by
 * launching a configured external batch file, then shows its output live. The list shows scenario
 * descriptions, sorted naturally, and refreshed from ScenarioManager whenever the panel is shown.
 * processAll and processSelected both check that the folder exists and confirm an overwrite first.
 * They then build a command list of batch path, the overwrite flag, the folder and, for a
 * selection, scenario IDs. scenarioExportProcess runs that command and streams its output through
 * a SwingWorker into outputText, then reports success or failure.
 */
package com.symelin.simulatormanager.scenario.plugin.importexport;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBScenarioGroup;
import com.symelin.common.log.ITracer;
import com.symelin.common.log.Tracer;
import com.symelin.common.registry.Registry;
import com.symelin.contentutils.scenario.gui.select.DBScenarioSelectionDialog;
import com.symelin.gui.i18n.CommonStrings;
import com.symelin.gui.icon.EditingIcons;
import com.symelin.gui.language.NaturalStringComparator;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * 
 * Panel that gives massive scenario export capability. Displays a list of scenarios and an option to
 * select.
 * 
 */
public class ScenarioExportPanel extends AbstractScenarioDataTransferPanel {

	/**
	 * Always passed as the second command argument, so the batch file is told it may overwrite;
	 * the user's consent is gathered beforehand by exportAllowed.
	 */
	private static final String ALLOW_OVERWRITE_OPTION = "--allow-overwrite";
	private final ITracer log = Tracer.getInstance();
	private final ScenarioManager scenarioManager;
	private final DBScenarioSelectionDialog.IDBScenarioCache scenarioCache;
	private final String exportAllBatch;
	private final String exportBatch;


	private final String MESSAGE_BOX_TITLE = SimulatorManagerI18N.t("Scenario Export");

	public ScenarioExportPanel(String panelTitle, String exportFileLocation) {
		super(panelTitle , SimulatorManagerI18N.t("Choose Base Export Directory") ,
				SimulatorManagerI18N.t("Export All"), EditingIcons.EXPORT,
				SimulatorManagerI18N.t("Export Selected"), EditingIcons.EXPORT);

		dirLabel.setText(exportFileLocation);

		this.scenarioManager = ScenarioManager.getInstance();

		// Must be assigned before populateScenarioList runs below, since that method reads it;
		// only the flat scenario collection is used here, so the group lookups return empty
		// collections.
		scenarioCache = new DBScenarioSelectionDialog.IDBScenarioCache() {

			@Override
			public Collection<DBScenario> getAllScenarios() {
				return scenarioManager.getScenarios();
			}

			public Collection<DBScenarioGroup> getScenarioGroups() {
				return Collections.emptyList();
			}

			public Collection<DBScenario> getScenarios(DBScenarioGroup aGroup) {
				return Collections.emptyList();
			}
		};

		populateScenarioList();

		// Batch paths come from the registry, with relative defaults that resolve against the
		// process working directory.
		exportAllBatch = Registry.getInstance().getString(
				"simulatormanager.scenarioExport", "exportAllBatchFile", "../Tools/ScenarioImportExport/ExportAllScenarios.bat");

		exportBatch = Registry.getInstance().getString(
				"simulatormanager.scenarioExport", "exportBatchFile", "../Tools/ScenarioImportExport/ExportScenario.bat");

	}	

	@Override
	protected boolean isValidDirectory(File selectedDir) {
		// A folder failing isReservedDirectory is rejected outright, while existing exported data
		// below only triggers a warning and the folder is still accepted.
		if (isReservedDirectory(selectedDir)) {
			final String message = SimulatorManagerI18N.t("Cannot Export to a folder called \"{0}\"."
					+ "\n\nPlease use a folder with a different name.", selectedDir.getName(), selectedDir.getParentFile().getName());
			JOptionPane.showMessageDialog(getParentWindow(), message, SimulatorManagerI18N.t("Invalid Folder Name"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (containsExportedData(selectedDir)) {
			final String message = SimulatorManagerI18N.t("This folder appears to already contain exported data. "
					+ "This data may be overwritten if you Export here.");

			JOptionPane.showMessageDialog(getParentWindow(), message, SimulatorManagerI18N.t("Warning"),
					JOptionPane.WARNING_MESSAGE);
		}
		return true;
	}
	
	@Override
	public void processAll() {
		final String fileLocation = dirLabel.getText();
		if (isValidLocation(fileLocation)) {
			if (!exportAllowed(fileLocation)) return;
			// Export-all command shape: [exportAllBatch, --allow-overwrite, folder], with no
			// scenario IDs.
			List<String> exportLocatonList = new ArrayList<>(Arrays.asList(new String[] { exportAllBatch , ALLOW_OVERWRITE_OPTION , fileLocation }));
			scenarioExportProcess(exportLocatonList);
		}
	}

	private boolean isValidLocation(final String fileLocation) {
		File selectedDir = new File(fileLocation);
		boolean isValidPath = false;
		if (selectedDir.exists()) {
			isValidPath = true;

		} else {
			JOptionPane.showMessageDialog(getParentWindow() ,
					SimulatorManagerI18N.t("Please enter valid folder name"), SimulatorManagerI18N.t("Invalid folder location"), JOptionPane.ERROR_MESSAGE);
		}
		return isValidPath;
	}

	@Override
	public void processSelected(List<String> scenarioNames) {
		final String fileLocation = dirLabel.getText();
		if (isValidLocation(fileLocation)) {
			if (!exportAllowed(fileLocation)) return;
			// An empty selection builds no command and only prompts the user.
			final int selectedSize = scenarioNames.size();
			if (selectedSize != 0) {
				List<String> exportCommand = new ArrayList<>(Arrays.asList(exportBatch, ALLOW_OVERWRITE_OPTION , fileLocation));
				final List<DBScenario> allScenarioList = (List<DBScenario>) scenarioCache.getAllScenarios();
				final int allScenarioSize = allScenarioList.size();

				// Maps each selected description back to IDs by scanning all scenarios, in
				// selection order; a name matching several scenarios adds each ID, and a name
				// matching none adds nothing. Selecting A then B, where A has ID 4 and B has ID 7,
				// yields [exportBatch, --allow-overwrite, folder, "4", "7"].
				for (int i = 0; i < selectedSize; i++) {
					for (int x = 0; x < allScenarioSize; x++) {
						if (scenarioNames.get(i).equals(allScenarioList.get(x).getDescription())) {
							exportCommand.add(String.valueOf(allScenarioList.get(x).getScenarioId()));
						}
					}
				}
				scenarioExportProcess(exportCommand);
			} else {
				
				JOptionPane.showMessageDialog(getParentWindow(), 
						SimulatorManagerI18N.t("Please select a Scenario to Export"));
			}

		}
	}

	private boolean exportAllowed(final String fileLocation) {
		if (containsExportedData(fileLocation)) {
			final String message = SimulatorManagerI18N.t("The target folder appears to already contain exported data. "
					+ "This data may be overwritten if you Export here.\n\nAre you sure you want to proceed?");
			final String title = SimulatorManagerI18N.t("Warning");
			// showOptionDialog returns 0 only for Yes; No or closing the dialog (-1) cancels the
			// export.
			if (0 != JOptionPane.showOptionDialog(getParent(), message, title,
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null)) {
				return false;
			}
			
		}
		return true;
	}

	
	private boolean containsExportedData(final String fileLocation) {
		return containsExportedData(new File(fileLocation));
	}
	
	private boolean containsExportedData(final File selectedDir) {
		boolean collisionImminent = false;
		// listFiles returns null when the path is not a readable directory, which is treated as
		// holding no exported data.
		final File[] subDirectories = selectedDir.listFiles(file -> file.isDirectory());
		if (subDirectories == null) {
			return false;
		}
		for (final File dir : subDirectories) {
			// Exported data counts as present only when a subfolder passing isReservedDirectory is
			// non-empty; empty ones are ignored.
			if (isReservedDirectory(dir)) {
				if ( dir.listFiles().length > 0) {
					collisionImminent = true;
					break;
				}
			}
		}
		return collisionImminent;
	}
	
	@Override
	public void setVisible(boolean visible) {

		if (visible) {
			// Reloads scenarios before showing so the list reflects current data, and prompts for
			// a folder when none is set, as with an empty registry default.
			scenarioManager.refreshData();
			populateScenarioList();
			statusLabel.setText(SimulatorManagerI18N.t("Progress Status"));
			
			if (dirLabel.getText().isEmpty()) {
				changeFolderLocation();
			}
		}
		super.setVisible(visible);
	}

	/**
	 * No extra handling needed here
	 */
	@Override
	public void handleFolderLocationChanged() {

	}

	private void populateScenarioList() {
		final List<DBScenario> allScenarioList = (List<DBScenario>) scenarioCache.getAllScenarios();
		modelList.clear();
		// The list holds descriptions, not scenario objects, which is why processSelected matches
		// by description.
		NaturalStringComparator.createSortedCopy(allScenarioList, DBScenario::getDescription)
		.stream()
		.map(DBScenario::getDescription)
		.forEach(modelList::addElement);
	}
	
	private void scenarioExportProcess(final List<String> exportCommand) {
		log.debugFmt("Running command: %s" , exportCommand.toString());
		if(!dirLabel.getText().isEmpty()){
			clearOutPutText();
			try {		
				ProcessBuilder pb = new ProcessBuilder(exportCommand);
				// Merging stderr into stdout lets the single reader below see all output and keeps
				// the child from blocking on an unread error pipe.
				pb.redirectErrorStream(true);
				final Process p = pb.start();
				new SwingWorker<Integer, String>() {
					private int status;
					@Override
					protected Integer doInBackground() throws Exception {
						BufferedReader stdout = new BufferedReader(new InputStreamReader(p.getInputStream()));
						String s;
						// Runs off the event thread; each line is published for process(), and the
						// exit status is awaited only if the worker was not cancelled.
						while ( (s = stdout.readLine()) != null && !isCancelled()){
							publish(s);
						}
						if(!isCancelled()){
							status = p.waitFor();
						}
						p.getInputStream().close();
						p.getOutputStream().close();
						p.getErrorStream().close();
						p.destroy();
						return status;
					}
					@Override
					protected void process(final List<String> messages) {
						// process() runs on the event thread, so the label, buttons and text area
						// are updated there; buttons stay disabled until done() re-enables them.
						statusLabel.setText(SimulatorManagerI18N.t("Exporting Scenarios, please wait."));
						buttonAvalability(false);
						for(final String message: messages ){
							outputText.append(message + "\n");
						}
					}
					@Override
					protected void done() {				
						// Failure is declared if any output contains "FAILED", the exit status is
						// nonzero, or get() throws, for example after cancellation.
						boolean failed = outputText.getText().contains("FAILED");
						try {
							if (get() != 0) {
								failed = true;
							}
						} catch (Exception e) {
							Tracer.getInstance().error(e);
							failed = true;
						}
						if(failed) {
							JOptionPane.showMessageDialog(getParentWindow() , 
									SimulatorManagerI18N.t("Exporting Scenarios unsuccessful."), MESSAGE_BOX_TITLE, JOptionPane.ERROR_MESSAGE);
							statusLabel.setText(SimulatorManagerI18N.t("Exporting Scenarios failed."));
						} else {
							statusLabel.setText(SimulatorManagerI18N.t("Exporting Scenarios successful."));
							JOptionPane.showMessageDialog(getParentWindow() , 
									SimulatorManagerI18N.t("Exporting Scenarios successful."), MESSAGE_BOX_TITLE, JOptionPane.INFORMATION_MESSAGE );
						}
						buttonAvalability(true);
					}
				}.execute();				
			} catch (Exception e) {
				Tracer.getInstance().error(e);
			} 

			// These run right after the worker is started, not after the export finishes.
			outputText.setCaretPosition(outputText.getDocument().getLength());
			outputText.append(CommonStrings.NEW_LINE);
		} else {
			JOptionPane.showMessageDialog(dirLabel, SimulatorManagerI18N.t("Please select the base directory location."), MESSAGE_BOX_TITLE , JOptionPane.ERROR_MESSAGE);
		}
	}
}
