package com.symelin.simulatormanager.scenariobuilder.model.valueobjects;

import com.symelin.common.dataobjects.DBScenarioType;
import com.symelin.common.dataobjects.DBTrackNetwork;
import com.symelin.common.dataobjects.DBTrackNetworkSkin;
import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.train.CarClass;
import com.symelin.common.document.train.CarOrientation;
import com.symelin.common.document.train.Consist;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.foundation.functional.Pair;
import com.symelin.signaltrackviewer.model.Car;
import com.symelin.signaltrackviewer.model.CarPosition;
import com.symelin.signaltrackviewer.model.Train;
import com.symelin.simulatormanager.scenariobuilder.feature.ScenarioFeaturesModel;
import com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioArea;
import com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioAreaBlackspot;
import com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioAreaFeature;
import com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioAreaTransponder;
import com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioFeatureTableModel;
import com.symelin.simulatormanager.scenariobuilder.fsl.FeatureStateLinksModel;
import com.symelin.simulatormanager.scenariobuilder.model.TableEditModel;
import com.symelin.simulatormanager.scenariobuilder.model.manager.RadioFeatureInfo;
import com.symelin.simulatormanager.scenariobuilder.train.TrainsModel;
import com.symelin.trackdatautils.model.Segment;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.TrackNetwork;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureGeometryData;
import com.symelin.trackdatautils.model.data.FeatureTypeData;
import com.symelin.trackdatautils.model.data.SegmentData;
import com.symelin.trackdatautils.model.data.TrackDataFactory;
import com.symelin.trackdatautils.model.data.TrackNetworkData;
import com.symelin.trackdatautils.model.data.TrackSegmentFeatureAssociationData;
import com.symelin.utility.DateTimeUtils;

import java.awt.Polygon;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This model is used to track changes to a scenario that is being created.
 * 
 */
public class ScenarioModel extends Model implements IModelListener {

  /** Date scenario data was created. */
  private Date createdDate = new Date();
  
  /**
   * The events that can be generated
   */
  public static enum Change {

    /** Signals when the scenario id is changed. */
    SCENARIO_ID_CHANGED,

    /** Signals when the name of the scenario has changed. */
    SCENARIO_NAME_CHANGED,

    /** Signals when the type of the scenario has changed. */
    SCENARIO_TYPE_CHANGED,

    /** Signals when the scenario "core" status has changed */
    SCENARIO_CORE_CHANGED,

    /** Signals when the track network for the scenario has changed. */
    SCENARIO_TRACKNETWORK_CHANGED,

    /** Signals when the features for the scenario's track network has changed */
    SCENARIO_TRACKNETWORKFEATURES_CHANGED,

    /** Signals when the train roll data has changed */
    SCENARIO_TRAINS_CHANGED,

    /** Signals when the initial date/time for the scenario has changed. */
    SCENARIO_INITIALDATE_CHANGED,

    /** Signals when the simulator package for the trip scenario has changed. */
    SCENARIO_SIMULATOR_CHANGED,

    /** Signals when the scenario Trip Number changes. */
    SCENARIO_TRIP_NUMBER_CHANGED,
    
    /** Signals when the scenario skin is changed */
    SCENARIO_SKIN_CHANGED
  }

  /** The maximum length of the scenario name. */
  public static final int SCENARIO_NAME_LENGTH_LIMIT = 80;

  /** Id of the scenario for which this model was created. */
  private int scenarioId = 0;

  /** Name of the scenario for which this model was created. */
  private String name = "";

  /** Data object representation of the scenario's type */
  private DBScenarioType dbScenarioType = null;

  /** Service date for scenario */
  private Date initialDate = null;

  /** Scenario core status */
  private boolean coreScenario = false;

  /**
   * Boolean value flaging a scenario as "replayable", static, and other 
   * read-only mechanics associated with GLOW-recorded sessions. 
   */
  private boolean replayableSessionScenario = false;

  /** Track network for the scenario */
  private DBTrackNetwork dbTrackNetwork = null;

