/*
 * Runs the add, edit and delete flows for scenario viewpoints. It opens a ViewpointEditDialog,
 * loads or clears the shared ViewpointEditModel, and moves the ViewpointEditsControlModel through
 * edit modes and states. addRequest and editRequest set addingViewpoint, which onSaveRequest and
 * validateRecord read to choose between adding a new viewpoint and applying changes to the
 * selected one. Deleting looks for event scriptlets that use the viewpoint, asks for confirmation
 * when there are any, and then removes those scriptlets along with the viewpoint.
 */
package com.symelin.simulatormanager.scenariobuilder.viewpoints;

import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.log.Tracer;
import com.symelin.eventscript.EventScriptCollection;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.foundation.functional.Functional;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.gui.model.EditMode;
import com.symelin.simulatormanager.gui.model.EditState;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.controller.TableEditController;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.WrappedScriptlet;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

public class ScenarioViewpointsController extends TableEditController {

	private final ViewpointsModel viewpointsModel;
	private final ViewpointEditsControlModel editModel;
	private ViewpointEditDialog viewpointDialog;
	/**
	 * This is true after addRequest and false after editRequest, and it selects both the save path
	 * and whether the viewpoint limit is checked.
	 */
	private boolean addingViewpoint;


	public ScenarioViewpointsController(ViewpointsModel     viewpoints,
	                                    ViewpointEditsControlModel edit) {
		this.viewpointsModel  = viewpoints;
		this.editModel         = edit;

		// Calls getInstance only to create the shared edit model before any dialog uses it.
		ViewpointEditModel.getInstance(); // construct the edit model now

	}

	@Override
	public void setSelectedIndex(int index) {
		viewpointsModel.setChangeIndex(index);
	}


	@Override
	public void addRequest() {
		// Each request builds a new dialog and detaches its listeners once setVisible returns.
		viewpointDialog = new ViewpointEditDialog(SimulatorManagerFrame.getInstance(), this);
		viewpointDialog.attachListeners();
		// Discarding edits gives a new viewpoint an empty starting record; the mode is set to
		// DEFINING and the state to MODIFIED.
		ViewpointEditModel.getInstance().discardEdits();
		editModel.setEditMode(EditMode.DEFINING);
		editModel.setEditState(EditState.MODIFIED);
		addingViewpoint = true;
		viewpointDialog.setVisible(true);
		viewpointDialog.detachListeners();
	}


	@Override
	public void editRequest() {
		viewpointDialog = new ViewpointEditDialog(SimulatorManagerFrame.getInstance(), this);
		viewpointDialog.attachListeners();
		ViewpointEditModel.getInstance().setScenarioViewpoint(viewpointsModel.getSelectedViewpoint());
		editModel.setEditMode(EditMode.EDITING);
		editModel.setEditState(EditState.UNMODIFIED);
		addingViewpoint = false;
		viewpointDialog.setVisible(true);
		viewpointDialog.detachListeners();
		// After the dialog closes, the edit mode returns to WAITING with the state UNMODIFIED.
		clearRequest();
	}

	@Override
	public void onDeleteRequest() {
		final int selectedIdx = viewpointsModel.getChangeIndex();
		// An index of -1 means no selection, so nothing is deleted, but the edit state is still
		// cleared below.
		if (-1 != selectedIdx) {
			boolean proceed = true;
			final ScenarioViewpoint viewpoint = viewpointsModel.getViewpointAt(selectedIdx);

			// The question is asked only when some scriptlet uses the viewpoint; otherwise proceed
			// stays true.
			final List<Scriptlet> affectedScriptlets = getAffectedScriplets(viewpoint);
			if (affectedScriptlets.size() > 0) {
				final Object[] options = new String[] {
						SimulatorManagerI18N.t("Yes"),
						SimulatorManagerI18N.t("No")
				};

				String message;
				// A single scriptlet gets the singular wording, and two or more get a count, such
				// as "used in 3 scripts".
				if (affectedScriptlets.size() == 1) {
					message = SimulatorManagerI18N.t("This viewpoint is used in a script.\n"
					                               + "If you delete this viewpoint, the associated script will be removed.\n"
					                               + "Do you wish to proceed?");
				}
				else {
					message = MessageFormat.format(SimulatorManagerI18N.t("This viewpoint is used in {0} scripts.\n"
					                                                      + "If you delete this viewpoint, associated scripts will be removed.\n"
					                                                      + "Do you wish to proceed?"),
										           affectedScriptlets.size());
				}

				// The default button is "No", and closing the dialog returns CLOSED_OPTION, so
				// only choosing "Yes" (index 0, equal to YES_OPTION) proceeds.
				final int answer = JOptionPane.showOptionDialog(SimulatorManagerFrame.getInstance(),
				                                                message,
				                                                SimulatorManagerI18N.t("Viewpoint In Use"),
				                                                JOptionPane.YES_NO_OPTION,
				                                                JOptionPane.QUESTION_MESSAGE,
				                                                null,
				                                                options,
				                                                options[1]);

				proceed = (answer == JOptionPane.YES_OPTION);
			}

			if (proceed) {
				// Scriptlets are removed before the viewpoint, while the index still points at it;
				// the EDITING/MODIFIED state set here is then reset by clearRequest.
				deleteScriptlets(affectedScriptlets);

				viewpointsModel.deleteViewpointAt(selectedIdx);

				editModel.setEditMode(EditMode.EDITING);
				editModel.setEditState(EditState.MODIFIED);
			}
		}

		clearRequest();
	}


