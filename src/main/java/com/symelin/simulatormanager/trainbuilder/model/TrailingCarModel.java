/*
 * Holds the editable properties of one trailing car, shared through a lazily created instance.
 * setTrailingCarId loads a car record from the database into the fields, and the setters change
 * single fields, optionally telling controllers afterwards. getTrailingCarTypesList builds a
 * sorted list of every car whose type code name is "TCA", reloading the car manager only on its
 * first call.
 */
package com.symelin.simulatormanager.trainbuilder.model;

import com.symelin.common.dataobjects.DBCar;
import com.symelin.common.dataobjects.DBCarManager;
import com.symelin.common.dataobjects.DBCodeTypeManager;
import com.symelin.simulatormanager.legacy.IUpdateListener;
import com.symelin.simulatormanager.legacy.LocalModel;
import com.symelin.simulatormanager.model.objects.Car;

import java.util.ArrayList;
import java.util.List;

public class TrailingCarModel extends LocalModel implements IUpdateListener
{
	private static final String BLANK = "";
	
	/** Flag to indicate a new wagon is being added.*/
	public static final int NEW_WAGON_CHANGE = 1;

	/** Flag to indicate that wagon properties are being changed.*/
	public static final int CHANGE_WAGON_CHANGE = 2;

	/** Flag to indicate a wagon is being deleted.*/
	public static final int DELETE_WAGON_CHANGE = 3;
		
	private static TrailingCarModel _instance;
	
	private String name = BLANK;
	private String description = BLANK;
	public static int carTypeIdForTrailingCar = 0;
	private int type = 0;
	private int trailingCarClass = 0;
	private float length = 0F;
	private float width = 0F;
	private float height = 0F;
	private float grossWeight = 0F;
	private float tareWeight = 0F;
	private int brakeType = 0;
	private int couplerType = 0;
	private float dragCoefficient = 0F;
	private int trailingCarId = -1;
	private int diameter = 0;

	private final List<Car> trailingCarTypesList = new ArrayList<>();
	/**
	 * Starts true so the first call to getTrailingCarTypesList reloads the car manager; it is then
	 * set false and nothing shown sets it back to true.
	 */
	private boolean trailingCarUpdated = true;
	
	public TrailingCarModel() {
		getTrailingCarCarId();
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance; the constructor is
	 * public, so other instances can still be made directly.
	 */
	public static synchronized TrailingCarModel getInstance() {
		if (_instance == null) {
			_instance = new TrailingCarModel();
		}
		return _instance;
	}
	
	/**
	 * Looks up the car type whose code name is "TCA" in the car types code table and returns its
	 * code id.
	 */
	private int getTrailingCarCarId() {
		return DBCodeTypeManager.getCarTypesRef().getCodeByCodeName("TCA").getCodeId();
	}
	
	/**
	 * Copies the loaded record's description, type and class ids, dimensions, weights, drag and
	 * diameter into the fields. Name, brake type and coupler type keep their previous values.
	 * Controllers are notified only after every field is set, so listeners never see a half-loaded
	 * car.
	 */
	public void setTrailingCarId(int id) {
		trailingCarId  = id;

		DBCar car = new DBCar();
		car.setCarId(trailingCarId);
		car.load();

		description = car.getDescription();
		type = car.getCarType().getCodeId();
		trailingCarClass = car.getClassType().getCarClassId();
		length = car.getLength();
		width = car.getWidth();
		height = car.getHeight();
		grossWeight = car.getGrossWeight();
		tareWeight = car.getTareWeight();
		dragCoefficient = car.getDrag();
		diameter = car.getDiameter();

		//notify the editing dialog with the new model that things have changed
		notifyControllers();
		updateDone();
	}

	public int getTrailingCarId() {
		return trailingCarId;
	}
	
	/**
	 * With notifyController false only the field changes and no controller is told, so several
	 * setters can be called before a single notification.
	 */
	public void setDescription(String description, boolean notifyController) {
		this.description = description;
		if (notifyController) {
			// if update flag is set, update the controller
			notifyControllers();
			updateDone();
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCarType(int type) {
		this.type = type;
	}

	public void setTrailingCarClass(int trailingCarClass) {
		this.trailingCarClass = trailingCarClass;
	}

	public void setLength(float length, boolean notifyController) {
		this.length = length;
		if (notifyController) {
			notifyControllers();
			updateDone();
		}
	}

	public void setWidth(float width, boolean notifyController) {
		this.width = width;
		if (notifyController) {
			notifyControllers();
			updateDone();
		}
	}

	public void setHeight(float height, boolean notifyController) {
		this.height = height;
		if (notifyController) {
			notifyControllers();
			updateDone();
		}
	}

	public void setGrossWeight(float grossWeight, boolean notifyController) {
		this.grossWeight = grossWeight;
		if (notifyController) {
			notifyControllers();
			updateDone();
		}
	}

	public void setTareWeight(float tareWeight, boolean notifyController) {
		this.tareWeight = tareWeight;
		if (notifyController) {
			notifyControllers();
			updateDone();
		}
	}

	public void setBrakeType(int brakeType) {
		this.brakeType = brakeType;
	}

	public void setCouplerType(int couplerType) {
		this.couplerType = couplerType;
	}

	public void setDragCoefficient(float dragCoefficient, boolean notifyController) {
		this.dragCoefficient = dragCoefficient;
		if (notifyController) {
			notifyControllers();
			updateDone();
		}
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getCarType() {
		return type;
	}

	public int getTrailingCarClass() {
		return trailingCarClass;
	}

	public float getLength() {
		return length;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getGrossWeight() {
		return grossWeight;
	}

	public float getTareWeight() {
		return tareWeight;
	}

	public int getBrakeType() {
		return brakeType;
	}

	public int getCouplerType() {
		return couplerType;
	}

	public float getDragCoefficient() {
		return dragCoefficient;
	}

	/**
	 * The diameter is stored as an int and widened to float on return.
	 */
	public float getDiameter() {
		return diameter;
	}
	
	/**
	 * The same list object is cleared and refilled on each call, so a list returned earlier
	 * changes when this is called again. Cars whose type code name matches "TCA" ignoring case are
	 * converted to Car objects and sorted naturally by translated description. For example, "Coach
	 * 2" sorts before "Coach 10".
	 */
	public List<Car> getTrailingCarTypesList() {
		trailingCarTypesList.clear();

		final DBCarManager carMan = DBCarManager.getReference();

		// initialise the trailing car types list from the database
		if (trailingCarUpdated) {
			// The database is reloaded only while the flag is set; later calls reuse the manager's
			// current contents.
			carMan.reload();
			trailingCarUpdated = false;
		}
		carMan.stream()
			  .filter(car -> car.getCarType().getCodeName().equalsIgnoreCase("TCA"))
			  .map(car -> CarModelUtils.convertDBCar(car))
			  .sorted(CarModelUtils.carDescriptionComparator())
			  .forEachOrdered(trailingCarTypesList::add);

		return trailingCarTypesList;
	}
}
