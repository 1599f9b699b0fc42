/*
 * Provides the table panel for a scenario's trains, where each row pairs a ScenarioTrain with its
 * starting SegmentPosition. Buttons and key bindings wrap actions that pass add, import, edit and
 * delete requests to the ScenarioTrainsController. enableButtons gates those actions using the
 * controller's simulated, automatic and total train limits together with the model's selection and
 * permission. A listener on ScenarioManager moves itself onto whichever scenario becomes current,
 * so that track network and train changes rebuild or refresh the controller's shared track map
 * dialog. Showing and hiding the panel tells the controller whether it is in context.
 */
package com.symelin.simulatormanager.scenariobuilder.train;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.content.i18n.TrackNetworksI18N;
import com.symelin.content.i18n.TrainsI18N;
import com.symelin.contentutils.scenario.gui.inspect.TrainsTable;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.foundation.functional.Pair;
import com.symelin.gui.components.Buttons;
import com.symelin.gui.components.KeyBindings;
import com.symelin.gui.components.table.SortedTable;
import com.symelin.gui.i18n.CommonStrings;
import com.symelin.gui.icon.EditingIcons;
import com.symelin.signaltrackviewer.gui.SharedTrackMapDialog;
import com.symelin.signaltrackviewer.model.Train;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.controller.ControllerManager;
import com.symelin.simulatormanager.scenariobuilder.dataimport.IImportContext;
import com.symelin.simulatormanager.scenariobuilder.dataimport.ImportWizard;
import com.symelin.simulatormanager.scenariobuilder.gui.ConfigurableTableEditPanel;
import com.symelin.simulatormanager.scenariobuilder.model.TableEditModel;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel;
import com.symelin.simulatormanager.units.UnitConverters;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.TrackNetworkData;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

public class TrainsPanel extends ConfigurableTableEditPanel<Pair<ScenarioTrain, SegmentPosition>> implements IModelListener {

	/**
	 * The two confirmDeleted overrides return these strings, which are translated once when the
	 * class loads.
	 */
	public static final String CONFIRM_DELETED_DIALOG_TITLE = SimulatorManagerI18N.t("Delete Train");
	public static final String CONFIRM_DELETED_DIALOG_MESSAGE = SimulatorManagerI18N.t("Are you sure you want to delete this Train?");

	private final ScenarioTrainsController controller;
	/**
	 * Shared singleton model; enableButtons reads its train counts, selected index and permission.
	 */
	private final TrainsModel model = TrainsModel.getInstance();

	/**
	 * Stays null until the current scenario reports a track network, and train changes are ignored
	 * while it is null.
	 */
	private TrackNetworkData trackNetworkData;

	private final JButton addSimButton = new JButton();
	private final JButton addAutoButton = new JButton();
	private final JButton importButton = new JButton();
	private final JButton deleteButton = (JButton) Buttons.applyNegativeStyle(new JButton());
	private final JButton editButton = new JButton();

	/**
	 * These actions stay null until createTableEditButtons runs; addKeyBindings and enableButtons
	 * use them afterwards.
	 */
	private Action addSimAction;
	private Action addAutoAction;
	private Action importAction;
	private Action deleteAction;
	private Action editAction;


	/**
	 * Six translated columns, one row per train paired with its start position.
	 */
	static final class TrainsTableModel extends TableEditModel.TableModel<Pair<ScenarioTrain, SegmentPosition>> {

		public TrainsTableModel() {
			super(new String[] {
					    SimulatorManagerI18N.t("Type")
					  , SimulatorManagerI18N.t("Train Name")
					  , SimulatorManagerI18N.t("Trip Number")
					  , SimulatorManagerI18N.t("Train Type")
					  , SimulatorManagerI18N.t("Start Segment")
					  , SimulatorManagerI18N.t("Initial Position")
					});
		}

		@Override
		public Object getValueAt(int row, int col) {
			final Pair<ScenarioTrain, SegmentPosition> trainData = rowData.get(row);
			final ScenarioTrain train = trainData.getFirst();
			final SegmentPosition pos = trainData.getSecond();

			// Column 0 chooses its label from isSimulated, columns 3 and 4 translate the consist
			// and segment names, and column 5 formats the offset; any other index yields null.
			switch (col) {
				case 0 : return train.isSimulated()
						      ? SimulatorManagerI18N.t("Simulator")
						      : SimulatorManagerI18N.t("Automatic");

				case 1 : return train.getName();

				case 2 : return train.getTripNumber();

				case 3 : return TrainsI18N.getText(train.getConsist().getName());

				case 4 : return TrackNetworksI18N.getText(pos.getSegment().getName());

				case 5 : return formatOffset(pos);

				default: return null;
			}
		}


