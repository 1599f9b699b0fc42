/*
 * Shows replay session hub logs in a sortable, read-only table with a refresh button, and tracks
 * which log records the user has selected. setSessionLogs filters the records from a
 * DBSimSessionHubLogManager down to replays and turns each into an eight-column row for the inner
 * table model. It also stores the matching records in displayedSessions in the same order. The
 * table chain is model, then TableFilter, then TableSorter, then FilteredSortedTable, and
 * selection events map view rows back through the sorter to indexes into displayedSessions. For
 * that reason the array and the model rows must stay aligned.
 */
package com.symelin.simulatormanager.records.plugin.logs;

import com.symelin.common.dataobjects.DBSimSessionHubLog;
import com.symelin.common.dataobjects.DBSimSessionHubLogManager;
import com.symelin.content.i18n.HardwareNamesI18N;
import com.symelin.contentutils.scenario.gui.formatter.DBSimUserFormatter;
import com.symelin.foundation.functional.Functional;
import com.symelin.foundation.functional.IUnaryPredicate;
import com.symelin.gui.components.table.FilteredSortedTable;
import com.symelin.gui.components.table.TableFilter;
import com.symelin.gui.components.table.TableSorter;
import com.symelin.gui.icon.DatabaseIcons;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.utility.DateTimeUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * 
 * SessionLogsPanel is a UI for displaying info about the session logs.
 *
 */
class SessionLogsPanel extends JPanel {

	/**
	 * Text shown by the date renderer when a cell value is null.
	 */
	private static final String BLANK = "";

	private SessionLogTableModel sessionLogTableModel = new SessionLogTableModel();

	private static final int SPACING = 10;

	/**
	 * These column indexes are shared by row building, column widths, the date renderer and
	 * getColumnClass, so they must follow the order of COLUMN_NAMES in the model.
	 */
	private static final int DATE_TIME_COLUMN = 0;
	private static final int DRIVER_NAME_COLUMN = 1;
	private static final int INSTRUCTOR_NAME_COLUMN = 2;
	private static final int SESSION_COURSE_ID_COLUMN = 3;
	private static final int SESSION_CODE_COLUMN = 4;
	private static final int SCENARIO_DESCRIPTION_COLUMN = 5;
	private static final int HUB_NAME_COLUMN = 6;
	private static final int SESSION_ID_COLUMN = 7;

	/**
	 * Each wrapper takes the one declared before it as its source, and field initializers run in
	 * declaration order, so the model has to be declared above these lines.
	 */
	private TableFilter tableFilter = new TableFilter(sessionLogTableModel);
	private TableSorter tableSorter = new TableSorter(tableFilter);
	private FilteredSortedTable sessionLogTable = new FilteredSortedTable(tableSorter);

	private JButton refreshButton = new JButton(DatabaseIcons.REFRESH);

	/**
	 * Records backing the table, where model row i shows displayedSessions[i]; it stays null until
	 * the first setSessionLogs call.
	 */
	private DBSimSessionHubLog[] displayedSessions = null;
	/**
	 * This list is cleared and refilled in place by setSelectedSessions, and callers only receive
	 * copies of it.
	 */
	private List<DBSimSessionHubLog> selectedSessions = new ArrayList<DBSimSessionHubLog>();

	/**
	 * SessionLogsPanel constructor
	 */
	public SessionLogsPanel() {
		// If jbInit throws, the exception is only printed and construction goes on to load the
		// logs anyway.
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		setSessionLogs(getSimSessionLogs());
		setSelectedSessions(null);
	}
	
	/**
	 * Each call creates a new manager and calls load on it, so every refresh works on a newly
	 * loaded set rather than reusing earlier results.
	 */
	public DBSimSessionHubLogManager getSimSessionLogs()
	{
		DBSimSessionHubLogManager sessionMan = new DBSimSessionHubLogManager();
		sessionMan.load();
		return sessionMan;		
	
	}

