package com.symelin.simulatormanager.scenariobuilder.model.manager;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.document.scenario.Scenario;
import com.symelin.eventscript.EventScriptCollection;
import com.symelin.foundation.Model;
import com.symelin.simulatormanager.plugin.IScenarioBuilderRules;
import com.symelin.simulatormanager.plugin.PluginManager;
import com.symelin.simulatormanager.scenariobuilder.gui.EditorFeedback;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel;
import com.symelin.simulatormanager.scenariobuilder.train.TrainsModel;
import com.symelin.simulatormanager.scenariobuilder.viewpoints.ViewpointsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Singleton containing the currently loaded scenario and the list of
 * user selectable scenarios.
 */
public class ScenarioManager extends Model {

	/**
	 * Looked up once when the class is initialised, so a scenario builder rules plugin must be
	 * available by then, and later plugin changes are not seen here.
	 */
	private static final IScenarioBuilderRules RULES = PluginManager.getInstance().getScenarioBuilderRules();

	/**
	 * The possible actions available for the scenario in the user interface.
	 */
	public enum ScenarioAction {
		NEW, COPY, MODIFY, DELETE
	}

	/**
	 * <p>The change events fired by this model.</p>
	 */
	public enum Change {
		SCENARIO_SAVED_OK,
		SCENARIO_DELETED_OK,
		SCENARIO_LIST_CHANGED,
		CURRENT_SCENARIO_CHANGED,
		FEEDBACK_CHANGED,
		SCENARIO_ACTION_CHANGED,
		SCENARIO_TRAIN_ADDED_CHANGED,
		SCENARIO_FEATURE_ADDED_CHANGED,
		SCENARIO_VIEWPOINT_ADDED_CHANGED,
		SCENARIO_TRACK_LOCKED_IN_CHANGED;
	}

	/** Unique self reference for the singleton pattern. */
	private static ScenarioManager instance = null;

	/**
	 * Map scenario id to scenario.  This is a HashMap as we need to be able
	 * to find a scenario by id quickly.
	 */
	private Map<Integer, DBScenario> scenariosHashMap = new HashMap<Integer, DBScenario>();

	/** The current scenario model. */
	private ScenarioModel currentScenarioModel = null;

	/** The event scripts used in the current scenario. */
	private EventScriptCollection currentEventScripts;

	/** The action that has been selected by the user in the scenario panel */
	private ScenarioAction scenarioAction = ScenarioAction.NEW;

	/** whether the user has locked in the track map */
	private boolean trackLockedIn = false;

	/** If the scenario has been modified since it was loaded. */
	private boolean modified = false;

	/** If a train has been added or modified. */
	private boolean trainAdded = false;

	/** If a feature has been added or modified. */
	private boolean featureAdded = false;

	/** If a viewpoint has been added or modified. */
	private boolean viewpointAdded = false;

	/** The last feedback from the editor. */
	private EditorFeedback feedback = EditorFeedback.NOT_OK;

	/**
	 * Gives currentEventScripts a value before create() runs, so the field is never null right
	 * after construction.
	 */
	private ScenarioManager() {
		currentEventScripts = new EventScriptCollection();
		currentEventScripts.create();
	}

	/**
	 * Get a reference to the ScenarioManager (singleton).
	 *
	 * @return reference to the ScenarioManager (singleton).
	 */
	public synchronized static ScenarioManager getInstance() {
		// The method is synchronized so concurrent first calls cannot build two managers.
		if (instance == null) {
			instance = new ScenarioManager();
			// instance is assigned before create(), so a getInstance() call made during create()
			// on this same thread gets this instance back instead of recursing.
			instance.create();
		}
		return instance;
	}
	
	/**
	 * Reset the current scenario, its event scripts, the editor feedback and
	 * the modification flags.
	 */
	public void reset() {
		// Requires a current scenario model; after onDestroy this field is null and this call
		// throws.
		currentScenarioModel.destroy();
		currentScenarioModel = new ScenarioModel();
		currentScenarioModel.create();
		if (currentEventScripts != null) {
			currentEventScripts.destroy();
		}
		currentEventScripts = new EventScriptCollection();
		currentEventScripts.create();

		// Set the editor feedback
		setFeedback(EditorFeedback.NOT_OK);

		// Each added-flag fires its change event only if it was set, so a reset of an untouched
		// scenario fires just FEEDBACK_CHANGED, and only when the feedback was not already NOT_OK.
		resetModificationsFlags();
	}

