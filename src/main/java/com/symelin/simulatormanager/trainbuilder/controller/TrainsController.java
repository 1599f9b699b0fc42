package com.symelin.simulatormanager.trainbuilder.controller;

import com.symelin.common.dataobjects.DBTrain;
import com.symelin.common.dataobjects.DBTrainGroup;
import com.symelin.common.dataobjects.DBTrainGroupAssoc;
import com.symelin.common.dataobjects.DBTrainGroupAssocManager;
import com.symelin.common.dataobjects.DBTrainGroupManager;
import com.symelin.content.i18n.TrainsI18N;
import com.symelin.foundation.functional.Functional;
import com.symelin.gui.i18n.L10nWrapper;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.gui.EditCarLoadDialog;
import com.symelin.simulatormanager.gui.SaveDialog;
import com.symelin.simulatormanager.gui.SelectWithFilterDialog;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.lang.EditLoadException;
import com.symelin.simulatormanager.lang.InvalidCursorPositionException;
import com.symelin.simulatormanager.lang.InvalidNameException;
import com.symelin.simulatormanager.lang.MoveTrainElementsException;
import com.symelin.simulatormanager.lang.TrainSaveException;
import com.symelin.simulatormanager.legacy.Controller;
import com.symelin.simulatormanager.legacy.LocalModel;
import com.symelin.simulatormanager.model.objects.Car;
import com.symelin.simulatormanager.model.objects.ICar;
import com.symelin.simulatormanager.model.valueobjects.NamedItemWithIds;
import com.symelin.simulatormanager.trainbuilder.model.MotorCarModel;
import com.symelin.simulatormanager.trainbuilder.model.TrailingCarModel;
import com.symelin.simulatormanager.trainbuilder.model.TrainModel;
import com.symelin.simulatormanager.units.UnitConverters;

import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Controller for the Trains Panel
 */
public class TrainsController extends Controller {

    /**
     * Used to reset the train name.
     */
    private static final String BLANK = "";

    /**
     * Flag to instruct code to insert element at cursor position
     */
    public static final int ADD_LOCATION_AT_CURSOR = 0;

    /**
     * Flag to instruct code to add element at front of train
     */
    public static final int ADD_LOCATION_FRONT = 1;

    /**
     * Flag to instruct code to add car at the end of train
     */
    public static final int ADD_LOCATION_REAR = 2;

    /**
     * This value matches none of the branches in addTrailingCar or addMotorCar.
     */
    public static final int ADD_LOCATION_UNKNOWN = -1;

    /** Instance of TrainsController **/
    private static TrainsController _instance = null;

    /** 
     * Holds the allowed max weight to take for the selected trailing car.
     * 
     */
    private double maxLoadAllowedForCurrentTrailingCar = 0;

    /** 
     * Holds the allowed max weight to take for the selected motor car.
     * 
     */
    private double maxLoadAllowedForCurrentMotorCar = 0;

    /**  
     * Maximum number of people that can be carried by a trailing car.
     * 
     */
    private int maxPeopleForCurrentTrailingCar = 0;

    /**  
     * Maximum number of people that can be carried by a motor car.
     * 
     */
    private int maxPeopleForCurrentMotorCar = 0;

    /** 
     * Used when performing copy and paste operations.
     * 
     */
    private List<Car> copyVector;

    /** Control for number format. **/
    private NumberFormat nFormat = null;

    /** list of trailing cars **/
    private List<Car> trailingCarList;

    /** List of motor cars **/
    private List<Car> motorCarList;

    /**
    * Singleton Method
    * @return Instance of Trains Controller
    */
    public static synchronized TrainsController getInstance() {
        // Creation happens inside the synchronized method, so only one instance is ever built.
        if (_instance == null) {
            _instance = new TrainsController();
        }

        return _instance;
    }

    /*
     * initialize some objects and call some functions.
     */
    private TrainsController() {
        // -- create copy and paste vector
        copyVector = new ArrayList<Car>();

        // Both lists must exist before showTrailingCars and showMotorCars run in the constructor,
        // because those methods call clear() on them.
        this.trailingCarList = new ArrayList<Car>();
        this.motorCarList = new ArrayList<Car>();

        // -- set number format
        this.nFormat = NumberFormat.getInstance();
        // Minimum and maximum are both 1, so numbers always show one decimal digit: 2 formats as
        // "2.0", with the locale's separator.
        nFormat.setMaximumFractionDigits(1);
        nFormat.setMinimumFractionDigits(1);

        // -- Load Model Data
        this.showTrailingCars();
        // Constructing the controller reaches SimulatorManagerFrame's trainsPanel, so the frame
        // must be built before the first getInstance call.
        this.showMotorCars();
    }

