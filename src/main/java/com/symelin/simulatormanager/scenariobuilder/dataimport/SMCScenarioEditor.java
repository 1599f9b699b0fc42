/*
 * Gives an import dialog, through IScenarioEditor, the scenario builder's current state. That
 * state is a scenario document from the manager's factory plus the current scenario model's track
 * network, its track data with features and its trains, all read from the ScenarioManager
 * singleton when the editor is constructed. The caller supplies only the controller manager. The
 * editor also decides whether a selection may be imported by passing just its train entities to
 * the train import helpers, and it appends imported event scripts to the manager's current script
 * list.
 */
package com.symelin.simulatormanager.scenariobuilder.dataimport;

import com.symelin.common.document.scenario.Scenario;
import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.eventscript.gui.edit.validation.ValidationResult;
import com.symelin.foundation.functional.Pair;
import com.symelin.signaltrackviewer.model.Train;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.scenariobuilder.controller.ControllerManager;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.train.ScenarioTrainsController;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.TrackNetwork;
import com.symelin.trackdatautils.model.data.TrackNetworkData;

import java.awt.Window;
import java.util.Collection;
import java.util.Objects;
import java.util.stream.Collectors;

public class SMCScenarioEditor implements IScenarioEditor {

	/**
	 * Created once per editor by the manager's static factory; getScenario returns this same
	 * object on every call.
	 */
	private final Scenario scenario = ScenarioManager.createScenarioDocument();
	/**
	 * These fields hold the references returned at construction, so an editor keeps pointing at
	 * the model objects that were current when it was built.
	 */
	private final TrackNetworkData trackNetworkData = ScenarioManager.getInstance().getCurrentScenarioModel().getTrackNetworkDataWithFeatures();
	private final TrackNetwork trackNetwork = ScenarioManager.getInstance().getCurrentScenarioModel().getTrackNetworkModel();
	private final ControllerManager controllers;
	private final Collection<Train> trains = ScenarioManager.getInstance().getCurrentScenarioModel().getTrains();

	public SMCScenarioEditor(ControllerManager aControllerManager) {
		this.controllers = Objects.requireNonNull(aControllerManager);
	}
	
	@Override
	public Window getParentWindow() {
		return SimulatorManagerFrame.getInstance();
	}

	@Override
	public Scenario getScenario() {
		return scenario;
	}

	@Override
	public TrackNetworkData getTrackNetworkData() {
		return trackNetworkData;
	}

	@Override
	public TrackNetwork getTrackNetwork() {
		return trackNetwork;
	}

	@Override
	public Collection<Train> getTrains() {
		return trains;
	}

	@Override
	public ValidationResult areImportable(Collection<IImportableEntity<?>> entities) {

		// Only entities of the train type take part in this check, so entities of any other type
		// pass here unvalidated. The unchecked cast relies on train entities carrying a train and
		// position pair, as ScenarioTrainImportUtils builds them.
		Collection<IImportableEntity<Pair<ScenarioTrain, SegmentPosition>>> trains = entities.stream()
				.filter( e -> e.getType().equals(ScenarioTrainImportUtils.SCENARIO_TRAIN) )
				.map( e -> (IImportableEntity<Pair<ScenarioTrain, SegmentPosition>>) e )
				.collect( Collectors.toList() );
		final ScenarioTrainsController.AddTrainCheckResult result = ScenarioTrainImportUtils.areImportable(getControllers().getScenarioTrainsController(), trains);

		// A name clash does not fail validation. Each over-limit result fails, with the result
		// itself attached. Any enum value not listed ends in an IllegalStateException.
		switch (result) {
		case NAME_CLASH:
		case OK:
			return ValidationResult.OK;
		case TOO_MANY_AUTO_TRAINS:
		case TOO_MANY_SIM_TRAINS:
		case TOO_MANY_TRAINS:
			return new ValidationResult(false, result);
		default:
			throw new IllegalStateException("Unexpected result while validating import data.");
		}
	}

	@Override
	public ControllerManager getControllers() {
		return controllers;
	}

	@Override
	public void addEventScript(Scriptlet s) {
		ScenarioManager.getInstance().getCurrentEventScripts().add( s );
	}

}
