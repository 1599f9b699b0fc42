/*
 * Builds the Train Builder's editing screen and sends each button and list action through run,
 * which calls the TrainsController singleton, shows any exception in a message box, and then calls
 * afterChange to end the TrainModel's update cycle and redraw. The panel keeps no train of its
 * own. updateDisplay reads the name and cars from the TrainModel singleton each time and keeps the
 * user's selected rows. updateButtonStates enables save, delete and the car buttons from the
 * user's privileges, the model's train and the list selection. Car types come from
 * setTrailingCarList and setMotorCarsList, and choosing one bounds its load spinner to that type's
 * maximum load.
 */
package com.symelin.simulatormanager.trainbuilder.gui;

import static com.symelin.simulatormanager.i18n.SimulatorManagerI18N.t;

import com.symelin.common.log.Tracer;
import com.symelin.simulatormanager.lang.InvalidNameException;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.model.objects.Car;
import com.symelin.simulatormanager.model.objects.ICar;
import com.symelin.simulatormanager.trainbuilder.controller.TrainsController;
import com.symelin.simulatormanager.trainbuilder.model.TrainModel;
import com.symelin.simulatormanager.types.Privilege;
import com.symelin.simulatormanager.units.UnitConverters;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;

/**
 * The Train Builder's editor: choose a train or start a new one, add trailing
 * and motor cars with their loads, edit, copy, move and remove cars, and save
 * or delete the train. The work is done by the {@link TrainsController}.
 */
public class TrainEditPanel extends JPanel {

    private final JLabel trainNameLabel = new JLabel();

    private final JButton selectButton = new JButton(t("Select Train..."));
    private final JButton saveButton = new JButton(t("Save"));
    private final JButton saveAsButton = new JButton(t("Save As..."));
    private final JButton deleteButton = new JButton(t("Delete"));
    private final JButton clearButton = new JButton(t("Clear"));

    private final JList<Car> trailingCarList = new JList<Car>();
    private final JList<Car> motorCarList = new JList<Car>();
    /**
     * Both spinners start with a range of 0 to 0, so no load above zero can be entered until a car
     * type is selected and setLoadRange gives the spinner a new model.
     */
    private final JSpinner trailingCarLoad = new JSpinner(new SpinnerNumberModel(0, 0, 0, 1));
    private final JSpinner motorCarLoad = new JSpinner(new SpinnerNumberModel(0, 0, 0, 1));

    private final JList<ICar> trainConfigList = new JList<ICar>();
    private final JButton editLoadButton = new JButton(t("Edit Load..."));
    private final JButton deleteCarsButton = new JButton(t("Remove"));
    private final JButton copyButton = new JButton(t("Copy"));
    private final JButton pasteButton = new JButton(t("Paste"));
    private final JButton moveUpButton = new JButton(t("Move Up"));
    private final JButton moveDownButton = new JButton(t("Move Down"));

    private final TrainConfigPanel configPanel = new TrainConfigPanel();

    /**
     * Constructor.
     */
    public TrainEditPanel() {
        jbInit();
    }

    private void jbInit() {
        setLayout(new BorderLayout());

        final JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel(t("Train:")));
        top.add(trainNameLabel);
        for (JButton b : new JButton[] {selectButton, saveButton, saveAsButton, deleteButton, clearButton}) {
            top.add(b);
        }
        // Every action goes through run, so failures reach the user and the display is refreshed
        // after success and failure alike.
        selectButton.addActionListener(e -> run(() -> controller().selectTrain()));
        saveButton.addActionListener(e -> run(() -> controller().saveTrain()));
        saveAsButton.addActionListener(e -> run(this::saveAs));
        deleteButton.addActionListener(e -> run(() -> controller().deleteTrain()));
        clearButton.addActionListener(e -> run(() -> controller().resetTrainPanel()));

