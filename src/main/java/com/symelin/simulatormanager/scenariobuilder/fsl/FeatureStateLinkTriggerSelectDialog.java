/*
 * Runs a modal dialog in which the user builds one trigger condition for a feature state link: an
 * event, a track feature in a chosen state, or a train reaching a track position, each on its own
 * panel inside a PanelSwapper. Widget handlers never write the model directly; they call the
 * controller, which updates the shared singleton FeatureStateLinkTriggerSelectModel. The model's
 * change notifications come back through update(), which dispatches to the updateTrigger methods
 * that redraw the widgets. Listeners registered in the constructor are removed in dispose, so
 * those two lists must stay in step. Callers show the dialog, wait for it to close, then call
 * wasSavePressed.
 */
package com.symelin.simulatormanager.scenariobuilder.fsl;

import com.symelin.common.dataobjects.DBFeature;
import com.symelin.common.dataobjects.DBFeatureType;
import com.symelin.common.dataobjects.DBFeatureTypeState;
import com.symelin.common.dataobjects.DBScenarioTrain;
import com.symelin.common.dataobjects.DBSegment;
import com.symelin.common.dataobjects.DBSegmentFeatureAssoc;
import com.symelin.common.dataobjects.DBSegmentFeatureAssocManager;
import com.symelin.common.dataobjects.DBSimProperty;
import com.symelin.common.dataobjects.DBSimPropertyState;
import com.symelin.common.log.Tracer;
import com.symelin.content.i18n.FeatureTypesI18N;
import com.symelin.content.i18n.SimPropertiesI18N;
import com.symelin.content.i18n.TrackNetworksI18N;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.foundation.functional.Functional;
import com.symelin.foundation.functional.IUnaryFunction;
import com.symelin.foundation.functional.IUnaryPredicate;
import com.symelin.gui.components.PanelSwapper;
import com.symelin.gui.components.SizedButton;
import com.symelin.gui.i18n.L10nWrapper;
import com.symelin.gui.icon.EditingIcons;
import com.symelin.signaltrackviewer.gui.SharedTrackMapDialog;
import com.symelin.signaltrackviewer.gui.selection.FeatureSelectionEditor;
import com.symelin.signaltrackviewer.gui.selection.SegmentPositionSelectionEditor;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.gui.beans.SelectEventDialog;
import com.symelin.simulatormanager.gui.beans.TextField;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.SelectScenarioTrainDialog;
import com.symelin.simulatormanager.scenariobuilder.model.manager.EventTypeManager;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel;
import com.symelin.simulatormanager.units.UnitConverters;
import com.symelin.trackdatautils.model.Feature;
import com.symelin.trackdatautils.model.Segment;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.TrackNetwork;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;

/**
 * The Dialog that allows a generic trigger to be specified for a regular feature state link entry.
 *
 */

public class FeatureStateLinkTriggerSelectDialog extends JDialog implements IModelListener
{
	/**
	 * Empty text used to clear the text fields when a trigger part is missing or a limit is
	 * switched off.
	 */
	private static final String BLANK = "";

	/**
	 * Save closes the dialog only when the model reports a valid entry; an invalid entry leaves
	 * the dialog open with no message from this class.
	 */
	private JButton saveButton = new SizedButton(SimulatorManagerI18N.t("Save"), EditingIcons.OK, SizedButton.DEFAULT_BUTTON_SIZE);
	private JButton cancelButton = new SizedButton(SimulatorManagerI18N.t("Cancel"), EditingIcons.CANCEL, SizedButton.DEFAULT_BUTTON_SIZE);

	/**
	 * Holds the three trigger panels and shows one at a time, chosen by panel name; it is built at
	 * the end of initialiseComponents, so it is null until construction finishes.
	 */
	private PanelSwapper panelSwapper;
	/**
	 * Turns a panel selection in the swapper into a trigger type change on the model; it is added
	 * to the swapper only after the swapper is built.
	 */
	private ItemListener tabbedPaneChangeListener = new ItemListener()
	{
		public void itemStateChanged(ItemEvent e)
		{
			tabbedPane_stateChanged(e);
		}
	};

	/**
	 * These translated strings are used both as the panel names given to setName and as the items
	 * the swapper reports on selection, so tabbedPane_stateChanged and setSelectedTab depend on
	 * the same string reaching all three places.
	 */
	private static final String EVENT_TAB = SimulatorManagerI18N.t("Event");
	private static final String FEATURE_TAB = SimulatorManagerI18N.t("Feature");
	private static final String POSITION_TAB = SimulatorManagerI18N.t("Train Position");

	// Trigger type codes as stored in the trigger select model
	private static final int TRIGGER_TYPE_NONE = -1;
	/**
	 * These codes are sent to the controller by tabbedPane_stateChanged and compared with
	 * getTriggerType in updateTriggerEntry, updateTriggerEventPanelState and setSelectedTab; any
	 * code that matches none of the three, TRIGGER_TYPE_NONE included, disables all three panels
	 * and clears the swapper.
	 */
	private static final int TRIGGER_TYPE_EVENT = 701;
	private static final int TRIGGER_TYPE_FEATURE = 702;
	private static final int TRIGGER_TYPE_POSITION = 703;

	/**
	 * Set to true only by a Save that passes validation and to false by Cancel; read through
	 * wasSavePressed after the modal dialog has closed.
	 */
	private boolean savePressed = false;

	/**
	 * Every widget change goes through this controller; the model then notifies update(), which
	 * refreshes the widgets.
	 */
	private FeatureStateLinkTriggerSelectController sController = new FeatureStateLinkTriggerSelectController();
	/**
	 * Obtained from getInstance, so its state is shared with any other code that asks for the same
	 * instance, and it may already hold an entry when this dialog is built.
	 */
	private FeatureStateLinkTriggerSelectModel triggerSelectModel;
	private ScenarioManager scenarioManager = null;
	/**
	 * Assigned only inside update() when the scenario manager reports a current scenario change;
	 * the feature and position select buttons read its track network before opening the map.
	 */
	private ScenarioModel scenarioModel = null;
	private EventTypeManager eventTypeManager;
	/**
	 * Created the first time Select Event is pressed and then reused, so its own state carries
	 * over between presses.
	 */
	private SelectEventDialog selectTriggerEventDlg = null;
	/**
	 * One train dialog serves both the event train and the position train buttons; each button
	 * resets the dialog's property filter before showing it, so a filter left by one does not leak
	 * into the other.
	 */
	private SelectScenarioTrainDialog selectTrainDlg = null;
	/**
	 * Taken from the parent edit dialog, so the feature and position selections share the parent's
	 * track map window.
	 */
	private final SharedTrackMapDialog trackMapDialog;

	// Event tab panel components
	private JPanel eventTabPanel = new JPanel();
	/**
	 * Shows the localized display name of the chosen event, or stays empty when no event is set.
	 */
	private TextField eventField = new TextField();
	private JButton eventSelectButton = new JButton(SimulatorManagerI18N.t("Select Event..."));
	/**
	 * Shows the chosen train's name only while both an event and a train are set in the model.
	 */
	private TextField eventTrainField = new TextField();
	private JButton eventTrainSelectButton = new JButton(SimulatorManagerI18N.t("Select Train..."));
	private JLabel eventStateLabel = new JLabel(SimulatorManagerI18N.t("State"));
	/**
	 * Items wrap DBSimPropertyState values with their localized names; the list is rebuilt
	 * whenever the trigger event changes.
	 */
	private JComboBox<L10nWrapper<DBSimPropertyState>> eventStateComboBox = new JComboBox<L10nWrapper<DBSimPropertyState>>();
	private JCheckBox eventStateNotCheckBox = new JCheckBox(SimulatorManagerI18N.t("Not"));
	/**
	 * Kept in a field so the listener can be detached while the combo box is emptied and refilled
	 * and then attached again, which stops the interim selections of a rebuild from being pushed
	 * into the model.
	 */
	private ItemListener eventStateComboBoxItemListener;
	/**
	 * Uses the default locale, so parsing and display of limits follow that locale's separators;
	 * at least one fraction digit is set in initialiseComponents, so zero is shown with one
	 * decimal.
	 */
	private NumberFormat limitFormat = NumberFormat.getInstance();
	private JLabel eventUpperLimitLabel = new JLabel(SimulatorManagerI18N.t("Upper Limit"));
	private JTextField eventUpperLimitField = new JTextField();
	private JCheckBox eventNoUpperLimitCheckBox = new JCheckBox(SimulatorManagerI18N.t("No Limit"));
	private JLabel eventLowerLimitLabel = new JLabel(SimulatorManagerI18N.t("Lower Limit"));
	private JTextField eventLowerLimitField = new JTextField();
	private JCheckBox eventNoLowerLimitCheckBox = new JCheckBox(SimulatorManagerI18N.t("No Limit"));
	private ButtonGroup eventOnceContinuousButtonGroup = new ButtonGroup();
	private JRadioButton eventOnceRadioButton = new JRadioButton(SimulatorManagerI18N.t("Once"));
	private JRadioButton eventContinuousRadioButton = new JRadioButton(SimulatorManagerI18N.t("Continuous"));
	/**
	 * Action commands let the shared radio button handler tell Once from Continuous.
	 */
	private static final String SET_ONCE_ACTION = "set-once-action";
	private static final String SET_CONTINUOUS_ACTION = "set-continuous-action";