    /**
     * Takes in the index of a trailing car and computes the max load 
     * that could be applied for this car. 
     * Result is set to calling instance variable. 
     *
     * @param trailingCarIndex index of trailing car in the trailing 
     * cars table
     * 
     */
    public void setMaxLoadForTrailingCar(int trailingCarIndex) {
        // A negative index, such as no table selection, clears both limits to 0 instead of reading
        // the list.
        if (trailingCarIndex >= 0) {
            ICar car = (ICar) this.trailingCarList.get(trailingCarIndex);
            maxLoadAllowedForCurrentTrailingCar = car.getMaxLoad();
            // The max load is cut down to a whole number of people, and the load limit is then
            // recomputed from that count. If MASS_OF_PERSON were 75, a max load of 1000 gives 13
            // people and a limit of 975.
            maxPeopleForCurrentTrailingCar = (int) (maxLoadAllowedForCurrentTrailingCar / UnitConverters.MASS_OF_PERSON);
            maxLoadAllowedForCurrentTrailingCar = maxPeopleForCurrentTrailingCar * UnitConverters.MASS_OF_PERSON;
        } else {
            this.maxLoadAllowedForCurrentTrailingCar = 0;
            this.maxPeopleForCurrentTrailingCar = 0;
        }
    }

    /**
    * Takes in the index of a motor car and computes the max load 
    * that could be applied for this car. 
    * Result set to calling instance variables. 
    *
    * @param motorCarIndex Index of motor car in the motor cars table
    * 
    */
    public void setMaxLoadForMotorCar(int motorCarIndex) {
        // A negative index clears both motor car limits to 0.
        if (motorCarIndex >= 0) {
            ICar motorCar = this.motorCarList.get(motorCarIndex);
            maxLoadAllowedForCurrentMotorCar = motorCar.getMaxLoad();
            // The max load is cut down to a whole number of people, and the load limit is then
            // recomputed from that count. The rounding is the same as for trailing cars.
            maxPeopleForCurrentMotorCar = (int) (maxLoadAllowedForCurrentMotorCar / UnitConverters.MASS_OF_PERSON);
            maxLoadAllowedForCurrentMotorCar = maxPeopleForCurrentMotorCar * UnitConverters.MASS_OF_PERSON;
        } else {
            maxLoadAllowedForCurrentMotorCar = 0;
            maxPeopleForCurrentMotorCar = 0;
        }
    }

    /**
     * Takes in the chosen trailing car index, the specified load and 
     * the location of where to add the car in current train configuration. 
     *
     * @param row Row index of the trailing car type in the table
     * 
     * @param load Load for car type
     * 
     * @param locationCode One of ADD_LOCATION_AT_CURSOR, ADD_LOCATION_FRONT,
     * or ADD_LOCATION_REAR
     * 
     * @param cursorPosition is current cursor position of train configuration
     * @throws InvalidCursorPositionException 
     */
    public void addTrailingCar(int row, double load, int locationCode, int cursorPosition)
            throws InvalidCursorPositionException {
        TrainModel trainModel = TrainModel.getInstance();
        // we must get a copy of the trailing car by value and not reference
        Car temp = new Car(this.trailingCarList.get(row));
        // set the desired trailing car load
        temp.setLoading(load);

        // A locationCode other than the three add codes, ADD_LOCATION_UNKNOWN included, adds
        // nothing, but the totals are still recomputed.
        if (locationCode == ADD_LOCATION_REAR) {
            trainModel.addCar(temp);
        } else if (locationCode == ADD_LOCATION_FRONT) {
            trainModel.addCarAt(temp, 0);
        } else if (locationCode == ADD_LOCATION_AT_CURSOR) {
            // Only cursor insertion checks the position, and only for negative values. Upper
            // bounds are left to addCarAt.
            if (cursorPosition < 0) {
                throw new InvalidCursorPositionException();
            }
            trainModel.addCarAt(temp, cursorPosition);
        }
        setTrainParameter();
    }