  /** Track network skin for the scenario */
  private DBTrackNetworkSkin dbSkin = null;

  /** Track data model for the scenario track network */
  private TrackNetworkData trackNetworkData;

  /** Track data model for the scenario track network that includes scenario features */
  private TrackNetworkData trackNetworkDataWithFeatures;

  /** Track model for the scenario track network */
  private TrackNetwork trackNetwork;
  
  /**
   * Train consists for operation in the scenario.
   * Null until {@link #getTrains()} is called.
   * Deleted when {@link TrainsModel} {@link TableEditModel.Change#LIST_CHANGED} event is received.
   */
  private Collection<Train> trains;

  /**
   * Scenario Model constructor. This initializes the initial date to the current time.
   */
  public ScenarioModel() {

    /*
     * Create current date with 0 milliseconds (since the date/time spinner only allows setting the
     * date/time to the nearest second).
     */
    final Calendar now = Calendar.getInstance();
    now.set(Calendar.MILLISECOND, 0);

    // Stored in UTC, as setInitialDate expects.
    this.initialDate = DateTimeUtils.convertToUTC(now.getTime());
  }
  
  /**
   * Sets a flag indicating whether or not the "core" flag for the Model's
   * Scenario object exists
   * 
   * @param isCoreScenario boolean value specifying whether or the not Scenario
   *        borrowed from the Model is a "Core" Scenario i.e. one that is used
   *        across more than one trip
   */
  public void setCoreScenario(final boolean isCoreScenario) {
    this.coreScenario = isCoreScenario;

    // broadcast the change
    this.fireModelChangedEvent(Change.SCENARIO_CORE_CHANGED);
  }

  /**
   * Gets flag indicating whether or not a Scenario object in the model is a
   * "Core" Scenario i.e. one that is used across more than one trip
   * 
   * @return A <code>boolean</code> specifying whether or not the Scenario in the
   *         Model is a "Core Scenario or not
   */
  public boolean getCoreScenario() {
    return this.coreScenario;
  }

  /**
   * Sets a flag indicating whether or not this Model contains Scenario data for a
   * loaded, Playable GLOW Session
   * 
   * @param newSessionScenario <code>true</code> is the Model contains GLOW Session 
   *        data, <code>false</code> otherwise 
   */
  public void setReplayableSessionScenario(final boolean newSessionScenario) {
    // Unlike the other setters here, this one fires no change event.
    this.replayableSessionScenario = newSessionScenario;
  }

  /**
   * Returns a boolean flag indicating whether or not this Model contains
   * Scenario data for a replayable session.
   * 
   * @return <code>true</code> if the Model contains replayable session data,
   *         <code>false</code> otherwise.
   */
  public boolean isReplayableSessionScenario() {
    return this.replayableSessionScenario;
  }

  /**
   * Sets the id of the scenario.
   *
   * @param aScenarioId The ID of the scenario.
   */
  public void setScenarioId(final int aScenarioId) {
    this.scenarioId = aScenarioId;
    this.fireModelChangedEvent(Change.SCENARIO_ID_CHANGED);
  }

  public int getScenarioId() {
    return this.scenarioId;
  }

  /**
   * Sets the user specified name for the scenario.
   *
   * @param aName The name of the scenario.
   */
  public void setScenarioName(final String aName) {
    this.name = aName;
    this.fireModelChangedEvent(Change.SCENARIO_NAME_CHANGED);
  }

  /**
   * Returns the name of the scenario.
   *
   * @return The name of the scenario.
   */
  public String getScenarioName() {
    return this.name;
  }

  /**
   * Sets the scenario type for the scenario.
   *
   * @param aScenarioType The scenario type used for the scenario.
   */
  public void setScenarioType(final DBScenarioType aScenarioType) {

    // Types are compared by id, with null counted as 0. A different object with the same id is
    // stored without an event, and going between null and a type with id 0 fires nothing.
    int prevId = 0;
    int newId = 0;

    if (this.dbScenarioType != null) {
      prevId = this.dbScenarioType.getScenarioTypeID();
    }

    if (aScenarioType != null) {
      newId = aScenarioType.getScenarioTypeID();
    }

    this.dbScenarioType = aScenarioType;

    // If the scenario type is changing, then broadcast the change
    if (prevId != newId) {
      this.fireModelChangedEvent(Change.SCENARIO_TYPE_CHANGED);
    }
  }

