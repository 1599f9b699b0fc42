package com.symelin.simulatormanager.scenariobuilder.fsl;

import com.symelin.common.dataobjects.DBFeatureType;
import com.symelin.common.dataobjects.DBFeatureTypeState;
import com.symelin.common.dataobjects.DBFeatureTypeStateManager;
import com.symelin.common.log.Tracer;
import com.symelin.foundation.AsyncSwingModelListener;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.signaltrackviewer.gui.SharedTrackMapDialog;
import com.symelin.simulatormanager.gui.model.EditState;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.gui.TableRowEditDialog;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits one feature state link: its name, its trigger list and its action list. It marks the
 * shared edit state MODIFIED on any change from those models, and UNMODIFIED when a whole entry is
 * loaded.
 */
public class FeatureStateLinkEditDialog extends TableRowEditDialog implements IModelListener {
    /**
     * Get a list of {@code DBFeatureTypeState} items that are indirectly associated
     * with a {@code DBFeatureType}.
     *
     * @param featureType the {@code DBFeatureType} for which to retrieve the associated
     *                    feature type states.
     * @return a list of feature type states.
     */
    static List<DBFeatureTypeState> getFeatureTypeStates(DBFeatureType featureType) {
        // a manager for the feature type states of this feature type
        DBFeatureTypeStateManager ftsManager = new DBFeatureTypeStateManager(featureType);
        // The states must be loaded before the manager is copied, or the copy would hold none.
        ftsManager.load();

        // A new list is returned, so callers can change it without touching the manager.
        return new ArrayList<>(ftsManager);
    }

    /**
     * Used only to push name edits to the edit model.
     */
    private FeatureStateLinkSelectionController featureStateLinkSelectionController =
            new FeatureStateLinkSelectionController();

    /**
     * View Components
     */
    // label
    private JLabel featureStateLinkLabel = new JLabel();

    // text fields
    private JTextField featureStateLinkNameField = new JTextField();

    // the Feature State Link Trigger View
    private JPanel featureStateLinkTriggerView;
    // the Feature State Link Action View
    private JPanel featureStateLinkActionView;

    /**
     * This is the shared map dialog instance for this window.
     */
    private SharedTrackMapDialog sharedTrackMapDialog;

    /**
     * Constructor
     */
    public FeatureStateLinkEditDialog(ScenarioFeatureStateLinksController aController) {
        // The initial dialog size is 800 by 900.
        super(
                aController,
                FeatureStateLinksEditsControlModel.getInstance(),
                SimulatorManagerI18N.t("Feature State Link"),
                new Dimension(800, 900));

        // Exceptions are traced at debug level and not rethrown, so the constructor always
        // returns.
        try {
            // Both panels must exist before jbInit, which places them in the layout. They receive
            // this dialog as their parent.
            this.featureStateLinkTriggerView = new FeatureStateLinkTriggersPanel(this);
            this.featureStateLinkActionView = new FeatureStateLinkActionsPanel(this);

            // get the Edit Model for the Feature State Link
            FeatureStateLinkEditModel featureStateLinkSelectionModel = FeatureStateLinkEditModel.getInstance();

            // handle changes to this Feature State Link name
            featureStateLinkSelectionModel.addModelListener(this,
                    FeatureStateLinkEditModel.Change.NAME_CHANGED, true);

            // handle changes to the Trigger List
            FeatureStateLinkTriggerListModel featureStateLinkTriggerListModel =
                    FeatureStateLinkTriggerListModel.getInstance();
            // Only entry changes mark the link as modified here. Selection changes do not.
            featureStateLinkTriggerListModel.addModelListener(this,
                    FeatureStateLinkTriggerListModel.Change.FEATURESTATELINKING_TRIGGER_LIST_ENTRIES_CHANGED,
                    false);

            // handle changes to the Action List
            FeatureStateLinkActionListModel featureStateLinkActionListModel =
                    FeatureStateLinkActionListModel.getInstance();
            // Only entry changes are observed. Whole-list replacement does not mark the link as
            // modified.
            featureStateLinkActionListModel.addModelListener(this,
                    FeatureStateLinkActionListModel.Change.FEATURESTATELINKING_ACTION_LIST_ENTRIES_CHANGED,
                    false);

            // This runs only when the track lock-in state of a scenario changes. The map dialog
            // exists only while the current scenario has a track network.
            ScenarioManager.getInstance().addModelListener(new AsyncSwingModelListener(new IModelListener() {
                @Override
                public void update(Model model, Enum<?> whatChanged) {
                    ScenarioModel scenario = ScenarioManager.getInstance().getCurrentScenarioModel();

                    // Without a current scenario or a track network, the map dialog is dropped,
                    // and getSharedTrackMapDialog returns null.
                    if (scenario != null && scenario.getTrackNetwork() != null) {

                        // keep the map dialog in step with the scenario and create it
                        scenario.addModelListener(new AsyncSwingModelListener(new IModelListener() {
                            @Override
                            public void update(Model model, Enum<?> whatChanged) {
                                // This reads the current scenario at notification time, not the
                                // one captured when the listener was added.
                                ScenarioModel scenario = ScenarioManager.getInstance().getCurrentScenarioModel();
                                // The listener is attached before the dialog is created and stays
                                // registered after the dialog is dropped, so the dialog may be
                                // null here.
                                if (sharedTrackMapDialog != null) {
                                    sharedTrackMapDialog
                                            .updateTrackNetworkData(
                                                    scenario.getTrackNetworkDataWithFeatures(),
                                                    scenario.getTrains());
                                }
                            }
                        }), false);

                        // The dialog is built from the scenario's track network data including
                        // features, together with its trains.
                        sharedTrackMapDialog = new SharedTrackMapDialog(
                                scenario.getTrackNetworkDataWithFeatures(),
                                scenario.getTrains());
                    } else {
                        // Destroy the current instance
                        sharedTrackMapDialog = null;
                    }
                }
            }), ScenarioManager.Change.SCENARIO_TRACK_LOCKED_IN_CHANGED, false);

            // Layout is built last, after the trigger and action panels exist.
            jbInit();
        } catch (Exception ee) {
            Tracer.getInstance().debugFmt("construction exception - %s", ee.getMessage());
        }

    }

