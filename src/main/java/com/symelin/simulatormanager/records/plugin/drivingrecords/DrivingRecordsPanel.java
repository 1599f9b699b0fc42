/*
 * Shows filtered driving-record sessions in a sortable table, with buttons to save, delete and
 * refresh records and to start external helper tools for the selected session. setDrivingRecords
 * fills the table model and displayedSessions in the same order, so model row i always describes
 * displayedSessions[i]. Table selections are converted from view rows to model rows through
 * tableSorter, then stored in selectedSessions, which also sets which buttons are enabled. Save,
 * delete and refresh go to the controller, so setController must be called before any of those
 * buttons is pressed. The reporting tool, post-run analyser and trainee database tool run as
 * separate processes, using paths read from the registry.
 */
package com.symelin.simulatormanager.records.plugin.drivingrecords;

import com.symelin.common.dataobjects.DBSimSessionHub;
import com.symelin.common.dataobjects.DBSimSessionHubManager;
import com.symelin.common.log.Tracer;
import com.symelin.common.registry.Registry;
import com.symelin.contentutils.scenario.gui.formatter.DBSimUserFormatter;
import com.symelin.gui.components.Buttons;
import com.symelin.gui.components.table.SortedTable;
import com.symelin.gui.components.table.TableSorter;
import com.symelin.gui.icon.DatabaseIcons;
import com.symelin.gui.icon.EditingIcons;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.types.Privilege;
import com.symelin.simulatormanager.types.SimulatorType;
import com.symelin.utility.DateTimeUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.io.File;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

@SuppressWarnings("serial")
class DrivingRecordsPanel extends JPanel {

    /**
     * Padding applied to every button built by createButton.
     */
    private static final Insets BUTTON_MARGIN = new Insets(8, 15, 8, 15);
    private static final int SPACING = 10;

    /**
     * Checked once while the panel is built: it decides which buttons are visible and whether the
     * trainee database panel is added at all.
     */
    private final PrivilegeManager privilegeManager = PrivilegeManager.getInstance();

    public static final Registry registry = Registry.getInstance();
    /**
     * File name appended to ARCHIVE_PATH when the trainee database tool is started.
     */
    private static final String TRAINEE_DATABASE_NAME = registry.getString("simulatormanager",
            "traineeDatabaseName", "TraineeDB.tdb");
    /**
     * Archive directory passed as the last argument to each helper tool, always ending in a path
     * separator (see the static block).
     */
    private static final String ARCHIVE_PATH;
    private static final String BACKWARD_FILE_SEPARATOR = "\\";
    private static final String FORWARD_FILE_SEPARATOR = "/";

    /**
     * When true, the main frame is minimised before any helper tool is started.
     */
    private static final boolean ICONIFY_IS_ON_HELPER_APPS;

    /**
     * Zero-pads session IDs to at least six digits when they are passed as process arguments.
     */
    private static final DecimalFormat sessionIdArgumentFormat;
    private static final DecimalFormat simulatorIdArgumentFormat;

    /**
     * Model, sorter and table are chained, so view row indices differ from model row indices once
     * the user sorts, and must be converted through tableSorter.
     */
    private DrivingRecordTableModel drivingRecordTableModel = new DrivingRecordTableModel();
    private TableSorter tableSorter = new TableSorter(drivingRecordTableModel);
    private SortedTable drivingRecordTable = new SortedTable(tableSorter);
    private JButton deleteButton, startReportButton, startPostRunButton;

    /**
     * Sessions currently in the table, indexed by model row; null until setDrivingRecords first
     * runs.
     */
    private DBSimSessionHub[] displayedSessions;
    private List<DBSimSessionHub> selectedSessions = new ArrayList<DBSimSessionHub>();
    private DrivingRecordsController controller;

    static {
        // Makes sure the archive path ends in a separator so a file name can be appended directly.
        // "..\\Archive\\Records" becomes "..\\Archive\\Records\\", "C:/rec/" is kept as it is, and
        // an empty value becomes ".\\".
        String tempArchive = registry.getString("simulatormanager", "archivePath", "..\\Archive\\Records\\");
        if (tempArchive.length() > 0) {
            String pathLastChar = tempArchive.substring(tempArchive.length() - 1, tempArchive.length());
            tempArchive = !pathLastChar.equals(BACKWARD_FILE_SEPARATOR)
                    && !pathLastChar.equals(FORWARD_FILE_SEPARATOR) ? tempArchive + "\\" : tempArchive;
        } else {
            tempArchive = ".\\";
        }
        ARCHIVE_PATH = tempArchive;
        ICONIFY_IS_ON_HELPER_APPS = registry.getBoolean("simulatormanager",
                "iconifyISOnHelperApps", false);
        sessionIdArgumentFormat = new DecimalFormat("000000");
        simulatorIdArgumentFormat = new DecimalFormat("00");
    }

