/*
 * Shows the import wizard's current selections as a read-only summary: entities to import, scripts
 * to import, and entities whose references in scripts will be rewritten. The panel keeps the model
 * and reuses the same title labels and message panel each time it rebuilds. rebuild is the only
 * place children are added, so it has to run again after the model's selections change. It clears
 * everything, then re-adds each non-empty section in fixed grid rows 0 to 5, with the optional
 * message in row 6. When nothing is selected, a placeholder fills row 0 and the message explains
 * what the screen will show.
 */
package com.symelin.simulatormanager.scenariobuilder.dataimport;

import com.symelin.eventscript.document.Scriptlet;
import com.symelin.eventscript.gui.view.EventScriptTable;
import com.symelin.gui.components.MessagePanel;
import com.symelin.gui.layout.Layout;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collection;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;

final class ImportSummaryPanel extends JPanel {

	/**
	 * Read afresh on every rebuild; never null, because the constructor rejects null.
	 */
	private final ImportWizardModel model;

	private final JLabel entityImportTitle = new JLabel(
			SimulatorManagerI18N.t("The following Entites have been selected for importing:"));
	private final JLabel scriptImportTitle = new JLabel(
			SimulatorManagerI18N.t("The following Scripts have been selected for importing:"));
	private final JLabel entitySwapTitle = new JLabel(
			SimulatorManagerI18N.t("Scripts will be modified to change references to the following Entites:"));
	private final JLabel noSelections = new JLabel(SimulatorManagerI18N.t("No selections to display."));

	/**
	 * Its text is updated on every rebuild, even when includeMessage is false and the panel is not
	 * added.
	 */
	private final MessagePanel message = new MessagePanel();

	/*-----------------------------------------------------------------
	 * Construction
	 *-----------------------------------------------------------------*/

	public ImportSummaryPanel(ImportWizardModel aModel) {
		setLayout(new GridBagLayout());
		// requireNonNull throws NullPointerException here, so a missing model fails at
		// construction rather than on the first rebuild.
		model = Objects.requireNonNull(aModel);
	}

	/*-----------------------------------------------------------------
	 * Rendering
	 *-----------------------------------------------------------------*/

	void rebuild(boolean includeMessage) {
		// Without this, sections from an earlier rebuild would stay after their collection became
		// empty; the title labels are shared instances that are simply re-added.
		removeAll();
		// Stays true only if all three collections turn out to be empty.
		boolean isEmpty = true;

		final Collection<IImportableEntity<?>> entitiesToImport = model.getEntitiesToImport();
		final Collection<Scriptlet> scriptsToImport = model.getScriptsToImport();
		final Collection<IImportableEntity<?>> entitiesToSwap = model.getEntitiesToSwap();

		if (!entitiesToImport.isEmpty()) {
			final EntityDisplayPanel entityImportTable = new EntityDisplayPanel(entitiesToImport);
			// Each section takes two rows: the title with weighty 0 and the table with weighty 1,
			// filling both ways, so tables share the spare height. The fixed row numbers keep the
			// section order, and skipped rows have no components and take no space.
			add(entityImportTitle, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
			add(entityImportTable,
					new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							Layout.DEFAULT_INSETS, 0, 0));
			isEmpty = false;
		}

		if (!scriptsToImport.isEmpty()) {
			final EventScriptTable scriptImportTable = new EventScriptTable(scriptsToImport);
			add(scriptImportTitle, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
			add(scriptImportTable,
					new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							Layout.DEFAULT_INSETS, 0, 0));
			isEmpty = false;
		}

		if (!entitiesToSwap.isEmpty()) {
			final EntityDisplayPanel entitySwapTable = new EntityDisplayPanel(entitiesToSwap);
			add(entitySwapTitle, new GridBagConstraints(0, 4, 1, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
			add(entitySwapTable,
					new GridBagConstraints(0, 5, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							Layout.DEFAULT_INSETS, 0, 0));
			isEmpty = false;
		}

		if (includeMessage) {
			// Anchored SOUTH and stretched horizontally only.
			add(message, new GridBagConstraints(0, 6, 1, 1, 1, 0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
					Layout.DEFAULT_INSETS, 0, 0));
		}

		// Row 0 is free here because no section was added; weighty 1 lets the label centre in the
		// whole panel.
		if (isEmpty) {
			add(noSelections, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
			message.setMessage(
					SimulatorManagerI18N.t("Once data is selected for Importing, this screen will display them."),
					MessagePanel.IconType.INFO);
		} else {
			message.setMessage(SimulatorManagerI18N.t(
					"This screen shows all of the items that have been selected for Importing from the selected Scenario.\n\n"
					+ "Changes that will be made to their names and locations are not shown here."),
					MessagePanel.IconType.INFO);
		}
	}
}