    /**
     * Takes in the chosen motor car index, the specified load and 
     * the location of where to add the car in current train configuration. 
     *
     * @param row Row index of the motor car type in the table
     * 
     * @param load Load for car type
     * 
     * @param locationCode One of ADD_LOCATION_AT_CURSOR, ADD_LOCATION_FRONT,
     * or ADD_LOCATION_REAR
     * 
     * @param cursorPosition is current cursor position of train configuration
     * @throws InvalidCursorPositionException 
     * 
     */
    public void addMotorCar(int row, double load, int locationCode, int cursorPosition)
            throws InvalidCursorPositionException {
        TrainModel trainModel = TrainModel.getInstance();
        // we must get a copy of the motor car by value and not reference
        Car temp = new Car(this.motorCarList.get(row));
        // set the desired motor car load
        temp.setLoading(load);

        // A locationCode other than the three add codes adds nothing, but the totals are still
        // recomputed.
        if (locationCode == ADD_LOCATION_REAR) {
            trainModel.addCar(temp);
        } else if (locationCode == ADD_LOCATION_FRONT) {
            trainModel.addCarAt(temp, 0);
        } else if (locationCode == ADD_LOCATION_AT_CURSOR) {
            // Only cursor insertion checks the position, and only for negative values. Upper
            // bounds are left to addCarAt.
            if (cursorPosition < 0) {
                throw new InvalidCursorPositionException();
            }
            trainModel.addCarAt(temp, cursorPosition);
        }

        setTrainParameter();
    }

    /**
     * Takes in the indexes of selected cars in the train configuration list 
     * and if all elements have the same max load a dialog is opened to edit 
     * the loading for selected cars. Else an exception is thrown.
     * 
     * @param rows Selected cars
     * 
     * @throws EditLoadException 
     *  
     */
    public void editCars(int[] rows) throws EditLoadException {
        EditCarLoadDialog editTrailingCarLoadDialog = null;
        ICar tmpCar = null;
        ICar car = null;
        Car newCar = null;
        ICar tempCar = null;
        double value = 0f;
        double tempLoad = 0f;
        boolean uniformMaxLoad = true;

        //if rows is not empty
        if (rows.length > 0) {
            //get the first selected row by user
            car = TrainModel.getInstance().getTrainCarConfigList().get(rows[0]);
            //load var set for first car
            tempLoad = car.getMaxLoad();

            // verify if all rows have to the same max load.
            for (int i = 0; i < rows.length; i++) {
                tmpCar = TrainModel.getInstance().getTrainCarConfigList().get(rows[i]);
                // Max loads are compared exactly as doubles, so any difference stops the whole
                // group edit. The loop also compares rows[0] with itself, which always matches.
                if (tmpCar.getMaxLoad() != tempLoad) {
                    uniformMaxLoad = false;
                }
            }

            //process only if all elements have same max load
            if (!uniformMaxLoad) {
                throw new EditLoadException(SimulatorManagerI18N
                        .t("Cars have different max load values and therefore cannot be edited as a group."));
            } else {
                //create dialog
                editTrailingCarLoadDialog = new EditCarLoadDialog(null, SimulatorManagerI18N
                        .t("Edit Car Load"), true);

                //set the max load and the current load
                editTrailingCarLoadDialog.setMaxLoad(car.getMaxLoad());
                // The dialog starts from the first selected car's loading only. Every selected car
                // then gets the same new value.
                editTrailingCarLoadDialog.setOldLoad(car.getLoading());
                editTrailingCarLoadDialog.setVisible(true);

                //if ok pressed
                if (editTrailingCarLoadDialog.getOK()) {
                    //get the new value
                    value = editTrailingCarLoadDialog.getValueKg();
                    for (int i = 0; i < rows.length; i++) {
                        //create copy of entry
                        tempCar = TrainModel.getInstance().getTrainCarConfigList()
                                .get(rows[i]);
                        // Each selected car is replaced by a modified copy. Removing it and adding
                        // the copy at the same index keeps the list length and positions
                        // unchanged, so the later indices in rows stay valid during the loop.
                        newCar = new Car(tempCar);
                        //set the new load of the copy
                        newCar.setLoading(value);
                        //remove the entry from the data structure
                        TrainModel.getInstance().removeCar(rows[i]);
                        //add the previously modified car at its position
                        TrainModel.getInstance().addCarAt(newCar, rows[i]);
                    }
                    setTrainParameter();
                }

            }
        }

    }