	private void jbInit() throws Exception {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(SPACING, SPACING, SPACING,
				SPACING));

		JPanel workPanel = new JPanel();
		// The vertical box stacks the record table panel, a spacing strut and the button panel.
		workPanel.setLayout(new BoxLayout(workPanel, BoxLayout.Y_AXIS));

		// Session log table panel
		JPanel recordTablePanel = new JPanel();
		recordTablePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		recordTablePanel.setBorder(BorderFactory.createCompoundBorder(
				new TitledBorder(BorderFactory.createEtchedBorder(Color.WHITE,
						new Color(134, 134, 134)), SimulatorManagerI18N
						.t("Session Log Records")), BorderFactory
						.createEmptyBorder(6, SPACING + 8, SPACING, SPACING + 8)));
		// The large maximum size lets the BoxLayout stretch the table panel to fill the available
		// space.
		recordTablePanel.setMaximumSize(new Dimension(10000, 1000));
		recordTablePanel.setPreferredSize(new Dimension(1359, 750));
		recordTablePanel.setLayout(new BoxLayout(recordTablePanel,
				BoxLayout.Y_AXIS));

		JScrollPane driverScrollPane = new JScrollPane();
		driverScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
		driverScrollPane.setMaximumSize(new Dimension(10000, 1000));
		driverScrollPane.setPreferredSize(new Dimension(681, 705));

