/*
 * Edits one scenario train held in a ScenarioTrainEditModel: its name, trip number, consist,
 * simulated flag, and start position given as a track segment, an offset and a heading. Text
 * fields write to the model when they lose focus. The position panel writes through three
 * callbacks set in the constructor, and the buttons open a consist picker or a train viewer. Model
 * changes come back through one listener per change kind, which refresh the matching widget and
 * then call updateReceived to mark the row modified and re-evaluate which controls are enabled.
 * validateEntry checks the model's fields in a fixed order and shows a message for the first
 * problem it finds.
 */
package com.symelin.simulatormanager.scenariobuilder.train;

import com.symelin.common.dataobjects.DBTrainManager;
import com.symelin.common.document.train.Consist;
import com.symelin.common.log.Tracer;
import com.symelin.content.i18n.TrainsI18N;
import com.symelin.eventscript.gui.IModelListenerHandler;
import com.symelin.foundation.AsyncSwingModelListener;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.gui.components.LimitedTextField;
import com.symelin.gui.components.MessagePanel;
import com.symelin.gui.container.Windows;
import com.symelin.signaltrackviewer.gui.SharedTrackMapDialog;
import com.symelin.signaltrackviewer.gui.icon.TrainIcons;
import com.symelin.signaltrackviewer.gui.selection.TrainPositionSelectionUtils;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.gui.model.EditState;
import com.symelin.simulatormanager.gui.select.SelectTrainConsistDialog;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.gui.SegmentPositionSelectionPanel;
import com.symelin.simulatormanager.scenariobuilder.gui.TableRowEditDialog;
import com.symelin.simulatormanager.scenariobuilder.model.manager.TrainManager;
import com.symelin.simulatormanager.trainbuilder.gui.TrainConfigurationDialog;
import com.symelin.simulatormanager.trainbuilder.model.TrainModel;
import com.symelin.trackdatautils.model.Segment;
import com.symelin.trackdatautils.model.SegmentPosition;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class TrainEditDialog extends TableRowEditDialog implements IModelListenerHandler {
	/**
	 * Title of the message boxes raised by start-position checks in validateEntry.
	 */
	private static final String TRAIN_START_POS = SimulatorManagerI18N.t("Train Start Position");
	
	// Model
	private final ScenarioTrainEditModel model;
	/**
	 * Stays true until attachListeners has registered every listener; updates handled while it is
	 * true leave the edit state alone, so values pushed during registration are not counted as
	 * user edits.
	 */
	private boolean initialising = true;
	
	// Components
	private JPanel setupPanel = new JPanel();
	private JLabel trainNameLabel;
	private JTextField trainNameField = new JTextField();
	private JLabel tripNumberLabel;
	/**
	 * Its width is four characters, which matches the note in tripNumberLimitLabel placed beside
	 * it.
	 */
	private JTextField tripNumberField = new LimitedTextField(4);
	private JLabel tripNumberLimitLabel = new JLabel(SimulatorManagerI18N.t("Restricted to 4 characters."));
	private JButton selectConsistButton;
	private JTextField trainField = new JTextField();
	private JCheckBox simulatedTrainCheckBox;
	private JButton viewConsistButton;
	private final SegmentPositionSelectionPanel positionSelector;


	public TrainEditDialog(Window parent, ScenarioTrainEditsControlModel aEditsControlModel, ScenarioTrainsController aController, ScenarioTrainEditModel aModel,  SharedTrackMapDialog aTrackMapDialog) {
		super(parent, aController, aEditsControlModel, SimulatorManagerI18N.t("Train"));
		setIconImage(TrainIcons.TRAIN_BI);
		model = aModel;
		
		// The segment and offset callbacks store the panel's values unchanged. The heading
		// callback stores the position's isAlphaValid() as the alpha-to-beta flag. Each model
		// change then comes back through segmentListener, offsetListener or headingListener.
		positionSelector = new SegmentPositionSelectionPanel(
				aTrackMapDialog,
				(seg) -> model.setSegment(seg),
				(offset) -> model.setOffset(offset),
				(pos) -> model.setHeading(pos.isAlphaValid())
				);
		
		// positionSelector must exist before this call because layOutDialog adds it to the dialog.
		layOutDialog();
		prepareTransactionalDialog();
		Windows.setFocusEmphasisGlassPane(this);
	}
	
	/**
	 * The initialising flag is cleared only after all seven change kinds have a listener.
	 */
	@Override public void attachListeners() {
		model.addModelListener(nameListener, ScenarioTrainEditModel.Change.NAME_CHANGE, true);
		model.addModelListener(tripNumberListener, ScenarioTrainEditModel.Change.TRIP_NUMBER_CHANGE, true);
		model.addModelListener(segmentListener, ScenarioTrainEditModel.Change.SEGMENT_CHANGE, true);
		model.addModelListener(headingListener, ScenarioTrainEditModel.Change.HEADING_CHANGE, true);
		model.addModelListener(offsetListener, ScenarioTrainEditModel.Change.OFFSET_CHANGE, true);
		model.addModelListener(simTrainListener, ScenarioTrainEditModel.Change.SIMULATED_TRAIN_CHANGE, true);
		model.addModelListener(consistListener, ScenarioTrainEditModel.Change.CONSIST_CHANGE, true);
		initialising = false;
	}
	/**
	 * Must remove exactly the listener and change pairs that attachListeners added; any pair left
	 * out stays registered on the model.
	 */
	@Override public void detachListeners() {
		model.removeModelListener(nameListener, ScenarioTrainEditModel.Change.NAME_CHANGE);
		model.removeModelListener(tripNumberListener, ScenarioTrainEditModel.Change.TRIP_NUMBER_CHANGE);
		model.removeModelListener(segmentListener, ScenarioTrainEditModel.Change.SEGMENT_CHANGE);
		model.removeModelListener(headingListener, ScenarioTrainEditModel.Change.HEADING_CHANGE);
		model.removeModelListener(offsetListener, ScenarioTrainEditModel.Change.OFFSET_CHANGE);
		model.removeModelListener(simTrainListener, ScenarioTrainEditModel.Change.SIMULATED_TRAIN_CHANGE);
		model.removeModelListener(consistListener, ScenarioTrainEditModel.Change.CONSIST_CHANGE);
	}

	/**
	 * Builds a two-column grid in setupPanel, with labels or the select button on the left and
	 * editors on the right. The position panel sits below it, and the save/cancel panel is last;
	 * that panel has weighty 1, so it takes any extra height.
	 */
	private void layOutDialog() {
		Insets zeroInsets = new Insets(0,0,0,0);
		Insets labelInsets = new Insets(5,10,5,0);
		Insets backlabelInsets = new Insets(5,0,5,10);
		Insets defaultInsets = new Insets(5,10,5,10);

		// Construct components
		trainNameLabel = new JLabel(SimulatorManagerI18N.t("Name"));
		trainNameField.addFocusListener(new FocusAdapter() {
			@Override public void focusLost(FocusEvent e) {
				trainNameField_focusLost();
			}
		});
		tripNumberLabel = new JLabel(SimulatorManagerI18N.t("Trip Number"));
		
		// Fixes the width at 50 pixels but keeps the default height, and the NONE fill in
		// tripPanel stops the field from stretching.
		tripNumberField.setPreferredSize(new Dimension(50, tripNumberField.getPreferredSize().height));
		tripNumberField.addFocusListener(new FocusAdapter() {
			@Override public void focusLost(FocusEvent e) {
				tripNumberField_focusLost();
			}
		});

		selectConsistButton = new JButton(SimulatorManagerI18N.t("Select Type..."));
		selectConsistButton.addActionListener(e -> selectTrainButton_actionPerformed());
		// The text is set only by consistListener, from the chosen consist's name.
		trainField.setEditable(false);
		
		simulatedTrainCheckBox = new JCheckBox(SimulatorManagerI18N.t("Allow Simulated Driving"));
		// Nothing enables this box again, including enableFields, so it only shows
		// model.isSimulatedTrain().
		simulatedTrainCheckBox.setEnabled(false);
		viewConsistButton = new JButton(SimulatorManagerI18N.t("View Train..."));
		viewConsistButton.addActionListener(e -> viewTrainButton_actionPerformed());

		setupPanel.setLayout(new GridBagLayout());
		// - Trip Panel
		JPanel tripPanel = new JPanel(new GridBagLayout());
		tripPanel.add(tripNumberField, new GridBagConstraints(1, 0, 1, 1, 1, 1
				, GridBagConstraints.WEST, GridBagConstraints.NONE, defaultInsets, 0, 0));
		tripPanel.add(tripNumberLimitLabel, new GridBagConstraints(2, 0, 1, 1, 0, 1
				, GridBagConstraints.WEST, GridBagConstraints.NONE, backlabelInsets, 0, 0));
		// SimView Panel
		JPanel simViewPanel = new JPanel(new GridBagLayout());
		simViewPanel.add(simulatedTrainCheckBox, new GridBagConstraints(1, 0, 1, 1, 1, 1
				, GridBagConstraints.WEST, GridBagConstraints.NONE, defaultInsets, 0, 0));
		simViewPanel.add(viewConsistButton, new GridBagConstraints(2, 0, 1, 1, 0, 1
				, GridBagConstraints.EAST, GridBagConstraints.NONE, backlabelInsets, 0, 0));

		setupPanel.add(trainNameLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0
				, GridBagConstraints.EAST, GridBagConstraints.NONE, labelInsets, 0, 0));
		setupPanel.add(trainNameField, new GridBagConstraints(1, 0, 1, 1, 1, 0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
		
		setupPanel.add(tripNumberLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0
				, GridBagConstraints.EAST, GridBagConstraints.NONE, labelInsets, 0, 0));
		setupPanel.add(tripPanel, new GridBagConstraints(1, 1, 1, 1, 0, 0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, zeroInsets, 0, 0));
		setupPanel.add(selectConsistButton, new GridBagConstraints(0, 2, 1, 1, 0, 0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, labelInsets, 0, 0));
		setupPanel.add(trainField, new GridBagConstraints(1, 2, 1, 1, 1, 0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
		setupPanel.add(simViewPanel, new GridBagConstraints(1, 3, 1, 1, 0, 0
				, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));

		setLayout(new GridBagLayout());
		positionSelector.setBorder(new TitledBorder(SimulatorManagerI18N.t("Start Position")));
		add(setupPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0
				, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
		add(positionSelector, new GridBagConstraints(0, 1, 1, 1, 1, 0
				, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
		add(createSaveCancelPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 1
				, GridBagConstraints.SOUTH, GridBagConstraints.NONE, defaultInsets, 0, 0));
	}
	private void setOrientation(boolean alphaToBeta) {
		if (alphaToBeta) positionSelector.setOrientation(SegmentPosition.Orientation.ALPHA_TO_BETA);
		else positionSelector.setOrientation(SegmentPosition.Orientation.BETA_TO_ALPHA);
	}
	/**
	 * The enable argument does not apply to selectConsistButton, which follows
	 * model.allowConsistEdit() alone. The view button also needs a consist, and the position panel
	 * needs a segment. The only caller passes true.
	 */
	private void enableFields(boolean enable) {
		selectConsistButton.setEnabled(model.allowConsistEdit());
		viewConsistButton.setEnabled(enable && null != model.getConsist());
		positionSelector.setEnabled(enable && null != model.getSegment());
	}
	/**
	 * Shows the consist name translated through TrainsI18N, or clears the field when no consist is
	 * set.
	 */
	private IModelListener consistListener = new AsyncSwingModelListener(new IModelListener() {
		@Override public void update(Model aModel, Enum<?> whatChanged) {
			if (null != model.getConsist()) trainField.setText(TrainsI18N.getText(model.getConsist().getName()));
			else trainField.setText("");
			Tracer.getInstance().debugFmt("update() - trainEditModel offset = %s", model.getOffset());
			updateReceived();
		}
	});
	private IModelListener nameListener = new AsyncSwingModelListener(new IModelListener() {
		@Override public void update(Model aModel, Enum<?> whatChanged) {
			trainNameField.setText(model.getName());
			updateReceived();
		}
	});
	private IModelListener tripNumberListener = new AsyncSwingModelListener(new IModelListener() {
		@Override public void update(Model aModel, Enum<?> whatChanged) {
			tripNumberField.setText(model.getTripNumber());
			updateReceived();
		}
	});
	private IModelListener simTrainListener = new AsyncSwingModelListener(new IModelListener() {
		@Override public void update(Model aModel, Enum<?> whatChanged) {
			simulatedTrainCheckBox.setSelected(model.isSimulatedTrain());
			updateReceived();
		}
	});
	private IModelListener segmentListener = new AsyncSwingModelListener(new IModelListener() {
		@Override public void update(Model aModel, Enum<?> whatChanged) {
			positionSelector.setSegment(model.getSegment());
			updateReceived();
		}
	});
	private IModelListener headingListener = new AsyncSwingModelListener(new IModelListener() {
		@Override public void update(Model aModel, Enum<?> whatChanged) {
			setOrientation(model.isHeadingAlphaToBeta());
			updateReceived();
		}
	});
	private IModelListener offsetListener = new AsyncSwingModelListener(new IModelListener() {
		@Override public void update(Model aModel, Enum<?> whatChanged) {
			positionSelector.setOffset(model.getOffset());
			updateReceived();
		}
	});
	/**
	 * Shared tail of every listener. It sets MODIFIED only after initialisation, then re-evaluates
	 * enablement, since a consist or segment may have just appeared or gone.
	 */
	private void updateReceived() {
		if (!initialising) getTableRowEditControlModel().setEditState(EditState.MODIFIED);
		enableFields(true);
	}
	/**
	 * Checks run in the order name, consist, trip number, segment. The first missing value shows
	 * an error and, except for the segment, moves focus to the field that needs it. The offset is
	 * then checked against the train length.
	 */
	@Override protected boolean validateEntry() {
		if (null != model.getName() && !model.getName().equals("")) {
			if (null != model.getConsist()) {
				if (null != model.getTripNumber() && !model.getTripNumber().isEmpty()) {
					if (null != model.getSegment()) {
						
						double selectedOffset = model.getOffset();
						Segment segment = model.getSegment();
						
						// An offset outside 0 to the segment length throws instead of returning
						// false.
						if (selectedOffset < 0.0 || selectedOffset > segment.getLength()) {
							// Safety check to avoid out-of-range values being selected
							throw new IllegalStateException("Out-of-range value selected using a spinner!");
						}
						
						// The train length is the sum of the car class lengths over every element
						// of the consist.
						float trainLength = 0;
						for (Consist.CarElement element : model.getConsist()) {
							trainLength += element.car.getCarClass().getLength();
						}
						
						// Request validation check from TrainPositionSelectionUtils
						boolean alphaToBeta = model.isHeadingAlphaToBeta();
						// Example: a 500-long segment and a 120-long train give an accepted range
						// of 120 to 500 when heading alpha-to-beta, and 0 to 380 the other way. An
						// offset of 100 heading alpha-to-beta falls outside the range and goes to
						// the utility check.
						double minOffset = alphaToBeta ? trainLength : 0;
						double maxOffset = alphaToBeta ? segment.getLength() : segment.getLength() - trainLength;
						
						if (selectedOffset < minOffset || selectedOffset > maxOffset) {
							// The utility is consulted only outside the quick range, and its
							// isValid() then decides the result; its message, if any, is shown
							// first.
							TrainPositionSelectionUtils.TrainPositionValidationResult result = TrainPositionSelectionUtils.validateTrainPlacement(trainLength, segment, selectedOffset, alphaToBeta);
							if (result.hasMessage()) {
								MessagePanel.Message message = result.getMessage();
								MessagePanel.IconType type = message.getIconType();
								int jopType = JOptionPane.PLAIN_MESSAGE;
								// Maps the panel icon type to a JOptionPane message type; NONE, OK
								// and any other value become a plain message.
								switch (type) {
									case ERROR: jopType = JOptionPane.ERROR_MESSAGE; break;
									case INFO: jopType = JOptionPane.INFORMATION_MESSAGE; break;
									case QUESTION: jopType = JOptionPane.QUESTION_MESSAGE; break;
									case WARNING: jopType = JOptionPane.WARNING_MESSAGE; break;
									case NONE:
									case OK:
									default: jopType = JOptionPane.PLAIN_MESSAGE; break;
								}
								JOptionPane.showMessageDialog(this, message.getMessageText(), TRAIN_START_POS, jopType);
							}
							return result.isValid();
						}
					}
					else {
						JOptionPane.showMessageDialog(this, SimulatorManagerI18N.t("Please select a Train Start Position"), TRAIN_START_POS, JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
				else {
					JOptionPane.showMessageDialog(this, SimulatorManagerI18N.t("Please enter a Trip Number"), SimulatorManagerI18N.t("Trip Number"), JOptionPane.ERROR_MESSAGE);
					tripNumberField.requestFocus();
					return false;
				}
			}
			else {
				JOptionPane.showMessageDialog(this, SimulatorManagerI18N.t("Please select a Train Type"), SimulatorManagerI18N.t("Train Type"), JOptionPane.ERROR_MESSAGE);
				selectConsistButton.requestFocus();
				return false;
			}
		}
		else {
			JOptionPane.showMessageDialog(this, SimulatorManagerI18N.t("Please enter a Train Name"), SimulatorManagerI18N.t("Train Name"), JOptionPane.ERROR_MESSAGE);
			trainNameField.requestFocus();
			return false;
		}
		// Reached when all four values are present and the offset lies inside the quick range.
		return true;
	}
	private void selectTrainButton_actionPerformed() {
		try {
			// The TrainManager simulator is set to null before the picker is built.
			TrainManager.getInstance().setSimulator(null);
			SelectTrainConsistDialog selectTrainDialog = new SelectTrainConsistDialog(SimulatorManagerFrame.getInstance(), model.isSimulatedTrain());
			selectTrainDialog.setVisible(true);
			// The selection is read once setVisible returns; if it is not a valid selection, the
			// model's consist is left unchanged.
			if (selectTrainDialog.isValidSelection()) {
				model.setConsist(selectTrainDialog.getSelectedConsist());
			}
		}
		catch (Exception e) {
			Tracer.getInstance().error(e);
			JOptionPane.showMessageDialog(this, SimulatorManagerI18N.t("Unable to display Trains List."), SimulatorManagerI18N.t("Train Selection"), JOptionPane.ERROR_MESSAGE);
		}
	}
	/**
	 * Relies on the button being enabled only while a consist is set, because getConsist() is
	 * dereferenced without a check.
	 */
	private void viewTrainButton_actionPerformed() {
		TrainConfigurationDialog trainConfigDialog = new TrainConfigurationDialog(this, true);
		TrainModel trainModel = new TrainModel();

		// Loads every stored train and picks any one whose description equals the consist name; if
		// none matches, no dialog is shown.
		DBTrainManager trains = new DBTrainManager();
		trains.load();
		String trainName = model.getConsist().getName();
		trains.stream()
				.filter(t -> t.getDescription().equals(trainName))
				.findAny().ifPresent(t -> {
					trainModel.setTrainId(t.getTrainId());

					trainConfigDialog.setModel(trainModel);
					trainConfigDialog.setVisible(true);
				});

	}
	/**
	 * The name reaches the model only when the field loses focus, and the same holds for the trip
	 * number below.
	 */
	private void trainNameField_focusLost() {
		model.setName(trainNameField.getText());
	}
	private void tripNumberField_focusLost() {
		model.setTripNumber(tripNumberField.getText());
	}
	
}
