/*
 * Holds the single shared train that the train builder edits: an ordered list of cars, running
 * totals, a name, and flags saying whether scenarios use the train. setTrainId reads a train's
 * elements and their cars from the database, rebuilds the list and totals, then tells the
 * controllers. saveDB and saveAsDB turn the car list into train elements, check them against the
 * marshalling rules for the train's type, and write them in one transaction. deleteDB refuses
 * while the train belongs to a train group. The list of all trains is cached and reloaded on the
 * next getTrainList after needUpdate is set by updateDone, a save or a delete.
 */
package com.symelin.simulatormanager.trainbuilder.model;

import com.symelin.common.database.DatabaseService;
import com.symelin.common.database.IDatabase;
import com.symelin.common.database.validation.ValidateFailMessages;
import com.symelin.common.dataobjects.DBCar;
import com.symelin.common.dataobjects.DBCarClass;
import com.symelin.common.dataobjects.DBCarClassManager;
import com.symelin.common.dataobjects.DBCarManager;
import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBScenarioManager;
import com.symelin.common.dataobjects.DBTrain;
import com.symelin.common.dataobjects.DBTrainElement;
import com.symelin.common.dataobjects.DBTrainElementManager;
import com.symelin.common.dataobjects.DBTrainGroup;
import com.symelin.common.dataobjects.DBTrainGroupAssoc;
import com.symelin.common.dataobjects.DBTrainGroupAssocManager;
import com.symelin.common.dataobjects.DBTrainManager;
import com.symelin.common.dataobjects.DBTrainType;
import com.symelin.content.i18n.TrainsI18N;
import com.symelin.foundation.functional.Functional;
import com.symelin.foundation.functional.IUnaryFunction;
import com.symelin.foundation.functional.IUnaryProcedure;
import com.symelin.gui.i18n.L10nWrapper;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.legacy.IUpdateListener;
import com.symelin.simulatormanager.legacy.LocalModel;
import com.symelin.simulatormanager.marshalling.ITrainMarshallingRules;
import com.symelin.simulatormanager.marshalling.TrainMarshallingRulesFactory;
import com.symelin.simulatormanager.model.objects.Car;
import com.symelin.simulatormanager.model.objects.ICar;
import com.symelin.simulatormanager.units.UnitConverters;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Model for the Train Builder.
 * 
 */
