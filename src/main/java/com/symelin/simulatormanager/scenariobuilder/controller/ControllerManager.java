/*
 * Assembles and holds the five controllers behind the scenario builder. buildFromRegistry reads
 * three train limits from the "simulatormanager.scenarioBuilder" registry section. It builds the
 * details, trains, features and viewpoints controllers around models obtained through getInstance,
 * then passes them with the multimedia persistence to the private constructor. The constructor
 * null-checks the four supplied controllers, creates the scripted events controller itself and
 * attaches its listeners before the object is returned. After that the set of controllers is
 * fixed, and callers reach each one through its getter.
 */
package com.symelin.simulatormanager.scenariobuilder.controller;

import com.symelin.common.persistence.multimedia.IMultimediaPersistence;
import com.symelin.common.registry.Registry;
import com.symelin.simulatormanager.scenariobuilder.details.ScenarioDetailsController;
import com.symelin.simulatormanager.scenariobuilder.eventscript.ScriptedEventsController;
import com.symelin.simulatormanager.scenariobuilder.feature.ScenarioFeaturesController;
import com.symelin.simulatormanager.scenariobuilder.feature.ScenarioFeaturesModel;
import com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioFeatureTableModel;
import com.symelin.simulatormanager.scenariobuilder.gui.model.EditsControlModel;
import com.symelin.simulatormanager.scenariobuilder.train.ScenarioTrainEditsControlModel;
import com.symelin.simulatormanager.scenariobuilder.train.ScenarioTrainsController;
import com.symelin.simulatormanager.scenariobuilder.train.TrainsModel;
import com.symelin.simulatormanager.scenariobuilder.viewpoints.ScenarioViewpointsController;
import com.symelin.simulatormanager.scenariobuilder.viewpoints.ViewpointEditsControlModel;
import com.symelin.simulatormanager.scenariobuilder.viewpoints.ViewpointsModel;

import java.util.Objects;

public final class ControllerManager {
    private final ScenarioDetailsController setupController;
    private final ScenarioTrainsController trainsController;
    private final ScenarioFeaturesController featuresController;
    private final ScenarioViewpointsController viewpointsController;
    private final ScriptedEventsController scriptedEventsController;

    /**
     * Because the constructor is private, this factory is the only way to obtain an instance.
     */
    public static ControllerManager buildFromRegistry(IMultimediaPersistence aMultimediaPersistence) {
        final Registry registry = Registry.getInstance();
        // The third argument is the fallback value. Without registry entries the simulated,
        // automatic and total limits are 1, 50 and 50.
        final int simTrainLimit = registry.getInteger("simulatormanager.scenarioBuilder", "simulatedTrainLimit", 1);
        final int autoTrainLimit = registry.getInteger("simulatormanager.scenarioBuilder", "automaticTrainLimit", 50);
        final int totalTrainLimit = registry.getInteger("simulatormanager.scenarioBuilder", "totalTrainLimit", 50);
        // Only the trains controller receives the limits; the other controllers get just their
        // models.
        return new ControllerManager(
                new ScenarioDetailsController(),
                new ScenarioTrainsController(TrainsModel.getInstance(), ScenarioTrainEditsControlModel.getInstance(), simTrainLimit, autoTrainLimit, totalTrainLimit),
                new ScenarioFeaturesController(ScenarioFeaturesModel.getInstance(), EditsControlModel.getInstance(), RadioFeatureTableModel.getInstance()),
                new ScenarioViewpointsController(ViewpointsModel.getInstance(), ViewpointEditsControlModel.getInstance()),
                aMultimediaPersistence
        );
    }

    private ControllerManager(
            ScenarioDetailsController aSetupController,
            ScenarioTrainsController aTrainsController,
            ScenarioFeaturesController aFeaturesController,
            ScenarioViewpointsController aViewpointsController,
            IMultimediaPersistence aMultimediaPersistence
    ) {
        this.setupController = Objects.requireNonNull(aSetupController);
        this.trainsController = Objects.requireNonNull(aTrainsController);
        this.featuresController = Objects.requireNonNull(aFeaturesController);
        this.viewpointsController = Objects.requireNonNull(aViewpointsController);
        // Unlike the other four, this controller is not passed in but built here from the
        // persistence argument.
        this.scriptedEventsController = new ScriptedEventsController(aMultimediaPersistence);
        // Listeners are attached during construction, so the scripted events controller is already
        // active when the factory returns, and each new ControllerManager attaches its own set.
        this.scriptedEventsController.attachListeners();
    }

    public ScenarioDetailsController getScenarioDetailsController() {
        return setupController;
    }

    public ScenarioTrainsController getScenarioTrainsController() {
        return trainsController;
    }

    public ScenarioFeaturesController getScenarioFeaturesController() {
        return featuresController;
    }

    public ScenarioViewpointsController getScenarioViewpointsController() {
        return viewpointsController;
    }

    public ScriptedEventsController getScriptedEventsController() {
        return scriptedEventsController;
    }
}