	/**
	 * Get the scenario currently being edited.
	 *
	 * @return ScenarioModel
	 */
	public ScenarioModel getCurrentScenarioModel() {
		return currentScenarioModel;
	}

	/**
	 * Create a valid new scenario document from the current values of the
	 * {@link ScenarioManager}.
	 *
	 * @return a valid new {@link Scenario} document.
     */
	public static Scenario createScenarioDocument() {
		final ScenarioManager scenarioManager = getInstance();
		final ScenarioModel scenarioModel = scenarioManager.getCurrentScenarioModel();
		
		// The second argument is the negation of the core-scenario flag. Trains and viewpoints
		// come from their own singletons, so those must already hold the current scenario's data.
		return new Scenario(scenarioModel.getScenarioName(),
				!scenarioModel.getCoreScenario(), scenarioModel.getInitialDate(),
				scenarioModel.getTrackNetworkDataWithFeatures(), 
				TrainsModel.getInstance().getScenarioTrainDocuments(), 
				ViewpointsModel.getInstance().getScenarioViewpoints(), 
				scenarioManager.getCurrentEventScripts());
	}
	
	/**
	 * Get the event scripts collection associated with the current scenario.
	 *
	 * @return the event scripts associated with the current scenario.
	 */
	public EventScriptCollection getCurrentEventScripts() {
		return currentEventScripts;
	}

	/**
	 * Get all the user selectable scenarios.
	 *
	 * @return <b>Immutable</b> list of scenarios.
	 */
	public List<DBScenario> getScenarios() {
		// A copy is wrapped so a later refreshData() does not change a list already handed out;
		// its order follows HashMap iteration, not id order.
		return Collections.unmodifiableList(new ArrayList<>(scenariosHashMap.values()));
	}

	/**
	 * Get a scenario from it's id.
	 *
	 * @param aId the scenario id.
	 * @return the scenario for the given id, null if not found.
	 */
	public DBScenario getScenario(int aId) {
		return scenariosHashMap.get(aId);
	}

	/**
	 * Perform on create operations.
	 */
	protected void onCreate() {
		currentScenarioModel = new ScenarioModel();
		currentScenarioModel.create();

		currentEventScripts = new EventScriptCollection();
		currentEventScripts.create();

		refreshData();
	}

	/**
	 * Update the list of user selectable scenarios.
	 */
	public synchronized void refreshData() {
		// Rebuilt from scratch, so scenarios no longer returned by the rules disappear from the
		// map.
		scenariosHashMap.clear();

		for (DBScenario element : RULES.userSelectableScenarios()) {
			// If two scenarios share an id, the later one replaces the earlier.
			scenariosHashMap.put(element.getScenarioId(), element);
		}
		
		fireModelChangedEvent(Change.SCENARIO_LIST_CHANGED);
	}

	/**
	 * Perform clean up of the model.
	 */
	protected void onDestroy() {
		currentScenarioModel.destroy();
		currentScenarioModel = null;

		currentEventScripts.destroy();
		currentEventScripts = null;

		scenariosHashMap.clear();
		scenariosHashMap = null;

		// Clearing the singleton makes the next getInstance() build a fresh manager; this
		// destroyed one must not be used again, as its maps and models are null.
		instance = null;
	}

	/**
	 * Set the Scenario Action as selected in the user interface.
	 *
	 * @param aScenarioAction the scenario action which was selected in the user
	 *            interface
	 */
	public void setScenarioAction(ScenarioAction aScenarioAction) {
		// Fires even when the action is unchanged, unlike setFeedback().
		scenarioAction = aScenarioAction;
		fireModelChangedEvent(Change.SCENARIO_ACTION_CHANGED);
	}

	/**
	 * Get the currently selected scenario action.
	 *
	 * @return the currently selected scenario action which was selected in the
	 *         user interface
	 */
	public ScenarioAction getScenarioAction() {
		return scenarioAction;
	}

	/**
	 * Set whether the track map has been locked in (i.e. features, routes etc.
	 * cannot be edited any longer).
	 *
	 * @param isTrackLockedIn true if the track has been locked in
	 */
	public void setTrackLockedIn(boolean isTrackLockedIn) {
		trackLockedIn = isTrackLockedIn;
		// Fires even when the value is unchanged.
		fireModelChangedEvent(Change.SCENARIO_TRACK_LOCKED_IN_CHANGED);
	}

	/**
	 * Check whether the track map has been locked in.
	 *
	 * @return true if the track has been locked in
	 */
	public boolean isTrackLockedIn() {
		return trackLockedIn;
	}