    public DrivingRecordsPanel() {
        jbInit();
        // Runs after jbInit because setSelectedSessions uses the buttons that jbInit creates.
        // Passing null starts with delete and both tool buttons disabled.
        setSelectedSessions(null);
    }

    private void jbInit() {
        setBorder(BorderFactory.createEmptyBorder(SPACING, SPACING, SPACING,
                SPACING));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(createRecordTablePanel());
        add(Box.createVerticalStrut(SPACING));
        // The trainee database section is only added for users who have that privilege; otherwise
        // the panel holds just the record table.
        if (privilegeManager.hasPrivilege(Privilege.TRAINEE_DATABASE_TOOL)) {
            add(createTraineeDatabasePanel());
        }
    }

    /**
     * @return a panel containing the table in which the driving records are shown
     */
    private JPanel createRecordTablePanel() {
        Border emptyBorder = BorderFactory.createEmptyBorder(6, 18, 10, 18);
        Border titledBorder = new javax.swing.border.TitledBorder(SimulatorManagerI18N.t("Trainee Driving Records"));
        Border compoundBorder = BorderFactory.createCompoundBorder(titledBorder, emptyBorder);

        JPanel recordTablePanel = new JPanel();
        recordTablePanel.setBorder(compoundBorder);
        recordTablePanel.setLayout(new BoxLayout(recordTablePanel, BoxLayout.Y_AXIS));
        JScrollPane driverScrollPane = new JScrollPane();
        driverScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());

        recordTablePanel.add(driverScrollPane, BorderLayout.CENTER);
        recordTablePanel.add(Box.createVerticalStrut(SPACING));
        recordTablePanel.add(createButtonPanel(), BorderLayout.SOUTH);

        drivingRecordTable.getTableHeader().setReorderingAllowed(true);
        TableColumnModel columnModel = drivingRecordTable.getColumnModel();
        // Preferred widths for the eight model columns, in the same order as COLUMN_NAMES.
        columnModel.getColumn(0).setPreferredWidth(165);
        columnModel.getColumn(1).setPreferredWidth(165);
        columnModel.getColumn(2).setPreferredWidth(145);
        columnModel.getColumn(3).setPreferredWidth(145);
        columnModel.getColumn(4).setPreferredWidth(145);
        columnModel.getColumn(5).setPreferredWidth(175);
        columnModel.getColumn(6).setPreferredWidth(75);
        columnModel.getColumn(7).setPreferredWidth(77);