public class TrainModel extends LocalModel implements IUpdateListener,
		ITrainModel {
	
	/**
	 * Lazily builds one map from car class code to train type name, read from
	 * DBCarClassManager.getReference(). Once built it is never refreshed. It is filled in a local
	 * and assigned whole, so the field is only set after every class has been added.
	 */
	private static final class TrainTypes {
		private static Map<String, String> trainTypes;
		
		public static Map<String, String> getTrainTypes()
		{
		    if(trainTypes==null)
		    {
		    	// build the map in a local before publishing it
		        Map<String,String> newTrainTypes = new HashMap<String, String>();
		
		        for (DBCarClass cc:DBCarClassManager.getReference())
		        {
		            newTrainTypes.put(cc.getClassCode(), cc.getTrainType().getTrainTypeName());
		        }
		        trainTypes = newTrainTypes;
		    }
		
		    return trainTypes;
		}

	}
	
	// Singleton
	private static TrainModel _instance = null;

	// Train Properties
	private String name = "";
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private int filter = 0;

	/**
	 * -1 means no train is loaded; setTrainId only reads the database for ids above 0.
	 */
	private int trainId = -1;
	private double totalLength = 0.00;
	private int totalTrailingCars = 0;
	private int totalMotorCars = 0;
	private int totalPassengers = 0;
	private double totalLoad = 0.00;

	/**
	 * Sum over cars of tare weight plus loading; see setTrainId.
	 */
	private double totalMass = 0.0;

	/**
	 * Counter for motor car serial numbers. It starts at 0 and is never reset, so serials keep
	 * rising across saves.
	 */
	private int nextSerial = 0;
	private boolean coreScenarioTrain = false;
	private boolean scenarioTrain = false;

	// Train Car List
	private final List<ICar> trainCarConfigList = new ArrayList<ICar>();
	// Train List
	private List<L10nWrapper<DBTrain>> trainList = new ArrayList<L10nWrapper<DBTrain>>();
	/**
	 * Starts true so the first getTrainList call loads from the database.
	 */
	private boolean needUpdate = true;

	/**
	 * Lazily created under the class lock, so concurrent first calls get the same instance.
	 */
	public static synchronized TrainModel getInstance() {
		if (_instance == null) {
			_instance = new TrainModel();
		}

		return _instance;
	}

	/**
	 * Clears the car list and every total before loading. For an id of 0 or less nothing is
	 * loaded, so the name and the scenario flags keep their previous values.
	 */
	public void setTrainId(int trainId) {
		this.trainId = trainId;

		// clear the previous values and totals
		this.trainCarConfigList.clear();
		this.totalLength = 0.0;
		this.totalMass = 0.0;
		this.totalLoad = 0.0;
		this.totalPassengers = 0;
		this.totalTrailingCars = 0;
		this.totalMotorCars = 0;

		if (trainId>0) {
			// getTrainId() already returns the new id assigned above.
			DBTrain dbTrain = new DBTrain(getTrainId());

			this.name = dbTrain.getDescription();

			DBTrainElementManager dbTLMan = dbTrain.getElements();
			dbTLMan.load();

			// All cars are loaded once so that each element can look up its car in this manager.
			DBCarManager cars = new DBCarManager();
			cars.load();

			for (DBTrainElement trainElement : dbTLMan) {
				DBCar car = trainElement.getCar(cars);

				Car entry = new Car();
				entry.setCarType(car.getCarType().getCodeName());
				entry.setClassType(car.getClassType().getClassCode());
				entry.setLoading(trainElement.getLoading());
				entry.setGrossWeight(car.getGrossWeight());
				entry.setTareWeight(car.getTareWeight());
				entry.setLength(car.getLength());
				entry.setCarId(car.getCarId());
				entry.setDescription(car.getDescription());
				entry.setOrientation(car.getOrientation().getCodeName());
				entry.setIconName(car.getIconName());

				this.totalLength += entry.getLength();
				// Example: tare 30000 with loading 5000 adds 35000 to the mass and 5000 to the
				// load.
				this.totalMass += (entry.getTareWeight() + entry.getLoading());
				this.totalLoad += entry.getLoading();
				// Loading divided by the mass of one person, rounded to the nearest whole; a
				// quotient of 4.5 rounds up to 5.
				this.totalPassengers += StrictMath.round(entry.getLoading()
						/ UnitConverters.MASS_OF_PERSON);

				// Only car type "MCA" counts as a motor car; every other code counts as trailing.
				if (entry.getCarType().equals("MCA")) {
					this.totalMotorCars++;
				} else {
					this.totalTrailingCars++;
				}

				// addCar only appends, so the totals are kept in step here rather than in addCar.
				this.addCar(entry);
			}
			
			// Determine if train is used by a scenario
			
			DBScenarioManager sman = new DBScenarioManager(dbTrain);
			sman.load();
			this.coreScenarioTrain = false;
			this.scenarioTrain = false;
			
			for (DBScenario sce : sman)
			{
				// Any linked scenario sets scenarioTrain; a single core scenario is enough to set
				// coreScenarioTrain.
				this.scenarioTrain = true;
				if (sce.isCoreScenario())
				{
					this.coreScenarioTrain = true;
				}
			}
		}

		// updateDone also sets needUpdate, so the train list reloads on its next read.
		notifyControllers();
		updateDone();
	}

	/**
	 * Without forceUpdate only the field changes and no controller is told.
	 */
	public void setName(String name, boolean forceUpdate) {
		this.name = name;
		if (forceUpdate) {
			notifyControllers();
			updateDone();
		}
	}

	public void setFilter(int filter) {
		this.filter = filter;
	}

	/**
	 * The total setters overwrite the value; nothing recomputes it from the car list.
	 */
	public void setTotalLength(double totalLength) {
		this.totalLength = totalLength;

		notifyControllers();
		updateDone();
	}

	public void setTotalTrailingCars(int totalTrailingCars) {
		this.totalTrailingCars = totalTrailingCars;

		notifyControllers();
		updateDone();
	}

	public void setTotalMotorCars(int totalMotorCars) {
		this.totalMotorCars = totalMotorCars;

		notifyControllers();
		updateDone();
	}

	public void setTotalLoad(double totalLoad) {
		this.totalLoad = totalLoad;

		notifyControllers();
		updateDone();
	}

	public void setTotalMass(double totalMass) {
		this.totalMass = totalMass;

		notifyControllers();
		updateDone();
	}

	public void setTotalPassengers(int totalPassengers) {
		this.totalPassengers = totalPassengers;

		notifyControllers();
		updateDone();
	}

	public String getName() {
		return name;
	}

	public int getFilter() {
		return filter;
	}

	/**
	 * The type comes from the first car's class code. If that code is missing from the map, null
	 * is returned rather than "".
	 */
	public String getTrainType() {
		if (this.trainCarConfigList.isEmpty()) {
			return "";
		}
		//This should not fail unless the database has been corrupted
		return TrainTypes.getTrainTypes().get(
				this.trainCarConfigList.get(0).getClassType());
	}

	public double getTotalLength() {
		return totalLength;
	}

	public int getTotalTrailingCars() {
		return totalTrailingCars;
	}

	public int getTotalMotorCars() {
		return totalMotorCars;
	}

	public double getTotalLoad() {
		return totalLoad;
	}

	public double getTotalMass() {
		return totalMass;
	}

	public int getTotalPassengers() {
		return totalPassengers;
	}

	/**
	 * Returns the cached list and rebuilds it only when needUpdate is set, sorted by each train's
	 * localised description.
	 */
	public List<L10nWrapper<DBTrain>> getTrainList() {
		if (this.needUpdate) {
			this.trainList.clear();

			DBTrainManager dbTrainManager = new DBTrainManager();
			dbTrainManager.load();
			
			this.trainList = L10nWrapper.asSortedList(dbTrainManager, new IUnaryFunction<String, DBTrain>() {								
				@Override
				public String evaluate(DBTrain o) {
					return TrainsI18N.getText(o.getDescription());
				}
			});
			
			this.needUpdate = false;
		}
		return this.trainList;
	}

	/**
	 * Maps each wrapper to its localised text, in the same sorted order as getTrainList.
	 */
	public List<String> getTrainNamesList() 
	{
		return Functional.transform(getTrainList(), new IUnaryFunction<String, L10nWrapper<DBTrain>>() {
			@Override
			public String evaluate(L10nWrapper<DBTrain> o) {
				return o.getLocalisedText();
			}
		});
	}

	/**
	 * Reads the description from the database on every call and leaves the model's state alone.
	 */
	public String getTrainInfoFromId(int id) 
	{
		DBTrain train = new DBTrain(id);
		return train.getDescription();
	}

	/**
	 * Returns the live list, so a caller's changes alter the model directly.
	 */
	public List<ICar> getTrainCarConfigList() {
		return trainCarConfigList;
	}

	public int getTrainElementsCount() {
		return this.trainCarConfigList.size();
	}

	public int getTrainId() {
		return trainId;
	}

	public void addCar(Car car) {
		this.trainCarConfigList.add(car);
	}

	/**
	 * On an empty list the position is ignored and the car is appended. Otherwise the position
	 * must be between 0 and size, or List.add throws.
	 */
	public void addCarAt(Car car, int position) {
		if (null != this.trainCarConfigList
				&& this.trainCarConfigList.size() >= 1) {
			this.trainCarConfigList.add(position, car);
		} else {
			this.trainCarConfigList.add(car);
		}
	}

	/**
	 * Removes by index and does not adjust any total.
	 */
	public void removeCar(int carNumber) {
		this.trainCarConfigList.remove(carNumber);
	}

	/**
	 * Clears every car whatever its type, and leaves the totals as they were.
	 */
	public void removeAllTrailingCars() {
		this.trainCarConfigList.clear();
	}

	@Override
	public void updateDone() {
		super.updateDone();
		// Forces getTrainList to reload after any update round.
		this.needUpdate = true;
	}

	public boolean saveAsDB() throws SQLException {
		return saveDB(true);
	}

	public boolean saveDB() throws SQLException {
		return saveDB(false);
	}

	/**
	 * saveAs starts from a fresh DBTrain and so creates a new record. A plain save reloads the
	 * existing train and clears its elements so they are rebuilt from the car list. Positions are
	 * 0-based and follow list order.
	 */
	private boolean saveDB(boolean saveAs) throws SQLException {

		boolean insertOK = false;

		DBTrain train = new DBTrain();
		if (!saveAs) {
			train.setTrainId(this.getTrainId());
			train.reload();
			// make sure the DBTrain is empty.
			train.getElements().clear();
		}
		train.setTrainDescription(this.getName());

		// there is where we build the elements of the train
		int trainElement = 0;
		for (ICar entry : this.trainCarConfigList) {

			DBTrainElement newElement = train.getElements().addObject();
			newElement.setPosition(trainElement++);
			// reassigned once the train has been saved
			newElement.setTrainId(train.getTrainId());
			newElement.setCarId(entry.getCarId());
			newElement.setLoading((int) entry.getLoading()); // this
																// has
																// to be
																// an
																// int
																// for
																// the
																// time
																// being

			if (entry.getCarType().equals("TCA")) {
				// "TCA" gets serial 0 and "MCA" takes the next counter value. Any other car type
				// gets no serial set.
				newElement.setSerialNumber(0);
			} else if (entry.getCarType().equals("MCA")) {
				newElement.setSerialNumber(this.getNextSerialNo());
			}
		}

		// Now we can set the train type before validation and saving
		DBCarManager cars = new DBCarManager();
		cars.load();
		// The train type is taken from the first element's car class and must be set before
		// validateTrain, which picks its rules from it.
		train.setTrainTypeId(train
				.getElements()
				.getTrainElementAt(0)
				.getCar(cars)
				.getClassType().getTrainTypeId());

		// train has been built, now lets try and save it to the database
		ValidateFailMessages msgs = validateTrain(train);
		// With no messages the save goes ahead; with messages it goes ahead only when display()
		// returns true.
		if (msgs.getCount() == 0 || msgs.display()) {
			IDatabase database = DatabaseService.getDefaultService();
			try {
				// now the train elements manager is ready, lets save
				// everything.
				database.startTransaction();
				insertOK = train.validateAndSave();

				// Updating an existing train loads its stored elements through a separate object
				// and marks them for deletion. Those old rows go before the new elements are saved
				// below.
				if (insertOK && !saveAs) {
					DBTrain tempTrain = new DBTrain();
					tempTrain.setTrainId(train.getTrainId());
					tempTrain.load();
					tempTrain.getElements().load();

					tempTrain.getElements().markForDelete();
					insertOK = tempTrain.getElements().save();
					tempTrain = null;
				}

				if (insertOK) {
					// Stamps each element with the train's id after the save, which for a new
					// train is the id just assigned.
					Functional.forEach(train.getElements(), new IUnaryProcedure<DBTrainElement>() {
						@Override
						public void evaluate(DBTrainElement o) {
							// reassign the train id now
							o.setTrainId(train.getTrainId());
						}
					});
					if (!train.getElements().save()) {
						throw new SQLException(
								"An Error Occurred Saving the Train Elements.");
					}
				}
				// Only an SQLException leads to rollback; a false insertOK still reaches this
				// commit and is returned.
				database.commit();
				needUpdate = true;
				// Save As reloads the train list at once so the new train appears in it.
				if (saveAs)
					getTrainList();

			} catch (SQLException e) {
				// A failure in rollback is ignored so that the original exception is the one
				// rethrown.
				try {
					database.rollback();
				} catch (SQLException eMySQL) {
				}
				throw e;
			}
		}
		
		return insertOK;
	}

	/**
	 * While any train group association exists, a dialog lists the groups and false is returned
	 * without deleting anything.
	 */
	public boolean deleteDB() {
		boolean deletedOK = false;

		DBTrain train = new DBTrain(this.getTrainId());
		
		// Check that the Train is not associated with a Train Group
		DBTrainGroupAssocManager groupAssocs = new DBTrainGroupAssocManager(train);
		groupAssocs.load();
		if (groupAssocs.size() > 0)
		{
			StringBuilder sb = new StringBuilder();
			
			if (groupAssocs.size() == 1)
			{
				sb.append(SimulatorManagerI18N.t("This Train is associated with the following Train Group:"));
			}
			else
			{
				sb.append(SimulatorManagerI18N.t("This Train is associated with the following Train Groups:"));
			}
			
			final String BULLET = " - ";
			final String NEW_LINE = "\n";
			
			sb.append(NEW_LINE);
			
			for (DBTrainGroupAssoc groupAssoc : groupAssocs)
			{
				DBTrainGroup group = new DBTrainGroup();
				group.setTrainGroupId(groupAssoc.getTrainGroupId());
				// Each group is loaded by its id only to get its description for the message.
				group.load();
				
				sb.append(BULLET + group.getDescription() + NEW_LINE);
			}
			
			sb.append(SimulatorManagerI18N.t("The Train must be removed from all Groups before it may be deleted."));
			
			JOptionPane.showMessageDialog(SimulatorManagerFrame
					.getInstance(), sb
					.toString(),
					SimulatorManagerI18N
							.t("Train is in Train Group"),
					JOptionPane.ERROR_MESSAGE);			
		}
		else
		{
			IDatabase database = DatabaseService.getDefaultService();
			try {
				// load up the train elements - just in case they weren't already, but mostly for validation
				
				// TODO: do we have to load the train elements here, and then load
				// them again during validateAndSave?
				train.getElements().load();
	
				// now set it for deletion
				train.markForDelete();
	
				// now the train elements manager is ready, lets save everything. This
				// should cascade
				// from the Train object, through to the train element manager object
				// and finally to the actual database objects
				database.startTransaction();
				// Saving the train marked for deletion cascades to its elements. It commits on
				// true and rolls back on false.
				if (train.validateAndSave()) {
					database.commit();
					needUpdate = true;
					deletedOK = true;
				} else {
					database.rollback();
				}
	
			} catch (Exception e) {
				// Any exception is rolled back and swallowed; deletedOK stays false, so the
				// failure dialog below is shown.
				try {
					database.rollback();
				} catch (Exception eMySQL) {
				}
			}
	
			if (!deletedOK) {
				JOptionPane
						.showMessageDialog(
								SimulatorManagerFrame.getInstance(),
								SimulatorManagerI18N
										.t("Delete Operation Failed. Contact Administrator."),
								SimulatorManagerI18N
										.t("Unable to Delete"),
								JOptionPane.ERROR_MESSAGE);
			}
		}
		
		
		return deletedOK;
	}

	public int getNextSerialNo() {
		// Post-increment: the first call returns 0, the next 1, and so on.
		return nextSerial++;
	}

	private ValidateFailMessages validateTrain(DBTrain aTrain) {
		// With no marshalling rules for the train type, a single error is added; otherwise the
		// rules add their own messages to msgs.
		ValidateFailMessages msgs = new ValidateFailMessages(
				ValidateFailMessages.DialogType.SAVE_DIALOG);

		DBTrainType tt = aTrain.getTrainType();
		ITrainMarshallingRules tmr = TrainMarshallingRulesFactory
				.getMarshallingRulesForTrainType(tt);

		if (tmr == null) {
			msgs.addError(MessageFormat
					.format(SimulatorManagerI18N
							.t("Sorry, but I don''t know how a train of type \"{0}\" should be marshalled. Contact the System Administrator as there is a configuration error."),
							tt.getTrainTypeName()));
		} else {
			tmr.validateTrain(msgs, aTrain);
		}
		return msgs;
	}
	
	/**
	 * Set by setTrainId from the scenarios linked to the loaded train.
	 */
	public boolean isCoreScenarioTrain() {
		return coreScenarioTrain;
	}
	
	public boolean isScenarioTrain()
	{
		return scenarioTrain;
	}
}