	/**
	 * Set if the scenario has been modified.
	 */
	public void setModified() {
		// No change event is fired for this flag.
		modified = true;
	}

	/**
	 * Check if the scenario has been modified.
	 *
	 * @return Whether the scenario has been modified.
	 */
	public boolean isModified() {
		return modified;
	}
	
	/**
	 * Resets the modifications flags to make the scenario as if it had just been created.
	 */
	private void resetModificationsFlags() {
		modified = false;
		unsetTrainAdded();
		unsetFeatureAdded();
		unsetViewpointAdded();
	}

	/**
	 * Set the feedback from the editor widget.
	 *
	 * @param aFeedback the the feedback to set for the editor.
	 */
	public void setFeedback(EditorFeedback aFeedback) {
		// Objects.equals copes with null feedback, and listeners are told only of real changes.
		if (!Objects.equals(feedback, aFeedback)) {
			feedback = aFeedback;
			fireModelChangedEvent(Change.FEEDBACK_CHANGED);
		}
	}

	/**
	 * Convenience method for clearing the feedback.
	 */
	public void clearFeedback() {
		setFeedback(EditorFeedback.OK);
	}

	/**
	 * Get the editor feedback.
	 *
	 * @return the editor feedback.
	 */
	public EditorFeedback getFeedback() {
		return feedback;
	}
	
	/**
	 * Record that a train has been added/modified.
	 */
	public void setTrainAdded() {
		// Only the false-to-true transition fires, so repeated calls are silent.
		if (!trainAdded) {
			trainAdded = true;
			fireModelChangedEvent(Change.SCENARIO_TRAIN_ADDED_CHANGED);
		}
	}

	/**
	 * Reset the train added flag.
	 */
	private void unsetTrainAdded() {
		if (trainAdded) {
			trainAdded = false;
			fireModelChangedEvent(Change.SCENARIO_TRAIN_ADDED_CHANGED);
		}
	}

	/**
	 * Check if a train has been added/modified.
	 *
	 * @return true if a train has been added/modified.
	 */
	public boolean hasTrainBeenAdded() {
		return trainAdded;
	}

	/**
	 * Record that a feature has been added/modified.
	 */
	public void setFeatureAdded() {
		if (!featureAdded) {
			featureAdded = true;
			fireModelChangedEvent(Change.SCENARIO_FEATURE_ADDED_CHANGED);
		}
	}

	/**
	 * Reset the feature added flag.
	 */
	private void unsetFeatureAdded() {
		if (featureAdded) {
			featureAdded = false;
			fireModelChangedEvent(Change.SCENARIO_FEATURE_ADDED_CHANGED);
		}
	}

	/**
	 * Check if a feature has been added/modified.
	 *
	 * @return true if a feature has been added/modified.
	 */
	public boolean hasFeatureBeenAdded() {
		return featureAdded;
	}

	/**
	 * Record that a viewpoint has been added/modified.
	 */
	public void setViewpointAdded() {
		if (!viewpointAdded) {
			viewpointAdded = true;
			fireModelChangedEvent(Change.SCENARIO_VIEWPOINT_ADDED_CHANGED);
		}
	}

	/**
	 * Reset the viewpoint added flag.
	 */
	private void unsetViewpointAdded() {
		if (viewpointAdded) {
			viewpointAdded = false;
			fireModelChangedEvent(Change.SCENARIO_VIEWPOINT_ADDED_CHANGED);
		}
	}

	/**
	 * Check if a viewpoint has been added/modified.
	 *
	 * @return true if a viewpoint has been added/modified.
	 */
	public boolean hasViewpointBeenAdded() {
		return viewpointAdded;
	}
	
	/**
	 * Notify listeners that the current scenario has changed.
	 */
	public void scenarioLoaded() {
		fireModelChangedEvent(Change.CURRENT_SCENARIO_CHANGED);
	}
	
	/**
	 * Notify listeners that the scenario was saved.
	 */
	public void scenarioSaved() {
		// The list is refreshed first, so SCENARIO_LIST_CHANGED reaches listeners before
		// SCENARIO_SAVED_OK.
		refreshData();
		
		// Flags are cleared before the saved event, so listeners handling it already see an
		// unmodified scenario.
		resetModificationsFlags();
		
		fireModelChangedEvent(Change.SCENARIO_SAVED_OK);
	}
	
	/**
	 * Notify listeners that the scenario was deleted.
	 */
	public void scenarioDeleted() {
		// The current scenario and the modification flags are left as they are.
		refreshData();
		
		fireModelChangedEvent(Change.SCENARIO_DELETED_OK);
	}
}
