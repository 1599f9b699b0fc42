package com.symelin.simulatormanager.scenariobuilder.dataimport;

import com.symelin.common.dataobjects.DBFeatureManager;
import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBScenarioViewpointManager;
import com.symelin.common.dataobjects.scenario.eventscripting.DBScenarioScript;
import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.log.Tracer;
import com.symelin.eventscript.clone.BulkEditMap;
import com.symelin.eventscript.clone.CloneMap;
import com.symelin.eventscript.clone.IMappableContent;
import com.symelin.eventscript.clone.MappableContent;
import com.symelin.eventscript.clone.ScenarioTrainScriptInfo;
import com.symelin.eventscript.clone.ScriptletCloner;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.eventscript.gui.edit.validation.ValidationResult;
import com.symelin.foundation.functional.Pair;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;
import javax.swing.JOptionPane;

/**
 * Import wizard (model) for the scenario editor.
 *
 */
public final class ImportWizard {

	/**
	 * The import context requesting choice of scenario trains, whose scripts
	 * are by default made available for importing.
	 */
	public static final IImportContext SCENARIO_TRAIN_BASED = new ImportEntityContext() {

		public void offerImportableItems(final ImportWizard aWizard) {
			launchEntityImport(aWizard, ScenarioTrainImportUtils.SCENARIO_TRAIN);
		}

		public boolean scenarioSuitable(DBScenario aScenario) {
			// Suitable if it has scenario trains to offer.
			return !aScenario.getScenarioTrains().isEmpty();
		}
	};

	/**
	 * The import context requesting choices of scenario features, whose scripts
	 * are by default made available for importing.
	 */
	public static final IImportContext FEATURE_BASED = new ImportEntityContext() {

		public void offerImportableItems(final ImportWizard aWizard) {
			launchEntityImport(aWizard, ScenarioFeatureImportUtils.SCENARIO_FEATURE);
		}

		public boolean scenarioSuitable(DBScenario aScenario) {
			// Suitable if it has scenario features to offer.
			return !DBFeatureManager.loadScenarioFeatures(aScenario).isEmpty();
		}
	};

	/**
	 * This is the import context requesting choices of scenario viewpoints.
	 * Scripts are by default made available for importing.
	 *
	 */
	public static final IImportContext VIEWPOINT_BASED = new ImportEntityContext() {

		public void offerImportableItems(final ImportWizard aWizard) {
			launchEntityImport(aWizard, ScenarioViewpointImportUtils.SCENARIO_VIEWPOINT);
		}

		public boolean scenarioSuitable(DBScenario aScenario) {
			// Suitable if it has viewpoints to offer.
			DBScenarioViewpointManager viewpoints = new DBScenarioViewpointManager(aScenario);
			viewpoints.load();
			return !viewpoints.isEmpty();
		}
	};

	/**
	 * Base for importing by selecting entities (scenario trains, features and
	 * viewpoints). The scripts that depend on those, if any, are made
	 * available.
	 *
	 */
	private static abstract class ImportEntityContext implements IImportContext {

		final void launchEntityImport(ImportWizard aWizard, IEntityType aType) {
			Collection<IImportableEntity<?>> entities = aWizard.getAvailableEntities();
			aWizard.offerEntitiesForImport(aType, entities);
		}
	}

	/**
	 * The context for importing scripts and their elements all together.
	 *
	 */
	public static final IImportContext SCRIPT_BASED = new IImportContext() {

		public void offerImportableItems(final ImportWizard aWizard) {
			aWizard.offerScriptsForImport(aWizard.getAvailableScripts());
		}

		public boolean scenarioSuitable(DBScenario aScenario) {
			// Suitable if it has scripts to import.
			DBScenarioScript.DBScenarioScriptManager scripts = new DBScenarioScript.DBScenarioScriptManager(aScenario);
			return !scripts.isEmpty();
		}
	};

