/*
 * Loads, saves and deletes the scenario being edited, moving data between database records and the
 * shared models (trains, features, viewpoints, event scripts, feature-state links) behind
 * ScenarioManager. Loading resets the manager and fills each model from the persistence helpers.
 * Saving and deleting run their steps in one database transaction, which is committed only when
 * every step reports success and rolled back otherwise; failures are shown in Swing dialogs. The
 * rules plugin is asked before a save or delete and can stop it. A listener also merges the
 * feedback of every registered editor feedback model into the single value held by the scenario
 * manager.
 */
package com.symelin.simulatormanager.scenariobuilder.controller;

import com.symelin.common.database.DatabaseService;
import com.symelin.common.database.IDatabase;
import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBScenarioGroupAssoc;
import com.symelin.common.dataobjects.DBScenarioGroupAssocManager;
import com.symelin.common.dataobjects.DBSimSession;
import com.symelin.common.dataobjects.DBSimSessionManager;
import com.symelin.common.dataobjects.DBSimUser;
import com.symelin.common.dataobjects.enums.DBEditType;
import com.symelin.common.dataobjects.scenario.DBScenarioHistory;
import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.log.Tracer;
import com.symelin.eventscript.EventScriptCollection;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.eventscript.persistence.OracleScriptletPersistence;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.foundation.functional.Functional;
import com.symelin.foundation.functional.IUnaryPredicate;
import com.symelin.foundation.functional.Pair;
import com.symelin.gui.language.NaturalStringComparator;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.common.persistence.OracleSessionPersistence;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.MultimediaManager;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.plugin.IScenarioBuilderRules;
import com.symelin.simulatormanager.plugin.IScenarioPersistencePlugin;
import com.symelin.simulatormanager.plugin.PluginManager;
import com.symelin.simulatormanager.scenariobuilder.feature.ScenarioFeaturesModel;
import com.symelin.simulatormanager.scenariobuilder.fsl.FeatureStateLinksModel;
import com.symelin.simulatormanager.scenariobuilder.gui.EditorFeedback;
import com.symelin.simulatormanager.scenariobuilder.gui.model.IEditorFeedbackModel;
import com.symelin.simulatormanager.scenariobuilder.gui.model.IEditorFeedbackModelSupplier;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioFSLManager;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel;
import com.symelin.simulatormanager.scenariobuilder.train.TrainsModel;
import com.symelin.simulatormanager.scenariobuilder.viewpoints.ViewpointsModel;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.TrackNetwork;
import com.symelin.trackdatautils.model.data.FeatureData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.swing.JOptionPane;

public class ScenariosController
{
	
	//Variable names for I18N
	private static final String SAVE_ERROR = SimulatorManagerI18N.t("Save Error");
	private static final String DELETE_ERROR = SimulatorManagerI18N.t("Unable to Delete");
	
	/**
	 * ScenarioBuilder-specific behavior
	 */
	private static final IScenarioBuilderRules RULES = PluginManager.getInstance().getScenarioBuilderRules();
	/**
	 * One scriptlet persistence is shared by every controller instance; the static block builds it
	 * over the multimedia Oracle persistence.
	 */
	private static final OracleScriptletPersistence SCRIPTLET_PERSISTENCE;
	static {
		SCRIPTLET_PERSISTENCE = new OracleScriptletPersistence(MultimediaManager.getOraclePersistence());
	}
	
	/**
	 * These helpers are handed to the scriptlet load, save and copy calls. The features helper
	 * also carries state within a save: the copy path reads its feature id map after
	 * copyScenarioFeatures has run.
	 */
	private final ScenarioTrainsPersistence scenarioTrainsPersistence = new ScenarioTrainsPersistence();
	private final ScenarioFeaturesPersistence scenarioFeaturesPersistence = new ScenarioFeaturesPersistence();
	private final ScenarioViewpointPersistence scenarioViewpointPersistence = new ScenarioViewpointPersistence();
	/**
	 * Shared manager that owns the current ScenarioModel, event scripts, feedback and lifecycle
	 * notifications.
	 */
	private final ScenarioManager scenarioManager = ScenarioManager.getInstance();
	
