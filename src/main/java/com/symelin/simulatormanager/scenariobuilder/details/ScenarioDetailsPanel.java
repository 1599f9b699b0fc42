/*
 * Swing panel for editing the current scenario's details: name, initial date and time, the
 * optional core flag, track network, skin, scenario type, any plugin fields and a
 * last-modification line. The constructor builds the widgets through jbInit and then registers the
 * panel with ScenarioManager. When the current scenario changes, update takes the new
 * ScenarioModel, refills the type combo and subscribes to that model's change events. Each model
 * event refreshes the matching widget, and every update call ends by recomputing enabled states
 * and asking the controller to update its message. User edits never touch the model directly: they
 * go to the controller's updateModelWith methods.
 */
package com.symelin.simulatormanager.scenariobuilder.details;

import com.symelin.common.dataobjects.DBScenarioType;
import com.symelin.common.dataobjects.DBSimUser;
import com.symelin.common.dataobjects.DBTrackNetwork;
import com.symelin.common.dataobjects.DBTrackNetworkSkin;
import com.symelin.common.log.Tracer;
import com.symelin.common.registry.Registry;
import com.symelin.content.i18n.TrackNetworksI18N;
import com.symelin.contentutils.scenario.gui.formatter.DBScenarioFormatter;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.gui.components.DatePickerUTC;
import com.symelin.gui.components.TextFields;
import com.symelin.gui.components.TimeField;
import com.symelin.gui.components.text.LimitedLengthDocument;
import com.symelin.gui.layout.Layout;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.plugin.IScenarioBuilderRules;
import com.symelin.simulatormanager.plugin.IScenarioDetailsPlugin;
import com.symelin.simulatormanager.plugin.PluginManager;
import com.symelin.simulatormanager.scenariobuilder.controller.ControllerManager;
import com.symelin.simulatormanager.scenariobuilder.gui.ScenarioDetailsPanelUtils;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel;
import com.symelin.simulatormanager.types.Privilege;
import com.symelin.utility.DateTimeUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Scrollable;
import javax.swing.event.ChangeListener;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public final class ScenarioDetailsPanel extends JPanel implements IModelListener {
  /**
   * Read once when the class loads, with a default of false. It decides whether the core checkbox
   * and its description are wired up and added to the layout.
   */
  private static final boolean CORE_SCENARIOS_ENABLED = Registry.getInstance().getBoolean("simulatormanager.scenarioBuilder", "coreScenariosEnabled", false);

  /**
   * Only added as the first combo item in one case, described in populateScenarioTypeCombo.
   * selectScenarioType_actionPerformed ignores it, so choosing it never reaches the model.
   */
  private static final String PLEASE_SELECT_TYPE_TEXT = SimulatorManagerI18N.t("<Please select a Scenario Type>");

  private final ScenarioManager scenarioManager;
  /**
   * Receives every user edit from this panel. It also decides whether the scenario type row exists
   * at all.
   */
  private final ScenarioDetailsController sController;

  /**
   * Layout the components on the panel.
   */
  static JPanel createDetailsPanel(List<ScenarioDetailsPanelUtils.DetailsComponent> components) {
    // Rows are numbered from 0 in list order, so the list order is the top-to-bottom order.
    // Passing true makes the panel follow the viewport width.
    final JPanel detailsPanel = new ScrollablePanel(true);
    detailsPanel.setLayout(new GridBagLayout());

    int row = 0;
    for (final ScenarioDetailsPanelUtils.DetailsComponent c : components) {
      c.addToPanel(detailsPanel, row++);
    }
    return detailsPanel;
  }

  /**
   * Field initializers run before the constructor body, so these plugin lookups are ready when
   * jbInit uses them.
   */
  private final IScenarioBuilderRules rules = PluginManager.getInstance().getScenarioBuilderRules();
  private final Optional<IScenarioDetailsPlugin> scenarioDetailsPlugin = PluginManager.getInstance().getScenarioDetailsPlugin(); // Empty if base-line scenario details screen.

  private final JLabel scenarioNameLabel = new JLabel(SimulatorManagerI18N.t("Name"));
  private final JTextField scenarioNameField = new JTextField();
  private final JLabel scenarioTypeLabel = new JLabel(SimulatorManagerI18N.t("Type"));
  private final JComboBox<String> scenarioTypeComboBox = new JComboBox<>();
  /**
   * Held in a field so that populateScenarioTypeCombo can detach and reattach this exact instance.
   */
  private final ActionListener scenarioTypeComboBoxActionListener = event -> selectScenarioType_actionPerformed();
  private final JCheckBox coreScenarioCheckBox = new JCheckBox(SimulatorManagerI18N.t("Disable dynamic changes"));
  private final JTextArea coreScenarioDescription = new JTextArea(SimulatorManagerI18N.t("This option will disable Instructor overrides in the SCC. Use this for Scenarios that need to be exactly repeatable (e.g. for Trainee Assessment)."));
  private final JLabel dateLabel = new JLabel(SimulatorManagerI18N.t("Initial Date"));
  private final DatePickerUTC dateField = new DatePickerUTC();
  private final JLabel timeLabel = new JLabel(SimulatorManagerI18N.t("Initial Time"));
  private final TimeField timeField = new TimeField();

  /**
   * Both listeners are fields so updateDateTimeInformation can remove and re-add them. Both call
   * setDatetime, which always reads both widgets together.
   */
  private final ActionListener dateListener = event -> setDatetime(); // Get the date from the GUI and put it in the model
  private final ChangeListener timeListener = event -> setDatetime(); // Get the time from the GUI and put it in the model

  private final JLabel lastModification = new JLabel();

  private final JTextField selectedTrackNetworkField = new JTextField();
  private final JButton selectTrackNetworkButton = new JButton();
  private final JTextField selectedSkinField = new JTextField();
  private final JButton selectSkinButton = new JButton();

  /**
   * Null until the first CURRENT_SCENARIO_CHANGED event. updateComponents dereferences it, so that
   * event must arrive before any other event reaches update.
   */
  private ScenarioModel scenarioModel;

  /**
   * Asked again on every call instead of cached, so a privilege change shows up at the next
   * refresh.
   */
  private static boolean coreEditAllowed() {
    return PrivilegeManager.getInstance().hasPrivilege(Privilege.CORE_SCENARIO_EDIT);
  }

  /**
   * The controller must be set before jbInit, because jbInit and its listeners call it. Manager
   * listeners are registered last, so events only arrive once every widget exists.
   */
  public ScenarioDetailsPanel(final ControllerManager aControllerManager) {
    sController = aControllerManager.getScenarioDetailsController();
    jbInit();

    scenarioManager = ScenarioManager.getInstance();
    scenarioManager.addModelListener(this, ScenarioManager.Change.CURRENT_SCENARIO_CHANGED, true);
    scenarioManager.addModelListener(this, ScenarioManager.Change.SCENARIO_ACTION_CHANGED, true);
    scenarioManager.addModelListener(this, ScenarioManager.Change.SCENARIO_TRACK_LOCKED_IN_CHANGED, true);
  }

  private void jbInit() {
    // Setup scenario name text field
    scenarioNameField.setDocument(new LimitedLengthDocument(ScenarioModel.SCENARIO_NAME_LENGTH_LIMIT));
    // On each document edit, doUpdate sends the whole current text to the controller, not just the
    // changed part.
    scenarioNameField.getDocument().addDocumentListener(new TextFields.BasicDocumentListener() {
      @Override
      public void doUpdate() {
        sController.updateModelWithScenarioName(scenarioNameField.getText());
      }
    });

    dateField.addActionListener(dateListener);
    timeField.addChangeListener(timeListener);

    selectTrackNetworkButton.setText(SimulatorManagerI18N.t("Select Track..."));
    selectTrackNetworkButton.addActionListener(aEvent -> selectTrackNetwork());

    selectSkinButton.setText(SimulatorManagerI18N.t("Select Skin..."));
    selectSkinButton.addActionListener(aEvent -> selectSkinButton_actionPerformed());

    // These fields only display selections; they change only through the Select buttons.
    selectedTrackNetworkField.setEditable(false);
    selectedSkinField.setEditable(false);

    // Add all the components we want to use on the panel:
    final List<ScenarioDetailsPanelUtils.DetailsComponent> components = new ArrayList<>();
    // The order of the adds below is the vertical order of the rows.
    components.add(ScenarioDetailsPanelUtils.createWideDataEntryField(scenarioNameLabel,  scenarioNameField));
    components.add(ScenarioDetailsPanelUtils.createNarrowDataEntryField(dateLabel, dateField));
    components.add(ScenarioDetailsPanelUtils.createNarrowDataEntryField(timeLabel, timeField));

    // When the flag is off, the checkbox is still updated and enabled by other methods, but it is
    // never shown.
    if (CORE_SCENARIOS_ENABLED) {
      coreScenarioCheckBox.addActionListener(aEvent -> setCoreScenarioFlag());
      TextFields.setLongLabelBehaviour(coreScenarioDescription);

      components.add(ScenarioDetailsPanelUtils.createDataEntryField(coreScenarioCheckBox));
      components.add(ScenarioDetailsPanelUtils.createWideDataEntryField(new JLabel(), coreScenarioDescription));
    }

    components.add(ScenarioDetailsPanelUtils.createSelectionField(selectTrackNetworkButton, selectedTrackNetworkField));
    components.add(ScenarioDetailsPanelUtils.createSelectionField(selectSkinButton, selectedSkinField));

    // populateScenarioTypeCombo checks the same condition, so the combo is only filled when it is
    // on screen.
    if (sController.isScenarioTypeSelectionRequired()) {
      components.add(ScenarioDetailsPanelUtils.createDataEntryField(scenarioTypeLabel, scenarioTypeComboBox));
    }
    scenarioDetailsPlugin.ifPresent(p -> components.addAll(p.getDetailsComponents(sController))); // Add Plugin to default scenario details fields.
    // Added last, so plugin fields appear between the built-in rows and the last-modification
    // line.
    components.add(ScenarioDetailsPanelUtils.createSubPanel(lastModification));

    // The temporary container panel for the details panel will have the MigLayout, NOT the ScrollablePanel. Use MigLayout to force left alignment and
    // a maximum width.
    final JPanel container = new JPanel();
    container.setLayout(new MigLayout(new LC().insets(Layout.DEFAULT_SPACING_STRING)));
    container.add(createDetailsPanel(components), new CC().alignX("left").width("700").growX(100.0F));

    setLayout(new GridBagLayout());
    final JScrollPane scroller = new JScrollPane(container);
    // Pixel steps for the scroller's own bars: 20 per arrow click and 200 per page.
    int blockIncrement = 200;
    final int unitIncrement = 20;
    scroller.getHorizontalScrollBar().setBlockIncrement(blockIncrement);
    scroller.getHorizontalScrollBar().setUnitIncrement(unitIncrement);
    scroller.getVerticalScrollBar().setBlockIncrement(blockIncrement);
    scroller.getVerticalScrollBar().setUnitIncrement(unitIncrement);
    // Weights of 1 and BOTH fill make the scroller take up the whole panel.
    add(scroller, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
  }

  @Override
  public void update(final Model aModifiedModel, final Enum<?> aWhatChanged) {

    // A model event refreshes only the widget tied to that change. SCENARIO_SIMULATOR_CHANGED has
    // no branch here, but it still reaches the calls at the end.
    if (aModifiedModel instanceof ScenarioModel) {
      if (aWhatChanged == ScenarioModel.Change.SCENARIO_NAME_CHANGED) {
        updateScenarioName();
      } else if (aWhatChanged == ScenarioModel.Change.SCENARIO_TYPE_CHANGED) {
        updateScenarioType();
      } else if (aWhatChanged == ScenarioModel.Change.SCENARIO_CORE_CHANGED) {
        updateCoreScenario();
      } else if (aWhatChanged == ScenarioModel.Change.SCENARIO_INITIALDATE_CHANGED) {
        updateDateTimeInformation();
      } else if (aWhatChanged == ScenarioModel.Change.SCENARIO_TRACKNETWORK_CHANGED) {
        updateTrackNetworkInformation();
      } else if (aWhatChanged == ScenarioModel.Change.SCENARIO_SKIN_CHANGED) {
        updateSkinInformation();
      }
    } else if (aModifiedModel instanceof ScenarioManager) {
      if (aWhatChanged == ScenarioManager.Change.CURRENT_SCENARIO_CHANGED) {
        // Switching scenarios replaces the model this panel reads from. Its listeners are added
        // below, after the combo and panel state are set.
        scenarioModel = ScenarioManager.getInstance().getCurrentScenarioModel();
        populateScenarioTypeCombo();
        updatePanelState();

        scenarioModel.addModelListener(this, ScenarioModel.Change.SCENARIO_NAME_CHANGED, true);
        scenarioModel.addModelListener(this, ScenarioModel.Change.SCENARIO_TYPE_CHANGED, true);
        scenarioModel.addModelListener(this, ScenarioModel.Change.SCENARIO_CORE_CHANGED, true);
        scenarioModel.addModelListener(this, ScenarioModel.Change.SCENARIO_INITIALDATE_CHANGED, true);
        scenarioModel.addModelListener(this, ScenarioModel.Change.SCENARIO_TRACKNETWORK_CHANGED, true);
        scenarioModel.addModelListener(this, ScenarioModel.Change.SCENARIO_SIMULATOR_CHANGED, true);
        scenarioModel.addModelListener(this, ScenarioModel.Change.SCENARIO_SKIN_CHANGED, true);

        final int scenarioId = scenarioModel.getScenarioId();

        // A positive id means the scenario has been saved, so its last-modification text is
        // formatted from the stored record. Otherwise the text names the logged-in instructor as
        // the author.
        if (scenarioId > 0) {
          lastModification.setText(new DBScenarioFormatter(scenarioManager.getScenario(scenarioId)).getLastModificationString());
        } else { // If the Scenario doesn't exist show the text below:
          final DBSimUser author = new DBSimUser(PrivilegeManager.getInstance().getInstructorId());

          lastModification.setText(MessageFormat.format(SimulatorManagerI18N.t("Unsaved scenario by {0} {1}."), author.getFirstName(), author.getLastName() ));
        }
      }
    }
    // Runs for every event, including ones with no branch above such as action or track-lock
    // changes, so enabled states always match the manager.
    updateComponents();
    sController.updateMessage();
  }

  /**
   * Enables/disables the components on the panel based on the state of the model
   */
  private void updateComponents() {
    // Only the DELETE action makes the panel read-only; every other action counts as editing.
    final boolean isEditing = scenarioManager.getScenarioAction() != ScenarioManager.ScenarioAction.DELETE;

    // A locked-in track disables the button but keeps the field enabled, so the chosen track stays
    // readable.
    final boolean trackSelectionAllowed = isEditing && !scenarioManager.isTrackLockedIn();
    final boolean trackSelected = scenarioModel.getTrackNetwork() != null;
    selectTrackNetworkButton.setEnabled(trackSelectionAllowed);
    selectedTrackNetworkField.setEnabled(isEditing);

    // A skin can only be chosen once a track is set, because the skin dialog is built from the
    // model's track network.
    final boolean skinEnabled = isEditing && trackSelected;
    selectSkinButton.setEnabled(skinEnabled);
    selectedSkinField.setEnabled(skinEnabled);

    scenarioNameField.setEnabled(isEditing);
    scenarioNameLabel.setEnabled(isEditing);
    scenarioTypeLabel.setEnabled(isEditing);

    // Disable box if there is only a single type to choose from
    scenarioTypeComboBox.setEnabled(isEditing && scenarioTypeComboBox.getItemCount() > 1);

    // The core controls also need CORE_SCENARIO_EDIT, and setCoreScenarioFlag checks it again.
    coreScenarioCheckBox.setEnabled(isEditing && coreEditAllowed());
    coreScenarioDescription.setEnabled(isEditing && coreEditAllowed());
    dateField.setEnabled(isEditing);
    dateLabel.setEnabled(isEditing);
    timeField.setEnabled(isEditing);
    timeLabel.setEnabled(isEditing);

    lastModification.setEnabled(isEditing);
    scenarioDetailsPlugin.ifPresent(p -> p.detailsScreenEnabled(isEditing));
  }

  /**
   * Refills the scenario type combo box; called when the current scenario changes or a scenario type is selected.
   */
  private void populateScenarioTypeCombo() {
    // Detached while refilling, so removeAllItems, addItem and selection changes do not run
    // selectScenarioType_actionPerformed and write back to the model. It is only reattached when
    // the combo is in use.
    scenarioTypeComboBox.removeActionListener(scenarioTypeComboBoxActionListener);
    scenarioTypeComboBox.removeAllItems();

    if (sController.isScenarioTypeSelectionRequired()) {
      final Collection<DBScenarioType> availableTypes = rules.userSelectableScenarioTypes(scenarioModel);
      // An empty rule result is treated as a configuration error and stops the refill.
      if (availableTypes.size() == 0) {
        throw new IllegalStateException("When Scenario Types are defined in the database, IScenarioBuilderRules must supply at least one Type!");
      }

      // Example: a NEW scenario with no type and three selectable types gives four items, with the
      // placeholder first. With exactly one type, that type is shown directly and no placeholder
      // is added.
      final boolean courtesyTextNeeded = (scenarioManager.getScenarioAction() == ScenarioManager.ScenarioAction.NEW) && (scenarioModel.getScenarioType() == null);
      if (courtesyTextNeeded && (availableTypes.size() > 1)) {
        scenarioTypeComboBox.addItem(PLEASE_SELECT_TYPE_TEXT);
      }

      for (final DBScenarioType scenarioType : availableTypes) {
        scenarioTypeComboBox.addItem(scenarioType.getScenarioTypeName());
      }
      // Selects the model's type, or else the placeholder. On a non-editable JComboBox, selecting
      // an item that is not in the list leaves the selection unchanged.
      updateScenarioType();
      scenarioTypeComboBox.addActionListener(scenarioTypeComboBoxActionListener);
    }
  }

  private void updateScenarioName() {
    final String name = scenarioModel.getScenarioName();
    // A null name clears the field. A non-null name goes through updateWithoutMovingCaret, because
    // name changes also arrive while the user is typing in this field.
    if (name != null) {
      TextFields.updateWithoutMovingCaret(scenarioNameField, name);
    } else {
      scenarioNameField.setText("");
    }
  }

  private void updateScenarioType() {
    final DBScenarioType type = scenarioModel.getScenarioType();
    if (type != null) {
      scenarioTypeComboBox.setSelectedItem(type.getScenarioTypeName());
    } else {
      scenarioTypeComboBox.setSelectedItem(PLEASE_SELECT_TYPE_TEXT);
    }
  }

  private void updateCoreScenario() {
    coreScenarioCheckBox.setSelected(scenarioModel.getCoreScenario());
  }

  private void updatePanelState() {
    // The combo is refilled here a second time, after update has already refilled it. Its listener
    // is attached again by then, so selecting index 0 can reach
    // selectScenarioType_actionPerformed. Index 0 is the placeholder when it was added, otherwise
    // the first type.
    if (scenarioManager.getScenarioAction() == ScenarioManager.ScenarioAction.NEW) {
      // A new scenario starts with the first entry of the type combo box selected
      populateScenarioTypeCombo();
      if (sController.isScenarioTypeSelectionRequired()) {
        scenarioTypeComboBox.setSelectedIndex(0);
      }
    }
  }

  private void updateDateTimeInformation() {
    final Date date = scenarioModel.getInitialDate();
    if (date != null) {
      // Listeners are removed while the widgets are set from the model, so the setters do not call
      // setDatetime and push the same value straight back.
      dateField.removeActionListener(dateListener);
      timeField.removeChangeListener(timeListener);
      dateField.setDateUTC(date);
      // The time widget shows only the short time form of the model date.
      final String shortTimeString = DateTimeUtils.getShortTimeString(date);
      timeField.setText(shortTimeString);
      dateField.addActionListener(dateListener);
      timeField.addChangeListener(timeListener);
    } else {
      dateField.clearDate();
      timeField.setText("");
    }
  }

  /*
   * Update scenario model with the chosen date and time
   */
  private boolean setDatetime() {
    boolean updateOK = false;

    final Date date = dateField.getDateUTC();
    final Date time = DateTimeUtils.parseTime(timeField.getText());

    if ((date != null) && (time != null)) {
      // The result is the date's milliseconds plus the parsed time's milliseconds. It is only a
      // correct timestamp when the date is at UTC midnight and the time counts from zero. Example:
      // a time worth 5,400,000 ms moves the date forward by 1 h 30 min.
      updateOK = sController.updateModelWithInitialDate(new Date(date.getTime() + time.getTime()));
    } else {
      Tracer.getInstance().error("An incorrectly formatted date has somehow been entered!");
    }

    return updateOK;
  }

  private boolean setCoreScenarioFlag() {
    // Without the privilege, false is always sent, whatever the checkbox shows.
    return sController.updateModelWithCoreScenario(coreEditAllowed() && coreScenarioCheckBox.isSelected());
  }

  /**
   * Update the scenario model state when the combobox selection changes
   */
  private void selectScenarioType_actionPerformed() {
    // Every item is a String, either a type name or the placeholder, so the cast holds.
    final String selection = (String) scenarioTypeComboBox.getSelectedItem();

    if (!selection.equals(PLEASE_SELECT_TYPE_TEXT)) {
      // The second argument is true only when the single item is the only type. After the update
      // the combo is refilled, because the selectable types are computed from the model and the
      // placeholder must go once a type is set.
      sController.updateModelWithScenarioType(selection, scenarioTypeComboBox.getItemCount() == 1);
      populateScenarioTypeCombo();
    }
  }

  private void selectTrackNetwork() {
    final TrackNetworkSelectionDialog trackNetworkDialog = new TrackNetworkSelectionDialog(SimulatorManagerFrame.getInstance(), SimulatorManagerI18N.t("Select Track Network"), true);
    // The selection is read only after setVisible returns.
    trackNetworkDialog.setVisible(true);

    if (trackNetworkDialog.getOK()) {
      final DBTrackNetwork trackNetwork = trackNetworkDialog.getSelectedObject();
      // Segments are loaded before they are counted. A track with no segments is rejected with an
      // error dialog and leaves the model unchanged.
      trackNetwork.getSegments().load();
      if (trackNetwork.getSegments().getCount() >= 1) {
        sController.updateModelWithTrackNetwork(trackNetwork);
        // Locking after the update means the button becomes disabled at the next refresh, since
        // trackSelectionAllowed depends on the lock.
        sController.lockTrackIn();
      } else {
        JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(), SimulatorManagerI18N.t("Track has no segments."), SimulatorManagerI18N.t("Invalid Track Type"), JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  private void selectSkinButton_actionPerformed() {
    // The button that leads here is only enabled when the model has a track network, so this
    // argument is set on that path.
    final SkinSelectionDialog skinDialog = new SkinSelectionDialog(SimulatorManagerFrame.getInstance(), scenarioModel.getTrackNetwork());
    skinDialog.setVisible(true);

    if (skinDialog.getOK()) {
      final DBTrackNetworkSkin skin = skinDialog.getSelectedObject();
      sController.updateModelWithSkin(skin);
    }
  }

  private void updateTrackNetworkInformation() {
    final DBTrackNetwork trackNetwork = scenarioModel.getTrackNetwork();
    if (trackNetwork != null) {
      // The stored names are passed through TrackNetworksI18N before they are shown.
      selectedTrackNetworkField.setText(TrackNetworksI18N.getText(trackNetwork.getTrackNetworkName()));
    } else {
      selectedTrackNetworkField.setText("");
    }
  }

  private void updateSkinInformation() {
    final DBTrackNetworkSkin skin = scenarioModel.getSkin();
    if (skin != null) {
      selectedSkinField.setText(TrackNetworksI18N.getText(skin.getName()));
    } else  {
      selectedSkinField.setText("");
    }
  }

  /**
   * A scrollable JPanel that tracks the viewport width when growing vertically,
   * otherwise the viewport height.
   */
  private static class ScrollablePanel extends JPanel implements Scrollable {
    private final boolean growVertically;

    ScrollablePanel(final boolean aGrowVertically) {
      growVertically = aGrowVertically;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
      return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(final Rectangle aVisibleRect, final int aOrientation, final int aDirection) {
      // Fixed pixel steps, the same for both orientations and directions.
      return 20;
    }

    @Override
    public int getScrollableBlockIncrement(final Rectangle aVisibleRect, final int aOrientation, final int aDirection) {
      return 50;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
      return growVertically;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
      return !growVertically;
    }
  }
}
