/*
 * Modal dialog for choosing the action side of a feature state link: a delay in seconds, a track
 * feature picked on the shared track map, and one of that feature's user-selectable states. Edits
 * to the widgets go through the controller into the singleton FeatureStateLinkActionSelectModel.
 * The model fires change events, and update() redraws the widgets from the model. While it
 * redraws, it detaches the widget listeners so that programmatic changes are not sent back. The
 * current scenario is cached from ScenarioManager events and is needed before a feature can be
 * picked. Save closes the dialog only when the model's action entry validates, and dispose
 * unregisters every model listener that the constructor registered.
 */
package com.symelin.simulatormanager.scenariobuilder.fsl;

import com.symelin.common.dataobjects.DBFeature;
import com.symelin.common.dataobjects.DBFeatureType;
import com.symelin.common.dataobjects.DBFeatureTypeState;
import com.symelin.common.dataobjects.DBSegmentFeatureAssoc;
import com.symelin.common.dataobjects.DBSegmentFeatureAssocManager;
import com.symelin.common.log.Tracer;
import com.symelin.content.i18n.FeatureTypesI18N;
import com.symelin.content.i18n.TrackNetworksI18N;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.foundation.functional.Functional;
import com.symelin.foundation.functional.IUnaryFunction;
import com.symelin.foundation.functional.IUnaryPredicate;
import com.symelin.gui.components.SizedButton;
import com.symelin.gui.i18n.L10nWrapper;
import com.symelin.gui.icon.EditingIcons;
import com.symelin.signaltrackviewer.gui.SharedTrackMapDialog;
import com.symelin.signaltrackviewer.gui.selection.FeatureSelectionEditor;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.gui.beans.TextField;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.fsl.FeatureStateLinkActionSelectModel.Change;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel;
import com.symelin.simulatormanager.units.UnitConverters;
import com.symelin.trackdatautils.model.Feature;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to two singletons, so it must be disposed through closeDialog or dispose to stop
 * receiving their events after it is gone.
 */
public class FeatureStateLinkActionSelectDialog extends JDialog implements IModelListener {

	/**
	 * Text used to clear the feature and position fields when the model holds no feature or no
	 * segment association.
	 */
	private static final String BLANK = "";

	/**
	 * Save button
	 */
	private JButton saveButton = new SizedButton(
			SimulatorManagerI18N.t("Save"), EditingIcons.OK,
			SizedButton.DEFAULT_BUTTON_SIZE);
	/**
	 * cancel button
	 */
	private JButton cancelButton = new SizedButton(
			SimulatorManagerI18N.t("Cancel"), EditingIcons.CANCEL,
			SizedButton.DEFAULT_BUTTON_SIZE);

	/**
	 * tracks whether or not the Save button was pressed
	 */
	private boolean savePressed = false;
	/**
	 * The controller for this dialog
	 */
	private FeatureStateLinkActionSelectController sController = new FeatureStateLinkActionSelectController();
	/**
	 * The model for this dialog
	 */
	private FeatureStateLinkActionSelectModel actionSelectModel;

	/**
	 * scenario manager model
	 */
	private ScenarioManager scenarioManager = null;

	/**
	 * the current scenario model.
	 */
	private ScenarioModel scenarioModel = null;
	/**
	 * Dialog for displaying the track map
	 */
	private final SharedTrackMapDialog trackMapDialog;
	/**
	 * The panel holding the feature fields
	 */
	private JPanel featurePanel = new JPanel();
	/**
	 * field/label for entering the delay before executing an action.
	 */
	private JSpinner delayField = new JSpinner();
	/**
	 * The ChangeListener for delayField JSpinner
	 */
	private ChangeListener delayChangeListener;
	/**
	 * The button used to initialise the feature selection process.
	 */
	private JButton featureSelectButton = new JButton(
			SimulatorManagerI18N.t("Select Feature..."));
	/**
	 * The feature label
	 */
	private JLabel featureLabel = new JLabel(SimulatorManagerI18N.t("Feature"));
	/**
	 * The field containing the name of the feature and its type.
	 */
	private TextField featureField = new TextField();
	/**
	 * feature position label
	 */
	private JLabel featurePositionLabel = new JLabel(
			SimulatorManagerI18N.t("Position"));
	/**
	 * The field containing the name of the feature's segment and its location
	 * on that segment.
	 */
	private TextField featurePositionField = new TextField();
	/**
	 * Feature state label
	 */
	private JLabel featureStateLabel = new JLabel(SimulatorManagerI18N.t("State"));

