/*
 * Shows the scenario viewpoints as a seven-column table and plugs that table into the shared
 * table-editing framework. The constructor gives the base class the scenario viewpoints
 * controller, the singleton ViewpointsModel and a ViewpointsTableModel, then sets the column
 * widths. The nested table model turns each ScenarioViewpoint into one row. The overrides supply
 * the delete-confirmation texts and the import context.
 */
package com.symelin.simulatormanager.scenariobuilder.viewpoints;

import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.log.Tracer;
import com.symelin.foundation.IModelListener;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.controller.ControllerManager;
import com.symelin.simulatormanager.scenariobuilder.dataimport.IImportContext;
import com.symelin.simulatormanager.scenariobuilder.dataimport.ImportWizard;
import com.symelin.simulatormanager.scenariobuilder.gui.TableEditPanel;
import com.symelin.simulatormanager.scenariobuilder.model.TableEditModel;

import javax.swing.table.TableColumnModel;

/**
 *         A user interface to view/edit scenario viewpoints.
 */
public class ViewpointsPanel extends TableEditPanel<ScenarioViewpoint> implements IModelListener {

    /**
     * Allowed public constructor.
     * 
     * @param aControllerManager
     *            The controller manager.
     */
	public ViewpointsPanel(ControllerManager aControllerManager) {
		super(aControllerManager);

		try {
			ViewpointsModel model = ViewpointsModel.getInstance();
			// getInstance always returns the same ViewpointsModel, so every panel built here edits
			// one shared viewpoint list.
			initialise(aControllerManager.getScenarioViewpointsController(), model, new ViewpointsTableModel());
			
			
			/*
			 * Setup the table column widths.
			 */
			TableColumnModel columnModel = table.getColumnModel();
			// The name column asks for twice the width of each of the six numeric columns. Indexes
			// 0 to 6 must follow the header order in ViewpointsTableModel.
			columnModel.getColumn(0).setPreferredWidth(2000);
			columnModel.getColumn(1).setPreferredWidth(1000);
			columnModel.getColumn(2).setPreferredWidth(1000);
			columnModel.getColumn(3).setPreferredWidth(1000);
			columnModel.getColumn(4).setPreferredWidth(1000);
			columnModel.getColumn(5).setPreferredWidth(1000);
			columnModel.getColumn(6).setPreferredWidth(1000);
		} catch (Exception ee) {
            // Any exception during setup is only traced at debug level, so the constructor still
            // completes and the panel keeps whatever state setup had reached.
            Tracer.getInstance().debugFmt("construction exception - %s", ee.getMessage());
		}
	}
	
	/**
	 * Table model for the viewpoints table.
	 */
	static final class ViewpointsTableModel extends TableEditModel.TableModel<ScenarioViewpoint> {

		/**
		 * Public constructor
		 */
		public ViewpointsTableModel() {
			// The order of these headers fixes the column indexes used by getValueAt and by the
			// width setup in the panel constructor.
			super(new String[] { 

					SimulatorManagerI18N.t("Viewpoint Name"),
					SimulatorManagerI18N.t("X Coordinate"),
					SimulatorManagerI18N.t("Y Coordinate"),
					SimulatorManagerI18N.t("Z Coordinate"),
					SimulatorManagerI18N.t("Heading"),
					SimulatorManagerI18N.t("Pitch"),
					SimulatorManagerI18N.t("Roll")

			});
		}

		@Override
		public Object getValueAt(int row, int col) {
			ScenarioViewpoint viewpoint = rowData.get(row);
			Object field = null;

			// Column 0 holds the name, 1 to 3 hold the X, Y and Z position, and 4 to 6 hold
			// heading, pitch and roll. Any other column index gives null.
			switch (col) {
			case 0:
				field = viewpoint.getName();
				break;
			case 1:
				field = viewpoint.getX();
				break;
			case 2:
				field = viewpoint.getY();
				break;
			case 3:
				field = viewpoint.getZ();
				break;
			case 4:
				field = viewpoint.getHeading();
				break;
			case 5:
				field = viewpoint.getPitch();
				break;
			case 6:
				field = viewpoint.getRoll();
				break;

			default:
				break;
			}

			return field;
		}

	}

	@Override
	protected String confirmDeletedDialogTitle() {
		return SimulatorManagerI18N.t("Delete Viewpoint");
	}

	@Override
	protected String confirmDeletedDialogMessage() {
		return SimulatorManagerI18N.t("Are you sure you want to delete this Viewpoint?");
	}

	@Override
	protected IImportContext getImportContext() {
		// Imports started from this panel use the viewpoint-based import context.
		return ImportWizard.VIEWPOINT_BASED;
	}

}