  /**
   * Returns the scenario type of the scenario.
   *
   * @return The scenario type of the scenario as specified by the user.
   */
  public DBScenarioType getScenarioType() {
    return this.dbScenarioType;
  }

  /**
   * Sets the initial date/time for the scenario.
   *
   * @param anInitialDate The initial date/time for the scenario. This date is speicified in UTC time.
   */
  public void setInitialDate(final Date anInitialDate) {
    this.initialDate = anInitialDate;
    this.fireModelChangedEvent(Change.SCENARIO_INITIALDATE_CHANGED);
  }

  /**
   * Returns the initial date/time for the scenario.
   *
   * @return The initial date/time for the scenario. This date is speicified in UTC time.
   */
  public Date getInitialDate() {
    return this.initialDate;
  }

  /**
   * Sets the track netowrk for the scenario.
   *
   * @param newTrackNetwork The track network for the scenario.
   */
  public void setTrackNetwork(final DBTrackNetwork newTrackNetwork) {
    // Changes are detected by key, so setting an equal network keeps the cached data, model,
    // trains and skin. Going from null to null does nothing.
    if ((this.dbTrackNetwork == null && newTrackNetwork != null) ||
        (this.dbTrackNetwork != null && !this.dbTrackNetwork.keyEquals(newTrackNetwork))) {
      this.dbTrackNetwork = newTrackNetwork;
      // This also drops the features cache, so both data models are rebuilt lazily for the new
      // network.
      setTrackNetworkData(null); // reset track network data since the track network has changed
      this.trackNetwork = null; // reset track network model since the track network has changed
      // No SCENARIO_TRAINS_CHANGED event is fired for this. Listeners learn of it only through
      // SCENARIO_TRACKNETWORK_CHANGED.
      this.trains = null; // reset trains since they are placed on the previous track network
      // When a skin was set, SCENARIO_SKIN_CHANGED fires before SCENARIO_TRACKNETWORK_CHANGED.
      setSkin(null); // reset skin since the track network has changed
      this.fireModelChangedEvent(Change.SCENARIO_TRACKNETWORK_CHANGED);
    }
  }

  /**
   * Gets the track network for the scenario.
   *
   * @return The track network for the scenario.
   */
  public DBTrackNetwork getTrackNetwork() {
    return this.dbTrackNetwork;
  }

  /**
   * Sets the skin for the scenario.
   * @param skin The skin for the scenario.
   */
  public void setSkin(final DBTrackNetworkSkin skin) {
    // This uses the same key test as setTrackNetwork. An event fires only when the skin goes from
    // null to a value, or to a skin with a different key.
    if ((this.dbSkin == null && skin != null) || (this.dbSkin != null && !this.dbSkin.keyEquals(skin))) {
      this.dbSkin = skin;
      this.fireModelChangedEvent(Change.SCENARIO_SKIN_CHANGED);
    }
  }

  /**
   * Gets the skin for the scenario.
   * @return The skin for the scenario.
   */
  public DBTrackNetworkSkin getSkin() {
    return this.dbSkin;
  }

  /**
   * Set the track network data for use by the scenario.
   *
   * @param data The track network data for the scenario.
   */
  private void setTrackNetworkData(final TrackNetworkData data) {
    // Any change to the base data invalidates the merged copy built from the old data.
    this.trackNetworkDataWithFeatures = null;
    this.trackNetworkData = data;
  }

  /**
   * Returns the track network data for use by the scenario.
   *
   * @return The track network data for use by the scenario.
   */
  public TrackNetworkData getTrackNetworkData() {

    // If no data exists and a track network has been specified then create
    // the data
    if (this.trackNetworkData == null && this.dbTrackNetwork != null) {
      // Built on first request and kept until the track network changes, clear is called or
      // onDestroy runs.
      this.setTrackNetworkData(TrackDataFactory.createTrackNetworkData(this.dbTrackNetwork));
    }

    return this.trackNetworkData;
  }