	/**
	 * Combo box for selecting Feature state
	 */
	private JComboBox<L10nWrapper<DBFeatureTypeState>> featureStateComboBox = new JComboBox<L10nWrapper<DBFeatureTypeState>>();
	/**
	 * The ItemListener for the feature state JComboBox
	 */
	private ItemListener featureStateComboBoxItemListener;

	/**
	 * Constructor
	 * @param aParent the parent dialog that owns the Action Select dialog
	 */
	public FeatureStateLinkActionSelectDialog(FeatureStateLinkEditDialog aParent) {
		// The third argument makes the dialog modal, so the owner waits until Save or Cancel
		// closes it.
		super(aParent, SimulatorManagerI18N.t("Action"), true);
		// Closing the window from its frame does nothing; only Save and Cancel reach closeDialog
		// and therefore dispose, which removes the model listeners.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setSize(400, 270);
		setLocationRelativeTo(aParent);
		// The track map dialog belongs to the parent and is shared with it rather than created
		// here.
		trackMapDialog = aParent.getSharedTrackMapDialog();
		try {
			// Both singletons must be fetched before registerListeners runs, because it registers
			// on both of them.
			scenarioManager = ScenarioManager.getInstance();
			actionSelectModel = FeatureStateLinkActionSelectModel.getInstance();

			// listen for changes to the action selection
			registerListeners();

			// create GUI
			initialiseComponents();
		} catch (Exception ee) {
			// Any exception during setup is only logged at debug level; the constructor still
			// returns normally.
			Tracer.getInstance().debugFmt("construction exception - %s",
					ee.getMessage());
		}
	}

	/**
	 * Convenience method for all the listeners of this dialog
	 */
	private void registerListeners() {
		// register event listeners
		actionSelectModel.addModelListener(this,
				Change.ACTION_SELECT_FEATURE_CHANGED, true);
		actionSelectModel.addModelListener(this,
				Change.ACTION_SELECT_DELAY_CHANGED, false);
		actionSelectModel.addModelListener(this,
				Change.ACTION_SELECT_FEATURE_STATE_CHANGED, false);
		actionSelectModel.addModelListener(this,
				Change.ACTION_SELECT_ACTION_ENTRY_CHANGED, false);
		// scenarioModel stays null until a CURRENT_SCENARIO_CHANGED event reaches update().
		scenarioManager.addModelListener(this,
				ScenarioManager.Change.CURRENT_SCENARIO_CHANGED, true);
	}

