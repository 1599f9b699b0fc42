package com.symelin.simulatormanager.trainbuilder.model;

import com.symelin.common.dataobjects.DBCar;
import com.symelin.common.dataobjects.DBCarManager;
import com.symelin.simulatormanager.legacy.IUpdateListener;
import com.symelin.simulatormanager.legacy.LocalModel;
import com.symelin.simulatormanager.model.objects.Car;

import java.util.ArrayList;
import java.util.List;

/**
 * Editing model for one motor car. It holds the fields of the car last loaded by id and builds the
 * list of cars whose type code is "MCA". Setters that take a flag notify controllers only when the
 * flag is true.
 */
public class MotorCarModel extends LocalModel implements IUpdateListener
{
	/** Flag to indicate a new loco is being added.  */
	public static final int NEW_LOCO_CHANGE = 1;
	/** Flag to indicate that loco properties are being changed. */
	public static final int CHANGE_LOCO_CHANGE = 2;
	/** Flag to indicate a Loco is being deleted. */
	public static final int DELETE_LOCO_CHANGE = 3;

	/**
	 * Created lazily. getInstance is synchronized so concurrent first calls still share one
	 * instance.
	 */
	private static MotorCarModel _instance;

	private String name = "";
	/**
	 * -1 until a car is loaded. setMotorCarId never stores a negative id.
	 */
	private int motorCarId = -1;
	private int carType = -1;
	private int motorCarClass = -1;
	private String description = "";
	private int editable = 0;
	private float tareWeight = 0F;
	private int diameter = 0;
	private float length = 0F;
	private float width = 0F;
	private float height = 0F;
	private float mass = 0F;
	private float dragCoefficient = 0F;

	private final List<Car> motorCarTypesList = new ArrayList<>();

	/**
	 * Starts true so the first list request reloads the car manager. Only this class clears it, so
	 * later requests reuse the manager's already loaded data.
	 */
	private boolean motorCarUpdated = true;		//set to true when the motor car list is to be reloaded from the database

	public static synchronized MotorCarModel getInstance() {
		if (_instance == null) {
			_instance = new MotorCarModel();
		}
		return _instance;
	}

	/**
	 * Sets the motor car id to the given parameter and loads the motor car's
	 * properties from the database. Negative ids are ignored.
	 * 
	 * @param id The id of the motor car.
	 */
	public void setMotorCarId(int id) {
		// A negative id returns before any load or notification, so the previously loaded values
		// stay in place.
		if (id < 0) {
			return;
		}
		motorCarId = id;

		DBCar car = new DBCar();
		car.setCarId(id);
		car.load();

		// Reads happen only after load(), so they see the database values for this id.
		carType = car.getCarType().getCodeId();
		motorCarClass = car.getClassType().getCarClassId();
		description = car.getDescription();
		editable = car.getEditable();
		length = car.getLength();
		width = car.getWidth();
		height = car.getHeight();
		mass = car.getGrossWeight();
		dragCoefficient = car.getDrag();
		tareWeight = car.getTareWeight();
		diameter = car.getDiameter();

		//notify the editing dialog with the model that things have changed
		notifyControllers();
		// All fields are assigned before controllers are notified, so listeners see one complete
		// car rather than a mix of old and new values.
		updateDone();
	}

	public int getMotorCarId() {
		return motorCarId;
	}

	/**
	 * Unlike the flagged setters, this never notifies controllers. The caller must trigger an
	 * update itself.
	 */
	public void setCarType(int carType) {
		this.carType = carType;
	}

	public int getCarType() {
		return carType;
	}

	public void setName(String name, boolean notifyController) {
		this.name = name;
		if (notifyController) {
			// if update flag is set, update the controller
			notifyControllers();
			updateDone();
		}
	}

	public String getName() {
		return name;
	}

	public void setMotorCarClass(int motorCarClass) {
		this.motorCarClass = motorCarClass;
	}

	public int getMotorCarClass() {
		return motorCarClass;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setEditable(int editable, boolean notifyController) {
		this.editable = editable;
		if (notifyController) {
			//if info update flag is set update the controller
			notifyControllers();
			updateDone();
		}
	}

	public int getEditable() {
		return editable;
	}

	public void setLength(float length, boolean notifyController) {
		this.length = length;
		if (notifyController) {
			notifyControllers();
			updateDone();
		}
	}

	public float getLength() {
		return length;
	}

	public void setWidth(float width, boolean notifyController) {
		this.width = width;
		if (notifyController) {
			notifyControllers();
			updateDone();
		}
	}

	public float getWidth() {
		return width;
	}

	public void setHeight(float height, boolean notifyController) {
		this.height = height;
		if (notifyController) {
			notifyControllers();
			updateDone();
		}
	}

	public float getHeight() {
		return height;
	}

	public void setMass(float mass, boolean notifyController) {
		this.mass = mass;
		if (notifyController) {
			notifyControllers();
			updateDone();
		}
	}

	public float getMass() {
		return mass;
	}

	public void setDragCoefficiendt(float dc, boolean notifyController) {
		this.dragCoefficient = dc;
		if (notifyController) {
			notifyControllers();
			updateDone();
		}
	}

	public float getDragCoefficient() {
		return dragCoefficient;
	}

	public float getTareWeight() {
		return tareWeight;
	}

	public int getDiameter() {
		return diameter;
	}

	public List<Car> getMotorCarTypesList() {
		// The same list instance is cleared and refilled on every call, so a list kept from an
		// earlier call changes under its holder.
		motorCarTypesList.clear();

		final DBCarManager carMan = DBCarManager.getReference();

		// initialise the motor car types list from the database
		if (motorCarUpdated) {
			carMan.reload();
			motorCarUpdated = false;
		}
		// Matches the type code name case-insensitively, so "mca" also counts as a motor car.
		carMan.stream()
			  .filter(car -> car.getCarType().getCodeName().equalsIgnoreCase("MCA"))
			  .map(car -> CarModelUtils.convertDBCar(car))
			  .sorted(CarModelUtils.carDescriptionComparator())
			  .forEachOrdered(motorCarTypesList::add);

		return motorCarTypesList;
	}
}