  @Override
  public void update(final Model model, final Enum<?> whatChanged) {

    // Only LIST_CHANGED is acted on, and it is also the only change onCreate subscribes to.
    if (model instanceof ScenarioFeaturesModel) {
      if (whatChanged == TableEditModel.Change.LIST_CHANGED) {
        // The cache is dropped before firing, so a listener that calls
        // getTrackNetworkDataWithFeatures gets a rebuilt copy.
        this.trackNetworkDataWithFeatures = null;

        // Send a track network features changed message to the listeners
        this.fireModelChangedEvent(Change.SCENARIO_TRACKNETWORKFEATURES_CHANGED);
      }
    } else if (model instanceof RadioFeatureTableModel) {
      if (whatChanged == TableEditModel.Change.LIST_CHANGED) {
        this.trackNetworkDataWithFeatures = null;

        // Send a track network features changed message to the listeners
        this.fireModelChangedEvent(Change.SCENARIO_TRACKNETWORKFEATURES_CHANGED);
      }
    } else if (model instanceof TrainsModel) {
      if (whatChanged == TableEditModel.Change.LIST_CHANGED) {
        // The same order applies here: trains are rebuilt on the next getTrains call, even from
        // inside a listener.
        this.trains = null;
        fireModelChangedEvent(Change.SCENARIO_TRAINS_CHANGED);
      }
    }
  }