        // Shows the session start date in column 0 as a short date and long time, and an empty
        // cell when the date is null.
        columnModel.getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {

            @Override
            protected void setValue(final Object value) {
                if (value == null) {
                    setText("");
                } else {
                    setText(DateTimeUtils.getShortDateLongTimeString((Date) value));
                }
            }
        });

        drivingRecordTable.getSelectionModel().addListSelectionListener(e -> {
            // Skips intermediate events while a drag-selection is still changing, so the selection
            // and button states update only once it settles.
            if (!e.getValueIsAdjusting()) {
                if (drivingRecordTable.getSelectedRowCount() == 0) {
                    setSelectedSessions(null);
                } else {
                    setSelectedSessions(drivingRecordTable.getSelectedRows());
                }
            }
        });

        driverScrollPane.getViewport().add(drivingRecordTable);

        return recordTablePanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        // Only save, delete and refresh reach the controller. The two tool buttons are handled in
        // this panel.
        JButton saveButton = createButton(SimulatorManagerI18N.t("Save All"), EditingIcons.SAVE);
        saveButton.addActionListener(e -> controller.saveDrivingRecord());
        deleteButton = (JButton) Buttons.applyNegativeStyle(createButton(SimulatorManagerI18N.t("Delete Records"), EditingIcons.DELETE));
        deleteButton.addActionListener(e -> controller.deleteDrivingRecord());
        startReportButton = createButton(SimulatorManagerI18N.t("Start Reporting Tool"));
        startReportButton.addActionListener(e -> startReportingToolPressed());
        startPostRunButton = createButton(SimulatorManagerI18N.t("Start Post Run Analyser"));
        startPostRunButton.addActionListener(e -> startPostRunAnalysisPressed());
        // only show these controls if the user has the privilege to do something with them
        saveButton.setVisible(privilegeManager.hasPrivilege(Privilege.DRIVING_RECORDS_SAVE));
        deleteButton.setVisible(privilegeManager.hasPrivilege(Privilege.DRIVING_RECORDS_DELETE));
        startPostRunButton.setVisible(privilegeManager.hasPrivilege(Privilege.DRIVING_RECORDS_POST_RUN));
        startReportButton.setVisible(privilegeManager.hasPrivilege(Privilege.DRIVING_RECORDS_REPORT));

        JButton refreshButton = createButton(SimulatorManagerI18N.t("Refresh Data"), (DatabaseIcons.REFRESH));
        // Refresh does not reload data in this panel; it asks the controller to clear the panel.
        refreshButton.addActionListener(e -> controller.clearDrivingRecordPanel());

        buttonPanel.add(saveButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(20, 1)));
        buttonPanel.add(deleteButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(20, 1)));
        buttonPanel.add(startReportButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(20, 1)));
        buttonPanel.add(startPostRunButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(refreshButton);
        return buttonPanel;
    }

    private JPanel createTraineeDatabasePanel() {
        Border launchEmptyBorder = BorderFactory.createEmptyBorder(6, 20, 10, 20);
        Border launchTitledBorder = new javax.swing.border.TitledBorder(SimulatorManagerI18N
                .t("Trainee Database Tool"));
        Border launchCompoundBorder = BorderFactory.createCompoundBorder(launchTitledBorder,
                launchEmptyBorder);
        JPanel launchButtonPanel = new JPanel();
        launchButtonPanel.setLayout(new BoxLayout(launchButtonPanel, BoxLayout.X_AXIS));
        launchButtonPanel.setBorder(launchCompoundBorder);
        JButton startTraineeDatabaseButton = createButton(SimulatorManagerI18N.t("Start"));
        startTraineeDatabaseButton.addActionListener(e -> startTraineeDatabaseTool());
        launchButtonPanel.add(startTraineeDatabaseButton);
        launchButtonPanel.add(Box.createHorizontalGlue());
        return launchButtonPanel;
    }

    private static JButton createButton(String text) {
        return createButton(text, null);
    }

    private static JButton createButton(String text, Icon icon) {
        JButton button = new JButton(text, icon);
        button.setMargin(BUTTON_MARGIN);
        return button;
    }

    /**
     * Must be called before any save, delete or refresh button is pressed, because their listeners
     * use controller without a null check.
     */
    public void setController(DrivingRecordsController aController) {
        controller = aController;
    }

    void startReportingToolPressed() {
        // Does nothing unless exactly one session is selected. This matches setSelectedSessions,
        // which only enables the button for a single selection.
        if (selectedSessions.size() == 1) {
            DBSimSessionHub session = selectedSessions.get(0);
            launchReportTool(session.getSessionId(), session.getHubId());
        }
    }

    void startPostRunAnalysisPressed() {
        if (selectedSessions.size() == 1) {
            DBSimSessionHub session = selectedSessions.get(0);
            launchPostRunAnalyser(session.getSessionId(), session.getHubId());
        }
    }

    /**
     * Launch reporting executable with three arguments, namely the session ID, the simulator ID and
     * the driving record archive path.
     *
     */
    private void launchReportTool(int sessionId, int simulatorId) {
        // A session ID of -1 is treated as having no session, so nothing is started.
        if (sessionId != -1) {
            Tracer.getInstance().infoFmt("Starting Reporting Tool for session %s, simulator = %s",
                    sessionId, simulatorId);

            try {
                if (ICONIFY_IS_ON_HELPER_APPS) {
                    SimulatorManagerFrame.getInstance().setState(Frame.ICONIFIED);
                }

                String reportingToolPath = registry.getString("simulatormanager", "reportingToolPath");

                // Runs the tool with its own directory as the working directory. For example,
                // session 42 on simulator 3 gives the arguments "000042", "03" and ARCHIVE_PATH.
                // Any exception while building or starting the process goes to handleFailedLaunch.
                Runtime.getRuntime().exec(
                        new String[] { reportingToolPath, formatSessionIdAsArgument(sessionId),
                                formatSimulatorIdAsArgument(simulatorId), ARCHIVE_PATH }, null,
                        new File(reportingToolPath).getParentFile());
            } catch (Exception eee) {
                handleFailedLaunch(eee);
            }
        }
    }

    /**
     * Launch post run analysis executable with three arguments, namely the session id, the simulator
     * ID and the driving record archive path.
     *
     */
    private void launchPostRunAnalyser(int sessionId, int simulatorId) {
        // Same sequence as launchReportTool, except the executable path comes from the
        // postRunExecPath registry key.
        if (sessionId != -1) {
            Tracer.getInstance().infoFmt("Starting Post Run Analyser for session %s, simulator = %s",
                    sessionId, simulatorId);

            try {
                if (ICONIFY_IS_ON_HELPER_APPS) {
                    SimulatorManagerFrame.getInstance().setState(Frame.ICONIFIED);
                }

                String postRunAnalysisPath = registry.getString("simulatormanager", "postRunExecPath");

                Runtime.getRuntime().exec(
                        new String[] { postRunAnalysisPath, formatSessionIdAsArgument(sessionId),
                                formatSimulatorIdAsArgument(simulatorId), ARCHIVE_PATH }, null,
                        new File(postRunAnalysisPath).getParentFile());
            } catch (Exception eee) {
                handleFailedLaunch(eee);
            }
        }
    }

    /**
     * Launch Trainee Database Tool pulling the path from the registry.
     */
    public void startTraineeDatabaseTool() {
        Tracer.getInstance().information("Starting Trainee Database Tool");

        try {
            if (ICONIFY_IS_ON_HELPER_APPS) {
                SimulatorManagerFrame.getInstance().setState(Frame.ICONIFIED);
            }

            String traineeDatabasePath = registry.getString("simulatormanager", "traineeDatabasePath");
            // The tool runs in its own directory. Its only argument is the database file inside
            // the archive, for example ARCHIVE_PATH + "TraineeDB.tdb".
            File parent = new File(traineeDatabasePath).getParentFile();
            Tracer.getInstance().debugFmt("trainee database = %s, parent = %s", traineeDatabasePath,
                    parent.getAbsolutePath());

            Runtime.getRuntime().exec(
                    new String[] { traineeDatabasePath, ARCHIVE_PATH + TRAINEE_DATABASE_NAME }, null, parent);
        } catch (Exception eee) {
            handleFailedLaunch(eee);
        }
    }

    /**
     * Logs both the message and the full exception, then shows a modal error dialog over the main
     * frame. The dialog does not show the exception text.
     */
    private void handleFailedLaunch(final Exception eee) {
        Tracer.getInstance().infoFmt("Error:%s", eee.getMessage());
        Tracer.getInstance().info(eee);
        JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
                SimulatorManagerI18N.t("Cannot load this application."), SimulatorManagerI18N.t("Load Error"),
                JOptionPane.ERROR_MESSAGE);
    }

    private static String formatSessionIdAsArgument(int sessionId) {
        return sessionIdArgumentFormat.format(sessionId);
    }

    private static String formatSimulatorIdAsArgument(int simulatorId) {
        return simulatorIdArgumentFormat.format(simulatorId);
    }

    /**
     * Rebuilds selectedSessions from view row indices, each converted to a model row first. Delete
     * stays enabled only if something is selected and no selected session reports isProtected().
     * Both tool buttons are enabled only for exactly one row. For example, selecting two rows, one
     * of them protected, disables delete and both tools. This reads isProtected() from the session
     * object, not from the editable Protected column.
     */
    private void setSelectedSessions(int[] aSelectedRows) {
        boolean deleteEnabled = true;
        boolean toolsEnabled;
        selectedSessions.clear();

        if (aSelectedRows == null) {
            deleteEnabled = false;
            toolsEnabled = false;
        } else {
            for (int i = 0; i < aSelectedRows.length; i++) {
                int modelRow = tableSorter.getModelIndex(aSelectedRows[i]);
                selectedSessions.add(displayedSessions[modelRow]);
                if (displayedSessions[modelRow].isProtected()) {
                    deleteEnabled = false;
                }
            }
            toolsEnabled = (aSelectedRows.length == 1);
        }

        deleteButton.setEnabled(deleteEnabled);
        startPostRunButton.setEnabled(toolsEnabled);
        startReportButton.setEnabled(toolsEnabled);
    }

    /**
     * @return an unmodifiable list of the selected sessions.
     */
    public List<DBSimSessionHub> getSelectedSessions() {
        // Returns a copy wrapped as unmodifiable, so callers cannot change it and later selection
        // changes do not affect it.
        return Collections.unmodifiableList(new ArrayList<>(selectedSessions));
    }

    /**
     * Returns the internal array itself, indexed by model row, not a copy.
     */
    public DBSimSessionHub[] getDisplayedSessions() {
        return displayedSessions;
    }

    /**
     * Reads the Protected cell as currently shown in the table, including checkbox edits. It
     * converts the model row to its sorted view row, and model column 7 to its view position in
     * case the columns were reordered.
     */
    public boolean isModelRowProtected(int aModelRow) {
        int sortedRow = tableSorter.getSortedIndex(aModelRow);
        return (Boolean) drivingRecordTable.getValueAt(sortedRow, drivingRecordTable.convertColumnIndexToView(7));
    }

    /**
     * Each call replaces the table contents and displayedSessions. Sessions that are expired, are
     * not replays, or have a null driver ID are dropped. Whatever remains keeps the manager's
     * iteration order.
     */
    public void setDrivingRecords(final DBSimSessionHubManager drivingRecords) {
        // only include unexpired replay sessions that have a driver
        ArrayList<DBSimSessionHub> filteredRecords = new ArrayList<>();
        for (DBSimSessionHub aSession : drivingRecords) {
            if (!aSession.isExpired() && aSession.isReplay() && aSession.getDriverId() != null) {
                filteredRecords.add(aSession);
            }
        }
        int numFilteredRecords = filteredRecords.size();
        // Eight cells per row, matching the eight columns of DrivingRecordTableModel.
        Object[][] drivingRecordInfo = new Object[numFilteredRecords][8];
        displayedSessions = new DBSimSessionHub[numFilteredRecords];
        for (int i = 0; i < numFilteredRecords; i++) {
            DBSimSessionHub session = filteredRecords.get(i);
            drivingRecordInfo[i][0] = session.getStartDateUTC();
            drivingRecordInfo[i][1] = MessageFormat.format(SimulatorManagerI18N.t("{0} {1}  [{2}]"),
                    session.getDriver().getUser().getFirstName(), session.getDriver().getUser().getLastName(),
                    session.getDriver().getDriverNumber());
            drivingRecordInfo[i][2] = DBSimUserFormatter.getDisplayName(session.getInstructor().getUser());
            drivingRecordInfo[i][3] = session.getCourseId();
            drivingRecordInfo[i][4] = session.getSessionCode();
            drivingRecordInfo[i][5] = session.getScenario().getDescription();
            int simulatorId = session.getPhysicalHub().getSimulatorId();
            // The simulator ID is turned into a SimulatorType, and only its short name is shown.
            SimulatorType sim = SimulatorType.valueOf(simulatorId);
            drivingRecordInfo[i][6] = sim.getShortName();
            drivingRecordInfo[i][7] = session.isProtected();

            displayedSessions[i] = session;
        }

        drivingRecordTableModel.setUserTable(drivingRecordInfo);
        // Clears the old selection, which pointed at sessions from the previous data, and disables
        // delete and the tool buttons again.
        setSelectedSessions(null);
        drivingRecordTable.revalidate();
        repaint();
    }

    /**
     * Holds the table rows as a plain Object[][] set in one step by setUserTable. Only the
     * Protected column can be edited, and edits change only this array.
     */
    private class DrivingRecordTableModel extends AbstractTableModel {

        private final String[] COLUMN_NAMES = { SimulatorManagerI18N.t("Date"),
                SimulatorManagerI18N.t("Trainee"), SimulatorManagerI18N.t("Instructor"),
                SimulatorManagerI18N.t("Course ID"), SimulatorManagerI18N.t("Session Code"),
                SimulatorManagerI18N.t("Scenario"), SimulatorManagerI18N.t("Simulator"),
                SimulatorManagerI18N.t("Protected") };

        private Object[][] data;

        public void setUserTable(Object[][] userTable) {
            // Each row must have exactly eight cells. An empty table is allowed.
            assert userTable.length == 0 || userTable[0].length == 8;

            this.data = userTable;

            fireTableDataChanged();
        }

        @Override
        public int getColumnCount() {
            return COLUMN_NAMES.length;
        }

        @Override
        public int getRowCount() {
            // The model reports no rows until setUserTable is first called.
            if (data != null) {
                return data.length;
            }
            return 0;

        }

        @Override
        public String getColumnName(int col) {
            return COLUMN_NAMES[col];
        }

        @Override
        public Object getValueAt(int row, int col) {
            return data[row][col];
        }

        @Override
        public Class<?> getColumnClass(final int c) {
            // Column classes let the table sort dates as dates and draw column 7 as a checkbox.
            if (0 == c) {
                return Date.class;
            } else if (7 == c) {
                return Boolean.class;
            } else {
                return String.class;
            }
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            if (col == 7) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
            // Writes into the array passed to setUserTable and notifies listeners so that single
            // cell is redrawn.
            data[row][col] = value;
            fireTableCellUpdated(row, col);
        }
    }
}