    /**
     * Initialise GUI Components
     *
     * @throws Exception
     */
    private void jbInit() throws Exception {

        // set the layout mode for the window
        this.setLayout(new GridBagLayout());

        // configure the name label
        this.featureStateLinkLabel.setText(SimulatorManagerI18N.t("Name"));

        // listen for Feature State Link Name text field entries
        this.featureStateLinkNameField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                featureStateLinkNameField_focusLost();
            }
        });

        // instructional comment - trigger
        JLabel instructionLabel1 = new JLabel(SimulatorManagerI18N.t("The conditions to wait for:"));

        // instructional comment - action
        JLabel instructionLabel2 = new JLabel(SimulatorManagerI18N.t("The actions to be performed:"));

        this.add(
                this.featureStateLinkLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(10, 10, 10, 0), 0, 0));
        this.add(this.featureStateLinkNameField,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(10, 10, 10, 10), 200, 0));
        this.add(instructionLabel1,
                new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(10, 10, 10, 10), 0, 0));
        this.add(this.featureStateLinkTriggerView,
                new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                        new Insets(10, 10, 10, 10), 0, 0));
        this.add(instructionLabel2,
                new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(10, 10, 10, 10), 0, 0));
        this.add(this.featureStateLinkActionView,
                new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                        new Insets(10, 10, 10, 10), 0, 0));
        this.add(
                this.createSaveCancelPanel(),
                new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
                        new Insets(10, 10, 10, 10), 0, 0));

    }

    /**
     * Get the shared TrackMapDialog.
     */
    SharedTrackMapDialog getSharedTrackMapDialog() {
        // Returns null before any track lock-in notification, and whenever the current scenario
        // has no track network.
        return this.sharedTrackMapDialog;
    }

    /**
     * Feature State Link Name Focus Lost Action
     * <p>
     * Action to perform when the Feature State Link Name text field loses focus.
     */
    private void featureStateLinkNameField_focusLost() {
        // if a valid entry has been made
        String text = this.featureStateLinkNameField.getText();
        // An empty name is not sent to the model, so the field can show text the model never
        // received. Whitespace-only names do pass.
        if ((null != text) && (!text.equals(""))) {
            // update the Feature State Link name
            this.featureStateLinkSelectionController.updateFeatureStateLinkName(text);
        }
    }


    /**
     * Update Feature State Link Name
     * <p>
     * Action to perform when the model has been updated.
     *
     * @param model a reference to the Feature State Link Edit Model
     */
    public void updateFeatureStateLinkName(FeatureStateLinkEditModel model) {
        // Overwrites whatever the user typed with the model's name.
        this.featureStateLinkNameField.setText(model.getFeatureStateLinkName());
    }


    /**
     * Model Update
     * <p>
     * Action to perform when informed that the model has been updated
     *
     * @param model       a reference to the Model that has changed.
     * @param whatChanged the aspect of the Model that has changed.
     */
    @Override
    public void update(Model model, Enum<?> whatChanged) {
        // Loading a whole entry shows its name and resets the state to UNMODIFIED. Any other
        // change from the edit model marks it MODIFIED.
        if (model instanceof FeatureStateLinkEditModel) {
            if (whatChanged == FeatureStateLinkEditModel.Change.ENTRY_CHANGED) {

                this.updateFeatureStateLinkName((FeatureStateLinkEditModel) model);
                // This is set after the field is updated, so loading an entry leaves the dialog
                // unmodified.
                this.getTableRowEditControlModel().setEditState(EditState.UNMODIFIED);
            } else {
                // Every edit-model change other than ENTRY_CHANGED marks the link as modified, not
                // just name changes.
                this.getTableRowEditControlModel().setEditState(EditState.MODIFIED);
                if (whatChanged == FeatureStateLinkEditModel.Change.NAME_CHANGED) {

                    this.updateFeatureStateLinkName((FeatureStateLinkEditModel) model);
                }
            }
        } else if (model instanceof FeatureStateLinkTriggerListModel) {
            // Only trigger entry changes mark the link as modified.
            if (whatChanged ==
                    FeatureStateLinkTriggerListModel.Change.FEATURESTATELINKING_TRIGGER_LIST_ENTRIES_CHANGED) {
                this.getTableRowEditControlModel().setEditState(EditState.MODIFIED);
            }
        } else if (model instanceof FeatureStateLinkActionListModel) {
            // Only action entry changes mark the link as modified.
            if (whatChanged == FeatureStateLinkActionListModel.Change.FEATURESTATELINKING_ACTION_LIST_ENTRIES_CHANGED) {
                this.getTableRowEditControlModel().setEditState(EditState.MODIFIED);
            }
        }
    }

    /**
     * Entry Dialog Validation
     * <p>
     * Performs any final entry field validation. Returns true if validation
     * has succeeded.
     *
     * @return true if the current entry fields are valid and the dialog can proceed.
     */
    @Override
    protected boolean validateEntry() {
        // no specific validation has been made

        return true;
    }

}