    /**
     * Takes in the indexes of selected cars in the train configuration list 
     * and the selected is deleted.  
     * 
     * @param rows Selected cars
     *      
     */
    public void deleteCars(int[] rows) {
        // starting with higher values so that when items are removed
        // the rows of the selection remain the same
        for (int i = rows.length - 1; i > -1; i--) {
            TrainModel.getInstance().removeCar(rows[i]);
        }
        setTrainParameter();
    }

    /**
     * Takes in the indexes of selected cars in the train configuration list 
     * and the selected car is copied  
     * 
     * @param rows Selected Cars
     *      
     */
    public void copyCars(int[] rows) {
        //clear the copy data structure
        copyVector.clear();

        //get the selected elements to copy
        if (rows.length > 0) {
            for (int i = 0; i < rows.length; i++) {
                // Copies are taken when copying, so later edits to the train do not change the
                // clipboard. An empty selection still clears the clipboard but leaves the paste
                // button as it was.
                copyVector.add(new Car(TrainModel.getInstance().getTrainCarConfigList().get(rows[i])));
            }
            //enable the paste button now
            SimulatorManagerFrame.getInstance().trainBuilder.trainsPanel.setPasteButtonEnabled(true);
        }

    }

    /**
     * Paste the copied car in the train configuration at the location of given
     * index 
     * 
     * @param row Index to paste car at
     *      
     */
    public void pasteCars(int row) {
        TrainModel trainModel = TrainModel.getInstance();

        // in order to keep the same order reading from highest to lowest
        for (int i = copyVector.size() - 1; i > -1; i--) {
            // Inserting from the last clipboard item to the first, each at the same row, keeps the
            // clipboard order. Clipboard A B C pasted at row 2 inserts C, then B before it, then
            // A. The clipboard objects themselves are inserted, not copies, so repeated pastes
            // share the same instances.
            trainModel.addCarAt(copyVector.get(i), row);
        }

        setTrainParameter();
    }

    /**
     * Takes in the indexes of selected cars in the train configuration list 
     * and the elements are moved up. if an invalid selection or move is performed
     * nothing is done. data structure remains untouched.
     * 
     * @param rows Selected Cars
     * 
     * @throws MoveTrainElementsException 
     *  
     */
    public void moveUp(int[] rows) throws MoveTrainElementsException {

        // Errors are held until the end so there is one throw point. When an error is set, the
        // train has not been touched.
        MoveTrainElementsException moveElementsException = null;

        //check for valid selection
        if (rows.length <= 0) {

            moveElementsException = new MoveTrainElementsException(SimulatorManagerI18N
                    .t("Invalid position(s) selected in the Train Configuration List."));
        } else {
            // The moves work through the list returned by getTrainCarConfigList rather than
            // through removeCar and addCarAt.
            List<ICar> train = TrainModel.getInstance().getTrainCarConfigList();
            List<Car> moveItems = new ArrayList<Car>();

            // Only the first entry is checked, so rows must be sorted ascending. A selection with
            // gaps is gathered into one block: rows [1,3] in a b c d e gives b d a c e.
            if (rows[0] == 0) {
                moveElementsException = new MoveTrainElementsException(SimulatorManagerI18N
                        .t("Cannot move up as first item in selection is already at position 0"));
            } else {
                //remove in reversed order
                for (int i = rows.length - 1; i > -1; i--) {
                    Car entry = new Car(train.get(rows[i]));
                    moveItems.add(entry);
                    train.remove(rows[i]);
                }

                //add in initial order
                for (Iterator<Car> iter = moveItems.iterator(); iter.hasNext();) {
                    Car entry = iter.next();
                    // Each insert goes at the same index, in front of the one before it, and
                    // moveItems is in reverse order, so the original order comes back. For rows
                    // [2,3] in a b c d e: after removal moveItems is [d, c] and the train is a b
                    // e. Inserting d and then c at 1 gives a c d b e.
                    train.add(rows[0] - 1, entry);
                }

                setTrainParameter();
            }
        }

        if (moveElementsException != null) {
            throw moveElementsException;
        }

    }