  /**
   * Creates a complete track network data model containing the track network and all features
   * associated with the track.
   *
   * @return Track data model for the scenario that includes the track network for the scenario and
   *         all features assocaited with the track.
   */
  public TrackNetworkData getTrackNetworkDataWithFeatures() {
    // The merged data is cached until setTrackNetworkData or a LIST_CHANGED event from
    // ScenarioFeaturesModel or RadioFeatureTableModel clears it. With no track network, null is
    // returned.
    final TrackNetworkData origData = this.getTrackNetworkData();
    
    /* Build the data only once, and only if track network data exists */
    if (this.trackNetworkDataWithFeatures == null && origData != null) {
      /* Create a copy of the track network data */
      this.trackNetworkDataWithFeatures = (TrackNetworkData)origData.clone();
      
      // Each build numbers unsaved radio features -1, -2, -3 and so on, in table order. A new
      // feature can therefore get a different id after the cache is rebuilt.
      int featId, dummyId = -1; // dummy feature id for new features

      // Add all of the scenario features non Radio Features into the track network data
      final List<FeatureData> scenarioFeatures = ScenarioFeaturesModel.getInstance().getScenarioFeatures();
      // Non-radio scenario features are added first, ahead of the radio features.
      for (final FeatureData feature : scenarioFeatures) {
        this.trackNetworkDataWithFeatures.addFeatureData(feature);
      }
      
      // Lookup pertinent Feature Types upon which we will bind all manufactured Radio Features
      final FeatureTypeData radioType = this.trackNetworkDataWithFeatures.getFeatureTypeData("Radio Area Code");
      // These are looked up by exact name in the copied data. Areas, blackspots and transponders
      // below are bound to these three types.
      final FeatureTypeData blackspotType = this.trackNetworkDataWithFeatures.getFeatureTypeData("Radio Blackspot");
      final FeatureTypeData transponderType = this.trackNetworkDataWithFeatures.getFeatureTypeData("Transponder");

      // Add scenario Features associated with the radios in this scenario
      for (final RadioAreaFeature raf : RadioFeatureTableModel.getInstance().getFeatures()) {
        // Only radio features whose source is SCENARIO are merged here. Features from any other
        // source are not added by this loop.
        if (raf.getFeatureSource() == RadioAreaFeature.Source.SCENARIO) {
          FeatureData.Builder featureData;

          // If feature is new (aka not from the Network) and not yet
          // assigned an ID (not transmitted over the save to DB yet), an ID
          // is kindly assigned here.
          featId = raf.getFeature() == null ? dummyId-- : raf.getFeature().getFeatureId();

          // positive IDs are assumed to be after the save
          final boolean commited = featId > 0;

          // Convert to feature data objects and populate the pertinent data for the engine
          if (raf instanceof RadioArea) {
            final RadioArea ra = (RadioArea)raf;
            // Only ids above 0 count as committed, so an id of 0 is treated as uncommitted as
            // well. Areas keep their own name, blackspots get a generated name and transponders
            // use their id.
            featureData = new FeatureData.Builder(featId, ra.getName(), radioType, true, 0, 0, 0, commited);
            final FeatureGeometryData.Builder fgd = new FeatureGeometryData.Builder();
            for (final Polygon p : ra.getRegions()) {
              fgd.addPolygon(p);
            }
            featureData.setFeatureGeometryData(fgd.build());
            this.trackNetworkDataWithFeatures.addFeatureData(featureData.build());
          } else if (raf instanceof RadioAreaBlackspot) {
              final RadioAreaBlackspot rab = (RadioAreaBlackspot)raf;
              featureData = new FeatureData.Builder(featId, RadioFeatureInfo.createBlackspotName(rab), blackspotType, true, 0, 0, 0, commited);
              final FeatureGeometryData.Builder fgd = new FeatureGeometryData.Builder();
              for (final Polygon p : rab.getRegions()) {
                fgd.addPolygon(p);
              }
              featureData.setFeatureGeometryData(fgd.build());
              this.trackNetworkDataWithFeatures.addFeatureData(featureData.build());
          } else if (raf instanceof RadioAreaTransponder) {
            final RadioAreaTransponder rat = (RadioAreaTransponder)raf;
            featureData = new FeatureData.Builder(featId, rat.getId(), transponderType, true, 0, 0, 0, commited);
            // The segment is resolved by id in the copied data, so the placement refers to that
            // copy's segment objects.
            final SegmentData segment = this.trackNetworkDataWithFeatures.getSegmentData(rat.getSegment().getSegmentId());
            
            // Add placement for transponder
            featureData.addPlacementData(new TrackSegmentFeatureAssociationData(segment, true, true, rat.getOffset()));

            this.trackNetworkDataWithFeatures.addFeatureData(featureData.build());
          }
        }
      }
    }

    return this.trackNetworkDataWithFeatures;
  }

  /**
   * Returns the track network model for use by the scenario.
   *
   * @return The track network model for use by the scenario.
   */
  public TrackNetwork getTrackNetworkModel() {

    // If no data exists then create the data
    if (this.trackNetwork == null) {
      // Built from getTrackNetworkData, so it stays null while no track network is set.
      final TrackNetworkData data = getTrackNetworkData();
      if (data != null) {
        this.trackNetwork = new TrackNetwork(data);
      }
    }

    return this.trackNetwork;
  }

  /**
   * Returns created train consists for operation in the scenario.
   */
  public Collection<Train> getTrains() {

    if (trains == null) {
      // The result is cached until a TrainsModel LIST_CHANGED event or a track network change.
      // Each entry's segment is looked up in the track network model, so a non-empty train list
      // needs a track network to be set.
      trains = createTrains(getTrackNetworkModel(), TrainsModel.getInstance()
          .getScenarioTableDataList());
    }
    return trains;
  }

  /**
   * Creates train consists for the specified trains. The trains are put at the positions specified
   * in their {@link SegmentPosition}s.
   */
  private static Collection<Train> createTrains(
      final TrackNetwork trackNetwork,
      final Collection<Pair<ScenarioTrain, SegmentPosition>> dbTrains) {

    final Collection<Train> trains = new ArrayList<>(dbTrains.size());

    for (final Pair<ScenarioTrain, SegmentPosition> scenarioTrain : dbTrains) {
      final SegmentPosition pos = scenarioTrain.getSecond();
      final Train train =
          createTrain(scenarioTrain.getFirst(), trackNetwork.getSegment(pos
              .getSegment().getID()), pos.getOffset(), pos.getOrientation()
              .isAlphaValid());
      trains.add(train);
    }

    return trains;
  }

