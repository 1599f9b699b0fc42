package com.symelin.simulatormanager.scenariobuilder.details;

import com.symelin.common.dataobjects.DBScenarioType;
import com.symelin.common.dataobjects.DBScenarioTypeManager;
import com.symelin.common.dataobjects.DBTrackNetwork;
import com.symelin.common.dataobjects.DBTrackNetworkSkin;
import com.symelin.common.dataobjects.DBTrackNetworkSkinManager;
import com.symelin.gui.components.MessagePanel;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.plugin.IScenarioDetailsPlugin;
import com.symelin.simulatormanager.scenariobuilder.gui.EditorFeedback;
import com.symelin.simulatormanager.scenariobuilder.gui.model.BasicEditorFeedbackModel;
import com.symelin.simulatormanager.scenariobuilder.gui.model.IEditorFeedbackModel;
import com.symelin.simulatormanager.scenariobuilder.gui.model.IEditorFeedbackModelSupplier;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Controller for the scenario details.
 */
public final class ScenarioDetailsController implements IScenarioDetailsPlugin.IPromptDisplay,
IEditorFeedbackModelSupplier {
    
    private final ScenarioManager scenarioManager = ScenarioManager.getInstance();


    /** The {@link IEditorFeedbackModel} instance reference. */
    private final IEditorFeedbackModel feedback;

    /** Flag indicating if scenario types must be defined (TRUE) or not (FALSE). */
    private final boolean scenarioTypeRequired;

    /** Map relating each scenario type name to its {@link DBScenarioType} .*/
    private final Map<String, DBScenarioType> scenarioTypeNameTypeMap = new HashMap<String, DBScenarioType>();

    /** The EditorFeedback caused by the last prompt update from the plugin, if any. */
    private Optional<EditorFeedback> pluginMessage = Optional.empty();
    

    /**
     * Constructs the controller.
     * 
     */
    public ScenarioDetailsController() {
        // Create the IEditorFeedbackModel instance.
        feedback = new BasicEditorFeedbackModel();
        feedback.create();

        // Obtain the scenario types from  the DB
        final DBScenarioTypeManager dbScenarioTypeManager = new DBScenarioTypeManager();
        dbScenarioTypeManager.load();

        // The fact that there is a scenario type in the DB indicates that they must be set.
        scenarioTypeRequired = !dbScenarioTypeManager.isEmpty();
        
        for (final DBScenarioType type : dbScenarioTypeManager) {
            // Names are map keys, so if two types share a name, the one iterated last replaces the
            // earlier one.
            scenarioTypeNameTypeMap.put(type.getScenarioTypeName(), type);
        }

    }

    /**
     * Notifies if scenario type selection is required. This is the case when scenario types are
     * defined in the DB.
     * 
     * @return TRUE if scenario type selection is required, FALSE otherwise.
     */
    public boolean isScenarioTypeSelectionRequired() {
        return scenarioTypeRequired;
    }

    /**
     * Called when the user changes the 'core scenario' check box. Update the model with the corresponding information.
     * 
     * @param newCoreScenario
     *            new check box current state; TRUE if it is selected; FALSE if not.
     * @return always TRUE.
     */
    public boolean updateModelWithCoreScenario(final boolean newCoreScenario) {
        boolean updatedOK;

        // This method has no validation, so it always reports success.
        updatedOK = true;

        scenarioManager.getCurrentScenarioModel().setCoreScenario(newCoreScenario);
        scenarioManager.setModified();

        return updatedOK;
    }

    /**
     * Called when the user changes the content of the Scenario Name text field. Update the model with the corresponding
     * information. Note that the model is only updated if the provided validations are met:
     * <ul>
     * <li>newName is not null and is different from the current model scenario name</li>
     * </ul>
     * 
     * @param newName
     *            new Scenario Name, provided by the user.
     * @return TRUE if the model was updated; FALSE otherwise.
     */
    public boolean updateModelWithScenarioName(final String newName) {
        boolean updatedOK;
        ScenarioModel model;

        updatedOK = false;
        model = scenarioManager.getCurrentScenarioModel();
        // An unchanged name returns FALSE and leaves the modified flag alone, so repeated text
        // events do not dirty the scenario.
        if (newName != null && !newName.equals(model.getScenarioName())) {
            model.setScenarioName(newName);
            scenarioManager.setModified();
            updatedOK = true;
        }

        return updatedOK;
    }

    /**
     * Called when the user selects a new scenario type. Update the model with the corresponding information.
     * 
     * @param name
     *            name of the new selected scenario type.
     * @param uniqueType
     *            TRUE if there is just one {@link DBScenarioType}, and FALSE otherwise.
     * @return TRUE if the model was updated; FALSE otherwise.
     */
    public boolean updateModelWithScenarioType(final String name, final boolean uniqueType) {
        final DBScenarioType newType;
        boolean updatedOK;
        ScenarioModel model;

        // initializations.
        newType = scenarioTypeNameTypeMap.get(name);
        updatedOK = false;
        model = scenarioManager.getCurrentScenarioModel();

        // check that they are different
        if (newType != null &&!newType.keyEquals(model.getScenarioType())) {
            // The type is compared by key rather than by reference. An unknown name has no map
            // entry and leaves the model unchanged.
            model.setScenarioType(newType);
            
            // Indicates modified, unless there was only one ScenarioType.
            if (!uniqueType) {
                // The type is still written to the model, but when it is the only type (and so
                // presumably picked without user input) the scenario is not flagged as modified.
                scenarioManager.setModified();
            }

            updatedOK = true;
        }

        return updatedOK;
    }

    /**
     * Called when user changes the scenario date/time.
     * 
     * @param newDateTime
     *            the new date / time set to the scenario.
     * @return TRUE if a date was given; FALSE if it was null.
     */
    public boolean updateModelWithInitialDate(final Date newDateTime) {
        boolean updatedOK;
        ScenarioModel model;

        updatedOK = false;

        // date can be null.
        if (newDateTime != null) {
            model = scenarioManager.getCurrentScenarioModel();
            
            // An equal date still returns TRUE but does not mark the scenario modified. Only a
            // null date returns FALSE.
            if (!newDateTime.equals(model.getInitialDate())) {
                model.setInitialDate(newDateTime);
                scenarioManager.setModified();
            }

            updatedOK = true;
        }

        return updatedOK;
    }

    /**
     * Called when the user selects a new track for the scenario.<br>
     * Update the model with the corresponding information.
     * 
     * @param newTrackNetwork
     *            the selected track network.
     * 
     * @throws  IllegalStateException if the track is locked in.
     */
    public void updateModelWithTrackNetwork(final DBTrackNetwork newTrackNetwork) {
        // This check runs before anything is written, so a locked-in track leaves the model
        // untouched.
        if (scenarioManager.isTrackLockedIn()) {
            throw new IllegalStateException("The selected track is locked.");
        }

        // A null track is still written to the model, but only a non-null track marks the scenario
        // modified and triggers the skin lookup.
        scenarioManager.getCurrentScenarioModel().setTrackNetwork(newTrackNetwork);

        // Select the skin automatically if there is only one for the selected track.
        if (newTrackNetwork != null) {
            scenarioManager.setModified();
            final DBTrackNetworkSkinManager skins = new DBTrackNetworkSkinManager(newTrackNetwork);
            skins.load();
            if (skins.size() == 1) {
                // This call marks the scenario modified again, which only repeats the flag set
                // above.
                updateModelWithSkin((DBTrackNetworkSkin) skins.get(0));
            }
        }
    }

    /**
     * Called when the user selects a new DBTrackNetworkSkin. Update the model with the corresponding information.
     * 
     * @param newSkin
     *            the new selected DBTrackNetworkSkin.
     */
    public void updateModelWithSkin(final DBTrackNetworkSkin newSkin) {
        scenarioManager.getCurrentScenarioModel().setSkin(newSkin);
        scenarioManager.setModified();
    }

    /**
     * Once the user is done with the track choice, this method is called.  It marks the track as locked in.
     */
    public void lockTrackIn() {
        // Once this is set, every later call to updateModelWithTrackNetwork throws. Nothing in
        // this class resets the lock.
        scenarioManager.setTrackLockedIn(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IEditorFeedbackModel getEditorFeedbackModel() {
        return feedback;
    }
    
    
    @Override
    public void updatePrompt(final Optional<MessagePanel.Message> aMessage, final boolean aSaveable) {
        // An empty message stays empty, so aSaveable is dropped when the plugin sends no message.
        // Save is then allowed once the basic checks in updateMessage pass.
        pluginMessage = aMessage.map(m -> new EditorFeedback(m, aSaveable));
        updateMessage();
    }
    

    /**
     * Recomputes the feedback message and the saveable state from the current scenario model.
     */
    public void updateMessage() {
        ScenarioModel scenarioModel;
        MessagePanel.Message message; 
        boolean saveOk;
        
        scenarioModel = scenarioManager.getCurrentScenarioModel();
        boolean trackSelected = (scenarioModel.getTrackNetwork() != null);
        boolean skinSelected = (scenarioModel.getSkin() != null);
        // These defaults stand until a branch below overrides them: an empty message and saving
        // disabled.
        message = MessagePanel.Message.EMPTY_MESSAGE;
        saveOk = false;

        // First, check basic requirements; then let plugin generate feedback.
        // Message is an empty message until all the conditions below are met, in the specified order.
        // Also keep track if the Save button can be enabled or not; this is done directly from the conditionals below.
        if (scenarioModel.getScenarioName() != null && scenarioModel.getScenarioName().isEmpty()) {
            message = new MessagePanel.Message(SimulatorManagerI18N.t("Please enter a Scenario name."));
        } else if (!trackSelected) {
            message = new MessagePanel.Message(SimulatorManagerI18N.t("Please select a Track Network. The other tabs will be "
                    + "enabled when this is done."));
        } else if (!skinSelected) {
            message = new MessagePanel.Message(SimulatorManagerI18N.t("Please select a Skin for the Track Network."));
        } else if (scenarioTypeRequired && scenarioModel.getScenarioType() == null) {
            message = new MessagePanel.Message(SimulatorManagerI18N.t("Please select a Scenario Type."));
        } else if (pluginMessage.isPresent()) {
            // The plugin's message and saveable flag are used only after every basic requirement
            // above is met. Until then its feedback is kept but hidden.
            EditorFeedback feedback = pluginMessage.get();
            message = feedback.getMessage();
            saveOk = feedback.isSaveable();
        } else {
            // With no basic requirement missing and no plugin message, saving is allowed.
            saveOk = true;
        }
      

        // The local variable at 272 shadows the feedback field, so "this." is needed here to reach
        // the field rather than the plugin's EditorFeedback.
        this.feedback.setFeedback(new EditorFeedback(message, saveOk));
    }

}