	/**
	 * Launches the Import wizard starting from the given context. The wizard is
	 * modal.
	 *
	 * @param aScenarioEditorContext
	 *            context of the import process.
	 * @param aContext
	 *            where to start from.
	 *
	 * @see ImportWizard#SCRIPT_BASED
	 * @see ImportWizard#SCENARIO_TRAIN_BASED
	 */
	public static void start(final IScenarioEditor aScenarioEditorContext, final IImportContext aContext) {

		try {
			ImportWizard w = new ImportWizard(aScenarioEditorContext, aContext,
					new OracleImportableDataSource(aScenarioEditorContext.getControllers()));
			w.start();

		} catch (Exception x) {
			Tracer.getInstance().error(x);
			JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
					SimulatorManagerI18N.t("An error occurred during importing."), SimulatorManagerI18N.t("Error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Represents a step of the wizard.
	 *
	 */
	private interface UndoFrame {

		/**
		 * Returns {@code true} if this step contains data that can be
		 * overwritten, or some code to execute to undo, {@code false} if this
		 * marks the end of a data sequence (for example the invocation of the
		 * next step).
		 *
		 * @return whether this step is a data frame.
		 */
		boolean isDataFrame();

		/**
		 * Runs the action of this frame.
		 */
		void fire();
	}

	private final IImportContext initialContext;

	private final IScenarioEditor scenarioEditor;

	private final IImportableDataSource importableDataSource;

	// Keeps track of all previous wizard steps.
	private final Deque<UndoFrame> undoStack = new ArrayDeque<UndoFrame>();

	private final Collection<IImportableEntity<?>> availableEntities = new ArrayList<IImportableEntity<?>>();

	// All scripts of the imported scenario that are still available for
	// import (i.e., still displayed by the import wizard).
	private final Collection<Scriptlet> availableScripts = new ArrayList<Scriptlet>();

	private final ImportWizardModel model;

	private final IImportWizardView view;

	// Given a class and text key, finds all scripts that either use that
	// object, or define/rename it. The map result make it easier to
	// discovered scripts that are related to scenario trains, features and
	// viewpoints that have been selected for import.
	private final Map<ClassAndTextKey, Set<Scriptlet>> entityScripts = new HashMap<ClassAndTextKey, Set<Scriptlet>>();

	// Whether the import will take place to a differently shaped network.
	private boolean differentNetwork;

	ImportWizard(final IScenarioEditor aEditor, final IImportContext aContext,
			final IImportableDataSource aDataSource) {

		scenarioEditor = Objects.requireNonNull(aEditor);
		initialContext = Objects.requireNonNull(aContext);
		importableDataSource = Objects.requireNonNull(aDataSource);

		model = new ImportWizardModel();
		view = new ImportWizardView(aEditor.getParentWindow(), this, model, aEditor.getScenario(),
				aEditor.getTrains());

	}

	/**
	 * Dependency-injection constructor.
	 *
	 * @param aEditor
	 *            the editor we are importing into.
	 * @param aContext
	 *            the initial import context.
	 * @param aDataSource
	 *            the external source of import data.
	 * @param aModel
	 *            the model
	 * @param aView
	 *            the view.
	 */
	ImportWizard(final IScenarioEditor aEditor, final IImportContext aContext,
			final IImportableDataSource aDataSource, final ImportWizardModel aModel,
			final IImportWizardView aView) {

		scenarioEditor = Objects.requireNonNull(aEditor);
		initialContext = Objects.requireNonNull(aContext);
		importableDataSource = Objects.requireNonNull(aDataSource);
		model = Objects.requireNonNull(aModel);
		view = Objects.requireNonNull(aView);

	}

	void start() {
		recordAndStartStep(() -> view.requestScenarioSelection(scenarioEditor.getTrackNetworkData().getID()));
	}

	/**
	 * Checks whether the context is suitable for the given scenario.
	 *
	 * @param aSource
	 *            the scenario to check.
	 * @return whether it is suitable.
	 */
	boolean scenarioSuitable(DBScenario aSource) {
		return initialContext.scenarioSuitable(aSource);
	}

	/**
	 * Sets the {@link DBScenario} from which import data, if any, will be
	 * obtained.
	 *
	 * @param aSource
	 *            the external source of import data
	 * @param aNetworksDiffer
	 *            whether the source's network differs from the local one.
	 */
	void setSourceScenario(final DBScenario aSource, boolean aNetworksDiffer) {

		differentNetwork = scenarioEditor.getTrackNetworkData().getID() != aSource.getTrackNetworkId();

		// Let the importable data source open the selected scenario.
		importableDataSource.setSource(aSource, aNetworksDiffer);

		// Collect what the source data has to offer.
		availableEntities.addAll(importableDataSource.getImportableEntities());
		availableScripts.addAll(importableDataSource.getImportableScripts());

		// Investigate what scripts use which object, be it by rename,
		// definition, or pure use.
		for (Scriptlet s : availableScripts)
			for (ClassAndTextKey key : ScriptEntityFinder.findEntities(s).toKeys())
				entityScripts.computeIfAbsent(key, (ignored) -> new HashSet<>()).add(s);

		recordUndoDataMod(() -> {
			Tracer.getInstance().infoFmt("The user has undone the setting of the scenario");
			differentNetwork = false;
			availableEntities.clear();
			availableScripts.clear();
			entityScripts.clear();
		});

		// Show the source scenario in the view.
		view.setSourceScenario(importableDataSource.getScenarioDocument(),
				importableDataSource.getScenarioTrains(), importableDataSource.getScenarioFeatures());

		// Offer the entities currently available for import, according to the
		// context.
		initialContext.offerImportableItems(this);
	}
	/**
	 * Gets the entities that can be imported from the external source
	 * scenario.
	 *
	 * @return the entities.
	 */
	Collection<IImportableEntity<?>> getAvailableEntities() {
		return availableEntities;
	}

	/**
	 * Gets the scripts that can be imported from the external source scenario.
	 *
	 * @return the scripts.
	 */
	Collection<Scriptlet> getAvailableScripts() {
		return availableScripts;
	}

	// Causes view to select the supplied entities from a list. The given type
	// may be null.
	private void offerEntitiesForImport(@Nullable IEntityType aType, final Collection<IImportableEntity<?>> aEntities) {
		recordAndStartStep(() -> view.offerEntitiesForImport(aEntities, aType));
	}

	/**
	 * Checks whether the supplied entities, together with those aggregated by
	 * the model, can be imported as a whole.
	 *
	 * @param aEntities
	 *            the entities to check.
	 * @return a result.
	 */
	ValidationResult areImportable(final Collection<IImportableEntity<?>> aEntities) {

		Collection<IImportableEntity<?>> all = Stream
				.concat(
						// These are the new entities being flagged.
						aEntities.stream(),
						// These are the entities that have already been
						// flagged for import.
						model.getEntitiesToImport().stream())
				.collect(Collectors.toList());

		return scenarioEditor.areImportable(all);
	}

	/**
	 * This is the middle-wizard step of aggregating entities selected by the
	 * user, according to the user's choice.
	 *
	 * @param aEntities
	 *            the entities to import.
	 */
	void flagEntitiesForImport(final Collection<IImportableEntity<?>> aEntities) {

		Tracer.getInstance().infoFmt("The user has chosen to import %s", aEntities);
		assert !aEntities.contains(null);

		model.flagEntitiesForImport(aEntities);
		availableEntities.removeAll(aEntities);

		recordUndoDataMod(() -> {
			Tracer.getInstance().infoFmt("The user has undone the import of  %s", aEntities);
			model.unflagEntitiesForImport(aEntities);
			availableEntities.addAll(aEntities);
		});

		// Prepare entity positions, but only if the network is the same.
		if (!differentNetwork)
			aEntities.stream()
					// Segment positions, if any.
					.flatMap(e -> e.getSegmentPositions().stream())
					// Maps the given position, and stores the result under
					// the model.
					.forEach(this::prepareEntityPosition);

		// Use the keys to search for scripts to import. Only retain scripts
		// that are still available.
		Set<Scriptlet> associatedScripts = new HashSet<>();
		for (IImportableEntity<?> ie : aEntities) {

			Object k = ie.getScriptMapKey();
			entityScripts.getOrDefault(k, Collections.emptySet()).stream().filter(availableScripts::contains)
					.forEach(associatedScripts::add);
		}

		// Without associated scripts there is nothing more to offer, so go
		// on to confirmation.
		if (associatedScripts.isEmpty())
			confirmSelections();
		else
			recordAndStartStep(() -> view.offerScriptsForImport(associatedScripts, true));
	}

	// Prepares a position for storage by mapping the given position to an
	// equivalent one in the current network.
	private void prepareEntityPosition(final SegmentPosition aP) {
		model.mapPosition(aP, mapToEquivalentLocalNetwork(aP));
	}

	// Maps the given position to an equivalent one in the local network.
	private SegmentPosition mapToEquivalentLocalNetwork(final SegmentPosition aP) {

		return new SegmentPosition(scenarioEditor.getTrackNetwork().getSegment(aP.getSegment().getID()),
				aP.getOffset(), aP.getOrientation());
	}

	/**
	 * Renames the given entity.
	 *
	 * @param aEntity
	 *            the entity to rename
	 * @param aName
	 *            the new name.
	 * @return the result reported by the model.
	 */
	boolean renameEntity(final IImportableEntity<?> aEntity, final String aName) {

		return model.renameEntity(aEntity, aName);
	}

	/**
	 * Maps the segment positions of the given content using the given bulk
	 * map, recording an undo for each.
	 *
	 * @param aMappableContent
	 *            the associated content.
	 * @param aBulkMap
	 *            the bulk mapping.
	 */
	void mapPositions(final IMappableContent aMappableContent, final BulkEditMap aBulkMap) {

		aMappableContent.getMappableSegmentPositions().stream()

				.forEach(p -> {

					// Store mapping to overwrite import attempt.
					model.mapPosition(p, aBulkMap.getMappedSegmentPosition(p));

					// Undo mapping, resulting in the original position.
					recordUndoDataMod(() -> model.unmapPosition(p));
				});
	}

	/**
	 * The user has decided to substitute the importable with an existing entity
	 * in the network.
	 *
	 * @param aEntities
	 *            the entities being swapped.
	 */
	void flagEntitiesToSwap(final Collection<IImportableEntity<?>> aEntities) {

		Tracer.getInstance().infoFmt(
				"The user has choosen to substitute the following entities with local ones: %s", aEntities);

		model.flagEntitiesToSwap(aEntities);
		availableEntities.removeAll(aEntities);

		recordUndoDataMod(() -> {
			model.unflagEntitiesToSwap(aEntities);
			availableEntities.addAll(aEntities);
		});
	}
	// Causes the view to offer the given scripts for import.
	private void offerScriptsForImport(Collection<Scriptlet> aScripts) {
		recordAndStartStep(() -> view.offerScriptsForImport(aScripts, false));
	}

	/**
	 * Returns whether the scenarios come from differently-shaped networks.
	 *
	 * @return whether they are differently shaped.
	 */
	boolean isDifferentNetwork() {
		return differentNetwork;
	}

	/**
	 * Flags the given scripts for import and offers the entities they use.
	 *
	 * @param aScripts
	 *            the scripts to import.
	 */
	void flagScriptsForImport(final Collection<Scriptlet> aScripts) {

		Tracer.getInstance().infoFmt("The user has chosen to import %s", aScripts);
		model.flagScriptsForImport(aScripts);
		availableScripts.removeAll(aScripts);

		// Prepare undo for given chosen scripts.
		recordUndoDataMod(() -> {
			Tracer.getInstance().infoFmt("The user has chosen undo the import of %s", aScripts);
			model.unflagScriptsForImport(aScripts);
			availableScripts.addAll(aScripts);
		});

		// We search for any entities used by the given scripts that might
		// require import.

		Collection<IImportableEntity<?>> offer = new HashSet<>();

		for (Scriptlet s : aScripts) { // Entities used by the [new] scripts.
			ScriptEntityFinder.Entities entities = ScriptEntityFinder.findEntities(s);

			// Let's check if they have matched any available entity.
			Stream<ClassAndTextKey> keys = Stream.concat(
					// Scenario trains and features
					Stream.concat(
							entities.getScenarioTrains().stream()
									.map(ScenarioTrainImportUtils::createKey),
							entities.getScenarioFeatures().stream()
									.map(ScenarioFeatureImportUtils::createKey)),
					entities.getScenarioViewpoints().stream()
						.map(ScenarioViewpointImportUtils::createKey));
			offer.addAll(keys.map(this::findAvailableEntity).filter(Optional::isPresent).map(Optional::get)
					.collect(Collectors.toList()));
		}

		// Are there any available dependencies?
		if (offer.isEmpty())
			confirmSelections();

		else {

			// Automatic entities. If the local scenario has no viewpoints,
			// the viewpoints used by the scripts are imported automatically.
			MappableContent mc = new MappableContent(aScripts);
			Set<IImportableEntity<?>> autoImport = new HashSet<>();
			
			if (scenarioEditor.getScenario().getViewpoints().isEmpty())
				
				for (ScenarioViewpoint e : mc.getMappableViewpoints()) 
						findAvailableEntity(ScenarioViewpointImportUtils.createKey(e))
							.ifPresent(autoImport::add);
					
			
			if (!autoImport.isEmpty()) {
				
				// If the user elects not to import them, the flow stops here.
				if (!view.requestAutomaticImport(autoImport))
					return;
				
				// Otherwise, these items are automatically imported, and after
				// already having received permission from the user. Their
				// dependencies should no longer show.
				offer.removeAll(autoImport);
			}
			
			/*
			 * What we send up are all of the entities that were found in the
			 * <em>new scripts</em>, and are available for import.
			 */
			recordAndStartStep(() -> view.offerEntitiesUsedInScriptsForImport(offer, autoImport));
		}
	}

	private Optional<IImportableEntity<?>> findAvailableEntity(ClassAndTextKey aKey) {
		return findEntity(aKey, availableEntities);
	}

	private static Optional<IImportableEntity<?>> findEntity(ClassAndTextKey aKey,
			Collection<IImportableEntity<?>> aEntities) {

		return aEntities.stream()
				.filter(se -> se.getScriptMapKey().equals(aKey))
				.findFirst();
	}

	private void confirmSelections() {

		Collection<IImportableEntity<?>> entities = model.getEntitiesToImport();
		Collection<Scriptlet> scripts = model.getScriptsToImport();

		// If the user didn't select anything for import,
		// we alert him and exit.
		if (entities.isEmpty() && scripts.isEmpty()) {
			view.alertNoSelections();
			view.dispose();

		} else
			recordAndStartStep(view::requestToConfirmSelections);
	}

	/**
	 * Actually imports the selected scripts into the {@link IScenarioEditor} so that no
	 * reference is dangling.
	 */
	void doImport() {

		assert model.getEntitiesToSwap().isEmpty();
		doImport(new MappableContent(model.getScriptsToImport()), null);
	}

	/**
	 * The user has chosen not to import scenario trains, feature states or
	 * viewpoints used by the scenario scripts in his selection, invoking this
	 * method will cause that all references to objects that are not selected
	 * for import are substituted with local objects. If un-imported objects are
	 * important to the scenario, the user should import them instead.
	 */
	void resolveDanglingReferences() {

		// The content the user has selected will at least be saved.
		MappableContent mc = new MappableContent(model.getScriptsToImport());

		Collection<IImportableEntity<?>> items = model.getEntitiesToSwap();

		if (!items.isEmpty())
			recordAndStartStep(() -> view.promptForSubstitutes(mc, items));
		else
			doImport(mc, null);
	}

	/**
	 * Imports scripts and substitutes dangling objects with local references if
	 * a local object was selected for substitution.
	 *
	 * @param aMappable
	 *            the objects being imported.
	 * @param aSubstitutes
	 *            the objects substitutions for those being imported.
	 */
	void doImport(final IMappableContent aMappable, final BulkEditMap aSubstitutes) {

		view.dispose();

		// We're done with these.
		undoStack.clear();

		// All newly imported objects. Scenario trains can either be local or
		// imported (and hence offered by the import source).
		Map<ClassAndTextKey, Object> imported = new HashMap<>();

		// Adds the key-object pair to the import map.
		for (IImportableEntity<?> ie : model.getEntitiesToImport()) {

			// This maps remote segment positions to their mapped local
			// equivalence, if any.
			List<SegmentPosition> localPs = ie.getSegmentPositions().stream()
					.map(model::getPositionMapping).collect(Collectors.toList());

			// Populate the import map with an entry pointing to the
			// imported object.
			imported.put(ie.getScriptMapKey(),
					ie.doImport(
							// This will grab the name as edited by the user, if
							// he edited it, or the default name.
							model.getEntityName(ie),

							localPs));
		}

		// If substitution took place, print its contents in the log.
		if (aSubstitutes != null)
			Tracer.getInstance().infoFmt("The user has selected the following substitutions: %s",
					aSubstitutes);

		// Collect substitutes for dangling references.
		Map<ScenarioTrain, ScenarioTrain> st = new HashMap<>();
		// ... and for all scenario trains.
		for (ScenarioTrainScriptInfo stsi : aMappable.getMappableScenarioTrains()) {

			ScenarioTrain t = stsi.getScenarioTrain();
			// Always substitute with either imported or local scenario train.
			Object sti = imported.get(ScenarioTrainImportUtils.createKey(t));
			if (sti != null) {
				// The imported object is a pair whose first element is the
				// scenario train.
				Pair<?, ?> p = (Pair<?, ?>) sti;
				st.put(t, (ScenarioTrain) p.getFirst());

			} else if (aSubstitutes != null)
				st.put(t, aSubstitutes.getMappedScenarioTrain(t));
		}

		Map<FeatureData, FeatureData> f = new HashMap<>();
		Map<Pair<FeatureData, FeatureTypeStateData>, FeatureTypeStateData> fs = new HashMap<>();
		// ... and for feature types and states.
		for (Map.Entry<FeatureData, Set<FeatureTypeStateData>> e : aMappable.getMappableFeatureStates()
				.entrySet()) {

			FeatureData fd = e.getKey();
			// Always substitute with either imported or existing feature.
			Object sf = imported.get(ScenarioFeatureImportUtils.createKey(fd));
			if (sf != null) {
				f.put(fd, (FeatureData) sf);

			} else if (aSubstitutes != null) {

				// The same mapping for both feature type and state.
				f.put(fd, aSubstitutes.getMappedFeature(fd));
				for (FeatureTypeStateData s : e.getValue())
					fs.put(Pair.of(fd, s), aSubstitutes.getMappedFeatureState(fd, s));
			}
		}

		// ... and for viewpoints.
		Map<ScenarioViewpoint, ScenarioViewpoint> vpts = new HashMap<>();
		for (ScenarioViewpoint vpt : aMappable.getMappableViewpoints()) {
			Object ovpt = imported.get(ScenarioViewpointImportUtils.createKey(vpt));
			if (ovpt != null) {
				vpts.put(vpt, (ScenarioViewpoint) ovpt);
			} else if (aSubstitutes != null)
				vpts.put(vpt, aSubstitutes.getMappedViewpoint(vpt));
		}

		// Empty maps are for objects that are not in use here.
		CloneMap m = new CloneMap("{0}",
				aMappable,
				Collections.emptyMap(),
				Collections.emptyMap(),
				f, fs, st, Collections.emptyMap(),
				Collections.emptyMap(), Collections.emptyMap(),
				model.getPositionMap(),
				vpts, Collections.emptyMap());

		for (Scriptlet s : model.getScriptsToImport())
			scenarioEditor.addEventScript(ScriptletCloner.clone(s, m));
	}

	// Records the given step and runs it.
	private void recordAndStartStep(final Runnable aChildStep) {

		UndoFrame f = new UndoFrame() {

			public boolean isDataFrame() {
				return false;
			}

			public void fire() {
				aChildStep.run();
			}
		};

		undoStack.push(f);
		f.fire();
	}

	// Records an operation that needs to run when the user scrolls back the
	// wizard.
	private void recordUndoDataMod(final Runnable aUndoTask) {

		undoStack.push(new UndoFrame() {

			public boolean isDataFrame() {
				return true;
			}

			public void fire() {
				aUndoTask.run();
			}
		});

	}

	/**
	 * Restores a previous state. Nothing in particular is given back to the
	 * source data, since that data will not be used anyway until the current
	 * wizard is completed.
	 */
	void undo() {

		if (undoStack.isEmpty())
			return;

		UndoFrame f;

		// Drop the current step frames, down to the data modifications.
		do {
			f = undoStack.pop();
		} while (!undoStack.isEmpty() && !f.isDataFrame());

		// Undo the data modifications.
		for (; !undoStack.isEmpty() && f.isDataFrame(); f = undoStack.pop())
			f.fire();

		// Restart the step that preceded them.
		if (!f.isDataFrame()) {
			undoStack.push(f);
			f.fire();
			return;
		}

		throw new IllegalStateException(
				"The undo stack had a data frame at the bottom, which is unexpected.");
	}

}
