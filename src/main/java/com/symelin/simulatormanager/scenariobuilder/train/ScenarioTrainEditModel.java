/*
 * Holds the editable fields of one scenario train while it is being defined or edited, and turns
 * them back into a train and its track position. Each setter stores a new value and fires a
 * model-changed event with the matching Change constant only when the value actually differs. One
 * public constructor starts an empty train whose consist may be set. The other copies an existing
 * train and position and locks the consist. createScenarioTrain packs the current state into a
 * ScenarioTrain and SegmentPosition pair, and new ids come from a shared static counter.
 */
package com.symelin.simulatormanager.scenariobuilder.train;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.train.Consist;
import com.symelin.foundation.Model;
import com.symelin.foundation.functional.Pair;
import com.symelin.trackdatautils.model.Segment;
import com.symelin.trackdatautils.model.SegmentPosition;

public class ScenarioTrainEditModel extends Model
{
  /**
   * Two offsets closer than this count as equal; e.g. 10.0 and 10.0005 differ by 0.0005 < 0.001,
   * so setOffset keeps the old value and fires nothing.
   */
  private static final float EPSILON = 0.001f; //[m] minimum distance / offset difference

  public enum  Change
  {
    CONSIST_CHANGE,
    OFFSET_CHANGE,
    NAME_CHANGE,
    SIMULATED_TRAIN_CHANGE,
    TRIP_NUMBER_CHANGE, SEGMENT_CHANGE, HEADING_CHANGE
  }

  // ======================= Instance Data ==========================

  private final boolean allowConsistEdit; //only train definition need to be able to have consist edited, not train editing

  /**
   * Shared by every instance and by the static factory; nextId pre-decrements it, so the ids
   * handed out run -1, -2, -3 and so on.
   */
  private static int idSeed = 0;
  /**
   * Drawn at construction even by the editing constructor, which then overwrites it with the
   * existing train's id, so that path still consumes one counter value.
   */
  private int scenarioTrainId = nextId();

  private Segment segment;
  private Consist consist;
  private String name;
  private boolean simulatedTrain;

  private static int nextId()
  {
    return --idSeed;
  }

  private String tripNumber = "----";
  private double offset = 0;
  /**
   * Read from the orientation's isAlphaValid and turned back into an orientation through
   * SegmentPosition.Orientation.alphaToBeta when the train is built.
   */
  private boolean isHeadingAlphaToBeta;



  // ======================= Constructors ===========================

  //train creation
  public ScenarioTrainEditModel( boolean aSimTrain)
  {
    this (true, aSimTrain);
  }

  //train editing
  public ScenarioTrainEditModel(final Pair<ScenarioTrain, SegmentPosition> train)
  {
    // Consist editing is switched off here, so setConsist later ignores every call; the fields
    // below are assigned directly, so loading fires no change events.
    this(false, train.getFirst().isSimulated());
    ScenarioTrain aTrain = train.getFirst();
    SegmentPosition aPosition = train.getSecond();
    consist = aTrain.getConsist();
    scenarioTrainId = aTrain.getId();
    segment = aPosition.getSegment();
    offset = aPosition.getOffset();
    name = aTrain.getName();
    tripNumber = aTrain.getTripNumber();
    isHeadingAlphaToBeta = aPosition.getOrientation().isAlphaValid();
  }

  private ScenarioTrainEditModel(boolean isNew, boolean aSimTrain)
  {
    this.allowConsistEdit = isNew;
    simulatedTrain = aSimTrain;
  }


  // ======================= Model Life Cycle =======================

  public void onCreate()
  {
    // do nothing.
  }
  
  public void onDestroy()
  {
    // do nothing.
  }


  // ======================= Save  ===========================

  public void setSegment(Segment aSegment)
  {
    // The argument must be non-null because equals is called on it; a still-unset segment always
    // counts as different.
    if (!aSegment.equals(segment))
    {
      segment = aSegment;
      fireModelChangedEvent(Change.SEGMENT_CHANGE);
    }
  }

  public Segment getSegment()
  {
    return segment;
  }

  public Pair<ScenarioTrain, SegmentPosition> createScenarioTrain()
  {
    // Without a consist no train can be built, so callers get null instead.
    if (consist != null)
    {
      return createScenarioTrain(scenarioTrainId, getName(), isSimulatedTrain(),getConsist(),getSegment(),getOffset(),isHeadingAlphaToBeta,getTripNumber());
    }
    return null;
  }
  
  /**
   * Builds a train without an edit model, taking a fresh negative id from the same counter the
   * instances use.
   */
  public static Pair<ScenarioTrain, SegmentPosition> createScenarioTrain(String name, boolean simTrain, Consist consist, Segment segment,  double offset, boolean isHeadingAlphaToBeta,  String tripNumber)
  {
    return createScenarioTrain(nextId(), name, simTrain, consist, segment, offset, isHeadingAlphaToBeta, tripNumber);
  }

  private static Pair<ScenarioTrain, SegmentPosition> createScenarioTrain(final int scenarioTrainId, final String name, final boolean simTrain, final Consist consist, final Segment segment, final double offset, final boolean alphaToBeta,
      final String tripNumber)
  {
    return Pair.of(new ScenarioTrain(scenarioTrainId, name, consist, simTrain, tripNumber), new SegmentPosition(segment, offset,
        SegmentPosition.Orientation.alphaToBeta(alphaToBeta)));
  }

  private boolean equalDistance(double pos1, double pos2)
  {
    return Math.abs(pos1 - pos2) < EPSILON;
  }


  // ======================= Offset =======================

  public void setOffset(double newOffset)
  {
    //Ignore sub mm changes in offset
    if (!equalDistance(offset, newOffset)) 
    {
      offset = newOffset;
      fireModelChangedEvent(Change.OFFSET_CHANGE);
    }
  }
  
  public double getOffset()
  {
    return offset;
  }

  
  // ======================= Name =======================

  public void setName(String aName)
  {
    if (!aName.equals(name))
    {
      name = aName;
      fireModelChangedEvent(Change.NAME_CHANGE);
    }
  }
  
  public String getName()
  {
    return name;
  }

  public boolean isSimulatedTrain()
  {
    return simulatedTrain;
  }

  public void setTripNumber(String aTripNumber)
  {
    if (!aTripNumber.equals(tripNumber))
    {
      tripNumber = aTripNumber;
      fireModelChangedEvent(Change.TRIP_NUMBER_CHANGE);
    }
  }

  public String getTripNumber()
  {
    return tripNumber;
  }

  public boolean allowConsistEdit()
  {
    return allowConsistEdit;
  }

  // ======================= Consist =======================

  public void setConsist(Consist aConsist)
  {
    // On the editing path allowConsistEdit is false, so the consist stays as loaded and no event
    // fires.
    if (allowConsistEdit && !aConsist.equals(consist))
    {
      consist = aConsist;
      fireModelChangedEvent(Change.CONSIST_CHANGE);
    }
  }
  
  public Consist getConsist()
  {
    return consist;
  }

  // ======================= Heading =======================

  public void setHeading(boolean aIsHeadingAlphaToBeta)
  {
    if(aIsHeadingAlphaToBeta != isHeadingAlphaToBeta)
    {
      isHeadingAlphaToBeta = aIsHeadingAlphaToBeta;
      fireModelChangedEvent(Change.HEADING_CHANGE);
    }
  }

  public boolean isHeadingAlphaToBeta()
  {
    return isHeadingAlphaToBeta;
  }
}
