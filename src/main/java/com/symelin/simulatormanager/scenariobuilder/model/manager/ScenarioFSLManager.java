/*
 * Loads a scenario's feature state links from the database into LinkEntry value objects, and
 * writes the links held by FeatureStateLinksModel back to a scenario, replacing what was stored.
 * Each link owns actions and triggers. Each trigger row carries a condition id that picks one of
 * three detail tables: feature, sim property event or position. Those three ids are looked up by
 * table name in onCreate and kept in fields. Loading walks each link, then its actions, then its
 * trigger rows and their detail rows. Saving deletes the old links and then saves each link, each
 * trigger row followed by its detail row, and finally each action.
 */
package com.symelin.simulatormanager.scenariobuilder.model.manager;

import com.symelin.common.dataobjects.DBFSLTriggerCondition;
import com.symelin.common.dataobjects.DBFeature;
import com.symelin.common.dataobjects.DBFeatureManager;
import com.symelin.common.dataobjects.DBFeatureTypeState;
import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBScenarioFSLAction;
import com.symelin.common.dataobjects.DBScenarioFSLActionManager;
import com.symelin.common.dataobjects.DBScenarioFSLFeatureTrigger;
import com.symelin.common.dataobjects.DBScenarioFSLManager;
import com.symelin.common.dataobjects.DBScenarioFSLPositionTrigger;
import com.symelin.common.dataobjects.DBScenarioFSLSimPropertyTrigger;
import com.symelin.common.dataobjects.DBScenarioFSLTriggerAssoc;
import com.symelin.common.dataobjects.DBScenarioFSLTriggerManager;
import com.symelin.common.dataobjects.DBScenarioFeatureStateLink;
import com.symelin.common.dataobjects.DBScenarioTrain;
import com.symelin.common.dataobjects.DBScenarioTrainManager;
import com.symelin.common.dataobjects.DBSegment;
import com.symelin.common.dataobjects.DBSegmentFeatureAssocManager;
import com.symelin.common.dataobjects.DBSimProperty;
import com.symelin.common.dataobjects.DBSimPropertyState;
import com.symelin.common.dataobjects.DBSimPropertyStateAssoc;
import com.symelin.common.dataobjects.DBSimPropertyStateAssocManager;
import com.symelin.common.dataobjects.DBTrackNetwork;
import com.symelin.common.log.Tracer;
import com.symelin.foundation.Model;
import com.symelin.gui.i18n.CommonStrings;
import com.symelin.simulatormanager.scenariobuilder.fsl.FeatureStateLinksModel;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ActionEntry;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.EventTriggerEntry;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.FeatureStateLinkingGroup;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.FeatureTriggerEntry;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.LinkEntry;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.PositionTriggerEntry;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.TriggerEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ScenarioFSLManager extends Model {

	/**
	 * Builds a feature type state keyed by feature type id and state id, then loads its row; both
	 * action and feature trigger loading use it.
	 */
	private static DBFeatureTypeState getFeatureTypeState(int aFeatureTypeId, int aId) {

		DBFeatureTypeState featureTypeState = new DBFeatureTypeState();

		featureTypeState.setFeatureTypeId(aFeatureTypeId);
		featureTypeState.setFeatureTypeStateId(aId);
		featureTypeState.load();

		return featureTypeState;
	}

	/**
	 * Single instance, created lazily by getInstance.
	 */
	private static ScenarioFSLManager instance = null;

	/**
	 * Lock held only while refreshData fires the change event.
	 */
	private Object mutex = new Object();

	/**
	 * Condition id of the feature trigger table. Loading compares trigger rows against these three
	 * fields and saving writes them, so they hold 0 until refreshTriggerConditionIdsForTableNames
	 * has run.
	 */
	private int CONDITION_SCENARIOFEATURETRIGGER_ID;

	/**
	 * Condition id of the sim property (event) trigger table.
	 */
	private int CONDITION_SCENARIOEVENTTRIGGER_ID;

	/**
	 * Condition id of the position trigger table.
	 */
	private int CONDITION_SCENARIOPOSITIONTRIGGER_ID;

	private ScenarioFSLManager() {}

	/**
	 * Synchronized so that two first callers cannot each construct and create an instance.
	 */
	public static synchronized ScenarioFSLManager getInstance() {
		if (instance == null) {
			instance = new ScenarioFSLManager();
			instance.create();
		}
		return instance;
	}

	@Override
	protected void onCreate() {
		// Fills the three condition id fields, which load and save depend on.
		refreshTriggerConditionIdsForTableNames();
	}

	@Override
	public void refreshData() {
		synchronized (mutex) {
			// Only notifies listeners while holding mutex; no data is reloaded here.
			fireModelChangedEvent();
		}
	}

	@Override
	protected void onDestroy() {
		// No data to dispose.
	}

	/**
	 * Rebuilds a LinkEntry for each feature state link stored for the scenario, in the order the
	 * FSL manager yields them. Features are resolved through a feature manager for the scenario's
	 * track network. An action or feature trigger whose feature is missing there aborts the whole
	 * load with IllegalStateException. So does a link with no actions or no triggers.
	 */
	public List<LinkEntry> loadScenarioFeatureStateLinking(DBScenario dbScenario) {

		final List<LinkEntry> featureStateLinkingEntries = new ArrayList<>();
		final int scenarioId = dbScenario.getScenarioId();

		// Loads the scenario first, so its FSL manager and track network id are filled before use.
		dbScenario.load();

		final DBScenarioFSLManager fslManager = dbScenario.getFSLManager();

		final DBTrackNetwork trackNetwork = new DBTrackNetwork();
		trackNetwork.setTrackNetworkId(dbScenario.getTrackNetworkId());
		trackNetwork.load();

		final DBFeatureManager featureManager = new DBFeatureManager(trackNetwork);
		featureManager.setScenarioId(scenarioId);
		featureManager.load();

		for (final DBScenarioFeatureStateLink dbLinkEntry : fslManager) {

			// Debug text for this link is collected and traced once, after its actions and
			// triggers have been checked.
			StringBuilder log = new StringBuilder();
			List<ActionEntry> actionList = new ArrayList<>();
			List<TriggerEntry> triggerList = new ArrayList<>();
			final int fslId = dbLinkEntry.getScenarioFeatureStateLinkId();

			appendToDebugLog(log, "Loading Feature State Link %s \"%s\"", fslId, dbLinkEntry.getName());

			final DBScenarioFSLActionManager dbActionManager = new DBScenarioFSLActionManager(dbLinkEntry);

			dbActionManager.load();

			for (DBScenarioFSLAction dbAction : dbActionManager) {

				DBFeature feature = featureManager.getFeatureByFeatureId(dbAction.getFeatureId());

				if (feature == null) {
					throw new IllegalStateException(
							String.format("Error loading Action for Feature State Link \"%s\" ID: %s - "
										  + " Unable to find Feature ID: %s on Track Network ID: %s for Scenario ID: %s.",
										  dbLinkEntry.getName(), fslId, dbAction.getFeatureId(),
										  dbScenario.getTrackNetworkId(), scenarioId));
				}

				DBFeatureTypeState featureTypeState = getFeatureTypeState(dbAction.getFeatureTypeId(),
						dbAction.getFeatureTypeStateId());

				// Defaults used when the feature has no segment association: segment 0 and
				// position 0. Otherwise only the first association supplies the segment and
				// offset.
				int segId = 0;
				int position = 0;
				DBSegmentFeatureAssocManager segmentFeatureAssocs = feature.getSegmentAssociations();
				if (segmentFeatureAssocs.getCount() > 0) {
					position = (int) segmentFeatureAssocs.getSegmentFeatureAssocAt(0).getOffset();
					segId = segmentFeatureAssocs.getSegmentFeatureAssocAt(0).getSegmentId();
				}
				actionList.add(new ActionEntry(dbAction.getDelay(), segId, feature, position, featureTypeState));
			}
			final DBScenarioFSLTriggerManager dbTriggerManager = new DBScenarioFSLTriggerManager(dbLinkEntry);

			dbTriggerManager.load();

			// Trains are keyed by scenario train id so event and position triggers can look up
			// their train; Collectors.toMap throws IllegalStateException if two trains share an
			// id. A trigger whose train id is not a key gets null, e.g. the -1 that
			// saveByEventTrigger writes when no train is set.
			final DBScenarioTrainManager dbTrains = new DBScenarioTrainManager(dbScenario);
			dbTrains.load();
			final Map<Integer, DBScenarioTrain> trains = dbTrains.stream()
					.collect(Collectors.toMap(DBScenarioTrain::getScenarioTrainId, Function.identity()));

			for (DBScenarioFSLTriggerAssoc dbTrigger : dbTriggerManager) {

				TriggerEntry trigger;
				// The condition id decides the detail table. Any id matching neither the feature
				// id nor the event id is read as a position trigger.
				if (dbTrigger.getTriggerConditionId() == CONDITION_SCENARIOFEATURETRIGGER_ID) {
					appendToDebugLog(log, "Feature Trigger for FSL ID %s", fslId);

					DBScenarioFSLFeatureTrigger dbFeatureTrigger = new DBScenarioFSLFeatureTrigger(dbTrigger);
					dbFeatureTrigger.load();

					DBFeature feature = featureManager.getFeatureByFeatureId(dbFeatureTrigger.getFeatureId());

					if (feature == null) {
						throw new IllegalStateException(
								String.format("Error loading Trigger for Feature State Link \"%s\" ID: %s - "
											  + " Unable to find Feature ID: %s on Track Network ID: %s for Scenario ID: %s.",
											  dbLinkEntry.getName(), fslId, dbFeatureTrigger.getFeatureId(),
											  dbScenario.getTrackNetworkId(), scenarioId));
					}

					appendToDebugLog(log, "Feature for id %s = %s, name = %s", dbFeatureTrigger.getFeatureId(), feature,
							feature.getFeatureName());
					boolean notTrigger = dbFeatureTrigger.getNotTrigger();

					DBFeatureTypeState featureTypeState = getFeatureTypeState(dbFeatureTrigger.getFeatureTypeId(),
							dbFeatureTrigger.getFeatureTypeStateId());

					// Unlike actions, a feature trigger keeps the DBSegment object itself, null
					// when the feature has no segment association.
					DBSegment segId = null;
					int position = 0;
					DBSegmentFeatureAssocManager segmentFeatureAssocs = feature.getSegmentAssociations();
					if (segmentFeatureAssocs.getCount() > 0) {
						position = (int) segmentFeatureAssocs.getSegmentFeatureAssocAt(0).getOffset();
						segId = segmentFeatureAssocs.getSegmentFeatureAssocAt(0).getSegment();
					}
					trigger = new FeatureTriggerEntry(segId, feature, position, featureTypeState, notTrigger);
				} else if (dbTrigger.getTriggerConditionId() == CONDITION_SCENARIOEVENTTRIGGER_ID) {
					appendToDebugLog(log, "Event Trigger for FSL ID %s", fslId);

					DBScenarioFSLSimPropertyTrigger dbEventTrigger = new DBScenarioFSLSimPropertyTrigger(dbTrigger);
					dbEventTrigger.load();

					DBSimProperty event = new DBSimProperty();
					event.setSimPropertyId(dbEventTrigger.getSimPropertyId());
					event.load();

					// A null train means the event is not tied to a train, so hasEventTrain stays
					// false.
					DBScenarioTrain eventTrain = trains.get(dbEventTrigger.getScenarioTrainId());
					boolean hasEventTrain = false;
					if (eventTrain != null) {
						hasEventTrain = true;
						appendToDebugLog(log, "Event monitors Scenario Train \"%s\" (Scenario %s, Train %s)",
								eventTrain.getScenarioTrainName(), eventTrain.getScenarioId(),
								eventTrain.getScenarioTrainId());
					}

					boolean continuous = dbEventTrigger.getEventContinuous();
					boolean notTrigger = dbEventTrigger.getNotTrigger();

					// A state-based event stores the state's value in eventEqual. The matching
					// state id is found by comparing each association's value cast to float, the
					// same cast saveByEventTrigger uses when storing, so a saved value compares
					// equal here. If none matches, eventStateId stays -1 and that id is loaded.
					if (event.hasState()) {
						int eventStateId = -1;
						final DBSimPropertyStateAssocManager dbEventStateAssocManager = new DBSimPropertyStateAssocManager(
								event);
						dbEventStateAssocManager.load();
						for (DBSimPropertyStateAssoc eventStateAssoc : dbEventStateAssocManager) {
							if ((float) eventStateAssoc.getValue() == dbEventTrigger.getEventEqual()) {
								eventStateId = eventStateAssoc.getSimPropertyStateId();
								break;
							}
						}
						DBSimPropertyState eventState = new DBSimPropertyState();
						eventState.setSimPropertyStateId(eventStateId);
						eventState.load();

						trigger = new EventTriggerEntry(event, hasEventTrain, eventTrain, true, eventState, continuous,
								notTrigger);
					} else {
						// Range events carry the stored upper and lower limits instead of a state.
						float upperLimit = dbEventTrigger.getUpperLimit();
						float lowerLimit = dbEventTrigger.getLowerLimit();

						trigger = new EventTriggerEntry(event, hasEventTrain, eventTrain, false, upperLimit, lowerLimit,
								continuous, notTrigger);
					}
				} else {
					appendToDebugLog(log, "Position Trigger for FSL ID %s", fslId);

					DBScenarioFSLPositionTrigger dbPositionTrigger = new DBScenarioFSLPositionTrigger(dbTrigger);
					dbPositionTrigger.load();

					// The segment is built from the scenario's track network id and the stored
					// segment id.
					DBSegment segment = new DBSegment(dbScenario.getTrackNetworkId(), dbPositionTrigger.getSegmentId());

					appendToDebugLog(log, "Segment name = %s", segment.getSegmentName());

					DBScenarioTrain scenarioTrain = trains.get(dbPositionTrigger.getScenarioTrainId());

					trigger = new PositionTriggerEntry(segment, scenarioTrain, dbPositionTrigger.getOffset());
				}

				triggerList.add(trigger);

			}

			// Checked after both loops, so a link without rows throws before its debug log is
			// traced or its entry is added.
			if (dbActionManager.isEmpty() || dbTriggerManager.isEmpty()) {
				throw new IllegalStateException("Missing data detected after loading. "
												+ (dbActionManager.isEmpty() ? "No actions loaded. " : "")
												+ (dbTriggerManager.isEmpty() ? "No triggers loaded. " : ""));
			}

			Tracer.getInstance().debug(log.toString());

			featureStateLinkingEntries.add(new LinkEntry(dbLinkEntry.getName(), triggerList, actionList));

		}

		return featureStateLinkingEntries;
	}

	/**
	 * Saves the feature state links of the feature state links model to the given scenario.
	 * 
	 * @param dbScenario the dbScenario
	 * @return true for successful saving of ALL values. If one (or more) fails to save, the save will fail and the function will return false.
	 */
	public boolean saveScenarioFeatureStateLinking(DBScenario dbScenario) {
		// A null map keeps every feature id exactly as the model holds it.
		return copyScenarioFeatureStateLinking(dbScenario, null);
	}

	/**
	 * Replaces the scenario's feature state links with those of the feature state links model, pointing to new feature IDs where
	 * the map gives them.
	 * 
	 * @param dbScenario the scenario to which the FSL items are stored.
	 * @param ssfIdsMap a map of FSL feature ID and a reference to the copied feature ID, or null.
	 * @return true of completed successfully. False otherwise.
	 */
	public boolean copyScenarioFeatureStateLinking(DBScenario dbScenario, Map<Integer, Integer> ssfIdsMap) {

		dbScenario.load();

		try {
			// Old links are removed before anything is saved. If deletion throws, nothing is
			// written and false is returned.
			dbScenario.deleteFeatureStateLinking();
		} catch (Exception o) {
			Tracer.getInstance().error("Could not delete old Feature State Linking Entries.");
			Tracer.getInstance().error(o);
			return false;
		}

		try {

			// Entries come from the FeatureStateLinksModel singleton, not from the scenario
			// argument.
			List<LinkEntry> linkEntries = FeatureStateLinksModel.getInstance().getFeatureStateLinkingEntries();

			// An empty model still counts as success: the old links are deleted and true is
			// returned.
			if (linkEntries.isEmpty()) {

				Tracer.getInstance().debug("No feature state links found in this scenario.");

			} else {

				for (LinkEntry linkEntry : linkEntries) {

					// failIf throws IllegalStateException, which the outer catch turns into a
					// false return.
					failIf(linkEntry.getTriggerEntries().isEmpty(),
							"No triggers supplied for saving, at least one was expected!");
					failIf(linkEntry.getActionEntries().isEmpty(),
							"No actions supplied for saving, at least one was expected!");

					StringBuilder log = new StringBuilder();

					final DBScenarioFeatureStateLink dbScenarioFeatureStateLink = new DBScenarioFeatureStateLink(
							dbScenario);

					// setNew marks the row for insertion, so save creates a fresh link whose id is
					// read just below.
					dbScenarioFeatureStateLink.setNew();

					appendToDebugLog(log, "Saving feature state link: \"%s\" for scenario %s", linkEntry.getName(),
							dbScenarioFeatureStateLink.getScenarioId());

					dbScenarioFeatureStateLink.setName(linkEntry.getName());

					if (dbScenarioFeatureStateLink.save()) {

						int fslId = dbScenarioFeatureStateLink.getScenarioFeatureStateLinkId();

						appendToDebugLog(log, "FSL ID is %s", fslId);
						appendToDebugLog(log, "%s triggers and %s actions ready for saving for FSL %s",
								linkEntry.getTriggerEntries().size(), linkEntry.getActionEntries().size(), fslId);

						// Each trigger row is saved first so its trigger id exists; then the
						// saveBy method for its type saves the detail row under it.
						for (TriggerEntry triggerEntry : linkEntry.getTriggerEntries()) {
							final DBScenarioFSLTriggerAssoc dbScenarioFSLTriggerAssoc = new DBScenarioFSLTriggerAssoc(
									dbScenarioFeatureStateLink);

							dbScenarioFSLTriggerAssoc.setNew();
							dbScenarioFSLTriggerAssoc.setScenarioFeatureStateLinkId(
									dbScenarioFeatureStateLink.getScenarioFeatureStateLinkId());
							dbScenarioFSLTriggerAssoc
									.setScenarioId(dbScenarioFeatureStateLink.getScenario().getScenarioId());

							// The trigger type decides the condition id written, which is the id
							// loading compares against to choose the detail table.
							if (triggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_EVENT) { // Event Trigger
								dbScenarioFSLTriggerAssoc.setTriggerConditionId(CONDITION_SCENARIOEVENTTRIGGER_ID);

								if (dbScenarioFSLTriggerAssoc.save()) {
									appendToDebugLog(log, "FSL Trigger assoc %s saved for FSL %s",
											dbScenarioFSLTriggerAssoc.getTriggerId(), fslId);

									saveByEventTrigger(dbScenarioFSLTriggerAssoc, (EventTriggerEntry) triggerEntry);
								} else {
									// The stored save exception is thrown to the outer catch,
									// which logs it and returns false.
									throw dbScenarioFSLTriggerAssoc.getSaveException();
								}
							} else if (triggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_FEATURE) { // Feature Trigger
								dbScenarioFSLTriggerAssoc.setTriggerConditionId(CONDITION_SCENARIOFEATURETRIGGER_ID);
								if (dbScenarioFSLTriggerAssoc.save()) {
									appendToDebugLog(log, "FSL Trigger assoc %s saved for FSL %s",
											dbScenarioFSLTriggerAssoc.getTriggerId(), fslId);

									saveByFeatureTrigger(dbScenarioFSLTriggerAssoc, (FeatureTriggerEntry) triggerEntry,
											ssfIdsMap);

								} else {
									throw dbScenarioFSLTriggerAssoc.getSaveException();
								}
							} else { // Position Trigger

								// Any type other than event or feature is cast to
								// PositionTriggerEntry and saved as a position trigger.
								dbScenarioFSLTriggerAssoc.setTriggerConditionId(CONDITION_SCENARIOPOSITIONTRIGGER_ID);
								if (dbScenarioFSLTriggerAssoc.save()) {
									appendToDebugLog(log, "FSL Trigger assoc %s saved for FSL %s",
											dbScenarioFSLTriggerAssoc.getTriggerId(), fslId);

									saveByPositionTrigger(dbScenarioFSLTriggerAssoc,
											(PositionTriggerEntry) triggerEntry);

								} else {
									throw dbScenarioFSLTriggerAssoc.getSaveException();
								}
							}

						}

						// Actions are saved after all triggers of the link, each under the same
						// link row.
						for (ActionEntry actionEntry : linkEntry.getActionEntries()) {
							saveByAction(dbScenarioFeatureStateLink, actionEntry, ssfIdsMap);
						}
						Tracer.getInstance().debug(log.toString());
					} else {
						throw dbScenarioFeatureStateLink.getSaveException();
					}

				}
			}

			return true;
		} catch (Exception o) {
			Tracer.getInstance().error("Could not Save to Feature State Linking to Database.");
			Tracer.getInstance().error(o);
			return false;

		}

	}

	/**
	 * Text is built only when debug tracing is on. Each entry after the first is preceded by
	 * CommonStrings.NEW_LINE, e.g. appending "A" then "B" gives "A", a new line, then "B".
	 */
	private static void appendToDebugLog(StringBuilder log, String format, Object... args) {
		if (Tracer.getInstance().isDebugEnabled()) {
			if (log.length() > 0) {
				log.append(CommonStrings.NEW_LINE);
			}
			log.append(String.format(format, args));
		}
	}

	/** For any case that could cause the saving operation to fail. */
	private static void failIf(boolean condition, String errorMessage) {
		if (condition) {
			throw new IllegalStateException(errorMessage);
		}
	}

	/**
	 * Saves one action under the link. On failure it logs and rethrows, so the caller's catch ends
	 * the whole save with false.
	 */
	private void saveByAction(DBScenarioFeatureStateLink parent, ActionEntry aEntry, Map<Integer, Integer> ssfIdsMap)
			throws Exception {

		parent.load();

		final DBScenarioFSLAction dbScenarioFSLAction = new DBScenarioFSLAction(parent);
		dbScenarioFSLAction.setNew();
		// When a copy map is given and holds the action's feature id, the new id is set on the
		// entry's feature object itself, so that object keeps the new id afterwards. Ids absent
		// from the map are kept; e.g. a map {5=12} turns feature 5 into 12 and leaves feature 7 as
		// 7.
		if (null != ssfIdsMap) {
			Integer newSSFId = ssfIdsMap.get(aEntry.getActionFeature().getFeatureId());

			if (newSSFId != null) {
				aEntry.getActionFeature().setFeatureId(newSSFId);
			}
		}

		dbScenarioFSLAction.setDelay(aEntry.getDelay());
		dbScenarioFSLAction.setFeatureId(aEntry.getActionFeature().getFeatureId());
		dbScenarioFSLAction.setScenarioId(parent.getScenario().getScenarioId());
		dbScenarioFSLAction.setTrackNetworkId(aEntry.getActionFeature().getTrackNetworkId());
		dbScenarioFSLAction.setFeatureTypeStateId(aEntry.getActionFeatureState().getFeatureTypeStateId());
		dbScenarioFSLAction.setFeatureTypeId(aEntry.getActionFeature().getFeatureTypeId());

		try {

			if (!dbScenarioFSLAction.save())
				throw dbScenarioFSLAction.getSaveException();
			Tracer.getInstance().debugFmt("FSL Action on feature %s saved for FSL %s",
					dbScenarioFSLAction.getFeatureId(), dbScenarioFSLAction.getFSLFeatureStateLinkId());

		} catch (Exception e) {
			Tracer.getInstance().error("Could not save dbScenarioFSLAction to database");
			throw e;
		}

	}

	/**
	 * Saves the feature trigger detail row under an already saved trigger row, remapping the
	 * feature id the same way saveByAction does.
	 */
	private void saveByFeatureTrigger(DBScenarioFSLTriggerAssoc parent, FeatureTriggerEntry featureTrigger,
			Map<Integer, Integer> ssfIdsMap) throws Exception {

		parent.load();

		final DBScenarioFSLFeatureTrigger dbTrigger = new DBScenarioFSLFeatureTrigger(parent);
		dbTrigger.setNew();

		if (null != ssfIdsMap) {
			Integer newSSFId = ssfIdsMap.get(featureTrigger.getTriggerFeature().getFeatureId());
			if (newSSFId != null) {
				featureTrigger.getTriggerFeature().setFeatureId(newSSFId);
			}
		}

		dbTrigger.setTriggerId(parent.getTriggerId());
		dbTrigger.setFeatureId(featureTrigger.getTriggerFeature().getFeatureId());
		dbTrigger.setTrackNetworkId(featureTrigger.getTriggerFeature().getTrackNetworkId());

		dbTrigger.setFeatureTypeStateId(featureTrigger.getTriggerFeatureState().getFeatureTypeStateId());
		dbTrigger.setFeatureTypeId(featureTrigger.getTriggerFeatureState().getFeatureTypeId());

		// The not flag is stored as 1 or 0; loading reads it back through getNotTrigger.
		if (featureTrigger.getFeatureNotTrigger()) {
			dbTrigger.setNotTrigger(1);
		} else {
			dbTrigger.setNotTrigger(0);
		}

		try {

			if (!dbTrigger.save())
				throw dbTrigger.getSaveException();

		} catch (Exception e) {
			Tracer.getInstance().error("Could not save DBScenarioFSLEventTrigger to database");
			throw e;
		}

	}

	/**
	 * Saves the sim property trigger detail row under a saved trigger row. Fields the chosen kind
	 * of event does not use are filled with -1.
	 */
	private void saveByEventTrigger(DBScenarioFSLTriggerAssoc parent, EventTriggerEntry eventTrigger) throws Exception {

		parent.load();

		final DBScenarioFSLSimPropertyTrigger dbTrigger = new DBScenarioFSLSimPropertyTrigger(parent);
		dbTrigger.setNew();

		dbTrigger.setTriggerId(parent.getTriggerId());
		dbTrigger.setSimPropertyId(eventTrigger.getEventType().getSimPropertyId());
		dbTrigger.setScenarioId(parent.getScenarioId());

		// -1 marks no train; on load, the train map returns null for it unless some train has that
		// id.
		if (eventTrigger.getEventScenarioTrain() != null) {
			dbTrigger.setScenarioTrainId(eventTrigger.getEventScenarioTrain().getScenarioTrainId());
		} else {
			dbTrigger.setScenarioTrainId(-1);
		}

		if (eventTrigger.getContinuous()) {
			dbTrigger.setEventContinuous(1);
		} else {
			dbTrigger.setEventContinuous(0);
		}
		if (eventTrigger.getEventNotTrigger()) {
			dbTrigger.setNotTrigger(1);
		} else {
			dbTrigger.setNotTrigger(0);
		}

		// A state-based event looks up the state's value through its sim property state
		// association and stores it as eventEqual, with both limits set to -1. A range event
		// stores eventEqual as -1 together with its own limits.
		if (eventTrigger.getStateBasedEvent()) {

			DBSimPropertyStateAssoc dbEventStateAssoc = new DBSimPropertyStateAssoc();
			dbEventStateAssoc.setSimPropertyId(eventTrigger.getEventType().getSimPropertyId());
			dbEventStateAssoc.setSimPropertyStateId(eventTrigger.getEventState().getSimPropertyStateId());
			dbEventStateAssoc.load();
			dbTrigger.setEventEqual((float) dbEventStateAssoc.getValue());

			dbTrigger.setLowerLimit(-1.0F);
			dbTrigger.setUpperLimit(-1.0F);
		} else {
			dbTrigger.setEventEqual(-1.0F);
			float lowerBound = eventTrigger.getLowerLimit();
			float upperBound = eventTrigger.getUpperLimit();

			dbTrigger.setLowerLimit(lowerBound);
			dbTrigger.setUpperLimit(upperBound);
		}

		try {

			if (!dbTrigger.save())
				throw dbTrigger.getSaveException();

		} catch (Exception e) {
			Tracer.getInstance().error("Could not save DBScenarioFSLEventTrigger to database");
			throw e;
		}

	}

	/**
	 * Saves the position trigger detail row under a saved trigger row; the offset is cast to int
	 * before storing.
	 */
	private void saveByPositionTrigger(DBScenarioFSLTriggerAssoc parent, PositionTriggerEntry positionTrigger)
			throws Exception {

		parent.load();

		final DBScenarioFSLPositionTrigger dbTrigger = new DBScenarioFSLPositionTrigger(parent);
		dbTrigger.setNew();

		dbTrigger.setTriggerId(parent.getTriggerId());
		dbTrigger.setScenarioId(parent.getScenarioId());
		dbTrigger.setScenarioTrainId(positionTrigger.getTriggerPositionScenarioTrain().getScenarioTrainId());

		dbTrigger.setTrackNetworkId(positionTrigger.getTriggerPosition().getTrackNetworkId());
		dbTrigger.setSegmentId(positionTrigger.getTriggerPosition().getSegmentId());

		dbTrigger.setOffset((int) positionTrigger.getTriggerPositionOffset());

		try {
			if (!dbTrigger.save())
				throw dbTrigger.getSaveException();
		} catch (Exception e) {
			Tracer.getInstance().error("Could not save DBScenarioFSLPositionTrigger to database");
			throw e;
		}

	}

	/**
	 * Looks up the trigger condition IDs stored in the database for each trigger table name.
	 */
	private void refreshTriggerConditionIdsForTableNames() {

		// One condition object is reused for all three lookups. Each lookup sets the trimmed table
		// name, loads by that name, reloads, and reads back the id.
		DBFSLTriggerCondition fslCond = new DBFSLTriggerCondition();

		fslCond.setFSLTriggerConditionName(DBScenarioFSLFeatureTrigger.getTableName().trim());
		fslCond.loadUsingName();
		fslCond.reload();
		CONDITION_SCENARIOFEATURETRIGGER_ID = fslCond.getFSLTriggerConditionId();

		fslCond.setFSLTriggerConditionName(DBScenarioFSLSimPropertyTrigger.getTableName().trim());
		fslCond.loadUsingName();
		fslCond.reload();
		CONDITION_SCENARIOEVENTTRIGGER_ID = fslCond.getFSLTriggerConditionId();

		fslCond.setFSLTriggerConditionName(DBScenarioFSLPositionTrigger.getTableName().trim());
		fslCond.loadUsingName();
		fslCond.reload();
		CONDITION_SCENARIOPOSITIONTRIGGER_ID = fslCond.getFSLTriggerConditionId();

	}

}