  /**
   * Creates a train for operation in the scenario.
   */
  public static Train createTrain(final ScenarioTrain scenarioTrain,
      final Segment segment, final double offset, final boolean isHeadingAlpha) {

    final Train train =
        createTrain(scenarioTrain.getId(), scenarioTrain.getName(),
            scenarioTrain.getConsist(), scenarioTrain.isSimulated());

    /* Put first car at specified position. The rest cars will be 
     * automatically put on the track behind the first one */
    CarPosition pos = new CarPosition(segment, offset, isHeadingAlpha);
    // Cars are laid end to end in consist order. The first car sits at the given position, and
    // each later car starts at the end position of the car before it.
    for (final Car car : train) {
      car.setPosition(pos);
      pos = car.findEndPosition();
    }
    
    return train;
  }

  /**
   * Creates a train consist (not positioned on the track network) with specified parameters.
   */
  public static Train createTrain(final int id, final String name,
      final Consist consist, final boolean simulated) {

    final Train train = new Train(id, name, consist.getType().getName(), simulated);

    // The consist must hold at least one car. An empty consist makes the first next() throw
    // NoSuchElementException.
    final Iterator<Consist.CarElement> it = consist.iterator();
    Car car = createCar(it.next().car);
    train.addCar(car);
    while (it.hasNext()) {
      car = createCar(it.next().car);
      train.addCar(car);
    }

    return train;
  }
  
  private static Car createCar(final com.symelin.common.document.train.Car car) {
    
    final CarClass carClass = car.getCarClass();
    // The description is the class name plus the orientation. For example, class "A" with
    // orientation _1_2 gives "A 1-2", and any other orientation gives "2-1".
    final String desc = carClass.getName()+' '+
      (car.getOrientation() == CarOrientation._1_2 ? "1-2" : "2-1");
    return new Car(new com.symelin.signaltrackviewer.model.CarClass(carClass.getLength()), desc, car.getIconName());
  }

  /**
   * Resets the data in the track network model.
   */
  public void clear() {
    setScenarioId(0);
    setScenarioName("");
    setScenarioType(null);
    // After clear the initial date is null, whereas a newly constructed model starts at the
    // current time.
    setInitialDate(null);
    setCoreScenario(false);
    setReplayableSessionScenario(false); // false by default when creating a
                                         // brand new scenario
    this.setTrackNetwork(null);
    this.setSkin(null);
    this.setTrackNetworkData(null);
  }

  /**
   * Add additional listener registrations, if need-be, using this method.
   */
  protected void onCreate() {
    // Each registration is for LIST_CHANGED only, and onDestroy removes the same three.
    ScenarioFeaturesModel.getInstance().addModelListener(this, TableEditModel.Change.LIST_CHANGED, false);
    TrainsModel.getInstance().addModelListener(this, TableEditModel.Change.LIST_CHANGED, false);
    RadioFeatureTableModel.getInstance().addModelListener(this, TableEditModel.Change.LIST_CHANGED, false);    
  }

  /**
   * Destroys this model by clearing its listeners.
   */
  protected void onDestroy() {
    FeatureStateLinksModel.getInstance().setFeatureStateLinkingEntries(null); // disconnect any connected listeners
    ScenarioFeaturesModel.getInstance().removeModelListener(this, TableEditModel.Change.LIST_CHANGED);
    TrainsModel.getInstance().removeModelListener(this, TableEditModel.Change.LIST_CHANGED);
    RadioFeatureTableModel.getInstance().removeModelListener(this, TableEditModel.Change.LIST_CHANGED);
    trackNetworkData = null;
    trackNetwork = null;
  }
  
  @Override
  public String toString() {
    // createdDate is fixed when the model is constructed, so it tells instances apart in this
    // output.
    return MessageFormat.format("{0} [created={1}]", getClass().getSimpleName(), createdDate);
  }
}