	//Scriptlets as originally loaded, passed to persistence when saving
	private Map<Scriptlet,Integer> loadedEventScripts;
	
	/**
	 * Every model registered through addFeedbackSource, in registration order. Adding the same
	 * model twice is not filtered, so it is scanned twice.
	 */
	private List<IEditorFeedbackModel> feedbackModels = new ArrayList<>();
	
	/**
	 * Runs on any feedback or context change and rescans all models from scratch. Example: with A
	 * saveable and out of context, B unsaveable and out of context, and C saveable and in context,
	 * A is rejected, B replaces OK, and C is rejected because a saveable candidate never replaces
	 * an unsaveable choice. B is published.
	 */
	private IModelListener feedbackListener = new IModelListener() {
		@Override
		public void update(Model model, Enum<?> whatChanged)
		{
			//Scan all eligible feedback models and choose the least permissive one to set as the application feedback
			EditorFeedback mostRelevant = EditorFeedback.OK;
			// The OK default comes from no model, so it starts as out of context.
			boolean mostRelevantIsInContext = false;
			for (IEditorFeedbackModel m : feedbackModels) {
				boolean acceptCandidate = false;
				EditorFeedback candidate = m.getFeedback();
				boolean candidateIsInContext = m.isInContext();
				// An in-context candidate only counts as more relevant when the current choice is
				// out of context.
				boolean candidateIsMoreRelevant = candidateIsInContext && !mostRelevantIsInContext;
				// True when the current choice's icon type is not reported as mostSevere against
				// the candidate's icon type.
				boolean candidateIsMoreSevere = !mostRelevant.getMessage().getIconType().mostSevere(candidate.getMessage().getIconType());
				
				// An unsaveable candidate always replaces a saveable choice. Against another
				// unsaveable choice it wins only by being in context where the current one is not,
				// or by being more severe.
				if (!candidate.isSaveable()) {
					//Candidate is maximally restrictive, unless we already have one
					acceptCandidate = mostRelevant.isSaveable() || candidateIsMoreRelevant || candidateIsMoreSevere;
				}
				else if (mostRelevant.isSaveable()) {
					//We consider in-context choices to be more relevant, ignore out-of-context saveable choices
					//Unless they're at a higher level!
					acceptCandidate = candidateIsMoreRelevant || (candidateIsInContext && mostRelevantIsInContext && candidateIsMoreSevere);
				}
				
				if (acceptCandidate) {
					mostRelevant = candidate;
					mostRelevantIsInContext = candidateIsInContext;
				}
			}
			// Published even when it is still the OK default, for example when no model is
			// registered.
			scenarioManager.setFeedback(mostRelevant);
		}
	};
	
	/**
	 * A null supplier or a null model from it is ignored without error.
	 */
	public void addFeedbackSource(@Nullable IEditorFeedbackModelSupplier supplier)
	{
		if (supplier == null) {
			return;
		}
		addFeedbackSource(supplier.getEditorFeedbackModel());
	}
	
	public void addFeedbackSource(@Nullable IEditorFeedbackModel feedbackModel)
	{
		if (feedbackModel == null) {
			return;
		}
		// The listener is added for both changes, so a model moving into or out of context can
		// change the choice even when its feedback stays the same.
		feedbackModels.add(feedbackModel);
		feedbackModel.addModelListener(feedbackListener, IEditorFeedbackModel.Change.FEEDBACK_CHANGED, false);
		feedbackModel.addModelListener(feedbackListener, IEditorFeedbackModel.Change.IN_CONTEXT_CHANGED, true);
	}
	
	/**
	 * clearScenario runs the null path of setCurrentScenario first, so listeners get
	 * scenarioLoaded twice: once for the empty state and once for the loaded scenario.
	 */
	public void loadScenario(DBScenario dbScenario)
	{
		clearScenario();
		setCurrentScenario(dbScenario); 
	}