		// Refresh button panel
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		buttonPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEtchedBorder(Color.WHITE, new Color(134, 134, 134)),
				BorderFactory.createEmptyBorder(SPACING, 2 * SPACING,
						SPACING, 2 * SPACING)));
		buttonPanel
				.setMaximumSize(new Dimension(10000, 2 * 27));
		buttonPanel.setPreferredSize(new Dimension(54, 2 * 27));

		refreshButton.setText(SimulatorManagerI18N.t("Refresh Logs"));
		refreshButton.setMaximumSize(new Dimension(150, 30));
		refreshButton.setMinimumSize(new Dimension(33, 30));
		refreshButton.setPreferredSize(new Dimension(150, 30));
		refreshButton.setMargin(new Insets(0, 0, 0, 0));

		// Refresh reloads the logs and rebuilds the rows, and setSessionLogs also clears the
		// current selection.
		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setSessionLogs(getSimSessionLogs());

			}
		});

		// White background
		JPanel whitePanel = new JPanel();
		whitePanel.setLayout(new GridLayout());
		whitePanel.setBackground(Color.WHITE);
		whitePanel.setMaximumSize(new Dimension(13000, 1000));

		// Overview
		setPreferredSize(new Dimension(1300, 829));
		setToolTipText("");
		workPanel.setMinimumSize(new Dimension(1325, 829));

		workPanel.setPreferredSize(new Dimension(1825, 829));
		workPanel.setToolTipText("");

		// Construct the overview:
		this.add(workPanel, BorderLayout.CENTER);
		workPanel.add(recordTablePanel);
		recordTablePanel.add(whitePanel);
		// Placing the table in the scroll pane viewport lets the JScrollPane show the table
		// header.
		driverScrollPane.getViewport().add(sessionLogTable);
		whitePanel.add(driverScrollPane);
		workPanel.add(Box.createVerticalStrut(SPACING));

		buttonPanel.add(refreshButton);
		buttonPanel.add(Box.createHorizontalGlue());
		workPanel.add(buttonPanel);

		sessionLogTable.getTableHeader().setReorderingAllowed(true);
		// With auto-resize off, columns keep the preferred widths set below, and the scroll pane
		// scrolls sideways when their total exceeds the view.
		sessionLogTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// Columns are looked up by the model index constants before the user can reorder them, so
		// each width goes to the intended column.
		TableColumnModel columnModel = sessionLogTable.getColumnModel();

		columnModel.getColumn(DATE_TIME_COLUMN).setPreferredWidth(165);
		columnModel.getColumn(DRIVER_NAME_COLUMN).setPreferredWidth(165);
		columnModel.getColumn(INSTRUCTOR_NAME_COLUMN).setPreferredWidth(145);

		columnModel.getColumn(SESSION_COURSE_ID_COLUMN).setPreferredWidth(145);
		columnModel.getColumn(SESSION_CODE_COLUMN).setPreferredWidth(145);
		columnModel.getColumn(SCENARIO_DESCRIPTION_COLUMN).setPreferredWidth(
				175);
		columnModel.getColumn(HUB_NAME_COLUMN).setPreferredWidth(75);
		columnModel.getColumn(SESSION_ID_COLUMN).setPreferredWidth(77);

		// A null date renders as BLANK; any other value is cast to Date, which holds because
		// setSessionLogs stores the UTC-converted start date in this column.
		columnModel.getColumn(DATE_TIME_COLUMN).setCellRenderer(
				new DefaultTableCellRenderer() {

					protected void setValue(Object value) {
						if (value == null) {
							setText(BLANK);
						} else {
							setText(DateTimeUtils
									.getShortDateLongTimeString((Date) value));
						}
					}
				});

		sessionLogTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {

						// Events fired while a selection is still being dragged are skipped, so
						// only the final selection is recorded.
						if (!e.getValueIsAdjusting()) {
							if (sessionLogTable.getSelectedRowCount() == 0) {
								setSelectedSessions(null);
							} else {
								setSelectedSessions(sessionLogTable.getSelectedRows());
							}
						}
					}
				});
	}

	/**
	 * Converts view row indexes to records, or clears the selection when given null. Each view
	 * index passes through tableSorter.getModelIndex, so sort order does not matter. For example,
	 * if sorting by date puts model row 3 at the top, selecting view row 0 adds
	 * displayedSessions[3].
	 */
	private void setSelectedSessions(int[] aSelectedRows) {
		selectedSessions.clear();
		if (aSelectedRows != null) {
			for (int i = 0; i < aSelectedRows.length; i++) {
				// map from view (sorted) to model row:
				int modelRow = tableSorter.getModelIndex(aSelectedRows[i]);
				selectedSessions.add(displayedSessions[modelRow]);
			}
		}
	}

	/**
	 * Returns an unmodifiable snapshot, so callers cannot change the internal list and later
	 * selections do not alter a list already returned.
	 */
	public List<DBSimSessionHubLog> getSelectedSessions() {
		return Collections
				.unmodifiableList(new ArrayList<DBSimSessionHubLog>(selectedSessions));
	}

	/**
	 * Returns displayed sessions
	 * 
	 * @return displayed sessions
	 */
	public DBSimSessionHubLog[] getDisplayedSessions() {
		// This returns the field reference itself, not a copy.
		return displayedSessions;
	}

	/**
	 * Populates the session log table data with sessionLogRecords
	 * 
	 * @param sessionLogRecords sessionLogRecords to be displayed
	 */
	public void setSessionLogs(DBSimSessionHubLogManager sessionLogRecords) {
		// Only replay sessions are displayed.

		List<DBSimSessionHubLog> replaySessions = Functional.filter(
				sessionLogRecords, new IUnaryPredicate<DBSimSessionHubLog>() {
					@Override
					public boolean evaluate(DBSimSessionHubLog o) {
						return o.isReplay();
					}
				});

		// Each row has eight cells, one per column constant; an empty replay list gives a zero-row
		// table.
		Object[][] sessionLogRecordInfo = new Object[replaySessions.size()][8];

		// The array is rebuilt with the same size and index order as the rows, which keeps model
		// row i matched to displayedSessions[i].
		displayedSessions = new DBSimSessionHubLog[replaySessions.size()];
		for (int i = 0; i < replaySessions.size(); i++) {
			DBSimSessionHubLog session = replaySessions.get(i);
			// Storing a Date here, rather than text, matches getColumnClass and the custom date
			// renderer.
			sessionLogRecordInfo[i][DATE_TIME_COLUMN] = DateTimeUtils.convertToUTC(session
					.getWallClockStartDate());
			// The pattern comes from SimulatorManagerI18N; it gives first name, a space, last
			// name, two spaces, then the driver number in square brackets.
			sessionLogRecordInfo[i][DRIVER_NAME_COLUMN] = MessageFormat.format(SimulatorManagerI18N.t("{0} {1}  [{2}]"),
					session.getDriverFirstName(),
					session.getDriverLastName(), session.getDriverNo());
			sessionLogRecordInfo[i][INSTRUCTOR_NAME_COLUMN] = DBSimUserFormatter.formatName(
					session.getInstructorFirstName(),
					session.getInstructorLastName());
			sessionLogRecordInfo[i][SESSION_COURSE_ID_COLUMN] = session.getSessionCourseId();
			sessionLogRecordInfo[i][SESSION_CODE_COLUMN] = session.getSessionCode();
			sessionLogRecordInfo[i][SCENARIO_DESCRIPTION_COLUMN] = session.getScenarioDescription();
			sessionLogRecordInfo[i][HUB_NAME_COLUMN] = HardwareNamesI18N.getText(session
					.getHubName());
			sessionLogRecordInfo[i][SESSION_ID_COLUMN] = session.getSessionId();
			displayedSessions[i] = session;
		}

		// The selection is cleared after replacing the data because old view indexes no longer
		// point at the same records.
		sessionLogTableModel.setUserTable(sessionLogRecordInfo);
		setSelectedSessions(null);
		sessionLogTable.revalidate();
	}

	/**
	 * Holds the rows as a two-dimensional array and reports every cell as not editable.
	 */
	private class SessionLogTableModel extends AbstractTableModel {

		/**
		 * The header order must match the column index constants of the outer class.
		 */
		private final String[] COLUMN_NAMES = { SimulatorManagerI18N.t("Date"),
				SimulatorManagerI18N.t("Trainee"), SimulatorManagerI18N.t("Instructor"),
				SimulatorManagerI18N.t("Course ID"),
				SimulatorManagerI18N.t("Session Code"),
				SimulatorManagerI18N.t("Scenario"),
				SimulatorManagerI18N.t("Simulator"),
				SimulatorManagerI18N.t("SessionId") };

		private Object[][] data;

		/**
		 * Populates the session log table
		 * 
		 * @param userTable table rows to be displayed
		 */
		public void setUserTable(final Object[][] userTable) {
			// When assertions are enabled, this checks only that the first row has eight cells.
			assert userTable.length == 0 || userTable[0].length == 8;
			data = userTable;
			this.fireTableDataChanged();

		}

		@Override
		public int getColumnCount() {
			return COLUMN_NAMES.length;
		}

		@Override
		public int getRowCount() {
			// Before the first setUserTable call, data is null and the table has zero rows.
			if (data != null) {
				return data.length;
			} else {
				return 0;
			}
		}

		@Override
		public String getColumnName(final int col) {
			return COLUMN_NAMES[col];
		}

		@Override
		public Object getValueAt(final int row, final int col) {
			return data[row][col];
		}

		@Override
		public Class<?> getColumnClass(final int c) {
			// The date column reports Date so the custom renderer receives Date values, the
			// session id column reports Integer, and every other column reports String.
			if (c == DATE_TIME_COLUMN) {
				return Date.class;
			}
			if (c == SESSION_ID_COLUMN) {
				return Integer.class;
			}
			return String.class;
		}

		@Override
		public boolean isCellEditable(final int row, final int col) {
			// Because every cell is read-only, the table never starts an edit.
			return false;
		}

		@Override
		public void setValueAt(final Object value, final int row, final int col) {
			// Replaces one cell in place and notifies listeners only for that cell.
			data[row][col] = value;
			fireTableCellUpdated(row, col);
		}

	}

}