	// Feature tab panel components
	private JPanel featureTabPanel = new JPanel();
	private JLabel featureLabel = new JLabel(SimulatorManagerI18N.t("Feature"));
	/**
	 * Shows the feature name followed by its type name in brackets, both localized.
	 */
	private TextField featureField = new TextField();
	private JButton featureSelectButton = new JButton(SimulatorManagerI18N.t("Select Feature..."));
	private JLabel featureStateLabel = new JLabel(SimulatorManagerI18N.t("State"));
	/**
	 * Lists only the user-selectable states of the chosen feature's type, sorted by localized
	 * name.
	 */
	private JComboBox<L10nWrapper<DBFeatureTypeState>> featureStateComboBox = new JComboBox<L10nWrapper<DBFeatureTypeState>>();
	private JCheckBox featureStateNotCheckBox = new JCheckBox(SimulatorManagerI18N.t("Not"));
	/**
	 * Kept in a field for the same detach and re-attach pattern used with the event state
	 * listener.
	 */
	private ItemListener featureStateComboBoxItemListener;
	private JLabel featurePositionLabel = new JLabel(SimulatorManagerI18N.t("Position"));
	/**
	 * Shows the first associated segment's name followed by the offset and its unit label.
	 */
	private TextField featurePositionField = new TextField();

	// Position tab panel components
	private JPanel positionTabPanel = new JPanel();
	private TextField positionTrainField = new TextField();
	private JButton positionTrainSelectButton = new JButton(SimulatorManagerI18N.t("Select Train..."));
	private JLabel positionLabel = new JLabel(SimulatorManagerI18N.t("Position"));
	/**
	 * Shows the localized name of the segment chosen as the trigger position.
	 */
	private TextField positionField = new TextField();
	private JButton positionSelectButton = new JButton(SimulatorManagerI18N.t("Select Trigger Position..."));
	/**
	 * Its number model is replaced with one bounded by the chosen segment's length each time the
	 * trigger position changes.
	 */
	private JSpinner positionOffsetField = new JSpinner();
	private JLabel positionOffsetLabel = new JLabel(SimulatorManagerI18N.t("Offset"));
	/**
	 * Unit label from the offset converter, matching the spinner's number format.
	 */
	private JLabel positionOffsetUnitsLabel = new JLabel(UnitConverters.OFFSET_CONV.getLabel());


	/**
	 * Creates a new <code>FeatureStateLinkTriggerSelectDialog</code> and sets it up.
	 * @param parent the parent frame this dialog is in
	 * @throws HeadlessException
	 */
	public FeatureStateLinkTriggerSelectDialog(FeatureStateLinkEditDialog parent)
	{
		// Passes true as the modal flag, so setVisible(true) on this dialog blocks its caller
		// until the dialog is closed.
		super(parent, SimulatorManagerI18N.t("Trigger Condition"), true);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setSize(550, 330);
		setLocationRelativeTo(parent);
		// The final field is assigned outside the try block because an assignment inside it would
		// leave the field possibly unassigned on the catch path, which the compiler rejects.
		this.trackMapDialog = parent.getSharedTrackMapDialog();

		try
		{
			// The model and manager singletons must be fetched before registerListeners, which
			// calls addModelListener on both.
			scenarioManager = ScenarioManager.getInstance();
			triggerSelectModel = FeatureStateLinkTriggerSelectModel.getInstance();
			eventTypeManager = EventTypeManager.getInstance();
			registerListeners();
			initialiseComponents();
		}
		catch (Exception ee)
		{
			// Any failure in setup is only written to the debug log and not rethrown, so the
			// caller still receives a dialog object.
			Tracer.getInstance().debug("construction exception - " + ee.getMessage());
		}
	}


	/**
	 * Registers for eleven trigger model change kinds, each with the flag false, and for the
	 * current scenario change with the flag true; dispose removes exactly this set, so a change
	 * kind added here must also be removed there.
	 */
	private void registerListeners()
	{
		triggerSelectModel.addModelListener(this, FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_TRIGGER_TYPE_CHANGED, false);
		triggerSelectModel.addModelListener(this, FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_TRIGGER_ENTRY_CHANGED, false);
		triggerSelectModel.addModelListener(this, FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_EVENT_CHANGED, false);
		triggerSelectModel.addModelListener(this, FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_EVENT_TRAIN_CHANGED, false);
		triggerSelectModel.addModelListener(this, FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_EVENT_CONDITION_CHANGED, false);
		triggerSelectModel.addModelListener(this, FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_EVENT_STATE_CHANGED, false);
		triggerSelectModel.addModelListener(this, FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_FEATURE_CHANGED, false);
		triggerSelectModel.addModelListener(this, FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_FEATURE_STATE_CHANGED, false);
		triggerSelectModel.addModelListener(this, FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_POSITION_TRAIN_POSITION_CHANGED, false);
		triggerSelectModel.addModelListener(this, FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_POSITION_TRAIN_CHANGED, false);
		triggerSelectModel.addModelListener(this, FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_POSITION_TRAIN_OFFSET_CHANGED, false);

		scenarioManager.addModelListener(this, ScenarioManager.Change.CURRENT_SCENARIO_CHANGED, true);
	}


