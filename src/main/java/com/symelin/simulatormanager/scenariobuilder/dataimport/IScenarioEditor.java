package com.symelin.simulatormanager.scenariobuilder.dataimport;

import com.symelin.common.document.scenario.Scenario;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.eventscript.gui.edit.validation.ValidationResult;
import com.symelin.signaltrackviewer.model.Train;
import com.symelin.simulatormanager.scenariobuilder.controller.ControllerManager;
import com.symelin.trackdatautils.model.TrackNetwork;
import com.symelin.trackdatautils.model.data.TrackNetworkData;

import java.awt.Window;
import java.util.Collection;

/**
 * An interface to drive the scenario editing GUI
 */
public interface IScenarioEditor {

	/** @return The parent window for modal dialogs */
	Window getParentWindow();

	/** @return The current scenario document */
	Scenario getScenario();

	/** @return The current trackside data wrapper associated with the scenario */
	TrackNetworkData getTrackNetworkData();
	
	/** @return The track decomposition associated with the scenario */
	TrackNetwork getTrackNetwork();

	/**
	 * @return The trains currently defined in the scenario (active, alerted but not managed,
	 *   rejected, not available etc., not just the ones in the simulation)
	 */
	Collection<Train> getTrains();

	/**
	 * Are the elements importable into the current scenario
	 * @param elements The element being imported
	 * @return Potential problems with the importability
	 */
	ValidationResult areImportable(Collection<IImportableEntity<?>> elements);

	/**
	 * @return Scenario controllers manager - supplies controllers which compute sim property states
	 */
	ControllerManager getControllers();

	/**
	 * Add a scriptlet to the scenario script model
	 * @param scriptlet The scriptlet to be added
	 */
	void addEventScript(Scriptlet scriptlet);

}