	/**
	 * With a null record, only the trains, features and viewpoints models are reset and the track
	 * network is unlocked. Otherwise every model is filled from the database.
	 */
	private void setCurrentScenario(DBScenario dbScenario)
	{
		scenarioManager.reset();
		ScenarioModel currentScenarioModel = scenarioManager.getCurrentScenarioModel();
		// Cleared before loading so a null load leaves no scriptlet map from an earlier scenario.
		loadedEventScripts = null;
		if(dbScenario != null)
		{
			int scenarioId = dbScenario.getScenarioId();
			Tracer.getInstance().infoFmt("Loading Scenario %s - \"%s\"", scenarioId, dbScenario.getDescription());
			currentScenarioModel.setScenarioId(scenarioId);
			currentScenarioModel.setScenarioName(dbScenario.getDescription());
			currentScenarioModel.setScenarioType(dbScenario.getScenarioType());
			currentScenarioModel.setInitialDate(dbScenario.getStartdatetime());
			currentScenarioModel.setCoreScenario(dbScenario.isCoreScenario());

			//Check for replayable session
			DBSimSessionManager sessionManager = new DBSimSessionManager(dbScenario);
			sessionManager.load();
			boolean replayableSession = false;
			for (DBSimSession session : sessionManager) {
				if (session.isReplay() && !session.isExpired()) {
					replayableSession = true;
					break;
				}
			}
			currentScenarioModel.setReplayableSessionScenario(replayableSession);

			// The track network and skin must be set before the loads below, because trains and
			// features are built against the model's track network model and data.
			currentScenarioModel.setTrackNetwork(dbScenario.getTrackNetwork());
			currentScenarioModel.setSkin(dbScenario.getSkin());

			//load scenario trains data
			TrainsModel.getInstance().setScenarioTrains(scenarioTrainsPersistence.loadScenarioTrains(dbScenario, currentScenarioModel.getTrackNetworkModel()));
			//load scenario features data
			ScenarioFeaturesModel.getInstance().setScenarioFeatures(scenarioFeaturesPersistence.loadScenarioFeatures(dbScenario, currentScenarioModel.getTrackNetworkData()));

			//load scenario viewpoints data
			ViewpointsModel.getInstance().setScenarioViewpoints(scenarioViewpointPersistence.loadScenarioViewpoints(dbScenario));

			//load event scripts
			loadedEventScripts = SCRIPTLET_PERSISTENCE.loadScriptlets(
				dbScenario,
				new TrackNetwork(currentScenarioModel.getTrackNetworkDataWithFeatures()),
				scenarioTrainsPersistence,
				scenarioViewpointPersistence);
			// Only the scriptlets go into the current collection. The map from the load is kept
			// and passed back to saveScriptlets on a non-copy save.
			scenarioManager.getCurrentEventScripts().addAll(loadedEventScripts.keySet()); 
			
			// Feature-state links load last, after trains, features, viewpoints and scripts.
			FeatureStateLinksModel.getInstance().setFeatureStateLinkingEntries(ScenarioFSLManager.getInstance().loadScenarioFeatureStateLinking(dbScenario));
		}
		else
		{
			// The null path resets these three models; the rest depends on scenarioManager.reset()
			// above.
			TrainsModel.getInstance().reset();
			ScenarioFeaturesModel.getInstance().reset();
			ViewpointsModel.getInstance().reset();
		}
		//Lock the Track Network if a scenario is loaded, unlock otherwise
		scenarioManager.setTrackLockedIn(dbScenario != null);
		// Listeners are notified only after every model has been filled and the track lock set.
		scenarioManager.scenarioLoaded();
	}

	/**
	 * Does nothing when the manager holds no current model.
	 */
	public void saveScenario(boolean asNew)
	{
		ScenarioModel sModel = scenarioManager.getCurrentScenarioModel();
		if(  (null != sModel) ){
			saveCurrentScenario(asNew);
		}
	}