    /**
     * Takes in the indexes of selected cars in the train configuration list 
     * and the elements are moved down. if an invalid selection or move is performed
     * nothing is done. data structure remains untouched.
     * 
     * @param rows Selected Cars
     * 
     * @param lastRow is last row currently on the list.
     * 
     * @throws MoveTrainElementsException 
     *  
     */
    public void moveDown(int[] rows, int lastRow) throws MoveTrainElementsException {
        MoveTrainElementsException moveElementsException = null;

        //check for valid selection
        if (rows.length <= 0) {
            moveElementsException = new MoveTrainElementsException(SimulatorManagerI18N
                    .t("Invalid position(s) selected in the Train Configuration List."));
        } else {
            //check for last posible selection
            List<ICar> train;
            // Only the last selected row is compared with lastRow, so rows must be sorted
            // ascending and lastRow must be the index of the final car.
            if (rows[rows.length - 1] == lastRow) {
                moveElementsException = new MoveTrainElementsException(SimulatorManagerI18N
                        .t("Cannot move down as the last item in selection is already at the end of the train"));
            } else {
                train = TrainModel.getInstance().getTrainCarConfigList();

                //remove in reversed order, and adding directly
                //    at new position
                for (int i = rows.length - 1; i > -1; i--) {
                    // Going from the highest row down means a car that has already moved never
                    // lands on an index still to be processed. For rows [1,2] in a b c d, c moves
                    // first (a b d c), then b (a d b c). Each car moves down by exactly one, so
                    // gaps in the selection are kept.
                    Car entry = new Car(train.get(rows[i]));
                    train.remove(rows[i]);
                    train.add(rows[i] + 1, entry);
                }

                setTrainParameter();
            }
        }

        if (moveElementsException != null) {
            throw moveElementsException;
        }

    }

    /**
     * Opens up the dialog responsible for selecting trains. 
     * Sets the name of model and its id.
     *
     */
    public void selectTrain() {
        // create dialog
        final SelectWithFilterDialog selectTrainDialog = new SelectWithFilterDialog(SimulatorManagerFrame
                .getInstance(), SimulatorManagerI18N.t("Select Train"), true);
        // populate Train Groups selection
        List<NamedItemWithIds> trainGroupsList = new ArrayList<NamedItemWithIds>();
        // Each group's association list is loaded separately, one load per group. The train ids it
        // holds become the group's other ids, used for filtering.
        DBTrainGroupManager dbGroupManager = new DBTrainGroupManager();
        dbGroupManager.load();
        for (DBTrainGroup dbGrp : dbGroupManager) {
            NamedItemWithIds tgItem = new NamedItemWithIds(dbGrp.getTrainGroupId(), TrainsI18N
                    .getText(dbGrp.getDescription()));
            DBTrainGroupAssocManager dbTrainGrpAssocMan = dbGrp.getTrainGroupAssocManager();
            dbTrainGrpAssocMan.load();
            tgItem.setOtherIds(Functional.transform(dbTrainGrpAssocMan,
                    assoc -> new Integer(((DBTrainGroupAssoc) assoc).getTrainId())));
            trainGroupsList.add(tgItem);
        }
        selectTrainDialog.setTypesList(trainGroupsList);

        // the selection list is all the trains
        List<NamedItemWithIds> trainList = new ArrayList<NamedItemWithIds>();
        for (L10nWrapper<DBTrain> item : TrainModel.getInstance().getTrainList()) {
            trainList.add(new NamedItemWithIds(((DBTrain) item.getWrappedItem()).getTrainId(),
                    item.getLocalisedText()));
        }
        selectTrainDialog.setSelectionList(trainList);
        selectTrainDialog.setFilterByText(SimulatorManagerI18N.t("Filter by Train Groups"));
        selectTrainDialog.setVisible(true);
        if (selectTrainDialog.getOK()) {
            // clean up the GUI before adding new entries
            SimulatorManagerFrame.getInstance().trainBuilder.trainsPanel.clearPanel(false);

            //set the name of the train
            TrainModel.getInstance().setName(selectTrainDialog.getSelectedItemName(), true);

            //set the id with which it is stored in the database
            TrainModel.getInstance().setTrainId(selectTrainDialog.getSelectedItemId());

            // Totals are recomputed for the newly selected train before saving is allowed.
            setTrainParameter();
            // verify if we can allow saving or not
            SimulatorManagerFrame.getInstance().trainBuilder.trainsPanel.verifyAllowSave();
        }

    }