		/**
		 * Builds the formatted offset, then the unit label, then the direction, which is A-B when
		 * the orientation is alpha-valid and B-A otherwise; for example, if the converter gave
		 * "120" with label "m", an alpha-valid position would show "120m A-B".
		 */
		private Object formatOffset(SegmentPosition pos) {
			return SimulatorManagerI18N.t(pos.getOrientation().isAlphaValid()
					                      ? "{0}{1} A-B"
					                      : "{0}{1} B-A"
					                    , UnitConverters.OFFSET_CONV.convertToFormatted(pos.getOffset())
					                    , UnitConverters.OFFSET_CONV.getLabel());
		}
	};


	@Override
	protected IImportContext getImportContext() {
		// The import wizard for this panel runs in its train-based scenario context.
		return ImportWizard.SCENARIO_TRAIN_BASED;
	}


	public TrainsPanel(ControllerManager aControllerManager) {
		super(aControllerManager);
		// Construction fails at once if the controller manager supplies no trains controller.
		controller = Objects.requireNonNull(aControllerManager.getScenarioTrainsController());
		initialise(controller, model, TrainsTable.createStandardTableModel());

		// Every list change on the trains model refreshes the controller's message.
		final IModelListener listener = (ignore, ignore2) -> controller.updateMessage();
		model.addModelListener(listener, TableEditModel.Change.LIST_CHANGED, true);
		table.setSortedColumn(1, true);

		// The controller is marked in context only while this panel is shown.
		addComponentListener(new ComponentAdapter(){
			@Override
			public void componentShown(ComponentEvent e) {
				controller.setInContext(true);
			}
			@Override
			public void componentHidden(ComponentEvent e) {
				controller.setInContext(false);
			}
		});

		// scenarioListener is declared below but is a field initializer, so it is already set when
		// the constructor body reaches this line.
		ScenarioManager.getInstance().addModelListener(scenarioListener, ScenarioManager.Change.CURRENT_SCENARIO_CHANGED, true);
	}


	/**
	 * Handles events from two sources: ScenarioManager events move its subscription to the new
	 * current scenario, and ScenarioModel events keep the track map dialog in step.
	 */
	private IModelListener scenarioListener = new IModelListener() {
		// The scenario this listener is attached to; it is null before the first current-scenario
		// event.
		ScenarioModel currentScenarioModel;

		@Override
		public void update(Model model, Enum<?> whatChanged) {
			if (model instanceof ScenarioModel) {
				if (whatChanged == ScenarioModel.Change.SCENARIO_TRACKNETWORK_CHANGED) {
					// A new network replaces the dialog with one built from the network and the
					// current trains; if the network is null, no dialog is created and
					// trackNetworkData stays null.
					trackNetworkData = ScenarioManager.getInstance().getCurrentScenarioModel().getTrackNetworkDataWithFeatures();
					if (trackNetworkData != null) {
						Collection<Train> trains = ScenarioManager.getInstance().getCurrentScenarioModel().getTrains();
						controller.setTrackMapDialog(new SharedTrackMapDialog(trackNetworkData, trains));
					}
				}
				else if (whatChanged == ScenarioModel.Change.SCENARIO_TRAINS_CHANGED) {
					if (trackNetworkData != null) {
						Collection<Train> trains = ScenarioManager.getInstance().getCurrentScenarioModel().getTrains();
						// trackNetworkData is non-null only after the branch above has stored a
						// dialog, so getTrackMapDialog returns the dialog set there.
						controller.getTrackMapDialog().updateTrackNetworkData(trackNetworkData, trains);
					}
				}
			}
			else if (model instanceof ScenarioManager) {
				// The listener is detached from the old scenario first, so events from that
				// scenario stop reaching it.
				if (currentScenarioModel != null) {
					// detach listeners from the scenario that is no longer active
					currentScenarioModel.removeModelListener(this, ScenarioModel.Change.SCENARIO_TRACKNETWORK_CHANGED);
					currentScenarioModel.removeModelListener(this, ScenarioModel.Change.SCENARIO_TRAINS_CHANGED);
				}

				// This value is dereferenced without a check, so a current scenario must exist
				// when this event fires.
				currentScenarioModel = ScenarioManager.getInstance().getCurrentScenarioModel();

				// attach listeners to the new current scenario
				currentScenarioModel.addModelListener(this, ScenarioModel.Change.SCENARIO_TRACKNETWORK_CHANGED, true);
				currentScenarioModel.addModelListener(this, ScenarioModel.Change.SCENARIO_TRAINS_CHANGED, true);
			}
		}
	};