	private void deleteScriptlets(List<Scriptlet> scriptlets) {
		// Removes each scriptlet found in the current collection and logs any that is missing.
		final EventScriptCollection eventScriptCollection = ScenarioManager.getInstance().getCurrentEventScripts();

		final int originalSize = eventScriptCollection.getScriptlets().size();
		for(Scriptlet s : scriptlets) {
			if (eventScriptCollection.contains(s)) {
				eventScriptCollection.remove(s);
			}
			else {
				Tracer.getInstance().errorFmt("Attempted to remove a scriptlet from the event script collection which apparently isn't in there. The scriptlet: %s The collection: %s", s, eventScriptCollection);
			}
		}

		//this should be the case if the above loop was successful
		final int resultSize = eventScriptCollection.getScriptlets().size();
		// When assertions are enabled, this checks that the size fell by the list size; for
		// example, 5 scriptlets minus 2 removed must leave 3.
		assert(originalSize - scriptlets.size()) == resultSize;
	}

	private List<Scriptlet> getAffectedScriplets(ScenarioViewpoint viewpoint) {
		// Wraps every current scriptlet, keeps those that use the viewpoint, and unwraps the
		// matches.
		final List<WrappedScriptlet> scriptEntries = WrappedScriptlet.parse(ScenarioManager.getInstance().getCurrentEventScripts().getScriptlets());
		final List<WrappedScriptlet> filteredList = Functional.filter(scriptEntries, entry -> entry.isUsingViewpoint(viewpoint));

		return WrappedScriptlet.getScriplets(filteredList);
	}

	@Override
	public void cancelRequest() {
		// Discards the unsaved edits and returns to WAITING/UNMODIFIED.
		ViewpointEditModel.getInstance().discardEdits();
		editModel.setEditMode(EditMode.WAITING);
		editModel.setEditState(EditState.UNMODIFIED);
	}

	@Override
	public boolean onSaveRequest() {
		boolean success = false;

		final ViewpointEditModel veModel = ViewpointEditModel.getInstance();
		// Validation runs on both paths, and a failure on either returns false.
		if (addingViewpoint && validateRecord()) {
			viewpointsModel.addScenarioViewpoint(veModel.getScenarioViewpoint());

			scenarioManager.setViewpointAdded();
			success = true;
		} else if (! addingViewpoint && validateRecord()) {
			// Editing applies the changes and then calls cancelRequest to clear the edit model;
			// adding leaves the edit state as it is.
			viewpointsModel.applyScenarioViewpointChanges(veModel.getScenarioViewpoint());
			cancelRequest();
			success = true;
		}

		return success;
	}

	@Override
	public void clearRequest() {
		editModel.setEditMode(EditMode.WAITING);
		editModel.setEditState(EditState.UNMODIFIED);
	}

	/**
	 * Validate record edits for scenario viewpoints.
	 */
	private boolean validateRecord() {
		boolean ok = true;

		// The checks run in order and each one runs only if the earlier ones passed, so at most
		// one of the first two messages appears.
		final ViewpointsModel   svModel = ViewpointsModel.getInstance();
		final ViewpointEditModel veModel = ViewpointEditModel.getInstance();
		final Collection<ScenarioViewpoint> viewpoints = svModel.getScenarioViewpoints();

		// the viewpoint limit only applies when a new viewpoint is added
		if (addingViewpoint && viewpoints.size() >= ViewpointsModel.MAX_VIEWPOINTS) {
			JOptionPane.showMessageDialog(viewpointDialog,
					SimulatorManagerI18N.t("The number of viewpoints may not exceed {0}", ViewpointsModel.MAX_VIEWPOINTS),
					SimulatorManagerI18N.t("Viewpoints"), JOptionPane.ERROR_MESSAGE);
			ok = false;
		}

		// Only a null or empty name is rejected at this step.
		if (ok && (veModel.getName() == null || veModel.getName().equals(""))) {
			JOptionPane.showMessageDialog(viewpointDialog,
					SimulatorManagerI18N.t("Viewpoint Name cannot be blank"),
					SimulatorManagerI18N.t("Viewpoint Name"), JOptionPane.ERROR_MESSAGE);
			ok = false;
		}

		if (ok) {
			for (final ScenarioViewpoint viewpoint : viewpoints) {
				// A different id with an equal name fails the check, while the viewpoint being
				// edited matches its own id and is skipped.
				if (veModel.getScenarioViewpoint().getId() != viewpoint.getId() && veModel.getScenarioViewpoint().getName().equals(viewpoint.getName())) {
					JOptionPane.showMessageDialog(viewpointDialog,
							SimulatorManagerI18N.t("Viewpoint Name must be unique"),
							SimulatorManagerI18N.t("Viewpoint Name"), JOptionPane.ERROR_MESSAGE);
					ok = false;
				}
			}
		}

		return ok;
	}

}