	private void saveCurrentScenario(boolean saveAsNew)
	{
		ScenarioModel currentScenarioModel = scenarioManager.getCurrentScenarioModel();
		if (currentScenarioModel != null) {
			int originalScenarioId = currentScenarioModel.getScenarioId();
			// Id 0 with saveAsNew creates a new scenario, and a positive id updates or copies an
			// existing one. Id 0 without saveAsNew reports the select-a-scenario error.
			if (originalScenarioId > 0 || saveAsNew) {
				// Generic message, replaced only when validation fails; an exception still shows
				// this text.
				String saveErrorMessage = SimulatorManagerI18N.t("Save Operation Failed. Contact Administrator.");
				boolean savedOK = false;
				
				//Save operation must be permitted by system-specific rules to proceed
				IScenarioBuilderRules.Result result = saveAsNew ? RULES.allowSaveAsNew(currentScenarioModel) : RULES.allowSave(currentScenarioModel);
				if (!operationAllowed(result)) {
					Tracer.getInstance().information("Save disallowed by Scenario Builder rules");
					return;
				}
				
				// Save, delete and driving-record removal all use this default database service.
				IDatabase database = DatabaseService.getDefaultService();
				
				DBScenario dbScenario = null;
				try
				{
					//Commit any pending work before starting the transaction
					database.getConnection().commit();
					// Committing pending work first means the rollback below undoes only this
					// save.
					database.startTransaction();

					dbScenario = new DBScenario();
					// Example: id 0 gives a new scenario. Id 42 with saveAsNew gives a copy that
					// gets a new id when saved. Id 42 without it updates row 42, loads the stored
					// version and raises it, for example 3 to 4.
					boolean newScenario = (originalScenarioId == 0);
					boolean copyScenario = !newScenario && saveAsNew;
					String scenarioName = currentScenarioModel.getScenarioName();
					// Only an update loads the existing row. New scenarios and copies start from
					// an empty DBScenario, so their version is whatever DBScenario defaults to.
					if(!newScenario && !saveAsNew) {
						Tracer.getInstance().infoFmt("Updating Scenario (%s - \"%s\")", originalScenarioId, scenarioName);
						dbScenario.setScenarioId(originalScenarioId);
						dbScenario.load();
						int scenarioVersion = dbScenario.getScenarioVersion();
						scenarioVersion ++ ;
						dbScenario.setScenarioVersion(scenarioVersion); 
					}
					
					// Held in a local so the save and copy lambdas below can capture it.
					int trackNetworkId = currentScenarioModel.getTrackNetwork().getTrackNetworkId(); 
					dbScenario.setDescription( scenarioName );
					dbScenario.setScenarioType(currentScenarioModel.getScenarioType());
					dbScenario.setStartdatetime(currentScenarioModel.getInitialDate());
					dbScenario.setCoreScenario(currentScenarioModel.getCoreScenario());
					dbScenario.setTrackNetworkId(trackNetworkId);
					dbScenario.setSkinId(currentScenarioModel.getSkin().getSkinId());
					
					//Basic scenario validation
					savedOK = dbScenario.validate();
					if(!savedOK) {
						saveErrorMessage = dbScenario.getValidationFailMessages().getMostSevereMessage().getMessage();
					} else {
						//Save the basic scenario
						dbScenario.saveOrThrow();
					}
					
					// now handle associated scenario info
					int newScenarioId = dbScenario.getScenarioId();
					
					//If save succeeded at this point and we're on a copy, duplicate the History
					if(savedOK) {
						// The id differs from the original after saving a new scenario or a copy.
						if (newScenarioId != originalScenarioId) {
							Tracer.getInstance().infoFmt("Creating new Scenario (%s - \"%s\")", newScenarioId, scenarioName);
						}
						// The original's history rows are cloned: each is marked new and pointed
						// at the copy's id. The loop stops at the first failed save.
						if (copyScenario) {
							DBScenario originalScenario = new DBScenario(originalScenarioId);
							DBScenarioHistory.DBScenarioHistoryManager hist = new DBScenarioHistory.DBScenarioHistoryManager(originalScenario);
							for (DBScenarioHistory h : hist) {
								h.setNew();
								h.setValue(DBScenarioHistory.SCEN_SCENARIO_ID, newScenarioId);
								savedOK &= h.save();
								if (!savedOK) {
									break;
								}
							}
						}
					}
					
					// history info - associate to the scenario record
					if (savedOK) {
						// get user info
						DBSimUser defaultUser = new DBSimUser(PrivilegeManager.getInstance().getInstructorId());
						// insert a scenario history record
						DBScenarioHistory scenarioHistory = new DBScenarioHistory();
						// One history row is added per save, recording the scenario, its version,
						// the instructor's name and the time.
						scenarioHistory.setValue(DBScenarioHistory.SCEN_SCENARIO_ID, newScenarioId);
						scenarioHistory.setValue(DBScenarioHistory.SCEN_DESCRIPTION, dbScenario.getDescription());
						scenarioHistory.setValue(DBScenarioHistory.SCEN_SCENARIO_VERSION, dbScenario.getScenarioVersion());
						scenarioHistory.setValue(DBScenarioHistory.SUS_LASTNAME, defaultUser.getLastName());
						scenarioHistory.setValue(DBScenarioHistory.SUS_FIRSTNAME, defaultUser.getFirstName());
						scenarioHistory.setValue(DBScenarioHistory.SCHI_TIMESTAMP, new Date());
						// CREATED for id 0, COPIED for a copy of an existing scenario, MODIFIED
						// for an update.
						scenarioHistory.setValue(DBScenarioHistory.EDTY_EDITTYPE_ID, DBEditType.getEditTypeId( 
								   newScenario ? DBEditType.EditType.CREATED : (copyScenario ?  DBEditType.EditType.COPIED : DBEditType.EditType.MODIFIED)));
						// Assigned rather than and-ed, which is equivalent because savedOK is true
						// here.
						savedOK = scenarioHistory.save();						
					}
			
					if(savedOK) {
						//save associated scenario feature state linking using ScenarioFSLManager
						ScenarioFSLManager fsLinkingManager = ScenarioFSLManager.getInstance();						
						// get the current features and viewpoints
						ViewpointsModel vpManager = ViewpointsModel.getInstance();
						// Model contents are read once, before the persistence calls, and captured
						// by the lambdas.
						Collection<ScenarioViewpoint> listViewpoints = vpManager.getScenarioViewpoints();
						List<FeatureData> listFeatureData = ScenarioFeaturesModel.getInstance().getScenarioFeatures();
						List<Pair<ScenarioTrain, SegmentPosition>> listTrains = TrainsModel.getInstance().getScenarioTableDataList(); 
						EventScriptCollection eventScriptCollection = scenarioManager.getCurrentEventScripts();
						if (saveAsNew) {
							// On a copy, copyScriptlets receives a callback that copies features,
							// trains and viewpoints in that order; && stops at the first false.
							// The link copy then uses the feature id map filled during
							// copyScenarioFeatures, so it must run after copyScriptlets and is
							// skipped if that fails.
							savedOK &= SCRIPTLET_PERSISTENCE.copyScriptlets(
								eventScriptCollection,
								dbScenario,
								scenarioTrainsPersistence,
								scenarioFeaturesPersistence,
								scenarioViewpointPersistence,
								() ->
									//save scenarioFeatures using ScenarioFeaturesPersistence
									scenarioFeaturesPersistence.copyScenarioFeatures(newScenarioId, trackNetworkId, listFeatureData) &&
									//save scenarioTrains using ScenarioTrainsPersistence
									scenarioTrainsPersistence.copyScenarioTrains(newScenarioId, trackNetworkId, listTrains) &&
									//save scenarioViewpoints using ScenarioViewpointPersistence
									scenarioViewpointPersistence.copyScenarioViewpoints(newScenarioId, listViewpoints)
							) && fsLinkingManager.copyScenarioFeatureStateLinking(dbScenario, scenarioFeaturesPersistence.getScenFeatureIdsMap());
						}
						else {
							// On an update, feature-state links are saved first. If that fails, &&
							// skips the scriptlet save and its callback that saves features,
							// trains and viewpoints.
							savedOK &= fsLinkingManager.saveScenarioFeatureStateLinking(dbScenario) && 
							SCRIPTLET_PERSISTENCE.saveScriptlets(
								eventScriptCollection,
								loadedEventScripts,
								dbScenario,
								scenarioTrainsPersistence,
								scenarioFeaturesPersistence,
								scenarioViewpointPersistence,
								() ->
									//save scenarioFeatures using ScenarioFeaturesPersistence
									scenarioFeaturesPersistence.saveScenarioFeatures(newScenarioId, trackNetworkId, listFeatureData) &&
									//save scenarioTrains using ScenarioTrainsPersistence
									scenarioTrainsPersistence.saveScenarioTrains(newScenarioId, trackNetworkId, listTrains) &&
									//save scenarioViewpoints using ScenarioViewpointPersistence
									scenarioViewpointPersistence.saveScenarioViewpoints(newScenarioId, listViewpoints)
							);
						}
						//If configured, persist plugin data
						for (IScenarioPersistencePlugin plugin : PluginManager.getInstance().getScenarioPersistencePlugins()) {
							// &= does not short-circuit, so each plugin's saveToDatabase is still
							// called after an earlier failure. Its result can only keep savedOK
							// false.
							savedOK &= plugin.saveToDatabase(newScenarioId, saveAsNew);
						}
					}
					
					// If we saved it all, move the changes into the database.
					if (savedOK) {
						// Changes are committed only when every step succeeded, and listeners are
						// told only after the commit.
						database.commit();
						Tracer.getInstance().debugFmt("Save of Scenario %s complete, notifying listeners.", newScenarioId);
						scenarioManager.scenarioSaved();
					} else {
						Tracer.getInstance().errorFmt("Failed to save Scenario %s - rolling back", newScenarioId);
						// Rolling back discards the scenario row, history and child data written
						// so far.
						database.rollback();
					}

				} catch (Exception x) {
					// Any exception, including one from saveOrThrow, rolls the transaction back.
					// An SQLException from the rollback itself is ignored.
					try {
						database.rollback();
					} catch (SQLException rollbackException) {}
					Tracer.getInstance().error("Failed to save scenario.");
					Tracer.getInstance().error(x);
					savedOK = false;
				} 
				
				// A veto never reaches this point, so only real failures show this dialog.
				if (!savedOK) {
					reportError(SAVE_ERROR, saveErrorMessage);
				}
			}
			else {
				reportError(SAVE_ERROR, SimulatorManagerI18N.t("Please select a scenario first."));
			}
		}
	}

