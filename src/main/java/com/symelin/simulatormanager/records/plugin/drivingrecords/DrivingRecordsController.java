/*
 * Connects the driving records panel to the database. It loads all session hubs through
 * DBSimSessionHubManager and hands them to the panel on construction and again after a save or a
 * delete. Saving copies the panel's protected flags onto the displayed hubs and refuses with an
 * error dialog if any simulator has too many protected records. Otherwise it saves every hub in
 * one transaction. Deleting asks for confirmation, marks the selected sessions in one transaction
 * and shows a dialog for each non-success result.
 */
package com.symelin.simulatormanager.records.plugin.drivingrecords;

import com.symelin.common.database.DatabaseService;
import com.symelin.common.database.IDatabase;
import com.symelin.common.dataobjects.DBSimSession;
import com.symelin.common.dataobjects.DBSimSessionHub;
import com.symelin.common.dataobjects.DBSimSessionHubManager;
import com.symelin.common.dataobjects.DBSimulator;
import com.symelin.common.log.Tracer;
import com.symelin.common.registry.Registry;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.common.persistence.OracleSessionPersistence;
import com.symelin.simulatormanager.common.persistence.OracleSessionPersistence.RemoveResult;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.legacy.Controller;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;

class DrivingRecordsController extends Controller {
	
	/**
	 * Assigned once in the constructor, this panel is both read from (displayed and selected
	 * sessions, protected rows) and given reloaded data.
	 */
	private DrivingRecordsPanel drivingRecordsPanel;
	/**
	 * Defaults to true; when true, deleteDB calls markForRemoval with the current time instead of
	 * markForDeletion.
	 */
	private static final boolean MARK_SESSIONS_EXPIRED =
		Registry.getInstance().getBoolean("simulatormanager", "markSessionsExpired", true);
	/**
	 * Upper limit on protected records per simulator, read from the registry with a default of 30.
	 */
	private static int MAX_DRIVING_RECORDS_PER_SIMULATOR =
		Registry.getInstance().getInteger("simulatormanager", "maxdrivingrecords", 30);

	/**
	 * Constructor. Note that the controller loads its own data as soon as it is called
	 * @param aPanel the panel on which the records panels should appear
	 */
	public DrivingRecordsController(DrivingRecordsPanel aPanel) {
		drivingRecordsPanel = aPanel;
		refreshDrivingRecords();
	}

	public void refreshDrivingRecords() {
		// A new manager is built and loaded on every call, so the panel always receives freshly
		// loaded data.
		DBSimSessionHubManager sessionMan = new DBSimSessionHubManager();
		sessionMan.load();
		drivingRecordsPanel.setDrivingRecords(sessionMan);
	}
	