    /**
     * Function to save As train. 
     * 
     * @return boolean Flag, True if train was saved, else False.
     * 
     * @throws TrainSaveException 
     * @throws InvalidNameException 
     * @throws SQLException 
     */
    public boolean saveAsTrain() throws TrainSaveException, InvalidNameException, SQLException {
        String trainName = null;

        SaveDialog saveAsDialog = new SaveDialog(SimulatorManagerFrame.getInstance(), SimulatorManagerI18N
                .t("Save Train As..."), true);
        saveAsDialog.setVisible(true);

        //get train's name
        if (saveAsDialog.getOK()) {
            trainName = saveAsDialog.getName();

            //valid entry 
            if ((null != trainName) && (trainName.length() > 0)) {
                if (TrainModel.getInstance().getTrainCarConfigList().size() > 0) {
                    //set temp name
                    TrainModel.getInstance().setName(trainName, false);
                    if (TrainModel.getInstance().saveAsDB()) {
                        resetTrainPanel();
                        return true;
                    }
                    TrainModel.getInstance().setName(BLANK, true);
                    throw new TrainSaveException(SimulatorManagerI18N
                            .t("An error occurred saving the train."));
                } else {
                    throw new TrainSaveException(SimulatorManagerI18N.t("There are no elements in this train."));
                }
            } else {
                throw new InvalidNameException();
            }
        }
        return false;
    }

    /**
     * Resets the train's properties and model.<br>
     * 
     * The elements present in the list will be removed
     * 
     * @param full Specifies Whether to clear the whole panel.
     * 
     */
    public void clearTrainPanel(boolean full) {

        //reset all train model properties to defaults
        TrainModel.getInstance().setName(BLANK, true);

        //clear data structure
        TrainModel.getInstance().removeAllTrailingCars();

        //reset train properties
        TrainModel.getInstance().setTotalLength(0);
        TrainModel.getInstance().setTotalLoad(0);
        TrainModel.getInstance().setTotalPassengers(0);
        TrainModel.getInstance().setTotalMass(0);
        TrainModel.getInstance().setTotalTrailingCars(0);

        TrainModel.getInstance().setTotalMotorCars(0);

        SimulatorManagerFrame.getInstance().trainBuilder.trainsPanel.clearPanel(full);
    }

    /**
     * Resets the train's properties and model<br>
     * 
     * The elements present in the list will be removed
     * 
     */
    public void resetTrainPanel() {
        clearTrainPanel(true);
    }

    /**
     * saves Train in the DB
     * 
     * @throws TrainSaveException 
     * 
     */
    public void saveTrain() throws TrainSaveException {
        if (TrainModel.getInstance().getTrainCarConfigList().size() > 0) {
            //general saving
            try {
                // Unlike saveAsTrain, an SQLException here is wrapped in a TrainSaveException.
                if (TrainModel.getInstance().saveDB()) {
                    resetTrainPanel();
                } else {
                    throw new TrainSaveException(SimulatorManagerI18N
                            .t("An error occurred saving the train."));
                }
            } catch (SQLException e) {
                throw new TrainSaveException(SimulatorManagerI18N.t("An error occurred saving the train."), e);
            }

        } else {
            throw new TrainSaveException(SimulatorManagerI18N.t("There are no elements in this train."));
        }
    }

    /**
     * Deletes Train from DB. All parameters are reset.
     * 
     * @throws TrainSaveException
     * 
     */
    public void deleteTrain() throws TrainSaveException {
        // If deleteDB returns false, nothing is reset and no exception is thrown.
        if (TrainModel.getInstance().deleteDB()) {
            resetTrainPanel();
        }
    }

    /**
     * Method to display all Trailing Cars on screen. 
     *
     */
    public void showTrailingCars() {
        this.trailingCarList.clear();
        // The field is replaced by the model's list, so clear() only affects the list held before.
        this.trailingCarList = TrailingCarModel.getInstance().getTrailingCarTypesList();
        SimulatorManagerFrame.getInstance().trainBuilder.trainsPanel.setTrailingCarList(this.trailingCarList);
    }

    /**
     * Method to display all Motor Cars on screen. 
     *
     */
    public void showMotorCars() {
        this.motorCarList.clear();
        // The field is replaced by the model's list, so clear() only affects the list held before.
        this.motorCarList = MotorCarModel.getInstance().getMotorCarTypesList();
        SimulatorManagerFrame.getInstance().trainBuilder.trainsPanel.setMotorCarsList(this.motorCarList);
    }