	/**
	 * Builds the three trigger panels, wires each widget to its handler, and places the panel
	 * swapper above the button bar; labelInsets has no right inset so each label sits against its
	 * field.
	 */
	private void initialiseComponents()
	{
		Insets zeroInsets = new Insets(0, 0, 0, 0);
		Insets labelInsets = new Insets(5, 10, 5, 0);
		Insets defaultInsets = new Insets(5, 10, 5, 10);
		Insets trailingLabelInsets = new Insets(5, 0, 5, 10);

		/* -------------------------------------------------------
		 *  Set up components for the EVENT TAB PANEL of the
		 *  tabbedPane.
		 *  ------------------------------------------------------
		 */
		eventSelectButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				eventSelectButton_actionPerformed();
			}
		});
		eventTrainSelectButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				eventTrainSelectButton_actionPerformed();
			}
		});

		eventStateComboBoxItemListener = new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				eventStateComboBox_itemStateChanged();
			}
		};
		eventStateComboBox.addItemListener(eventStateComboBoxItemListener);
		eventStateNotCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				eventStateNotCheckBox_actionPerformed();
			}
		});

		// With one minimum fraction digit, a limit of 5 is shown as 5.0 where the default locale
		// uses a point.
		limitFormat.setMinimumFractionDigits(1);

		// Limits are committed only when the field loses focus, so typed text reaches the model
		// after the user leaves the field rather than on each keystroke.
		eventUpperLimitField.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e) { }
			public void focusLost(FocusEvent e)
			{
				eventUpperLimitField_actionPerformed();
			}
		});

		eventNoUpperLimitCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				eventNoUpperLimitCheckBox_actionPerformed();
			}
		});

		eventLowerLimitField.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e) { }
			public void focusLost(FocusEvent e)
			{
				eventLowerLimitField_actionPerformed();
			}
		});

		eventNoLowerLimitCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				eventNoLowerLimitCheckBox_actionPerformed();
			}
		});

		// The button group keeps Once and Continuous mutually exclusive; both buttons share one
		// handler that reads the action command.
		eventOnceContinuousButtonGroup.add(eventOnceRadioButton);
		eventOnceContinuousButtonGroup.add(eventContinuousRadioButton);

		eventOnceRadioButton.setActionCommand(SET_ONCE_ACTION);
		eventContinuousRadioButton.setActionCommand(SET_CONTINUOUS_ACTION);
		eventOnceRadioButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				eventOnceContinuousButtonGroup_actionPerformed(e);
			}
		});
		eventContinuousRadioButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				eventOnceContinuousButtonGroup_actionPerformed(e);
			}
		});

		// create a panel for the once and continuous radio buttons
		JPanel eventFrequencyPanel = new JPanel(new GridBagLayout());
		// The frequency row holds the two radio buttons side by side and is later placed across
		// all three columns of the details grid.
		eventFrequencyPanel.add(eventOnceRadioButton, new GridBagConstraints(0, 0, 1, 1, 0, 0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, defaultInsets, 0, 0));
		eventFrequencyPanel.add(eventContinuousRadioButton, new GridBagConstraints(1, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, defaultInsets, 0, 0));

		// Put the bits (except the selects) into an "Event Details" panel
		JPanel eventDetailsPanel = new JPanel(new GridBagLayout());
		// The details grid has three columns: label, value widget with all spare width, and a Not
		// or No Limit checkbox.
		eventDetailsPanel.add(eventStateLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, labelInsets, 0, 0));
		eventDetailsPanel.add(eventStateComboBox, new GridBagConstraints(1, 0, 1, 1, 1, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
		eventDetailsPanel.add(eventStateNotCheckBox, new GridBagConstraints(2, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, defaultInsets, 0, 0));
		eventDetailsPanel.add(eventUpperLimitLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, labelInsets, 0, 0));
		eventDetailsPanel.add(eventUpperLimitField, new GridBagConstraints(1, 1, 1, 1, 1, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
		eventDetailsPanel.add(eventNoUpperLimitCheckBox, new GridBagConstraints(2, 1, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, defaultInsets, 0, 0));
		eventDetailsPanel.add(eventLowerLimitLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, labelInsets, 0, 0));
		eventDetailsPanel.add(eventLowerLimitField, new GridBagConstraints(1, 2, 1, 1, 1, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
		eventDetailsPanel.add(eventNoLowerLimitCheckBox, new GridBagConstraints(2, 2, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, defaultInsets, 0, 0));
		eventDetailsPanel.add(eventFrequencyPanel, new GridBagConstraints(0, 3, 3, 1, 1, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, zeroInsets, 0, 0));

		// Put the event details panel (with any spare space at the bottom) in a border panel,
		// to make it look like a group
		JPanel eventDetailsBorderPanel = new JPanel(new GridBagLayout());
		eventDetailsBorderPanel.setBorder(new TitledBorder(SimulatorManagerI18N.t("Event Details")));
		// A fixed preferred height of 120 keeps the group box the same height when its rows are
		// hidden or shown; the small width is overridden by the horizontal fill in the tab panel.
		eventDetailsBorderPanel.setPreferredSize(new Dimension(10, 120));
		eventDetailsBorderPanel.add(eventDetailsPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, zeroInsets, 0, 0));

		// Start of event tab assembly
		eventTabPanel.setLayout(new GridBagLayout());
		eventTabPanel.setName(EVENT_TAB);
		eventTabPanel.add(eventSelectButton, new GridBagConstraints(0, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, defaultInsets, 0, 0));
		eventTabPanel.add(eventField, new GridBagConstraints(1, 0, 1, 1, 1, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
		eventTabPanel.add(eventDetailsBorderPanel, new GridBagConstraints(0, 1, 2, 1, 1, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
		eventTabPanel.add(eventTrainSelectButton, new GridBagConstraints(0, 2, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, defaultInsets, 0, 0));
		eventTabPanel.add(eventTrainField, new GridBagConstraints(1, 2, 1, 1, 1, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
		// The empty panel in the last row takes all spare vertical space, pushing the real
		// controls to the top of the tab.
		eventTabPanel.add(new JPanel(), new GridBagConstraints(0, 4, 3, 1, 1, 1,
			GridBagConstraints.SOUTH, GridBagConstraints.BOTH, zeroInsets, 0, 0));

		/* -------------------------------------------------------
		 *  Set up components for the FEATURE TAB PANEL
		 *  ------------------------------------------------------
		 */
		featureTabPanel.setLayout(new GridBagLayout());

		featureSelectButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				featureSelectButton_actionPerformed();
			}
		});

		featureStateComboBoxItemListener = new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				featureStateComboBox_itemStateChanged();
			}
		};
		featureStateComboBox.addItemListener(featureStateComboBoxItemListener);
		featureStateNotCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				featureStateNotCheckBox_actionPerformed();
			}
		});

		featureTabPanel.setName(FEATURE_TAB);

		// The select button spans all three columns so the label column below is not widened by
		// it.
		featureTabPanel.add(featureSelectButton, new GridBagConstraints(0, 0, 3, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, defaultInsets, 0, 0));
		featureTabPanel.add(featureLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, labelInsets, 0, 0));
		featureTabPanel.add(featureField, new GridBagConstraints(1, 1, 2, 1, 1, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
		featureTabPanel.add(featurePositionLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, labelInsets, 0, 0));
		featureTabPanel.add(featurePositionField, new GridBagConstraints(1, 2, 2, 1, 1, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
		featureTabPanel.add(featureStateLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, labelInsets, 0, 0));
		featureTabPanel.add(featureStateComboBox, new GridBagConstraints(1, 3, 1, 1, 1, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
		featureTabPanel.add(featureStateNotCheckBox, new GridBagConstraints(2, 3, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, defaultInsets, 0, 0));
		featureTabPanel.add(new JPanel(), new GridBagConstraints(0, 4, 3, 1, 1, 1,
			GridBagConstraints.SOUTH, GridBagConstraints.BOTH, zeroInsets, 0, 0));

		/* -------------------------------------------------------
		 *  Set up components for the POSITION TAB PANEL
		 *  ------------------------------------------------------
		 */
		positionTabPanel.setLayout(new GridBagLayout());

		positionTrainSelectButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				positionTrainSelectButton_actionPerformed();
			}
		});

		positionSelectButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				positionSelectButton_actionPerformed();
			}
		});

		// The spinner for the position offset
		positionOffsetField.setEditor(new JSpinner.NumberEditor(positionOffsetField, UnitConverters.OFFSET_CONV.getFormat()));
		// Both focus loss and each spinner change call the same handler, so every arrow step sends
		// the new offset to the model at once.
		positionOffsetField.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				positionOffsetField_focusLost();
			}
		});
		positionOffsetField.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				positionOffsetField_focusLost();
			}
		});

		// Put the second part of the position tab assembly into a group panel - so that
		// two columns can be managed separately for each of the controls in the group.
		JPanel positionPanel = new JPanel(new GridBagLayout());

		positionPanel.add(positionSelectButton, new GridBagConstraints(0, 0, 2, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, defaultInsets, 0, 0));
		positionPanel.add(positionLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, defaultInsets, 0, 0));
		positionPanel.add(positionField, new GridBagConstraints(1, 1, 2, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
		positionPanel.add(positionOffsetLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, defaultInsets, 0, 0));
		positionPanel.add(positionOffsetField, new GridBagConstraints(1, 2, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
		// The units label takes most of the spare width, so the spinner, with zero horizontal
		// weight, stays at its preferred width next to it.
		positionPanel.add(positionOffsetUnitsLabel, new GridBagConstraints(2, 2, 1, 1, 0.7, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, trailingLabelInsets, 0, 0));

		// Assembly of the position tab
		positionTabPanel.setName(POSITION_TAB);
		// The train row sits at the top of the position tab; the grouped position rows follow
		// underneath.
		positionTabPanel.add(positionTrainSelectButton, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
		positionTabPanel.add(positionTrainField, new GridBagConstraints(1, 0, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));

		positionTabPanel.add(positionPanel, new GridBagConstraints(0, 1, 2, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, zeroInsets, 0, 0));
		// Filler that absorbs spare vertical space, as on the other two tabs.
		positionTabPanel.add(new JPanel(), new GridBagConstraints(0, 4, 3, 1, 1, 1,
			GridBagConstraints.SOUTH, GridBagConstraints.BOTH, zeroInsets, 0, 0));

		/* -------------------------------------------------------
		 *  Final assembly of the dialog.
		 *  ------------------------------------------------------
		 */

        List<JPanel> panels = new ArrayList<JPanel>();
        // The three panels are handed to the swapper in this order; selection later goes by panel
        // name.
        panels.add(eventTabPanel);
        panels.add(featureTabPanel);
        panels.add(positionTabPanel);

        // The swapper receives the prompt text and the three panels; its checkBeforeSwapping hook
        // decides whether a swap may go ahead.
        panelSwapper = new PanelSwapper(SimulatorManagerI18N.t("Please select a Trigger Condition type"), panels)
        {
            @Override
            public boolean checkBeforeSwapping()
            {
                // Starts as YES so a swap with no trigger type set proceeds without asking; once a
                // type is set, only an explicit Yes allows it, and closing the confirm box returns
                // CLOSED_OPTION, which blocks the swap.
                int ok = JOptionPane.YES_OPTION;
                if (triggerSelectModel.getTriggerType() != TRIGGER_TYPE_NONE)
                {
                	String msg = SimulatorManagerI18N.t("Swapping Trigger Condition types will discard all data entered for the current type.\nAre you sure you want to change types?");
                    final String title = SimulatorManagerI18N.t("Change Trigger Condition Type");
                    // The swapper itself is the parent component here, since this code runs inside
                    // the anonymous subclass.
                    ok = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                }

                return ok == JOptionPane.YES_OPTION;
            }
        };
        // Attached after construction, so panel selections that the swapper makes while being
        // built do not reach the controller.
        panelSwapper.addItemListener(tabbedPaneChangeListener);

		setLayout(new GridBagLayout());
		// The swapper gets all spare space in both directions; the button bar below only stretches
		// across.
		add(panelSwapper, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, defaultInsets, 0, 0));
		add(createButtonBar(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
	}


	/**
	 * Builds the Save and Cancel row and attaches their handlers; the glue on both sides centres
	 * the buttons, with a 5 pixel gap between them and 15 pixels above.
	 */
	private JPanel createButtonBar()
	{
		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(15, 0, 0, 0));
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		panel.add(Box.createGlue());
		panel.add(saveButton);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(cancelButton);
		panel.add(Box.createGlue());

		/* -------------------------------------------------------
		 *  HANDLE BUTTON PRESSES
		 *  ------------------------------------------------------
		 */

		// If the trigger entry is valid, close the dialog.
		saveButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				saveButton_actionPerformed();
			} // end of actionPerformed
		});

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Cancel clears the flag before closing, whatever earlier state it had.
				savePressed = false;
				closeDialog();
			}
		});

		return panel;
	}

	/**
	 * Called by both models on the changes registered in registerListeners; for the trigger model
	 * exactly one branch runs per notification, and a type change only adjusts which controls are
	 * enabled, while an entry change refreshes the whole dialog through updateTriggerEntry.
	 */
	public synchronized void update(Model model, Enum<?> whatChanged)
	{
		if (model instanceof FeatureStateLinkTriggerSelectModel)
		{
			FeatureStateLinkTriggerSelectModel fslModel = (FeatureStateLinkTriggerSelectModel)model;
			if( whatChanged == FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_TRIGGER_TYPE_CHANGED)
			{
				updateTriggerEventPanelState(fslModel);
			}
			else if (whatChanged == FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_TRIGGER_ENTRY_CHANGED)
			{
				updateTriggerEntry(fslModel);
			}
			else if (whatChanged == FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_EVENT_CHANGED)
			{
				updateTriggerEvent(fslModel);
			}
			else if (whatChanged == FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_EVENT_TRAIN_CHANGED)
			{
				updateTriggerEventTrain(fslModel);
			}
			else if (whatChanged == FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_EVENT_STATE_CHANGED)
			{
				updateTriggerEventState(fslModel);
			}
			else if (whatChanged == FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_EVENT_CONDITION_CHANGED)
			{
				updateEventTriggerCondition(fslModel);
			}
			else if (whatChanged == FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_FEATURE_CHANGED)
			{
				updateTriggerFeature(fslModel);
			}
			else if (whatChanged == FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_FEATURE_STATE_CHANGED)
			{
				updateTriggerFeatureState(fslModel);
			}
			else if (whatChanged == FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_POSITION_TRAIN_POSITION_CHANGED)
			{
				updateTriggerPositionTrainPosition(fslModel);
			}
			else if (whatChanged == FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_POSITION_TRAIN_CHANGED)
			{
				updateTriggerPositionTrain(fslModel);
			}
			else if (whatChanged == FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_POSITION_TRAIN_OFFSET_CHANGED)
			{
				updateTriggerPositionTrainOffset(fslModel);
			}
		}

		else if (model instanceof ScenarioManager)
		{
			// The current scenario is read from the manager singleton rather than from the
			// notifying object, and cached for the feature and position select buttons.
			scenarioModel = ScenarioManager.getInstance().getCurrentScenarioModel();
		}
	}


	/**
	 * Saving depends only on the model's own validity check; the flag is set before closeDialog so
	 * it is already true when the caller's modal show returns.
	 */
	public void saveButton_actionPerformed()
	{
		if (triggerSelectModel.isTriggerEntryValid())
		{
			savePressed = true;
			closeDialog();
		}
	}


	/* --------------------------------------------------------
	 *  EVENT TAB PANEL
	 *  -------------------------------------------------------
	 */

	/**
	 * A method to handle the displaying of the <code>SelectEventDialog</code> and updating of
	 * the associated feature state linking model based on what has been entered into the SelectEventDialog.
	 * Will display an error if the dialog cannot be retrieved.
	 */
	private void eventSelectButton_actionPerformed()
	{
		// Builds the event dialog on first use, refreshes its event list, shows it, and hands a
		// valid selection to the controller together with whether the chosen property has states.
		try
		{
			if (null == this.selectTriggerEventDlg)
			{
				this.selectTriggerEventDlg = new SelectEventDialog(SimulatorManagerFrame.getInstance(),
						SimulatorManagerI18N.t("Select Event"), true);
			}
			this.selectTriggerEventDlg.refilterEvents();

			// The selection is read straight after setVisible returns, so the result reflects what
			// the user chose in that dialog.
			this.selectTriggerEventDlg.setVisible(true);
			if (this.selectTriggerEventDlg.isValidSelection())
			{
				DBSimProperty eType = this.selectTriggerEventDlg.getSelectedItem();
				boolean hasState = eType.hasState();
				this.sController.updateFeatureStateLinkingModelWithTriggerEvent(eType, hasState);
			}
		}
		catch (Exception o)
		{
			// Any exception in these steps, including one raised by the controller, is logged and
			// reported to the user as a failure to display the event list.
			Tracer.getInstance().error(o.getMessage());
			o.printStackTrace();
			JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
					SimulatorManagerI18N.t("Unable to display Events List."),
					SimulatorManagerI18N.t("Event Selection"), JOptionPane.ERROR_MESSAGE);
		}
	}


	/**
	 * A method to handle the displaying of the <code>SelectScenarioTrainDialog</code> and updating of
	 * the associated feature state linking model based on what has been entered into the SelectScenarioTrainDialog.
	 * Will display an error if the dialog cannot be retrieved.
	 */
	private void eventTrainSelectButton_actionPerformed()
	{
		try
		{
			if (null == this.selectTrainDlg)
			{
				this.selectTrainDlg = new SelectScenarioTrainDialog(SimulatorManagerFrame.getInstance(),
						SimulatorManagerI18N.t("Select Train"), true);
			}

			// The train list is filtered by the currently chosen event; this button is enabled
			// only by updateTriggerEvent when an event is set and is train based.
			DBSimProperty simProperty = this.triggerSelectModel.getTriggerEvent();
			this.selectTrainDlg.setSimPropertyFilter(simProperty);

			this.selectTrainDlg.setVisible(true);
			DBScenarioTrain scenarioTrain;
			// A null selection, such as when the user closes the train dialog without choosing,
			// leaves the model unchanged.
			if ((scenarioTrain = this.selectTrainDlg.getSelectedItem()) != null)
			{
				this.sController.updateFeatureStateLinkingModelwithSelectedTriggerEventTrain(scenarioTrain);
			}
		}
		catch (Exception o)
		{
			Tracer.getInstance().error(o.getMessage());
			o.printStackTrace();
			JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
					SimulatorManagerI18N.t("Unable to display Trains List."),
					SimulatorManagerI18N.t("Train Selection"), JOptionPane.ERROR_MESSAGE);
		}
	}


	private void eventStateNotCheckBox_actionPerformed()
	{
		// The checkbox state is passed straight through; the model notifies update(), which sets
		// the checkbox to the model's value.
		this.sController.updateFeatureStateLinkingModelwithEventTriggerNot(this.eventStateNotCheckBox.isSelected());
	}


	/**
	 * Parses the upper limit with limitFormat and sends it to the controller when it is zero or
	 * more; NumberFormat.parse reads a leading number and ignores trailing text, so 2.5kg gives
	 * 2.5, while blank text throws ParseException and a negative value such as -3 is rejected.
	 */
	private void eventUpperLimitField_actionPerformed()
	{
		try
		{
			float limit = limitFormat.parse(eventUpperLimitField.getText()).floatValue();
			if (limit >= 0.0f)
				sController.updateFeatureStateLinkingModelwithEventTriggerUpperLimit(limit);
			else
			{
				JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
						SimulatorManagerI18N.t("Please enter a number greater than or equal to 0 into the Upper Limit field."),
						SimulatorManagerI18N.t("Invalid Limit"), JOptionPane.ERROR_MESSAGE);
				// A rejected value sends null rather than keeping the previous limit, after the
				// error message is shown.
				sController.updateFeatureStateLinkingModelwithEventTriggerUpperLimit(null);
			}
		}
		catch(ParseException pe)
		{
			JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
					SimulatorManagerI18N.t("Please enter a number greater than or equal to 0 into the Upper Limit field."),
					SimulatorManagerI18N.t("Invalid Limit"), JOptionPane.ERROR_MESSAGE);
			sController.updateFeatureStateLinkingModelwithEventTriggerUpperLimit(null);
		}
	}


	/**
	 * Mirror of the upper limit handler for the lower limit field, with the same parsing rules,
	 * messages and null on rejection.
	 */
	private void eventLowerLimitField_actionPerformed()
	{
		try
		{
			float limit = limitFormat.parse(eventLowerLimitField.getText()).floatValue();
			if (limit >= 0.0f)
			sController.updateFeatureStateLinkingModelwithEventTriggerLowerLimit(limit);
			else
			{
				JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
						SimulatorManagerI18N.t("Please enter a number greater than or equal to 0 into the Lower Limit field."),
						SimulatorManagerI18N.t("Invalid Limit"), JOptionPane.ERROR_MESSAGE);
					sController.updateFeatureStateLinkingModelwithEventTriggerLowerLimit(null);
				}
		}
		catch(ParseException pe)
		{
			JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
					SimulatorManagerI18N.t("Please enter a number greater than or equal to 0 into the Lower Limit field."),
					SimulatorManagerI18N.t("Invalid Limit"), JOptionPane.ERROR_MESSAGE);
			sController.updateFeatureStateLinkingModelwithEventTriggerLowerLimit(null);
		}
	}


	/**
	 * Sends -1 as the marker for no upper limit; updateTriggerEvent reads any negative limit back
	 * as a checked No Limit box. While it is checked, the lower No Limit box is disabled so both
	 * limits cannot be switched off together.
	 */
	private void eventNoUpperLimitCheckBox_actionPerformed()
	{
		if (eventNoUpperLimitCheckBox.isSelected())
		{
			eventNoLowerLimitCheckBox.setEnabled(false);
			eventUpperLimitField.setText(BLANK);
			eventUpperLimitField.setEnabled(false);
			sController.updateFeatureStateLinkingModelwithEventTriggerUpperLimit(-1F);
		}
		else
		{
			eventNoLowerLimitCheckBox.setEnabled(true);
			// The text is reset to a formatted zero before the field handler runs, so the handler
			// parses 0 instead of the blank left by No Limit, which would raise the error message.
			eventUpperLimitField.setText(limitFormat.format(0));
			eventUpperLimitField_actionPerformed();
			eventUpperLimitField.setEnabled(true);
			sController.updateFeatureStateLinkingModelwithEventTriggerUpperLimit(0F);
		}
	}


	/**
	 * Mirror of the upper No Limit handler: -1 marks no lower limit, and the upper No Limit box is
	 * disabled while this one is checked.
	 */
	private void eventNoLowerLimitCheckBox_actionPerformed()
	{
		if (eventNoLowerLimitCheckBox.isSelected())
		{
			eventNoUpperLimitCheckBox.setEnabled(false);
			eventLowerLimitField.setText(BLANK);
			eventLowerLimitField.setEnabled(false);
			sController.updateFeatureStateLinkingModelwithEventTriggerLowerLimit(-1F);
		}
		else
		{
			eventNoUpperLimitCheckBox.setEnabled(true);
			eventLowerLimitField.setText(limitFormat.format(0));
			eventLowerLimitField_actionPerformed();
			eventLowerLimitField.setEnabled(true);
			sController.updateFeatureStateLinkingModelwithEventTriggerLowerLimit(0F);
		}
	}


	/**
	 * Once sends false and Continuous sends true, which matches how updateTriggerEvent reads
	 * getTriggerEventCondition back into the radio buttons.
	 */
	private void eventOnceContinuousButtonGroup_actionPerformed(ActionEvent e)
	{
		String action = e.getActionCommand();
		if (action.equals(SET_ONCE_ACTION))
		{
			sController.updateFeatureStateLinkingModelwithEventTriggerCondition(false);
		}
		else if (action.equals(SET_CONTINUOUS_ACTION))
		{
			sController.updateFeatureStateLinkingModelwithEventTriggerCondition(true);
		}
	}


	/**
	 * The event state has been changed by selecting a new entry from the combo box.
	 */
	private void eventStateComboBox_itemStateChanged()
	{
		// The selected index is -1 while the combo box is empty or has no selection, as during a
		// rebuild, and then nothing is sent to the model.
		if (eventStateComboBox.getItemCount() > 0 && eventStateComboBox.getSelectedIndex() >= 0)
		{
			int selectedIndex = eventStateComboBox.getSelectedIndex();
			if (selectedIndex >= 0)
			{
				// Each item is a localized wrapper, so the underlying state is taken out with
				// getWrappedItem before it is handed to the controller.
				DBSimPropertyState item = (DBSimPropertyState) eventStateComboBox.getItemAt(selectedIndex).getWrappedItem();
				sController.updateFeatureStateLinkingModelwithSelectedTriggerEventState(item);
			}
		}
	}


	/* --------------------------------------------------------
	 *  FEATURE TAB PANEL
	 *  -------------------------------------------------------
	 */

	/**
	 * A method to handle pressing of the feature select button
	 */
	private void featureSelectButton_actionPerformed()
	{
		// Opens the shared track map for feature picking, then loads the picked feature from the
		// current scenario's track network and sends it, with its segment and offset, to the
		// controller; only multiple-state feature types are accepted.
		try
		{
			// Any exception raised from here on, including when no scenario has been cached yet,
			// ends in the no track message in the catch block.
			if(scenarioModel.getTrackNetwork() != null)
			{
				FeatureSelectionEditor selectionEditor = new FeatureSelectionEditor();
				trackMapDialog.show(getRootPane(), selectionEditor);
				Feature feature = (Feature) selectionEditor.getSelection();

				if (feature != null)
				{
					// The feature record is keyed by the picked feature's ID plus the current
					// scenario's track network ID and then loaded, so its segment associations
					// come from stored data.
					DBFeature dbFeature = new DBFeature();
					dbFeature.setFeatureId(feature.getID());
					dbFeature.setTrackNetworkId(ScenarioManager.getInstance().getCurrentScenarioModel().getTrackNetwork().getTrackNetworkId());
					dbFeature.load();

					DBSegmentFeatureAssocManager segmentFeatureAssocManager = dbFeature.getSegmentAssociations();
					DBSegmentFeatureAssoc segAssoc = null;
					DBSegment segId = null;
					// Only the first segment association is used; its offset is truncated to int,
					// so 12.7 becomes 12, and with no association the segment stays null and the
					// position 0.
					int featurePosition = 0;
					if(segmentFeatureAssocManager.getCount() > 0)
					{
						segAssoc = dbFeature.getSegmentAssociations().getSegmentFeatureAssocAt(0);
					}
					if(segAssoc != null)
					{
						segId = segAssoc.getSegment();
						featurePosition = (int)segAssoc.getOffset();
					}

					if(feature.getType().isMultipleState())
					{
						sController.updateFeatureStateLinkingModelwithTriggerFeature(dbFeature, segId, featurePosition);
					}
					else
					{
						// A single-state feature is refused with a message and the model is left
						// unchanged.
						JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
							SimulatorManagerI18N.t("The feature you selected does not have Mutiple States."),
							SimulatorManagerI18N.t("Track Based Feature"), JOptionPane.ERROR_MESSAGE);
					}
				}
			}
			else
			{
				JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
						SimulatorManagerI18N.t("Please select a track first."),
						SimulatorManagerI18N.t("Track Based Feature"), JOptionPane.ERROR_MESSAGE);
			}
		}
		catch (Exception o)
		{
			Tracer.getInstance().error(o);
			JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
					SimulatorManagerI18N.t("No track to select feature from."),
					SimulatorManagerI18N.t("Track Based Feature"), JOptionPane.ERROR_MESSAGE);
		}
	}


	/**
	 * The feature state field has been changed by selecting a new entry from the combo box.
	 */
	private void featureStateComboBox_itemStateChanged()
	{
		// The index is -1 when the combo box is empty or cleared, and then no state is sent.
		int selectedIndex = featureStateComboBox.getSelectedIndex();
		if (selectedIndex >= 0)
		{
			DBFeatureTypeState featureTypeState = (DBFeatureTypeState)featureStateComboBox.getItemAt(selectedIndex).getWrappedItem();
			sController.updateFeatureStateLinkingModelwithSelectedTriggerFeatureState(featureTypeState);
		}
	}


	/**
	 * The state not field has been changed; either checked or unchecked.
	 */
	private void featureStateNotCheckBox_actionPerformed()
	{
		// Both branches send the checkbox state through the controller; the model then notifies
		// update().
		if (featureStateNotCheckBox.isSelected())
		{
			sController.updateFeatureStateLinkingModelwithFeatureTriggerNot(true);
		}
		else
		{
			sController.updateFeatureStateLinkingModelwithFeatureTriggerNot(false);
		}
	}


	/* --------------------------------------------------------
	 *  POSITION TAB PANEL
	 *  -------------------------------------------------------
	 */

	/**
	 * A method to handle the displaying of the Track Map and updating of the associated
	 * feature state linking model with the selected position and offset.
	 * Will display an error if the dialog cannot be retrieved.
	 */
	private void positionSelectButton_actionPerformed()
	{
		// Opens the shared track map for choosing a segment position, preselecting the current
		// trigger position if one is set, and sends the chosen segment and offset to the
		// controller.
		try
		{
			if(scenarioModel.getTrackNetwork() != null)
			{
				// DIRECTIONAL is requested from the selection editor, while the preselection below
				// is built with ALPHA_TO_BETA whatever was picked before.
				SegmentPositionSelectionEditor selectionEditor = new SegmentPositionSelectionEditor(SegmentPositionSelectionEditor.OrientationSelection.DIRECTIONAL);
				// Get the position trigger position and offset so that the SelectionEditor can show the current selection
				DBSegment selectedSegment = triggerSelectModel.getTriggerPositionTrainPosition();
				if (selectedSegment != null)
				{
					// A TrackNetwork is built from the current scenario's network data so that the
					// stored segment ID can be turned into a Segment for the preselection.
					TrackNetwork track = new TrackNetwork(ScenarioManager.getInstance().getCurrentScenarioModel().getTrackNetworkData());
					selectionEditor.setSelection(
							new SegmentPosition(track.getSegment(selectedSegment.getSegmentId()), triggerSelectModel.getTriggerPositionOffset(),
							SegmentPosition.Orientation.ALPHA_TO_BETA));
				}
				trackMapDialog.show(getRootPane(), selectionEditor);

				SegmentPosition selection = (SegmentPosition) selectionEditor.getSelection();
				if (selection != null)
				{
					// The segment record is filled from the chosen segment's ID, name and track ID
					// rather than loaded.
					DBSegment dbSegment = new DBSegment();
					Segment segment = selection.getSegment();
					dbSegment.setSegmentId(segment.getID());
					dbSegment.setSegmentName(segment.getName());
					dbSegment.setTrackNetworkId(segment.getTrack().getID());
					// The offset is truncated to int before it is sent, so 145.9 becomes 145; the
					// segment is sent before the offset.
					int position = (int) selection.getOffset();
					sController.updateFeatureStateLinkingModelwithTriggerPosition(dbSegment);
					sController.updateFeatureStateLinkingModelwithPositionTriggerOffset(position);
				}
			}
			else
			{
				JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
						SimulatorManagerI18N.t("Please select a track first."),
						SimulatorManagerI18N.t("Track View"), JOptionPane.ERROR_MESSAGE);
			}
		}
		catch(Exception o)
		{
			// Any exception, including a failure to build the track or show the map, is logged and
			// reported as a track that cannot be viewed.
			Tracer.getInstance().error(o);
			JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
					SimulatorManagerI18N.t("Track cannot be viewed."),
					SimulatorManagerI18N.t("Track View"), JOptionPane.ERROR_MESSAGE);
		}
	}


	/**
	 * Reads the spinner value as a double, using 0 when it is not a Number, and sends it to the
	 * model only when a trigger segment is set and the value lies from 0 to the segment length
	 * inclusive; with a length of 200, 200 is sent and 200.5 throws.
	 */
	private void positionOffsetField_focusLost()
	{
		DBSegment trainSegment = triggerSelectModel.getTriggerPositionTrainPosition();
		if (trainSegment != null)
		{
			TrackNetwork trackNetwork = ScenarioManager.getInstance().getCurrentScenarioModel().getTrackNetworkModel();
			Segment segment = trackNetwork.getSegment(trainSegment.getSegmentId());
			double value = 0;
			Object objValue = positionOffsetField.getValue();
			if (objValue instanceof Number)
			{
				value = ((Number) objValue).doubleValue();
			}
			if (value >= 0 && value <= segment.getLength())
			{
				// When the model echoes this offset back, updateTriggerPositionTrainOffset calls
				// setValue with it; SpinnerNumberModel fires a change only when the value differs,
				// so the echo ends after one round.
				sController.updateFeatureStateLinkingModelwithPositionTriggerOffset(value);
			}
			else
			{
				throw new IllegalStateException("Out-of-range value selected using a spinner!");
			}
		}
	}

	/**
	 * A method to handle the displaying of the <code>SelectScenarioTrainDialog</code> and updating of
	 * the associated feature state linking model based on what has been entered into the SelectScenarioTrainDialog.
	 * Will display an error if the dialog cannot be retrieved.
	 */
	private void positionTrainSelectButton_actionPerformed()
	{
		// Shows the shared train dialog with its property filter cleared so every scenario train
		// is listed, and sends the chosen train to the controller.
		try
		{
			if (null == this.selectTrainDlg)
			{
				this.selectTrainDlg = new SelectScenarioTrainDialog(SimulatorManagerFrame.getInstance(),
						SimulatorManagerI18N.t("Select Train"), true);
			}

			// The filter may still hold the event set by the event train button, since both
			// buttons use the same dialog.
			this.selectTrainDlg.clearSimPropertyFilter();

			this.selectTrainDlg.setVisible(true);
			DBScenarioTrain scenarioTrain;
			if ((scenarioTrain = this.selectTrainDlg.getSelectedItem()) != null)
			{
				this.sController.updateFeatureStateLinkingModelwithPositionTriggerTrain(scenarioTrain);
			}
		}
		catch (Exception o)
		{
			// Any exception is logged and reported as a failure to display the train list; the
			// model is left unchanged.
			Tracer.getInstance().error(o.getMessage());
			o.printStackTrace();
			JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
					SimulatorManagerI18N.t("Unable to display Trains List."),
					SimulatorManagerI18N.t("Train Selection"), JOptionPane.ERROR_MESSAGE);
		}
	}


	/* --------------------------------------------------------
	 *  TABBED PANE METHODS
	 *  -------------------------------------------------------
	 */

	private void tabbedPane_stateChanged(ItemEvent e)
	{
		// Only SELECTED events are acted on, so a swap that deselects one panel and selects
		// another sends a single type change; the item is the panel name string.
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			String selection = (String)e.getItem();
			if (selection.equals(EVENT_TAB))
			{
				this.sController.updateFeatureStateLinkingModelwithTriggerType(TRIGGER_TYPE_EVENT);
			}
			else if (selection.equals(FEATURE_TAB))
			{
				this.sController.updateFeatureStateLinkingModelwithTriggerType(TRIGGER_TYPE_FEATURE);
			}
			else if (selection.equals(POSITION_TAB))
			{
				this.sController.updateFeatureStateLinkingModelwithTriggerType(TRIGGER_TYPE_POSITION);
			}
		}
	}


	/* --------------------------------------------------------
	 *  MODEL CHANGED METHODS.
	 *  -------------------------------------------------------
	 */

	private void updateTriggerEntry(FeatureStateLinkTriggerSelectModel model)
	{
		// Sets enabled states before filling the fields, because the enable methods hide and
		// disable detail widgets that the update methods then show again; reversing the order
		// would hide them after they were filled.
		updateTriggerEventPanelState(model);

		// Update the contents of the dialog depending on which tab is present.
		int trType = model.getTriggerType();
		// Only the fields of the current trigger type are refreshed; the feature update also
		// restores its state, and the event update also restores state, limits and condition.
		if (trType == TRIGGER_TYPE_FEATURE)
		{
			updateTriggerFeature(model);
		}
		else if (trType == TRIGGER_TYPE_EVENT)
		{
			updateTriggerEvent(model);
			updateTriggerEventTrain(model);
		}
		else if (trType == TRIGGER_TYPE_POSITION)
		{
			updateTriggerPositionTrainPosition(model);
			updateTriggerPositionTrain(model);
			updateTriggerPositionTrainOffset(model);
		}
	}


	/**
	 * Enables one panel's controls by trigger type and disables the other two; a type matching
	 * none of the codes disables all three.
	 */
	private void updateTriggerEventPanelState(FeatureStateLinkTriggerSelectModel model)
	{
		// Enable only the controls of the panel that matches the trigger type.
		int trType = model.getTriggerType();
		if (trType == TRIGGER_TYPE_FEATURE)
		{
			setTriggerEventEnabled(false);
			setTriggerFeatureEnabled(true);
			setTriggerPositionEnabled(false);
		}
		else if (trType == TRIGGER_TYPE_EVENT)
		{
			setTriggerEventEnabled(true);
			setTriggerFeatureEnabled(false);
			setTriggerPositionEnabled(false);
		}
		else if (trType == TRIGGER_TYPE_POSITION)
		{
			setTriggerEventEnabled(false);
			setTriggerFeatureEnabled(false);
			setTriggerPositionEnabled(true);
		}
		else
		{
			setTriggerEventEnabled(false);
			setTriggerFeatureEnabled(false);
			setTriggerPositionEnabled(false);
		}
	}


	/**
	 * Only the event field and the Select Event button follow the flag; the train controls are
	 * disabled and every detail widget is hidden in both cases, and updateTriggerEvent shows the
	 * right ones once an event is known.
	 */
	private void setTriggerEventEnabled(boolean enabled)
	{
		eventField.setEnabled(enabled);
		eventTrainField.setEnabled(false);
		eventUpperLimitLabel.setVisible(false);
		eventUpperLimitField.setVisible(false);
		eventNoUpperLimitCheckBox.setVisible(false);
		eventLowerLimitLabel.setVisible(false);
		eventLowerLimitField.setVisible(false);
		eventNoLowerLimitCheckBox.setVisible(false);
		eventOnceRadioButton.setVisible(false);
		eventContinuousRadioButton.setVisible(false);
		eventSelectButton.setEnabled(enabled);
		eventTrainSelectButton.setEnabled(false);
		eventStateLabel.setVisible(false);
		eventStateComboBox.setVisible(false);
		eventStateNotCheckBox.setVisible(false);
	}


	/**
	 * The state combo box and its Not checkbox are disabled in both cases; updateTriggerFeature
	 * enables them once a feature is set.
	 */
	private void setTriggerFeatureEnabled(boolean enabled)
	{
		featureLabel.setEnabled(enabled);
		featureField.setEnabled(enabled);
		featureSelectButton.setEnabled(enabled);
		featureStateLabel.setEnabled(enabled);
		featurePositionLabel.setEnabled(enabled);
		featurePositionField.setEnabled(enabled);
		featureStateNotCheckBox.setEnabled(false);
		featureStateComboBox.setEnabled(false);
	}


	/**
	 * The offset spinner and the position and offset labels are disabled in both cases;
	 * updateTriggerPositionTrainPosition enables them once a trigger segment is set.
	 */
	private void setTriggerPositionEnabled(boolean enabled)
	{
		positionTrainField.setEnabled(enabled);
		positionField.setEnabled(enabled);
		positionOffsetField.setEnabled(false);
		positionLabel.setEnabled(false);
		positionOffsetLabel.setEnabled(false);
		positionOffsetUnitsLabel.setEnabled(false);
		positionTrainSelectButton.setEnabled(enabled);
		positionSelectButton.setEnabled(enabled);
	}


	/**
	 * Lets callers show the panel for a trigger type code; any code matching none of the three
	 * clears the swapper's current panel.
	 */
	public void setSelectedTab(int selectedTab)
	{
		if (selectedTab == TRIGGER_TYPE_EVENT)
		{
			panelSwapper.setCurrentPanel(EVENT_TAB);
		}
		else if (selectedTab == TRIGGER_TYPE_FEATURE)
		{
			panelSwapper.setCurrentPanel(FEATURE_TAB);
		}
		else if (selectedTab == TRIGGER_TYPE_POSITION)
		{
			panelSwapper.setCurrentPanel(POSITION_TAB);
		}
		else
		{
			panelSwapper.clearCurrentPanel();
		}
	}


	/**
	 * With an event set, switches to the event panel and fills it from the model: name, condition,
	 * Not, train controls, then either the state list or the limit fields depending on whether the
	 * event is state based. With no event, resets every event widget to empty and hidden.
	 */
	private void updateTriggerEvent(FeatureStateLinkTriggerSelectModel model)
	{
		DBSimProperty simProperty = model.getTriggerEvent();

		if (null != simProperty)
		{
			// Either switch to the event panel, or update the event fields on an existing panel
			panelSwapper.setCurrentPanel(EVENT_TAB);

			eventField.setText(SimPropertiesI18N.getText(simProperty.getDisplayName()));
			eventOnceRadioButton.setVisible(true);
			eventContinuousRadioButton.setVisible(true);
			boolean continuous = model.getTriggerEventCondition();
			if (continuous)
			{
				eventOnceRadioButton.setSelected(false);
				eventContinuousRadioButton.setSelected(true);
			}
			else
			{
				eventOnceRadioButton.setSelected(true);
				eventContinuousRadioButton.setSelected(false);
			}
			eventStateNotCheckBox.setSelected(model.getTriggerEventNotState());
			eventStateNotCheckBox.setVisible(true);
			// Train controls are enabled only for train based events; otherwise the train text is
			// also cleared so a stale name is not shown.
			if (model.isTriggerEventTrainBased())
			{
				eventTrainField.setEnabled(true);
				eventTrainSelectButton.setEnabled(true);
			}
			else
			{
				eventTrainField.setEnabled(false);
				eventTrainField.setText("");
				eventTrainSelectButton.setEnabled(false);
			}

			if (model.isTriggerEventStateBased())
			{
				// The listener is detached while the list is rebuilt, so the first item that the
				// combo box selects automatically on being added does not reach the model.
				eventStateComboBox.removeItemListener(eventStateComboBoxItemListener);
				eventStateComboBox.removeAllItems();

				eventUpperLimitField.setText("");
				eventUpperLimitField.setVisible(false);
				eventUpperLimitLabel.setVisible(false);
				eventNoUpperLimitCheckBox.setVisible(false);
				eventLowerLimitField.setText("");
				eventLowerLimitField.setVisible(false);
				eventLowerLimitLabel.setVisible(false);
				eventNoLowerLimitCheckBox.setVisible(false);

				eventStateLabel.setVisible(true);
				eventStateComboBox.setVisible(true);

				/* -------------------------------------------------------
				 *  Populate the event state combo box with valid states.
				 *  ------------------------------------------------------
				 */
				List<L10nWrapper<DBSimPropertyState>> eventStates = L10nWrapper.asSortedList(
					eventTypeManager.getEventStates(simProperty),
					new IUnaryFunction<String, DBSimPropertyState>()
					{
						public String evaluate(DBSimPropertyState o)
						{
							return SimPropertiesI18N.getText(o.getDisplayName());
						}
					});
				for (L10nWrapper<DBSimPropertyState> state : eventStates)
				{
					eventStateComboBox.addItem(state);
				}
				// Re-attached before the selection is made so later user choices are reported
				// again.
				eventStateComboBox.addItemListener(eventStateComboBoxItemListener);

				if (eventStates.size() > 0)
				{
					if (model.getTriggerEventState() == null)
					{
						// Index 0 is usually already selected by the automatic pick during
						// filling, so this call produces no item event, which is why the handler
						// is called by hand just below.
						eventStateComboBox.setSelectedIndex(0);
					}
					else
					{
						// cause the selected state to be restored.
						updateTriggerEventState(model);
					}
					// force the select event state event to be generated
					eventStateComboBox_itemStateChanged();
				}
			}
			else
			{
				eventStateLabel.setVisible(false);

				eventStateComboBox.removeItemListener(eventStateComboBoxItemListener);
				eventStateComboBox.removeAllItems();
				eventStateComboBox.addItemListener(eventStateComboBoxItemListener);

				eventStateComboBox.setVisible(false);
				eventStateNotCheckBox.setSelected(false);
				eventStateNotCheckBox.setVisible(false);

				eventUpperLimitLabel.setVisible(true);
				eventUpperLimitField.setVisible(true);
				eventNoUpperLimitCheckBox.setVisible(true);
				eventLowerLimitLabel.setVisible(true);
				eventLowerLimitField.setVisible(true);
				eventNoLowerLimitCheckBox.setVisible(true);

				// Missing limits are shown as 0, and a negative limit means no limit; for an upper
				// limit of 5, the field shows 5.0 and the field handler parses it back and sends 5
				// to the controller.
				Float upper = model.getTriggerEventUpperLimit();
				Float lower = model.getTriggerEventLowerLimit();
				upper = (upper == null ? 0 : upper.floatValue());
				lower = (lower == null ? 0 : lower.floatValue());

				if (upper < 0)
				{
					eventNoUpperLimitCheckBox.setSelected(true);
					// Calling the checkbox handler by hand applies its side effects, the blank
					// disabled field, the disabled opposite checkbox and the -1 sent to the model,
					// because setSelected does not fire an action event.
					eventNoUpperLimitCheckBox_actionPerformed();
				}
				else
				{
					eventNoUpperLimitCheckBox.setSelected(false);
					eventNoLowerLimitCheckBox.setEnabled(true);
					eventUpperLimitField.setEnabled(true);
					eventUpperLimitField.setText(limitFormat.format(upper));
					eventUpperLimitField_actionPerformed();
				}

				if (lower < 0)
				{
					eventNoLowerLimitCheckBox.setSelected(true);
					// Same pattern as the upper limit: the handler is called by hand because
					// setSelected fires no action event.
					eventNoLowerLimitCheckBox_actionPerformed();
				}
				else
				{
					eventNoLowerLimitCheckBox.setSelected(false);
					eventNoUpperLimitCheckBox.setEnabled(true);
					eventLowerLimitField.setEnabled(true);
					eventLowerLimitField.setText(limitFormat.format(lower));
					eventLowerLimitField_actionPerformed();
				}

				eventStateLabel.setVisible(false);
				eventStateComboBox.setVisible(false);
			}
		}
		else
		{
			// Reset the event panel to be "missing" everything
			eventField.setText("");
			eventOnceRadioButton.setSelected(true);
			eventContinuousRadioButton.setSelected(false);

			eventUpperLimitLabel.setVisible(false);
			eventUpperLimitField.setText("");
			eventUpperLimitField.setVisible(false);
			eventNoUpperLimitCheckBox.setSelected(false);
			eventNoUpperLimitCheckBox.setVisible(false);

			eventLowerLimitLabel.setVisible(false);
			eventLowerLimitField.setText("");
			eventLowerLimitField.setVisible(false);
			eventNoLowerLimitCheckBox.setSelected(false);
			eventNoLowerLimitCheckBox.setVisible(false);

			eventOnceRadioButton.setVisible(false);
			eventContinuousRadioButton.setVisible(false);

			eventStateLabel.setVisible(false);

			eventTrainField.setEnabled(false);
			eventTrainField.setText("");
			eventTrainSelectButton.setEnabled(false);

			eventStateComboBox.removeItemListener(eventStateComboBoxItemListener);
			eventStateComboBox.removeAllItems();
			eventStateComboBox.addItemListener(eventStateComboBoxItemListener);

			eventStateComboBox.setVisible(false);
			eventStateNotCheckBox.setSelected(false);
			eventStateNotCheckBox.setVisible(false);
		}
	}


	private void updateTriggerEventTrain(FeatureStateLinkTriggerSelectModel model)
	{
		DBSimProperty simProperty = model.getTriggerEvent();
		DBScenarioTrain train = model.getTriggerEventTrain();

		// The train name is shown only while both an event and a train are set; otherwise the
		// field is cleared.
		if ((null != train) && (null != simProperty))
		{
			eventTrainField.setText(train.getScenarioTrainName());
		}
		else
		{
			eventTrainField.setText("");
		}
	}


	/**
	 * Finds the model's state in the combo box by key and selects it; if it is not listed the
	 * selection is left as it was. The listener stays attached, so a change of selection is sent
	 * back to the controller.
	 */
	private void updateTriggerEventState(FeatureStateLinkTriggerSelectModel model)
	{
		DBSimPropertyState ftState = model.getTriggerEventState();
		// This is the currently selected state, so scan the state box and find the state, selecting
		// it for display if found.
		for (int i = 0; i < eventStateComboBox.getItemCount(); i++)
		{
			DBSimPropertyState item = (DBSimPropertyState) eventStateComboBox.getItemAt(i).getWrappedItem();
			if (item.keyEquals(ftState))
			{
				eventStateComboBox.setSelectedIndex(i);
				break;
			}
		}
	}


	/**
	 * With an event set, restores the selected state if there is one and sets the radio buttons
	 * from the condition, true meaning Continuous; with no event, empties the state list without
	 * reporting the change.
	 */
	private void updateEventTriggerCondition(FeatureStateLinkTriggerSelectModel model)
	{
		// When the trigger event model has changed, change the display of the event button that
		// might be selected.
		DBSimProperty event = model.getTriggerEvent();

		if (null != event)
		{
			DBSimPropertyState state = model.getTriggerEventState();
			if (null != state)
			{
				updateTriggerEventState(model);
			}
			if (model.getTriggerEventCondition())
			{
				eventOnceRadioButton.setSelected(false);
				eventContinuousRadioButton.setSelected(true);
			}
			else
			{
				eventOnceRadioButton.setSelected(true);
				eventContinuousRadioButton.setSelected(false);
			}
		}
		else
		{
			// The event has been removed; remove any states
			eventStateComboBox.removeItemListener(eventStateComboBoxItemListener);
			eventStateComboBox.removeAllItems();
			eventStateComboBox.addItemListener(eventStateComboBoxItemListener);
		}
	}

	/**
	 * Refills the feature panel from the model. The state listener is detached at the start and
	 * re-attached on both branches, so emptying and refilling the combo box reports nothing until
	 * the final selection is made.
	 */
	private void updateTriggerFeature(FeatureStateLinkTriggerSelectModel model)
	{
		DBFeature feature = model.getTriggerFeature();
		int position = model.getTriggerFeaturePosition();

		featureStateComboBox.removeItemListener(featureStateComboBoxItemListener);
		featureStateComboBox.removeAllItems();

		if (null != feature)
		{
			// A feature has been selected, so populate the panel display and fields with the values taken
			// from the provided model. Switch to the feature panel.
			panelSwapper.setCurrentPanel(FEATURE_TAB);

			DBFeatureType featureType = feature.getFeatureType();
			// Shows the feature name followed by its type name in brackets, both localized.
			this.featureField.setText(MessageFormat.format(SimulatorManagerI18N.t("{0} ({1})"),
				TrackNetworksI18N.getText(feature.getFeatureName()),
				FeatureTypesI18N.getText(featureType.getFeatureTypeName())));

			DBSegmentFeatureAssocManager segmentAssocs = feature.getSegmentAssociations();
			if (segmentAssocs.getCount() > 0)
			{
				// The segment name comes from the first segment association, but the offset shown
				// is the model's trigger feature position, converted and followed by its unit
				// label.
				this.featurePositionField.setText(MessageFormat.format("{0} at {1}{2}",
					TrackNetworksI18N.getText(segmentAssocs.getSegmentFeatureAssocAt(0).getSegment().getSegmentName()),
					UnitConverters.OFFSET_CONV.convertToFormatted(position), UnitConverters.OFFSET_CONV.getLabel()));
			}
			else
			{
				this.featurePositionField.setText(BLANK);
			}

			/* -------------------------------------------------------
			 *  FEATURE STATES
			 *  ------------------------------------------------------
			 */
			
			// Retrieve all user selectable feature type states for the selected feature
			List<DBFeatureTypeState> selectableFeatureStates = Functional.filter(
				FeatureStateLinkEditDialog.getFeatureTypeStates(featureType),
				new IUnaryPredicate<DBFeatureTypeState>()
				{
					public boolean evaluate(DBFeatureTypeState o)
					{
						return o.isUserSelectable();
					}
				});
			List<L10nWrapper<DBFeatureTypeState>> states = L10nWrapper.asSortedList(selectableFeatureStates,
				new IUnaryFunction<String, DBFeatureTypeState>()
				{
					public String evaluate(DBFeatureTypeState o)
					{
						return FeatureTypesI18N.getText(o.getFeatureTypeStateName());
					}
				});

			for (L10nWrapper<DBFeatureTypeState> state : states)
			{
				featureStateComboBox.addItem(state);
			}
			featureStateComboBox.addItemListener(featureStateComboBoxItemListener);

			// The state combo box is enabled only when the feature type has at least one
			// user-selectable state.
			boolean hasStates = selectableFeatureStates.size() > 0;
			featureStateComboBox.setEnabled(hasStates);
			if (hasStates)
			{
				// As with event states, the first item is already selected by filling, so the
				// handler is called by hand below to send the shown state to the model.
				if (model.getTriggerFeatureState() == null)
				{
					// The trigger feature has no trigger specified, so select and set the first state found
					featureStateComboBox.setSelectedIndex(0);
				}
				else
				{
					// cause the selected state to be restored.
					updateTriggerFeatureState(model);
				}
				// force the select state event to be generated
				featureStateComboBox_itemStateChanged();
			}

			// The Not checkbox and state label are enabled whenever a feature is set, even when
			// its type has no selectable states.
			this.featureStateNotCheckBox.setSelected(model.getTriggerFeatureNotState());
			this.featureStateNotCheckBox.setEnabled(true);
			this.featureStateLabel.setEnabled(true);
		}
		else
		{
			// No feature specified; blank out the panel fields
			this.featureField.setText(BLANK);
			this.featurePositionField.setText(BLANK);

			this.featureStateComboBox.addItemListener(featureStateComboBoxItemListener);
			this.featureStateLabel.setEnabled(false);
			this.featureStateComboBox.setEnabled(false);
			this.featureStateNotCheckBox.setEnabled(false);
			this.featureStateNotCheckBox.setSelected(false);
		}
	}


	/**
	 * Finds the model's feature state in the combo box by key and selects it; an unlisted state
	 * leaves the selection unchanged, and a selection change is reported back to the controller.
	 */
	private void updateTriggerFeatureState(FeatureStateLinkTriggerSelectModel model)
	{
		DBFeatureTypeState ftState = model.getTriggerFeatureState();
		// This is the currently selected state, so scan the state box and find the state, selecting
		// it for display if found.
		for (int i = 0; i < featureStateComboBox.getItemCount(); i++)
		{
			DBFeatureTypeState item = (DBFeatureTypeState)featureStateComboBox.getItemAt(i).getWrappedItem();
			if (item.keyEquals(ftState))
			{
				featureStateComboBox.setSelectedIndex(i);
				break;
			}
		}
	}


	/**
	 * With a trigger segment set, switches to the position panel, shows the segment name and
	 * rebuilds the offset spinner for that segment; with none, blanks the field and resets and
	 * disables the offset controls.
	 */
	private void updateTriggerPositionTrainPosition(FeatureStateLinkTriggerSelectModel model)
	{
		DBSegment segment = model.getTriggerPositionTrainPosition();
		if (segment != null)
		{
			// Activate the position panel
			panelSwapper.setCurrentPanel(POSITION_TAB);

			positionLabel.setEnabled(true);
			positionField.setText(TrackNetworksI18N.getText(segment.getSegmentName()));

			TrackNetwork trackNetwork = ScenarioManager.getInstance().getCurrentScenarioModel().getTrackNetworkModel();
			Segment s = trackNetwork.getSegment(segment.getSegmentId());
			// The new spinner model runs from 0 to the segment length in steps of 1.0, starting at
			// the stored offset capped at the length, so an offset of 250 on a 200 long segment
			// starts at 200.
			positionOffsetField.setModel(new SpinnerNumberModel(Math.min(model.getTriggerPositionOffset(), s.getLength()), 0.0, s.getLength(), 1.0));
			// A fresh editor is needed for the new model; with invalid edits not allowed, text the
			// formatter cannot accept is refused while it is being typed rather than on commit.
			JSpinner.NumberEditor editor = new JSpinner.NumberEditor(positionOffsetField, UnitConverters.OFFSET_CONV.getFormat());
			((NumberFormatter) editor.getTextField().getFormatter()).setAllowsInvalid(false);
			positionOffsetField.setEditor(editor);
			positionOffsetField.setEnabled(true);
			positionOffsetLabel.setEnabled(true);
			positionOffsetUnitsLabel.setEnabled(true);
		}
		else
		{
			positionLabel.setEnabled(false);
			positionField.setText(BLANK);
			// Setting 0.0 fires a change when the old value differed, but the handler does nothing
			// because no trigger segment is set.
			positionOffsetField.setValue(0.0);
			positionOffsetField.setEnabled(false);
			positionOffsetLabel.setEnabled(false);
			positionOffsetUnitsLabel.setEnabled(false);
		}
	}


	/**
	 * Shows the chosen position train's name, or clears the field when the model has none.
	 */
	private void updateTriggerPositionTrain(FeatureStateLinkTriggerSelectModel model)
	{
		FeatureStateLinkTriggerSelectModel seModel = model;
		DBScenarioTrain scenarioTrain = seModel.getTriggerPositionTrain();

		if (null != scenarioTrain)
		{
			positionTrainField.setText(scenarioTrain.getScenarioTrainName());
		}
		else
		{
			positionTrainField.setText("");
		}
	}


	/**
	 * Mirrors the stored offset into the spinner only while a trigger segment is set, and shows
	 * 0.0 otherwise.
	 */
	private void updateTriggerPositionTrainOffset(FeatureStateLinkTriggerSelectModel model)
	{
		if (model.getTriggerPositionTrainPosition() != null)
		{
			positionOffsetField.setValue(model.getTriggerPositionOffset());
		}
		else
		{
			positionOffsetField.setValue(0.0);
		}
	}


	/**
	 * Hides and then disposes the dialog, so the model listeners are removed as soon as Save or
	 * Cancel closes it.
	 */
	private void closeDialog()
	{
		setVisible(false);
		dispose();
	}


	/* --------------------------------------------------------
	 *  DIALOG DISPOSAL.
	 *  -------------------------------------------------------
	 */
	@Override
	public void dispose()
	{
		// Releases the window first, then removes exactly the eleven trigger model registrations
		// and the scenario registration made in registerListeners, so the shared singletons stop
		// notifying a disposed dialog.
		super.dispose();
		triggerSelectModel.removeModelListener(this, FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_TRIGGER_TYPE_CHANGED);
		triggerSelectModel.removeModelListener(this, FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_TRIGGER_ENTRY_CHANGED);
		triggerSelectModel.removeModelListener(this, FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_EVENT_CHANGED);
		triggerSelectModel.removeModelListener(this, FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_EVENT_TRAIN_CHANGED);
		triggerSelectModel.removeModelListener(this, FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_EVENT_CONDITION_CHANGED);
		triggerSelectModel.removeModelListener(this, FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_EVENT_STATE_CHANGED);
		triggerSelectModel.removeModelListener(this, FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_FEATURE_CHANGED);
		triggerSelectModel.removeModelListener(this, FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_FEATURE_STATE_CHANGED);
		triggerSelectModel.removeModelListener(this, FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_POSITION_TRAIN_POSITION_CHANGED);
		triggerSelectModel.removeModelListener(this, FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_POSITION_TRAIN_CHANGED);
		triggerSelectModel.removeModelListener(this, FeatureStateLinkTriggerSelectModel.Change.TRIGGER_SELECT_POSITION_TRAIN_OFFSET_CHANGED);

		scenarioManager.removeModelListener(this, ScenarioManager.Change.CURRENT_SCENARIO_CHANGED);
	}


	// Query method to see if the user pressed the "Save" button or not; to be called after the
	// modal dialog has been shown and closed.
	public boolean wasSavePressed()
	{
		// Returns false after Cancel and after closing through the window frame, since only a
		// validated Save sets the flag.
		return this.savePressed;
	}
}