	public void saveDrivingRecord() {
		DBSimSessionHub sessions[] = drivingRecordsPanel.getDisplayedSessions();
		// Counts protected rows per simulator id; the sorted keys make the error list appear in
		// ascending simulator id order.
		Map<Integer, Integer> protectedCount = new TreeMap<Integer, Integer>();
		for (int i = 0; i < sessions.length; i++) {
			// Array index i is used as the model row index, pairing sessions[i] with the protected
			// flag of model row i.
			boolean isProtected = drivingRecordsPanel.isModelRowProtected(i);
			// Flags are written onto the hubs before the limit check, so a rejected save leaves
			// them changed in memory but not stored.
			sessions[i].setProtected(drivingRecordsPanel.isModelRowProtected(i));
			if (isProtected) {
				int simulatorId = sessions[i].getPhysicalHub().getSimulatorId();
				Integer count = protectedCount.get(simulatorId);
				if (count == null) {
					// The first protected row for a simulator starts from 0 and is stored as 1;
					// three protected rows on simulator 7 give {7=3}.
					count = new Integer(0);
				}
				protectedCount.put(simulatorId, count.intValue() + 1);
			}
		}
		
		StringBuffer errorBuffer = new StringBuffer();
		boolean haveError = false;
		for (Map.Entry<Integer, Integer> entry : protectedCount.entrySet()) {
			// Strictly greater, so exactly the limit is allowed; with the default of 30, a 31st
			// protected record blocks the whole save.
			if (entry.getValue() > MAX_DRIVING_RECORDS_PER_SIMULATOR) {
				errorBuffer.append('\n');
				DBSimulator sim = new DBSimulator(entry.getKey());
				errorBuffer.append(sim.getDescription());
				haveError = true;
			}
		}
		
		if (haveError) {
			// The header goes in front after the loop, so each offending simulator description
			// follows on its own line.
			errorBuffer.insert(0,
					MessageFormat.format(
						SimulatorManagerI18N.t("The following simulators have more than {0} protected records:"),
						MAX_DRIVING_RECORDS_PER_SIMULATOR));
			JOptionPane.showMessageDialog(
				SimulatorManagerFrame.getInstance(),
				errorBuffer.toString(),
				SimulatorManagerI18N.t("Error"),
				JOptionPane.ERROR_MESSAGE);
		} else if (!saveDB(Arrays.asList(sessions))) {
			JOptionPane.showMessageDialog(
				SimulatorManagerFrame.getInstance(),
				SimulatorManagerI18N.t("Failed to save driving records."),
				SimulatorManagerI18N.t("Save Error"),
				JOptionPane.ERROR_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(
				SimulatorManagerFrame.getInstance(),
				SimulatorManagerI18N.t("Save Complete."),
				SimulatorManagerI18N.t("Save"),
				JOptionPane.INFORMATION_MESSAGE);
			// The reload happens only after a successful save; on failure the panel keeps its
			// current rows.
			refreshDrivingRecords();
		}
	}
	
	public void deleteDrivingRecord() {
		int ret =
			JOptionPane.showConfirmDialog(
				SimulatorManagerFrame.getInstance(),
				SimulatorManagerI18N.t("Are you sure?"),
				SimulatorManagerI18N.t("Delete Records"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		if (ret == JOptionPane.YES_OPTION) {
			RemoveResult result = deleteDB(drivingRecordsPanel.getSelectedSessions());
			switch (result) {
			case SUCCESS:
				//nothing to do here
				break;
			case CHILD_SCENARIO_FOUND:
				JOptionPane.showMessageDialog(
					SimulatorManagerFrame.getInstance(),
					SimulatorManagerI18N.t(
						"Cannot delete driving record information because there is a scenario that uses this session."),
					SimulatorManagerI18N.t("Deletion Error"),
					JOptionPane.ERROR_MESSAGE);
				break;
			case CHILD_SESSION_FOUND:
				JOptionPane.showMessageDialog(
					SimulatorManagerFrame.getInstance(),
					SimulatorManagerI18N.t(
						"Cannot delete driving record information because there is another session that uses data from this session."),
					SimulatorManagerI18N.t("Deletion Error"),
					JOptionPane.ERROR_MESSAGE);
				break;
			case PROTECTED_CHILD_FOUND:
				JOptionPane.showMessageDialog(
					SimulatorManagerFrame.getInstance(),
					SimulatorManagerI18N.t("Cannot delete driving record information because a sibling record is protected."),
					SimulatorManagerI18N.t("Deletion Error"),
					JOptionPane.ERROR_MESSAGE);
				break;
			case SESSION_PROTECTED:
				JOptionPane.showMessageDialog(
					SimulatorManagerFrame.getInstance(),
					SimulatorManagerI18N.t("Cannot delete driving record information because it is protected."),
					SimulatorManagerI18N.t("Deletion Error"),
					JOptionPane.ERROR_MESSAGE);
				break;
			case FAILURE:
				JOptionPane.showMessageDialog(
					SimulatorManagerFrame.getInstance(),
					SimulatorManagerI18N.t("Unexpected error while deleting driving record information."),
					SimulatorManagerI18N.t("Deletion Error"),
					JOptionPane.ERROR_MESSAGE);
				break;
			default:
				break;
			}
		}
		// Runs whether or not the user confirmed, and whatever the delete result was.
		this.refreshDrivingRecords();
	}
	
	public void clearDrivingRecordPanel() {
		refreshDrivingRecords();
	}
	
	//
	// ---- Private Methods
	//
	
	private boolean saveDB(List<DBSimSessionHub> aSessions) {
		// A null list is reported as success without touching the database.
		boolean updateOk = true;

		if (aSessions != null) {
			IDatabase database = DatabaseService.getDefaultService();
			try {
				// A failure to start the transaction is only logged, and saving continues.
				database.startTransaction();
			} catch (SQLException sqlX) {
				Tracer.getInstance().error(sqlX);
			}
			for (DBSimSessionHub session : aSessions) {
				// The first hub that fails to save triggers a rollback and ends the loop, so the
				// later hubs are not attempted.
				if (!session.save()) {
					Tracer.getInstance().error(session.getSaveException());
					try {
						database.rollback();
					} catch (SQLException sqlX) {
						Tracer.getInstance().error(sqlX);
					}
					updateOk = false;
					break;
				}
			}
			if (updateOk) {
				try {
					// Commit runs only when every hub saved; a failed commit turns the result into
					// false.
					database.commit();
				} catch (SQLException sqlX) {
					Tracer.getInstance().error(sqlX);
					updateOk = false;
				}
			}
		}

		return updateOk;
	}

	private RemoveResult deleteDB(List<DBSimSessionHub> aSessionHubs) {
		// Starts as null so the first RemoveResult.worst call has no earlier outcome to compare
		// against.
		RemoveResult result = null;
		if (aSessionHubs != null) {
			// One timestamp is shared by every session marked in this call.
			Date expiryDate = new Date(System.currentTimeMillis());
			IDatabase database = DatabaseService.getDefaultService();
			try {
				database.startTransaction();
			} catch (SQLException sqlX) {
				Tracer.getInstance().error(sqlX);
			}
			try {
				for (DBSimSession session : OracleSessionPersistence.findSessions(aSessionHubs).values()) {
					// Each session's outcome is folded with worst, so a single problem session
					// makes the overall result non-SUCCESS.
					result = RemoveResult.worst(
						result,
						MARK_SESSIONS_EXPIRED ? OracleSessionPersistence.markForRemoval(session, expiryDate)
							: OracleSessionPersistence.markForDeletion(session));
				}
			} catch (RuntimeException x) {
				Tracer.getInstance().error(x);
				result = RemoveResult.FAILURE;
			}
			if (result == null) {
				// When no session was processed, the result is still null and is reported as
				// FAILURE.
				result = RemoveResult.FAILURE;
			}
			
			// Only SUCCESS commits; any other result, including one from an exception, rolls the
			// transaction back.
			if (result == RemoveResult.SUCCESS) {
				try {
					database.commit();
				} catch (SQLException sqlX) {
					Tracer.getInstance().error(sqlX);
					result = RemoveResult.FAILURE;
				}
			} else {
				try {
					database.rollback();
				} catch (SQLException sqlX) {
					Tracer.getInstance().error(sqlX);
				}
			}
		}
		// Null only when aSessionHubs was null.
		return result;
	}

}