        // The controller first records the maximum load for the chosen row and is then asked for
        // it, so the order of these two calls matters; a cleared selection passes -1 as the row.
        trailingCarList.addListSelectionListener(e -> {
            controller().setMaxLoadForTrailingCar(trailingCarList.getSelectedIndex());
            setLoadRange(trailingCarLoad, controller().getMaxLoadAllowedForCurrentTrailingCar());
        });
        motorCarList.addListSelectionListener(e -> {
            controller().setMaxLoadForMotorCar(motorCarList.getSelectedIndex());
            setLoadRange(motorCarLoad, controller().getMaxLoadAllowedForCurrentMotorCar());
        });
        final JPanel cars = new JPanel(new GridLayout(2, 1));
        cars.add(createCarPanel(t("Trailing Cars"), trailingCarList, trailingCarLoad, true));
        cars.add(createCarPanel(t("Motor Cars"), motorCarList, motorCarLoad, false));

        trainConfigList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Each row shows its 1-based position, the car's description and its load converted to the
        // display unit, so the car at index 0 shows as "1. " followed by its description.
        trainConfigList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                final ICar car = (ICar) value;
                return super.getListCellRendererComponent(list, (index + 1) + ". " + car.getDescription() + " ("
                        + UnitConverters.LOADING_CONV.convertToFormatted(car.getLoading()) + " "
                        + UnitConverters.LOADING_CONV.getLabel() + ")", index, isSelected, cellHasFocus);
            }
        });
        trainConfigList.addListSelectionListener(e -> updateButtonStates());
        editLoadButton.addActionListener(e -> run(() -> controller().editCars(trainConfigList.getSelectedIndices())));
        deleteCarsButton.addActionListener(e -> run(() -> controller().deleteCars(trainConfigList.getSelectedIndices())));
        copyButton.addActionListener(e -> run(() -> controller().copyCars(trainConfigList.getSelectedIndices())));
        // With no row selected getSelectedIndex gives -1, which Math.max turns into 0, so the
        // controller always receives a row that is not negative.
        pasteButton.addActionListener(e -> run(() -> controller().pasteCars(Math.max(0, trainConfigList.getSelectedIndex()))));
        moveUpButton.addActionListener(e -> run(() -> moveSelection(-1)));
        moveDownButton.addActionListener(e -> run(() -> moveSelection(1)));
        // Paste stays off until setPasteButtonEnabled(true) is called, and clearPanel(true) turns
        // it off again.
        pasteButton.setEnabled(false);

        final JPanel configButtons = new JPanel(new GridLayout(0, 1, 5, 5));
        for (JButton b : new JButton[] {editLoadButton, deleteCarsButton, copyButton, pasteButton, moveUpButton, moveDownButton}) {
            configButtons.add(b);
        }
        final JPanel train = new JPanel(new BorderLayout(5, 5));
        train.setBorder(BorderFactory.createTitledBorder(t("Train Configuration")));
        train.add(new JScrollPane(trainConfigList), BorderLayout.CENTER);
        // The buttons sit at the north of a BorderLayout column so they keep their preferred
        // height instead of being stretched over the whole height of the list.
        final JPanel configButtonsColumn = new JPanel(new BorderLayout());
        configButtonsColumn.add(configButtons, BorderLayout.NORTH);
        train.add(configButtonsColumn, BorderLayout.EAST);

        final JPanel centre = new JPanel(new GridLayout(1, 2, 5, 5));
        centre.add(cars);
        centre.add(train);

        add(top, BorderLayout.NORTH);
        add(centre, BorderLayout.CENTER);
        add(new JScrollPane(configPanel), BorderLayout.SOUTH);
        // Sets the first button states from the model before any action has run.
        updateButtonStates();
    }

    private JPanel createCarPanel(String title, JList<Car> list, JSpinner load, boolean trailing) {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> l, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(l, ((Car) value).getDescription(), index, isSelected, cellHasFocus);
            }
        });
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(new JLabel(t("Load") + " (" + UnitConverters.LOADING_CONV.getLabel() + "):"));
        buttons.add(load);
        // locations and names are parallel arrays: index i of each makes one add button.
        final int[] locations = {TrainsController.ADD_LOCATION_FRONT, TrainsController.ADD_LOCATION_REAR,
                TrainsController.ADD_LOCATION_AT_CURSOR};
        final String[] names = {t("Add to Front"), t("Add to Rear"), t("Add at Cursor")};
        for (int i = 0; i < locations.length; i++) {
            // Copied into a final local so each button's listener captures its own location.
            final int location = locations[i];
            final JButton add = new JButton(names[i]);
            add.addActionListener(e -> run(() -> addCar(list, load, trailing, location)));
            buttons.add(add);
        }
        final JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(title));
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        return panel;
    }

    /**
     * Converts the controller's maximum in kilograms to the display unit and rounds it to a whole
     * number; with a converter that leaves kilograms unchanged, 1234.6 kg gives a maximum of 1235.
     * The new model also resets the value to 0.
     */
    private static void setLoadRange(JSpinner load, double maxLoadKg) {
        final int max = (int) Math.round(UnitConverters.LOADING_CONV.convertTo(maxLoadKg));
        load.setModel(new SpinnerNumberModel(0, 0, max, 1));
    }

    /**
     * row indexes the list of car types offered, not the train. The spinner's value is converted
     * back to kilograms, and cursor is the first selected row of the train, or -1 when none is,
     * and is passed whatever the location.
     */
    private void addCar(JList<Car> list, JSpinner load, boolean trailing, int location) throws Exception {
        final int row = list.getSelectedIndex();
        if (row < 0) {
            JOptionPane.showMessageDialog(this, t("Please select a car to add."), t("Add Car"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        final double loadKg = UnitConverters.LOADING_CONV.convertFrom(((Number) load.getValue()).doubleValue());
        final int cursor = trainConfigList.getSelectedIndex();
        if (trailing) {
            controller().addTrailingCar(row, loadKg, location, cursor);
        }
        else {
            controller().addMotorCar(row, loadKg, location, cursor);
        }
    }

    /**
     * The bottom bound for a move down is the index of the last car. Selected indices are shifted
     * by the direction, so the moved cars stay selected: rows {2, 3} moved up become {1, 2}.
     */
    private void moveSelection(int direction) throws Exception {
        final int[] rows = trainConfigList.getSelectedIndices();
        if (direction < 0) {
            controller().moveUp(rows);
        }
        else {
            controller().moveDown(rows, trainConfigList.getModel().getSize() - 1);
        }
        for (int i = 0; i < rows.length; i++) {
            rows[i] += direction;
        }
        // afterChange must come before the new selection is set, because updateDisplay replaces
        // the list data and restores the old indices, which would otherwise overwrite the shifted
        // selection.
        afterChange();
        trainConfigList.setSelectedIndices(rows);
    }

    private void saveAs() throws Exception {
        try {
            controller().saveAsTrain();
        }
        catch (final InvalidNameException e) {
            JOptionPane.showMessageDialog(this, t("Please enter a Train Name"), t("Train Name"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /** An action of the panel, which may fail with a message for the user. */
    private interface PanelAction {
        void perform() throws Exception;
    }

    /**
     * Performs an action, shows its failure to the user, and then the train as it stands.
     */
    private void run(PanelAction action) {
        // Performs the action and reports any failure.
        try {
            action.perform();
        }
        catch (final Exception e) {
            Tracer.getInstance().error(e);
            // Uses a general message when the exception carries none.
            JOptionPane.showMessageDialog(this, e.getMessage() == null ? t("The operation failed.") : e.getMessage(),
                    t("Train Builder"), JOptionPane.ERROR_MESSAGE);
        }
        // Runs after a failure too, so the screen shows whatever state the model was left in.
        afterChange();
    }

    /**
     * Ends the model's update cycle, so that the next change is passed on, and shows the train.
     */
    private void afterChange() {
        TrainModel.getInstance().updateDone();
        updateDisplay();
    }

    /**
     * Looked up on each call rather than kept in a field.
     */
    private static TrainsController controller() {
        return TrainsController.getInstance();
    }

    /**
     * Are we able to use this panel and therefore its tool?
     * @return TRUE iff the user may create, save or delete trains.
     */
    public boolean isToolUsageAllowed() {
        // Any one of the three privileges is enough.
        final PrivilegeManager privileges = PrivilegeManager.getInstance();
        return privileges.hasPrivilege(Privilege.TRAIN_NEW) || privileges.hasPrivilege(Privilege.TRAIN_SAVE)
                || privileges.hasPrivilege(Privilege.TRAIN_DELETE);
    }

    /**
     * @param enabled whether cars copied may be pasted.
     */
    public void setPasteButtonEnabled(boolean enabled) {
        pasteButton.setEnabled(enabled);
    }

    /**
     * Clears the train shown.
     * @param full also clears the chosen car types and the copied cars' paste button.
     */
    public void clearPanel(boolean full) {
        // Only the display is cleared; the TrainModel is untouched, so the next updateDisplay
        // shows its train again.
        trainConfigList.setListData(new Vector<ICar>());
        trainNameLabel.setText("");
        configPanel.clearDisplay();
        if (full) {
            trailingCarList.clearSelection();
            motorCarList.clearSelection();
            pasteButton.setEnabled(false);
        }
        updateButtonStates();
    }

    /**
     * Enables save and delete only where the user and the train allow them.
     */
    public void verifyAllowSave() {
        updateButtonStates();
    }

    private void updateButtonStates() {
        final PrivilegeManager privileges = PrivilegeManager.getInstance();
        final TrainModel model = TrainModel.getInstance();
        // a cleared panel keeps the model's last train id, but shows no train (and no name)
        final boolean hasTrain = model.getTrainId() > 0 && !model.getName().isEmpty();
        final boolean hasCars = model.getTrainElementsCount() > 0;
        final boolean hasSelection = !trainConfigList.isSelectionEmpty();
        // Save needs a train with an id and a name, at least one car, a train that is not a core
        // scenario train, and TRAIN_SAVE.
        saveButton.setEnabled(hasTrain && hasCars && !model.isCoreScenarioTrain()
                && privileges.hasPrivilege(Privilege.TRAIN_SAVE));
        // Save As needs only cars and TRAIN_NEW, so an unnamed new train can be saved this way.
        saveAsButton.setEnabled(hasCars && privileges.hasPrivilege(Privilege.TRAIN_NEW));
        // Delete does not depend on cars but is refused for any scenario train.
        deleteButton.setEnabled(hasTrain && !model.isScenarioTrain() && privileges.hasPrivilege(Privilege.TRAIN_DELETE));
        // The car buttons need at least one selected row in the train.
        editLoadButton.setEnabled(hasSelection);
        deleteCarsButton.setEnabled(hasSelection);
        copyButton.setEnabled(hasSelection);
        moveUpButton.setEnabled(hasSelection);
        moveDownButton.setEnabled(hasSelection);
    }

    /**
     * @param cars the trailing car types to offer.
     */
    public void setTrailingCarList(List<Car> cars) {
        trailingCarList.setListData(new Vector<Car>(cars));
    }

    /**
     * @param cars the motor car types to offer.
     */
    public void setMotorCarsList(List<Car> cars) {
        motorCarList.setListData(new Vector<Car>(cars));
    }

    /**
     * Shows the train of the model: its name, its cars and its diagram.
     */
    public void updateDisplay() {
        final TrainModel model = TrainModel.getInstance();
        // Captured before setListData, which clears the selection; when the indices are restored,
        // any index past the end of the new list is ignored by JList.
        final int[] selection = trainConfigList.getSelectedIndices();
        trainNameLabel.setText(model.getName());
        trainConfigList.setListData(new Vector<ICar>(model.getTrainCarConfigList()));
        trainConfigList.setSelectedIndices(selection);
        // The consist diagram is redrawn from the same model.
        configPanel.setModel(model);
        updateButtonStates();
    }

    /**
     * Selects a car of the train and scrolls to it.
     * @param selectedIndex the position of the car
     */
    public void setListCursorSelection(int selectedIndex) {
        trainConfigList.setSelectedIndex(selectedIndex);
        // Scrolls the list so the selected car can be seen.
        trainConfigList.ensureIndexIsVisible(selectedIndex);
    }
}