	/**
	 * Does nothing when the manager holds no current model.
	 */
	public void deleteScenario()
	{
		ScenarioModel sModel = scenarioManager.getCurrentScenarioModel();
		if( null != sModel ){
			deleteCurrentScenario();
		}
	}

	private void deleteCurrentScenario()
	{
		boolean deletedOK = true;
		ScenarioModel currentScenarioModel = scenarioManager.getCurrentScenarioModel();
		int scenarioId = currentScenarioModel.getScenarioId();
		// Only a saved scenario, with a positive id, can be deleted.
		if (scenarioId > 0) {
			
			// delete operation must be permitted by system-specific rules to proceed
			if (!operationAllowed(RULES.allowDelete(currentScenarioModel))) {
				Tracer.getInstance().information("Delete disallowed by Scenario Builder rules");
				return;
			}
			
			Tracer.getInstance().infoFmt("Deleting Scenario %s - \"%s\"", scenarioId, currentScenarioModel.getScenarioName());
			// A record keyed only by id; the scriptlet, plugin and history steps below use it as
			// it is.
			DBScenario dbScenario = new DBScenario( currentScenarioModel.getScenarioId() );
			
			//Check for Scenario Group Associations
			List<DBScenarioGroupAssoc> groupAssocs = NaturalStringComparator.createSortedCopy(
					new DBScenarioGroupAssocManager(dbScenario),
					assoc -> assoc.getScenarioGroup().getDescription());
			// Any group association blocks the delete. The groups are listed, sorted by
			// description, and nothing is removed.
			if (!groupAssocs.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				// The heading is chosen by count: singular for exactly one group, plural
				// otherwise.
				if (groupAssocs.size() == 1) {
					sb.append(SimulatorManagerI18N.t("This Scenario is associated with the following Scenario Group:"));
				}
				else {
					sb.append(SimulatorManagerI18N.t("This Scenario is associated with the following Scenario Groups:"));
				}
				sb.append('\n');
				for (DBScenarioGroupAssoc groupAssoc : groupAssocs) {
					sb.append(" - ").append(groupAssoc.getScenarioGroup().getDescription());
					sb.append('\n');
				}
				sb.append(SimulatorManagerI18N.t("The Scenario must be removed from all Groups before it may be deleted."));
				reportError(SimulatorManagerI18N.t("Scenario is in Scenario Group"), sb.toString());
			}
			else {
				// Driving records are removed and committed in their own transaction before this
				// one starts, so a later rollback below does not restore them. A cancel or failure
				// there stops the delete.
				if (!deleteDrivingRecords(scenarioId)) {
					return;
				}
				String errorMessage = SimulatorManagerI18N.t("Delete Operation Failed. Contact Administrator.");
				IDatabase database = DatabaseService.getDefaultService();
				
				try {
					// Pending work is committed first so the rollback below undoes only this
					// delete.
					database.getConnection().commit();
					database.startTransaction();
					
					//Delete the scenario's event scripts
					deletedOK &= SCRIPTLET_PERSISTENCE.deleteScriptlets(dbScenario);
					if (deletedOK) {
						//Delete the scenario
						dbScenario.markForDelete();
						//Delete plugin data for scenario
						for (IScenarioPersistencePlugin plugin : PluginManager.getInstance().getScenarioPersistencePlugins()) {
							// Like on save, each plugin is called even after an earlier plugin
							// failed.
							deletedOK &= plugin.deleteFromDatabase(dbScenario.getScenarioId());
						}
					}
					
					//Remove all scenario history
					if (deletedOK) {
						// Each history row is deleted one at a time; the loop stops at the first
						// failed save.
						DBScenarioHistory.DBScenarioHistoryManager hist = new DBScenarioHistory.DBScenarioHistoryManager(dbScenario);
						for (DBScenarioHistory h : hist) {
							h.markForDelete();
							deletedOK &= h.save();
							if (!deletedOK) {
								break;
							}
						}
					}
	
					// The row marked for delete earlier is validated and then saved, which applies
					// the delete. A validation failure supplies the dialog message instead.
					if (deletedOK) {
						deletedOK = dbScenario.validate();
						if (!deletedOK) {
							errorMessage = dbScenario.getValidationFailMessages().getMostSevereMessage().getMessage();
						}
						else {
							dbScenario.saveOrThrow();
						}
					}
	
					// If we deleted it all, move the changes into the database.
					if (deletedOK) {
						// Listeners hear scenarioDeleted only after a successful commit.
						database.commit();
						scenarioManager.scenarioDeleted();
					} else {
						Tracer.getInstance().errorFmt("Failed to delete Scenario %s - rolling back", scenarioId);
						database.rollback();
					}
	
				} catch (Exception x) {
					// An exception at any step rolls back; a failing rollback is ignored.
					try {
						database.rollback();
					} catch (SQLException rollbackError) {
					}
					Tracer.getInstance().errorFmt("Failed to delete Scenario %s", scenarioId);
					Tracer.getInstance().error(x);
					deletedOK = false;
				}
				
				// Group associations were reported earlier, so this dialog covers only transaction
				// failures.
				if (!deletedOK) {
					reportError(DELETE_ERROR, errorMessage);
				}
			}
		}
		else {
			// Unsaved scenarios (id 0 or less) cannot be deleted.
			reportError(DELETE_ERROR, SimulatorManagerI18N.t("Please select a scenario first."));
		}
	}
	
