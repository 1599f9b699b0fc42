/*
 * Holds the single shared set of viewpoint values being edited (name, X/Y/Z position and
 * heading/pitch/roll) and announces changes through Model events keyed by the Change enum.
 * setScenarioViewpoint loads all values from a ScenarioViewpoint and fires one
 * SCENARIO_VIEWPOINT_CHANGE. Each setter fires its own change kind only when the value really
 * differs, and discardEdits blanks everything and fires SCENARIO_VIEWPOINT_CHANGE.
 * getScenarioViewpoint turns the current values back into a new ScenarioViewpoint.
 */
package com.symelin.simulatormanager.scenariobuilder.viewpoints;

import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.foundation.Model;

public class ViewpointEditModel extends Model {

  private static ViewpointEditModel _instance = null;
  
  /**
   * Listeners register per constant; no method in this class fires SCENARIO_CHANGE.
   */
  public enum Change {
    SCENARIO_VIEWPOINT_CHANGE,
    SCENARIO_CHANGE,
    NAME_CHANGE,
    X_COORDINATE_CHANGE,
    Y_COORDINATE_CHANGE,
    Z_COORDINATE_CHANGE,
    HEADING_CHANGE,
    PITCH_CHANGE,
    ROLL_CHANGE
  }
  
  private ScenarioViewpoint scenarioViewpoint;

  /**
   * Counts down, so generated ids are negative: the first nextId call returns -1, the next -2.
   */
  private static int idSeed = 0;
  
  public static int nextId() {
    return --idSeed;
  }

  /**
   * The initializer and initialise both draw an id, so building the singleton uses two ids, e.g.
   * -1 then -2, leaving id at -2 when no earlier nextId call was made.
   */
  private int id  =  nextId();  // internal id of scenario viewpoint     

  private String      name;
  
  private double      xCoordinate;
  private double      yCoordinate;
  private double      zCoordinate;

  private double      heading;
  private double      pitch;
  private double      roll;  

	private ViewpointEditModel() {
    initialise();
  }

  /**
   * Creates the one instance on first call and runs create on it; every caller afterwards shares
   * that model.
   */
  public static ViewpointEditModel getInstance() {
  if (null == _instance) {
      _instance = new ViewpointEditModel();
      _instance.create();
    }
    return _instance;
  }

  /**
   * Blanks all values and draws a fresh negative id; fires no event, so the caller announces the
   * reset.
   */
  private void initialise() {
  	this.scenarioViewpoint   = null;
    this.id                  = nextId();
  
    this.name                = "";

    this.xCoordinate         = 0D;
    this.yCoordinate         = 0D;
    this.zCoordinate         = 0D;

    this.heading             = 0D;
    this.pitch               = 0D;
    this.roll                = 0D;
  }
  
  /**
   * Model lifecycle hooks; this model has nothing to set up or release.
   */
  @Override
	public void onDestroy() {
	}

	@Override
	public void onCreate() {
	}

	public void discardEdits() {
		initialise();
		this.fireModelChangedEvent(Change.SCENARIO_VIEWPOINT_CHANGE);
	}

  /**
   * @param xCoordinate the xCoordinate to set
   */
  public void setXCoordinate(double xCoordinate) {
    // Comparing bit patterns makes NaN equal to NaN but 0.0 differ from -0.0; an equal value fires
    // no event.
    if(Double.doubleToLongBits(this.xCoordinate) != Double.doubleToLongBits(xCoordinate)) {
      this.xCoordinate = xCoordinate;
      this.fireModelChangedEvent(Change.X_COORDINATE_CHANGE);
    }
  }

  /**
   * @return the xCoordinate
   */
  public double getXCoordinate() {
    return xCoordinate;
  }

  /**
   * @param yCoordinate the yCoordinate to set
   */
  public void setYCoordinate(double yCoordinate) {
    if(Double.doubleToLongBits(this.yCoordinate) != Double.doubleToLongBits(yCoordinate)) {
      this.yCoordinate = yCoordinate;
      this.fireModelChangedEvent(Change.Y_COORDINATE_CHANGE);
    }
  }

  /**
   * @return the yCoordinate
   */
  public double getYCoordinate() {
    return yCoordinate;
  }
  
  /**
   * @param zCoordinate the zCoordinate to set
   */
  public void setZCoordinate(double zCoordinate) {
    if(Double.doubleToLongBits(this.zCoordinate) != Double.doubleToLongBits(zCoordinate)) {
      this.zCoordinate = zCoordinate;
      this.fireModelChangedEvent(Change.Z_COORDINATE_CHANGE);
    }
  }

  /**
   * @return the zCoordinate
   */
  public double getZCoordinate() {
    return zCoordinate;
  }
  
  /**
   * @param heading the heading to set
   */
  public void setHeading(double heading) {
    if(Double.doubleToLongBits(this.heading) != Double.doubleToLongBits(heading)) {
      this.heading = heading;
      this.fireModelChangedEvent(Change.HEADING_CHANGE);
    }
  }

  /**
   * @return the heading
   */
  public double getHeading() {
    return heading;
  }
  
  /**
   * @param pitch the pitch to set
   */
  public void setPitch(double pitch) {
    if(Double.doubleToLongBits(this.pitch) != Double.doubleToLongBits(pitch)) {
      this.pitch = pitch;
      this.fireModelChangedEvent(Change.PITCH_CHANGE);
    }
  }

  /**
   * @return the pitch
   */
  public double getPitch() {
    return pitch;
  }
  
  /**
   * @param roll the roll to set
   */
  public void setRoll(double roll) {
    if(Double.doubleToLongBits(this.roll) != Double.doubleToLongBits(roll)) {
      this.roll = roll;
      this.fireModelChangedEvent(Change.ROLL_CHANGE);
    }
  }

  /**
   * @return the roll
   */
  public double getRoll() {
    return roll;
  }

  /**
   * aViewpoint must be non-null. Values go straight into the fields rather than through the
   * setters, so one SCENARIO_VIEWPOINT_CHANGE is fired instead of one event per value.
   */
  public void setScenarioViewpoint(ScenarioViewpoint aViewpoint) {
  	initialise();
  	this.scenarioViewpoint   = aViewpoint;
		this.name                = aViewpoint.getName();
		this.xCoordinate         = aViewpoint.getX();
		this.yCoordinate         = aViewpoint.getY();
		this.zCoordinate         = aViewpoint.getZ();
		this.heading             = aViewpoint.getHeading();
		this.pitch               = aViewpoint.getPitch();
		this.roll                = aViewpoint.getRoll();
		
		this.fireModelChangedEvent(Change.SCENARIO_VIEWPOINT_CHANGE);
  }

  public ScenarioViewpoint getScenarioViewpoint() {
  	// Keeps the id of a loaded viewpoint; with none held, the generated negative id is used. The
  	// new object is stored, so later calls reuse its id while each call returns a fresh object
  	// with the current values.
  	if (null != scenarioViewpoint) {
      id = scenarioViewpoint.getId();
  	}
  	
  	scenarioViewpoint = new ScenarioViewpoint(id 
  			                                     ,name
  			                                     ,xCoordinate
  			                                     ,yCoordinate
  			                                     ,zCoordinate
  			                                     ,heading 
  			                                     ,pitch 
  			                                     ,roll);
  	return scenarioViewpoint;
  }

  public void setName(String name) {
    // name must be non-null because equals is called on it; the same text fires no event.
    if(!name.equals(this.name)) {
      this.name = name;
      this.fireModelChangedEvent(Change.NAME_CHANGE);
    }
  }

  public String getName() {
  	return name;
  }

}
