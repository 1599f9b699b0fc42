/*
 * Lists a database scenario's trains as importable entities and, on import, adds a renamed copy of
 * the chosen train to the current scenario. For each train, its consist is loaded by train ID and
 * a train and start position are built on the source track. A description is then formatted from
 * the simulated or automatic mode, the consist name, the translated segment name and the offset in
 * display units. Import swaps in the chosen name and position, stores the pair in the TrainsModel
 * singleton and flags the scenario manager. areImportable checks a whole selection against the
 * trains controller's limits.
 */
package com.symelin.simulatormanager.scenariobuilder.dataimport;

import static com.symelin.content.i18n.TrackNetworksI18N.getText;
import static com.symelin.contentutils.scenario.gui.inspect.TrainsTable.IMAGE_COL;
import static com.symelin.simulatormanager.i18n.SimulatorManagerI18N.t;
import static com.symelin.simulatormanager.units.UnitConverters.OFFSET_CONV;
import static java.text.MessageFormat.format;
import static java.util.stream.Collectors.toList;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBScenarioTrain;
import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.train.Consist;
import com.symelin.common.persistence.scenario.OracleTrainLoader;
import com.symelin.common.persistence.scenario.OracleTrainLoaderImpl;
import com.symelin.foundation.functional.Pair;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.train.ScenarioTrainEditModel;
import com.symelin.simulatormanager.scenariobuilder.train.ScenarioTrainsController;
import com.symelin.simulatormanager.scenariobuilder.train.ScenarioTrainsController.AddTrainCheckResult;
import com.symelin.simulatormanager.scenariobuilder.train.TrainsModel;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.TrackNetwork;

import java.util.Collection;

import javax.swing.ImageIcon;

final class ScenarioTrainImportUtils {

	/**
	 * Entity type for trains; SMCScenarioEditor filters the entities it validates by this value.
	 */
	static final IEntityType SCENARIO_TRAIN = IEntityType.of( t("Train"), t("Show Trains"), "SCENARIO_TRAIN" );
	
	static Collection<IImportableEntity<Pair<ScenarioTrain, SegmentPosition>>> createImportableEntities(
			DBScenario source,
			OracleTrainLoaderImpl trainLoader,
			TrackNetwork track,
			ScenarioTrainsController aTrainsController) {
				
		// The lambda parameter t is a DBScenarioTrain, yet the t(...) calls below still reach the
		// static translation method, because Java keeps method and variable names apart.
		return source.getScenarioTrains().stream()
				.map( t -> {
					final Pair<ScenarioTrain, SegmentPosition> scenTrainPos = toScenarioTrain(trainLoader, t, track);
					final ScenarioTrain scenarioTrain = scenTrainPos.getFirst();
					final SegmentPosition position = scenTrainPos.getSecond();
					
					// The offset and its unit label are placed side by side, so a simulated train
					// with consist C on segment S, with the offset shown as 250 and a label m,
					// reads "Simulated C starting on S at 250m".
					final String message = scenarioTrain.isSimulated() ? t("Simulated {0} starting on {1} at {2}{3}") : t("Automatic {0} starting on {1} at {2}{3}"); 
					return ImportUtils.asImportableEntity(
								SCENARIO_TRAIN,
								scenTrainPos,
								createKey(scenarioTrain),
								scenarioTrain.getName(),
								format(
									message,
									scenarioTrain.getConsist().getName(),
									getText( position.getSegment().getName() ),
									OFFSET_CONV.convertToFormatted( position.getOffset() ),
									OFFSET_CONV.getLabel() ),
								(ImageIcon) IMAGE_COL.cellValue(scenTrainPos),
								position,
								aTrainsController::canAddTrain,
								(n, p) -> importScenarioTrain(n, scenTrainPos, p) );
					} )
				.collect( toList() );
	}


	static ClassAndTextKey createKey(ScenarioTrain scenarioTrain) {
		return new ClassAndTextKey( ScenarioTrain.class, scenarioTrain.getName() );
	}

	/**
	 * The chosen name and position replace the source ones; the ID, consist, simulated flag and
	 * trip number come from the source train.
	 */
	static Pair<ScenarioTrain, SegmentPosition> importScenarioTrain(String name, Pair<ScenarioTrain, SegmentPosition> train, Collection<SegmentPosition> positions) {
		// Checked only when assertions are enabled. Otherwise extra positions are ignored, and an
		// empty collection throws NoSuchElementException at iterator().next().
		assert positions.size() == 1;
		
		final ScenarioManager scenarioManager = ScenarioManager.getInstance();
		TrainsModel trains = TrainsModel.getInstance();
		ScenarioTrain original = train.getFirst();
		final Pair<ScenarioTrain, SegmentPosition> newTrain = Pair.of(
				new ScenarioTrain(
						original.getId(), name,
						original.getConsist(),
						original.isSimulated(),
						original.getTripNumber() ),
				positions.iterator().next() );
		trains.addScenarioTrain(newTrain);
		scenarioManager.setTrainAdded();
		return newTrain;
	}

	static Pair<ScenarioTrain, SegmentPosition> toScenarioTrain(
			OracleTrainLoader trainLoader,
			DBScenarioTrain srcTrain,
			TrackNetwork srcTrack
			) {
		// One getConsist call is made per source train, keyed by its train ID.
		final Consist consist = trainLoader.getConsist( srcTrain.getTrainId() );
		// The start segment is looked up in the source track by its stored ID; the alpha-heading
		// flag and trip number are passed straight through.
		return ScenarioTrainEditModel.createScenarioTrain(
				srcTrain.getScenarioTrainName(),
				srcTrain.isSimulated(),
				consist,
				srcTrack.getSegment( srcTrain.getSegmentId() ), srcTrain.getOffset(),
				srcTrain.isHeadingAlpha(),
				srcTrain.getTripNumber() );
		
	}



	private ScenarioTrainImportUtils() {
		throw new IllegalStateException("Helper class; cannot construct.");
	}

	/**
	 * The whole selection goes to the controller in one call, so it sees all chosen trains at once
	 * rather than one at a time.
	 */
	static AddTrainCheckResult areImportable(ScenarioTrainsController scenarioTrainsController, Collection<IImportableEntity<Pair<ScenarioTrain, SegmentPosition>>> trains) {
		final Collection<ScenarioTrain> unwrapped = trains.stream()
				.map( IImportableEntity::getEntity )
				.map( Pair::getFirst )
				.collect( toList() );

		final AddTrainCheckResult result = scenarioTrainsController.canAddTrains( unwrapped );
		
		// A name clash is reported as OK so that it never blocks the import. Only the three limit
		// results are passed back, and any other value throws.
		switch (result) {
		case OK:
		case NAME_CLASH:
			return AddTrainCheckResult.OK;
		case TOO_MANY_TRAINS:
		case TOO_MANY_SIM_TRAINS:
		case TOO_MANY_AUTO_TRAINS:
			return result;
		default:
			throw new IllegalStateException("Encountered an unknown response: " + result);
		}
	}
	

}