	/**
	 * A popup is shown only when the result has a title. The returned decision comes from
	 * isAllowed alone, whether or not a popup was shown.
	 */
	private boolean operationAllowed(IScenarioBuilderRules.Result result)
	{
		if (result.getPopupTitle() != null) {
			JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(), result.getPopupMessage(), result.getPopupTitle(), result.getPopupType());
		}
		return result.isAllowed();
	}
	
	/**
	 * Error dialogs use the application frame as parent so they stay modal to it.
	 */
	private void reportError(String title, String message)
	{
		JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(), message, title, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Checks for sim sessions attached to this scenario and prompts the user if there's a desire to remove the driving
	 * records.  If the user proceeds with the scenario delete, delete all associated Driving Records.
	 * 
	 * @param aScenarioId the id of the scenario whose Driving Records are checked
	 * 
	 * @return true if there were no Driving Records or they were successfully deleted, false otherwise.
	 * 		A false result will cause the Scenario delete to be aborted.
	 */
	private boolean deleteDrivingRecords(final int aScenarioId)
	{
		// Stays true when no session belongs to the scenario, so the delete goes ahead without a
		// prompt.
		boolean result = true;
		
		//Load all sessions and keep those belonging to this scenario
		DBSimSessionManager sessionMan = new DBSimSessionManager();
		// Loads every session and then filters in memory by scenario id.
		sessionMan.load();
		
		List <DBSimSession> matchSessions = Functional .filter(sessionMan,
			new IUnaryPredicate <DBSimSession> (){
				public boolean evaluate(DBSimSession session) {
					return session.getScenarioId() == aScenarioId;
				}
			}
		);
		
		if (!matchSessions.isEmpty()) {
		
			int answer = JOptionPane.showConfirmDialog(
				SimulatorManagerFrame .getInstance(),
				SimulatorManagerI18N .t("Scenario has Driving Records recorded.  Do you wish to delete Driving Records data as well?"),
				SimulatorManagerI18N .t("Delete Driving Records"),
				JOptionPane .YES_NO_OPTION,
				JOptionPane .QUESTION_MESSAGE);
			
			// Only YES goes on. NO or closing the dialog shows the cancel notice and returns
			// false, which stops the scenario delete.
			if (answer == JOptionPane .YES_OPTION) {
	
				IDatabase database = DatabaseService.getDefaultService();
				try {
					// Unlike save and delete, no commit runs before this transaction starts.
					database.startTransaction();
					for(DBSimSession session : matchSessions){
						// Stops at the first session not reported as SUCCESS; the result then
						// becomes false and everything is rolled back.
						OracleSessionPersistence.RemoveResult removeResult = OracleSessionPersistence .markForDeletion(session);
						if (!removeResult .equals(OracleSessionPersistence.RemoveResult.SUCCESS)) {
							Tracer.getInstance().errorFmt("Could not delete Sim Session %d. Result: %s", session.getSessionId(), removeResult);
							result = false;
							break;
						} else {
							Tracer.getInstance().infoFmt("Successfully deleted SimSession record for SessionId = %s", session.getSessionId());
						}
					}
	
					if (result) {
						database.commit();
					} else {
						database.rollback();
					}
				} catch (Exception x) {
					Tracer.getInstance().error(x);
					try {
						database.rollback();
					} catch (SQLException rollbackError) {
						Tracer.getInstance().error(rollbackError);
					}
					result = false;
				}
				// Shown for both an unsuccessful removal and an exception.
				if (!result) {
					//Incomplete data delete handling
					JOptionPane.showMessageDialog(
						SimulatorManagerFrame.getInstance(),
						SimulatorManagerI18N.t("Unable to delete driving records as they are referenced elsewhere."),
						SimulatorManagerI18N.t("Delete Failed"),
						JOptionPane.ERROR_MESSAGE);
				}
	
			} else {
				JOptionPane.showMessageDialog(
					SimulatorManagerFrame.getInstance(),
					SimulatorManagerI18N.t("Cancelled deletion of scenario."),
					SimulatorManagerI18N.t("Cancel Delete"),
					JOptionPane.INFORMATION_MESSAGE);
	
				// Returning false makes deleteCurrentScenario return before its transaction
				// starts.
				result = false; // don't delete the scenario
			}
		}

		return result;
	}

	/**
	 * Same as loading null: three models reset, track unlocked, listeners told the scenario
	 * loaded.
	 */
	public void clearScenario()
	{
		setCurrentScenario(null);
	}	
	
	public void updateScenarioAction(ScenarioManager.ScenarioAction state)
	{
		// Only forwards the action to the shared manager; the controller keeps no copy of it.
		scenarioManager.setScenarioAction(state);
	}
}