	/**
	 * Set up all the components of the dialog's container. Called once from the
	 * constructor.
	 */
	private void initialiseComponents() {
		Insets labelInsets = new Insets(5, 10, 5, 0);
		Insets defaultInsets = new Insets(5, 10, 5, 10);
		Insets trailingLabelInsets = new Insets(5, 0, 5, 10);
		
		JPanel delayPanel = new JPanel(new GridBagLayout());
		JLabel after = new JLabel(SimulatorManagerI18N.t("Delay"));
		JLabel seconds = new JLabel(SimulatorManagerI18N.t("seconds"));

		// Kept in a field so that updateActionDelay can detach it while it sets the value from the
		// model.
		delayChangeListener = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Converts the spinner value through its string form and truncates it to two
				// decimals toward zero. For example, 3.4567 becomes 3.45 and 0.009 becomes 0.0.
				sController.updateFeatureStateLinkingModelwithDelay(
						new BigDecimal(delayField.getValue().toString())
								.setScale(2, RoundingMode.DOWN).doubleValue());
			}
		};

		// Starts at 0, allows values from 0 up to 10,000,000 seconds, and steps by 1 per arrow
		// click.
		delayField.setModel(new SpinnerNumberModel(0D, 0D, 10000000, 1.0));
		// Shows at least one and up to three decimals, so 2 displays as "2.0" and 0.25 as "0.25".
		delayField.setEditor(new JSpinner.NumberEditor(
				delayField, "#####0.0##"));
		delayField.addChangeListener(delayChangeListener);
		((JSpinner.NumberEditor) delayField.getEditor()).getTextField()
				.addFocusListener(new FocusAdapter() {
					// Selects the whole text when the editor gains focus, so that typing replaces
					// the old delay.
					public void focusGained(final FocusEvent evt) {
						// Deferred so that the selection is made after the current focus event has
						// been fully handled.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								((JSpinner.NumberEditor) delayField
										.getEditor()).getTextField()
										.selectAll();
							}
						});
					}
				});

		delayPanel.add(after, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, labelInsets,
				0, 0));

		// The weight lets this cell take spare width, and the ipadx of 20 widens the spinner
		// beyond its preferred size.
		delayPanel.add(delayField, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				defaultInsets, 20, 0));

		delayPanel.add(seconds, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				trailingLabelInsets, 0, 0));

		featureSelectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				featureSelectButton_actionPerformed();
			}
		});

		// Kept in a field so that updateActionFeature can detach it while it rebuilds and
		// reselects the combo box items.
		featureStateComboBoxItemListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				featureStateComboBox_itemStateChanged();
			}
		};

		featureStateComboBox.addItemListener(featureStateComboBoxItemListener);


		featurePanel.setLayout(new GridBagLayout());
		featurePanel.setBorder(new TitledBorder(SimulatorManagerI18N.t("Set Feature State")));

		// The button spans both columns of the first row, above the label and field pairs.
		featurePanel.add(featureSelectButton, new GridBagConstraints(0, 0, 2,
				1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, defaultInsets, 0, 0));

		featurePanel.add(featureLabel, new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				labelInsets, 0, 0));

		featurePanel.add(featureField, new GridBagConstraints(1, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				defaultInsets, 0, 0));

		featurePanel.add(featurePositionLabel, new GridBagConstraints(0, 2, 1,
				1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, labelInsets, 0, 0));

		featurePanel.add(featurePositionField, new GridBagConstraints(1, 2, 1,
				1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));

		featurePanel.add(featureStateLabel, new GridBagConstraints(0, 3, 1, 1,
				0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				labelInsets, 0, 0));

		featurePanel.add(featureStateComboBox, new GridBagConstraints(1, 3, 1,
				1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));

		// compose all these panels into the main dialog
		setLayout(new GridBagLayout());
		add(delayPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				defaultInsets, 0, 0));
		// Only this row has vertical weight, so extra height goes to the feature panel, which
		// stays anchored to the top.
		add(featurePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				defaultInsets, 0, 0));
		// The button bar is the last row and stays at the bottom.
		add(createButtonBar(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
				defaultInsets, 0, 0));
	}

	/**
	 * Creates and populates a button bar for use at the bottom of this dialog
	 * 
	 * @return the button bar panel as a single JComponent
	 */
	private JPanel createButtonBar() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		// Glue on both sides centres the two buttons, with a 5 pixel gap between them.
		panel.add(Box.createGlue());
		panel.add(saveButton);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(cancelButton);
		panel.add(Box.createGlue());

		/**
		 * Save button action listener
		 */
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saveButton_actionPerformed();
			}
		});
		/**
		 * Cancel button action listener
		 */
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Cancel always leaves savePressed false, so the caller sees no saved selection.
				savePressed = false;
				closeDialog();
			}
		});
		return panel;
	}

	/**
	 * Implements the update method from the interface IModelListener
	 * 
	 * @param model
	 *            the model that changed
	 * @param whatChanged
	 *            an enum denoting what exactly changed in the model
	 */
	public synchronized void update(Model model, Enum<?> whatChanged) {
		// Dispatches on the model type and then on the change kind. Changes of other kinds are
		// ignored.
		if (model instanceof FeatureStateLinkActionSelectModel) {
			// the action has changed
			if (whatChanged == Change.ACTION_SELECT_DELAY_CHANGED) {
				updateActionDelay();
			} else if (whatChanged == Change.ACTION_SELECT_FEATURE_CHANGED) {
				updateActionFeature(model);
			} else if (whatChanged == Change.ACTION_SELECT_FEATURE_STATE_CHANGED) {
				updateActionFeatureState(model);
			} else if (whatChanged == Change.ACTION_SELECT_ACTION_ENTRY_CHANGED) {
				// A new action entry replaces everything, so the delay and the feature are both
				// redrawn; the feature redraw also redraws the state.
				updateActionEntry(model);
			}
		} else if (model instanceof ScenarioManager) {
			// the scenario has changed
			scenarioModel = ScenarioManager.getInstance()
					.getCurrentScenarioModel();
		}
	}

	// user actions
	/**
	 * Save button action handler
	 */
	public void saveButton_actionPerformed() {
		// isActionEntryValid shows its own error message for a missing feature or a missing
		// required state. It returns false without a message if there is no action entry. In every
		// failing case the dialog stays open.
		if (FeatureStateLinkActionSelectModel.getInstance().isActionEntryValid()) {
			savePressed = true;
			closeDialog();
		}
	}

	/**
	 * Select Feature button action handler
	 */
	private void featureSelectButton_actionPerformed() { 
			try {
			// A null scenarioModel raises an exception here, which the catch block reports as
			// having no track.
			if (scenarioModel.getTrackNetwork() != null) { 
				FeatureSelectionEditor selectionEditor = new FeatureSelectionEditor();
				// The selection is read from the editor after show returns. If nothing was chosen,
				// the selection is null and nothing changes.
				trackMapDialog.show(getRootPane(), selectionEditor);
				Feature feature = (Feature) selectionEditor.getSelection();
				if(feature != null){

					DBFeature dbFeature = new DBFeature();
					dbFeature.setFeatureId(feature.getID());
					// The track network id comes from ScenarioManager's current scenario, not from
					// the cached scenarioModel.
					dbFeature.setTrackNetworkId(ScenarioManager.getInstance().getCurrentScenarioModel().getTrackNetwork().getTrackNetworkId());
					dbFeature.load();
					// A feature with no segment association is passed on with segment id 0 and
					// position 0.
					int segId = 0;
					int featurePosition = 0;
					DBSegmentFeatureAssocManager segmentFeatureAssocManager = dbFeature.getSegmentAssociations();
					DBSegmentFeatureAssoc segAssoc = null;
					if(segmentFeatureAssocManager.getCount() > 0  ){
						// Only the first segment association is used. Its offset is cast to int,
						// so a fractional offset such as 12.7 becomes 12.
						segAssoc = dbFeature.getSegmentAssociations().getSegmentFeatureAssocAt(0);
						if (segAssoc != null){
							segId = segAssoc.getSegmentId();
							featurePosition = (int) segAssoc.getOffset();
						}
					}

					// Only features whose type has multiple states are passed to the controller;
					// any other feature leaves the model unchanged and shows an error.
					if (feature.getType().isMultipleState()){
						sController.updateFeatureStateLinkingModelwithActionFeature(dbFeature, segId, featurePosition);
					}else{
						JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(), 
								SimulatorManagerI18N.t("The feature you selected does not have Mutiple States."), 
								SimulatorManagerI18N.t("Track Based Feature"), 
								JOptionPane.ERROR_MESSAGE);
					}
				}

			}else{
				JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(), 
						SimulatorManagerI18N.t("Please select a track first."), 
						SimulatorManagerI18N.t("Track Based Feature"), 
						JOptionPane.ERROR_MESSAGE);
			}

		} catch (Exception o) {
			// Any failure, including a failure in load(), is logged and reported as having no
			// track to select from.
			Tracer.getInstance().error(o);
			JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(), 
					SimulatorManagerI18N.t("No track to select feature from."), 
					SimulatorManagerI18N.t("Track Based Feature"), 
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Update the feature state field
	 */
	private void featureStateComboBox_itemStateChanged() {
		int selectedIndex = featureStateComboBox.getSelectedIndex();
		// Item listeners fire for both the deselected and the selected item, and the index is -1
		// when the box is empty. Repeated calls with the same state fire no model event, because
		// setActionFeatureState compares keys.
		if(selectedIndex >= 0){//only when an item is selected
			DBFeatureTypeState featureTypeState = (DBFeatureTypeState)featureStateComboBox.getItemAt(selectedIndex).getWrappedItem();
			sController.updateFeatureStateLinkingModelwithSelectedActionFeatureState(featureTypeState);
		}
	}

	// View update methods:
	/**
	 * update the delay field
	 */
	private void updateActionDelay() {
		// The listener is detached so that setting the value from the model is not sent back to
		// the controller, which would start another model update.
		delayField.removeChangeListener(delayChangeListener);
		delayField.setValue(actionSelectModel.getActionDelay());
		delayField.addChangeListener(delayChangeListener);
	}

	/**
	 * update the feature field
	 * 
	 * @param model
	 *            the FeatureStateLinkActionSelectModel
	 */
	private void updateActionFeature(Model model) {
		DBFeature feature = ((FeatureStateLinkActionSelectModel) model)
				.getActionFeature();
		int position = ((FeatureStateLinkActionSelectModel) model)
				.getActionFeaturePosition();

		// The item listener stays detached while the items are cleared and refilled. Otherwise the
		// first added item, which becomes the selection automatically, would be pushed to the
		// model.
		featureStateComboBox.removeItemListener(featureStateComboBoxItemListener);
		featureStateComboBox.removeAllItems();

		if (null != feature) {
			DBFeatureType featureType = feature.getFeatureType();
			// feature field
			featureField
					.setText(MessageFormat.format(
							SimulatorManagerI18N.t("{0} ({1})"),
							TrackNetworksI18N.getText(feature.getFeatureName()),
							FeatureTypesI18N.getText(featureType.getFeatureTypeName())));
			// feature location
			DBSegmentFeatureAssocManager segmentAssocs = feature.getSegmentAssociations();
			// The position text uses the first association's segment name with the model's
			// position converted and labelled. For example, the pattern "{0} at {1}{2}" gives the
			// segment name, the formatted offset and the unit label.
			if (segmentAssocs.getCount() > 0) {
				featurePositionField.setText(MessageFormat.format(
						SimulatorManagerI18N.t("{0} at {1}{2}"),
						TrackNetworksI18N.getText(segmentAssocs.getSegmentFeatureAssocAt(0).getSegment().getSegmentName()),
						UnitConverters.OFFSET_CONV.convertToFormatted(position),
						UnitConverters.OFFSET_CONV.getLabel()));
			} else {
				featurePositionField.setText(BLANK);
			}

			// feature state combo box ordered by localised text
			List<L10nWrapper<DBFeatureTypeState>> states = L10nWrapper
					.asSortedList(
							Functional.filter(
									FeatureStateLinkEditDialog.getFeatureTypeStates(featureType),
									new IUnaryPredicate<DBFeatureTypeState>() {
										public boolean evaluate(DBFeatureTypeState feature) {
											return feature.isUserSelectable();
										}
									}),
							new IUnaryFunction<String, DBFeatureTypeState>() {
								public String evaluate(DBFeatureTypeState item) {
									return FeatureTypesI18N.getText(item.getFeatureTypeStateName());
								}
							});
			
			for (L10nWrapper<DBFeatureTypeState> state : states) {
				featureStateComboBox.addItem(state);
			}

			boolean hasStates = !states.isEmpty();
			// The model needs this flag because validation requires a chosen state only when the
			// feature has states.
			sController.updateFeatureStateLinkingModelwithHasActionFeatureStates(hasStates);
			featureStateComboBox.setEnabled(hasStates);
			// The listener is reattached before the selection is set, so that a selection made
			// here reaches the controller.
			featureStateComboBox.addItemListener(featureStateComboBoxItemListener);
			if (hasStates) {
				// With no state in the model, index 0 is chosen. With a stored state, the item
				// with a matching key is selected; if no item matches, the current selection
				// remains.
				if (((FeatureStateLinkActionSelectModel) model).getActionFeatureState() == null) {
					featureStateComboBox.setSelectedIndex(0);
				} else {
					updateActionFeatureState(model);
				}
				// After addItem the first item is already selected, so setSelectedIndex(0) changes
				// nothing and fires no event. This explicit call pushes the shown state to the
				// model in every case. For example, with states [A, B] and none stored, A is shown
				// and then sent to the controller.
				featureStateComboBox_itemStateChanged();
			}
		} else {
			featureField.setText(BLANK);
			featurePositionField.setText(BLANK);

			// The items were already cleared above, so the box is left empty and disabled.
			featureStateComboBox.addItemListener(featureStateComboBoxItemListener);
			featureStateComboBox.setEnabled(false);
		}
	}

	/**
	 * update the feature state combo box
	 * 
	 * @param model
	 *            the FeatureStateLinkActionSelectModel
	 */
	private void updateActionFeatureState(Model model) {
		DBFeatureTypeState ftState = ((FeatureStateLinkActionSelectModel) model)
				.getActionFeatureState();
		// Linear search by key equality. If no item matches, the selection is left as it is. A
		// match selects the item and fires the listener back to the controller, but the model's
		// setter ignores a state with an equal key, so this does not loop.
		for (int i = 0; i < featureStateComboBox.getItemCount(); i++) {
			L10nWrapper<DBFeatureTypeState> item = featureStateComboBox.getItemAt(i);
			if (((DBFeatureTypeState) item.getWrappedItem()).keyEquals(ftState)) {
				featureStateComboBox.setSelectedIndex(i);
				break;
			}
		}
	}

	/**
	 * updates Action Entry.
	 * 
	 * @param model
	 *            the FeatureStateLinkActionSelectModel
	 */
	private void updateActionEntry(Model model) {
		// The delay is redrawn before the feature. The feature redraw may push a default state to
		// the model.
		updateActionDelay();
		updateActionFeature(model);
	}

	/**
	 * Close the dialog
	 */
	private void closeDialog() {
		// Hides the dialog before disposing it, so the modal wait in the owner ends.
		setVisible(false);
		dispose();
	}

	@Override
	public void dispose() {
		// After the window resources are released, the five listeners added in registerListeners
		// are removed from the singletons, which outlive this dialog.
		super.dispose();
		actionSelectModel
		.removeModelListener(this, Change.ACTION_SELECT_FEATURE_CHANGED);
		actionSelectModel.removeModelListener(this,
				Change.ACTION_SELECT_DELAY_CHANGED);
		actionSelectModel.removeModelListener(this,
				Change.ACTION_SELECT_FEATURE_STATE_CHANGED);
		actionSelectModel.removeModelListener(this,
				Change.ACTION_SELECT_ACTION_ENTRY_CHANGED);
		scenarioManager.removeModelListener(this,
				ScenarioManager.Change.CURRENT_SCENARIO_CHANGED);
	}

	/**
	 * Returns whether the Save button on the dialog was pressed.
	 * 
	 * @return - true if the Save button was pressed and a selection was made,
	 *         false otherwise
	 */
	public boolean wasSavePressed() {
		// True only after Save passed validation; Cancel and a failed validation leave it false.
		return savePressed;
	}
}