	@Override
	protected String confirmDeletedDialogTitle() {
		return CONFIRM_DELETED_DIALOG_TITLE;
	}


	@Override
	protected String confirmDeletedDialogMessage() {
		return CONFIRM_DELETED_DIALOG_MESSAGE;
	}


	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Enabling or disabling the panel also refreshes the controller message.
		controller.updateMessage();
	}


	@Override
	protected Collection<JButton> createTableEditButtons() {
		// The add actions differ only in the flag they pass: true for a simulated train and false
		// for an automatic one.
		addSimAction  = new AbstractAction(SimulatorManagerI18N.t("Add Simulated"), EditingIcons.ADD) {
			@Override public void actionPerformed(ActionEvent e) { controller.addTrainRequest(true); } };
		addAutoAction = new AbstractAction(SimulatorManagerI18N.t("Add Automatic"), EditingIcons.ADD) {
			@Override public void actionPerformed(ActionEvent e) { controller.addTrainRequest(false); } };
		importAction  = createImportAction();
		editAction    = createEditAction();
		deleteAction  = createDeleteAction();

		addSimButton.setAction(addSimAction);
		addAutoButton.setAction(addAutoAction);
		importButton.setAction(importAction);
		editButton.setAction(editAction);
		deleteButton.setAction(deleteAction);

		Collection<JButton> buttons = new ArrayList<>();
		// The add buttons are included only if their limit is positive at creation time; for
		// example, a simulated limit of 0 leaves out Add Simulated, and the list then starts with
		// Add Automatic.
		if (controller.getSimTrainLimit() > 0) { buttons.add(addSimButton); }
		if (controller.getAutoTrainLimit() > 0) { buttons.add(addAutoButton); }
		buttons.add(importButton);
		buttons.add(editButton);
		buttons.add(deleteButton);

		return buttons;
	}


	@Override
	protected void addKeyBindings(SortedTable table) {
		// Enter runs edit and the delete keys run delete while the table has focus.
		KeyBindings.bindKeyToActionWhenFocused(table,
		                                       KeyEvent.VK_ENTER,
		                                       editAction);

		KeyBindings.bindDeleteKeysToActionWhenFocused(table, deleteAction);
	}


	@Override
	protected void enableButtons() {
		final boolean enabled     = isEnabled();
		// A change index of -1 means that no row is selected.
		final boolean itemSelected = (model.getChangeIndex() != -1);

		addAutoButton.setVisible(controller.getAutoTrainLimit() > 0);
		// The total limit applies on top of each per-type limit: with a total of 10 and 10 trains,
		// both add actions and import are disabled even when a single type is below its own limit.
		final boolean addAllowed = (model.trainCount() < controller.getTotalTrainLimit());
		addSimAction .setEnabled(enabled && addAllowed && model.simulatedTrainCount()  < controller.getSimTrainLimit());
		addAutoAction.setEnabled(enabled && addAllowed && model.autoTrainCount()       < controller.getAutoTrainLimit());
		importAction .setEnabled(enabled && addAllowed);
		editAction   .setEnabled(enabled &&  itemSelected);
		// Deleting needs WRITE permission, but editing does not, because under READ_ONLY
		// permissionChanged relabels the edit button to View.
		deleteAction .setEnabled(enabled &&  itemSelected && (model.getPermission() == TableEditModel.Permission.WRITE));
	}


	@Override
	protected void permissionChanged(TableEditModel.Permission permission) {
		// Any permission other than WRITE or READ_ONLY leaves the button's icon and text
		// unchanged.
		switch (permission) {
			case WRITE    : editButton.setIcon(EditingIcons.EDIT); editButton.setText(CommonStrings.EDIT); break;
			case READ_ONLY: editButton.setIcon(EditingIcons.VIEW); editButton.setText(SimulatorManagerI18N.t("View")); break;
			default       : break;
		}
	}

}
