package com.symelin.simulatormanager.scenariobuilder.dataimport;

import com.symelin.common.dataobjects.DBFeatureManager;
import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.document.scenario.Scenario;
import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.persistence.multimedia.OracleMultimediaPersistence;
import com.symelin.common.persistence.scenario.OracleScenarioTrainLoaderImpl;
import com.symelin.common.persistence.scenario.OracleScenarioViewpointLoaderImpl;
import com.symelin.common.persistence.scenario.OracleTrainLoaderImpl;
import com.symelin.eventscript.EventScriptCollection;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.eventscript.persistence.OracleScriptletPersistence;
import com.symelin.foundation.functional.Pair;
import com.symelin.simulatormanager.scenariobuilder.controller.ControllerManager;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.TrackNetwork;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.TrackDataFactory;
import com.symelin.trackdatautils.model.data.TrackNetworkData;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Represents an Oracle data source relative to the Importer in which the data
 * requested by the user is modelled. The collection of scenario instance
 * elements, e.g. trains, viewpoints, scripts and scenario-based features, are
 * selectable from the source scenario.
 *
 */
final class OracleImportableDataSource implements IImportableDataSource {

    /* Displayed source (database scenario) data. */
    private final ControllerManager controllerManager;
    /**
     * These stay null until setSource runs, and the getters return them as they are.
     */
    private DBScenario source;
    private Scenario document;
    private Collection<FeatureData> scenarioFeatures;

    /* Transient collections of importable data. */
    private Collection<IImportableEntity<Pair<ScenarioTrain, SegmentPosition>>>
            trains;
    private List<IImportableEntity<?>> entities;
    private Set<Scriptlet> scripts;

    OracleImportableDataSource(ControllerManager aControllerManager) {
        controllerManager = Objects.requireNonNull(aControllerManager);
    }

    /**
     * Each call replaces all previously loaded data. networksDiffer only affects how features are
     * wrapped.
     */
    @Override
    public void setSource(DBScenario aSource, boolean networksDiffer) {
        // Store the given data source.
        source = Objects.requireNonNull(aSource);

        // Unpack the scenario data from the database into a scenario document.
        TrackNetworkData trackData = TrackDataFactory
                .createTrackNetworkData(source.getTrackNetwork(), source);
        // Features and trains are resolved against the source scenario's own network, not the
        // target's.
        TrackNetwork track = new TrackNetwork(trackData);
        // The same train loader also backs the scenario train loader passed to the scriptlet
        // loader.
        OracleTrainLoaderImpl trainLoader = new OracleTrainLoaderImpl();
        // One viewpoint loader serves both the viewpoint entities and the scriptlet loading.
        OracleScenarioViewpointLoaderImpl viewpointLoader =
                new OracleScenarioViewpointLoaderImpl(source);

        // Scenario features, resolved against the source track network.
        scenarioFeatures = DBFeatureManager.loadScenarioFeatures(source).stream()
                .map(f -> track.getFeature(f.getFeatureId()).getData())
                .collect(Collectors.toList());

        // Viewpoints;
        Collection<IImportableEntity<ScenarioViewpoint>> viewpoints =
                ScenarioViewpointImportUtils
                        .createImportableEntities(source, viewpointLoader);

        // Scenario trains.
        trains = ScenarioTrainImportUtils.createImportableEntities(source,
                trainLoader, track, controllerManager.getScenarioTrainsController());

        // Scenario Scripts.
        Collection<ScenarioTrain> otherSTrains = unwrap(trains).stream()
                .map(Pair::getFirst)
                .collect(Collectors.toList());
        OracleScriptletPersistence scriptLoader
                = new OracleScriptletPersistence(new OracleMultimediaPersistence());
        OracleScenarioTrainLoaderImpl scenarioTrains =
                new OracleScenarioTrainLoaderImpl(trainLoader, source);

        // Only the keys of the returned map are kept. As a set, they are exposed separately from
        // entities.
        scripts = scriptLoader.loadScriptlets(source, track, scenarioTrains,
                viewpointLoader).keySet();

        EventScriptCollection scriptCollection = new EventScriptCollection();
        scriptCollection.addAll(scripts);

        // Scenario document.
        document = new Scenario(source.getDescription(),
                !source.isCoreScenario(), source.getStartdatetime(), trackData,
                otherSTrains, unwrap(viewpoints), scriptCollection);

        // Pack fetched "importable data" into a monolithic list for the view.
        Collection<IImportableEntity<FeatureData>> features
                = ScenarioFeatureImportUtils
                        .createImportableEntities(scenarioFeatures, track,
                                controllerManager.getScenarioFeaturesController(), networksDiffer);

        // Trains come first, then features, then viewpoints. Scripts are not part of this list.
        entities = Stream.<Collection<? extends IImportableEntity<?>>>of(
                        trains, features, viewpoints)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    /**
     * Unwraps a collection of {@code IImportableEntity}{@code <T>}s.
     *
     * @param wrapped the wrapped entities.
     * @param <T> the type of the wrapped objects.
     * @return a collection of unwrapped {@code T} objects.
     */
    private static <T> Collection<T> unwrap(
            Collection<IImportableEntity<T>> wrapped) {
        // Builds a new list on each call, so getScenarioTrains returns a fresh list every time.
        return wrapped.stream()
                .map(IImportableEntity::getEntity)
                .collect(Collectors.toList());
    }

    @Override
    public Scenario getScenarioDocument() {
        return document;
    }

    @Override
    public Collection<Pair<ScenarioTrain, SegmentPosition>>
    getScenarioTrains() {
        return unwrap(trains);
    }

    @Override
    public Collection<FeatureData> getScenarioFeatures() {
        return scenarioFeatures;
    }

    @Override
    public Collection<IImportableEntity<?>> getImportableEntities() {
        // The internal list is returned directly; changes made through it affect this source.
        return entities;
    }

    @Override
    public Collection<Scriptlet> getImportableScripts() {
        return scripts;
    }
}