    /**
     * Function to compute the param when Adding, trailing/motor/Deleting car from train.
     * 
     */
    public void setTrainParameter() {

        int totalTrailingCars = 0;
        int totalMotorCars = 0;
        float totalLoad = 0;
        float totalLength = 0;
        float totalMass = 0;
        int totalPassengers = 0;

        List<ICar> train = TrainModel.getInstance().getTrainCarConfigList();

        for (ICar carEntry : train) {
            // Mass per car is tare weight plus current loading.
            totalMass += carEntry.getTareWeight() + carEntry.getLoading();
            totalLength += carEntry.getLength();
            // A car whose type is neither "TCA" nor "MCA" still counts in mass, length, load and
            // passengers, but in neither car count.
            if (carEntry.getCarType().equals("TCA")) {
                totalTrailingCars++;
            } else if (carEntry.getCarType().equals("MCA")) {

                totalMotorCars++;
            }
            totalLoad += carEntry.getLoading();
            // Passengers are rounded per car and then summed. If MASS_OF_PERSON were 75, loadings
            // of 100 and 120 give 1 and 2 passengers.
            totalPassengers += StrictMath.round(carEntry.getLoading() / UnitConverters.MASS_OF_PERSON);
        }
        //set to the model the train's parameters
        TrainModel.getInstance().setTotalTrailingCars(totalTrailingCars);
        TrainModel.getInstance().setTotalMotorCars(totalMotorCars);
        TrainModel.getInstance().setTotalLoad(totalLoad);
        TrainModel.getInstance().setTotalMass(totalMass);
        TrainModel.getInstance().setTotalPassengers(totalPassengers);
        TrainModel.getInstance().setTotalLength(totalLength);
    }

    /**
     * Set Cursor to this position in List, and scrolls to it.
     * 
     * @param selectedIndex Item position to be selected in the list
     */
    public void setListCursorSelection(int selectedIndex) {
        try {
            // An index equal to the element count, one past the last car, is also allowed. Any
            // exception from the panel is swallowed.
            if (selectedIndex <= TrainModel.getInstance().getTrainElementsCount()) {
                SimulatorManagerFrame.getInstance().trainBuilder.trainsPanel.setListCursorSelection(selectedIndex);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Rounds floats to accurancy<br>
     * positive accurancy example : number = 2.12345f accuracy = 2 result will be 2.12f<br>
     * negative accurancy example : number = 223.1234 accuracy = -1 result will be 220<br>
     * @param number 
     * @param accuracy 
     * 
     * @return rounded result
     */
    public float convertAccuracy(float number, int accuracy) {

        // Math.round rounds halves toward positive infinity, so -2.5 with accuracy 0 gives -2.
        return (float) (Math.round(number * Math.pow(10, accuracy)) / Math.pow(10, accuracy));
    }

    @Override
    protected synchronized void update(final LocalModel model, int whatChanged) {

        // For a car type model, only whatChanged values 1 and 3 reload its list. Every other
        // change, including other models, only refreshes the display.
        if (model instanceof MotorCarModel && ((whatChanged == 1) || (whatChanged == 3))) {
            this.showMotorCars();
        } else if (model instanceof TrailingCarModel && ((whatChanged == 1) || (whatChanged == 3))) {
            this.showTrailingCars();
        } else {
            SimulatorManagerFrame.getInstance().trainBuilder.trainsPanel.updateDisplay();
        }
    }

    /**
     * @return Returns the maxLoadAllowedForCurrentTrailingCar.
     */
    public double getMaxLoadAllowedForCurrentTrailingCar() {
        return this.maxLoadAllowedForCurrentTrailingCar;
    }

    /**
     * @return Returns the maxPeopleForCurrentTrailingCar.
     */
    public int getMaxPeopleForCurrentTrailingCar() {
        return this.maxPeopleForCurrentTrailingCar;
    }

    /**
     * @return Returns the maxLoadAllowedForCurrentMotorCar.
     */
    public double getMaxLoadAllowedForCurrentMotorCar() {
        return this.maxLoadAllowedForCurrentMotorCar;
    }

    /**
     * @return Returns the maxPeopleForCurrentMotorCar.
     */
    public int getMaxPeopleForCurrentMotorCar() {
        return this.maxPeopleForCurrentMotorCar;
    }
}
