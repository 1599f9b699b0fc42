/*
 * Handles the add, edit, delete, cancel and save actions of the radio feature table. It moves
 * values between three places: the shared EditRadioFeatureModel singleton, the table model that
 * owns the feature list, and an edit-state model that tracks mode and modified state. Add and edit
 * each prime the edit model, record which of the two is under way, and show a
 * RadioFeatureEditDialog that is given this controller. onSaveRequest then routes to addEntry or
 * updateEntry, and both check uniqueness first: names and transponder ids, radio area equality,
 * and one blackspot per radio area. Deleting a radio area can also remove its blackspots and
 * transponders after the user confirms.
 */
package com.symelin.simulatormanager.scenariobuilder.feature.radio;

import com.symelin.common.log.Tracer;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.gui.model.EditMode;
import com.symelin.simulatormanager.gui.model.EditState;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.lang.RadioAreaFeatureException;
import com.symelin.simulatormanager.scenariobuilder.controller.TableEditController;
import com.symelin.simulatormanager.scenariobuilder.feature.ScenarioFeaturesModel;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel;
import com.symelin.trackdatautils.model.data.FeatureData;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class RadioFeatureTableController extends TableEditController
{
	private ScenarioFeaturesModel scenarioFeaturesModel;
	private RadioFeatureTableModel featuresModel;
	private RadioEditsControlModel editModel;
	/**
	 * True after addRequest and false after editRequest; onSaveRequest reads it to choose between
	 * addEntry and updateEntry, so it must be set before the dialog is shown.
	 */
	private boolean addingFeature;

	public RadioFeatureTableController(final RadioFeatureTableModel radioFeatures,
		final RadioEditsControlModel edit,
		final ScenarioFeaturesModel otherFeatures)
	{
		this.featuresModel = radioFeatures;
		this.editModel = edit;
		this.scenarioFeaturesModel = otherFeatures;
	}

	@Override
	public void setSelectedIndex(final int index)
	{
		// The table model turns the index into its selected entry, or null when the index is out
		// of range, and grants write permission only for scenario entries or no selection.
		featuresModel.setChangeIndex(index);
	}

	@Override
	public void addRequest()
	{
		// Discarding first means the dialog opens with no values left from an earlier edit;
		// DEFINING with MODIFIED marks a new, not yet saved record.
		EditRadioFeatureModel.getInstance().discardEdits();
		editModel.setEditMode(EditMode.DEFINING);
		editModel.setEditState(EditState.MODIFIED);
		addingFeature = true;
		RadioFeatureEditDialog radioDialog = new RadioFeatureEditDialog(SimulatorManagerFrame.getInstance(), this);
		radioDialog.attachListeners();
		radioDialog.setVisible(true);
		radioDialog.detachListeners();
	}

	@Override
	public void editRequest()
	{
		// The selected feature becomes the edited feature, which updateEntry later reads back as
		// the object to overwrite.
		EditRadioFeatureModel.getInstance().editFeature(featuresModel.getSelectedEntry());
		editModel.setEditMode(EditMode.EDITING);
		editModel.setEditState(EditState.UNMODIFIED);
		addingFeature = false;
		RadioFeatureEditDialog radioDialog = new RadioFeatureEditDialog(SimulatorManagerFrame.getInstance(), this);
		radioDialog.attachListeners();
		radioDialog.setVisible(true);
		radioDialog.detachListeners();
		// Whatever happened in the dialog, the mode returns to WAITING and UNMODIFIED once it
		// closes.
		clearRequest();
	}

	@Override
	public void onDeleteRequest()
	{
		int selectedIdx = featuresModel.getChangeIndex();
		// An index other than -1 but out of range leaves the selected entry null, and removeEntry
		// then only rebuilds the table rows.
		if (-1 != selectedIdx)
		{
			removeEntry(featuresModel.getSelectedEntry());
			editModel.setEditMode(EditMode.EDITING);
			editModel.setEditState(EditState.MODIFIED);
		}
		clearRequest();
	}

	@Override
	public void cancelRequest()
	{
		EditRadioFeatureModel.getInstance().discardEdits();
		editModel.setEditMode(EditMode.WAITING);
		editModel.setEditState(EditState.UNMODIFIED);
	}

	@Override
	public boolean onSaveRequest()
	{
		// success stays false when no branch runs or when a RadioAreaFeatureException is caught,
		// so the edit model keeps its values.
		boolean success = false;
		if ((addingFeature) && (validateRecord()))
		{
			try
			{
				success = addEntry();
			}
			catch (RadioAreaFeatureException e)
			{
				// checkRadioArea throws this on a duplicate radio area; the message is logged and
				// shown to the user.
				Tracer.getInstance().error(e);
				JOptionPane.showMessageDialog(null, e.getMessage(), SimulatorManagerI18N.t("Error"), JOptionPane.ERROR_MESSAGE);
			}
		}
		else if ((!addingFeature) && (validateRecord()))
		{
			try
			{
				success = updateEntry();
			}
			catch (RadioAreaFeatureException e)
			{
				Tracer.getInstance().error(e);
				JOptionPane.showMessageDialog(null, e.getMessage(), SimulatorManagerI18N.t("Error"), JOptionPane.ERROR_MESSAGE);
			}
		}
		if (success)
		{
			// Only after a successful save is the edit model discarded and the mode reset to
			// WAITING.
			cancelRequest();
		}
		return success;
	}

	private boolean addEntry()
		throws RadioAreaFeatureException
	{
		EditRadioFeatureModel editRadioFeatureModel = EditRadioFeatureModel.getInstance();
		ScenarioModel scenarioModel = ScenarioManager.getInstance().getCurrentScenarioModel();
		// The dialog's current selection decides which of the three feature kinds is built from
		// the edit model.
		int featureToAdd = editRadioFeatureModel.getCurrentSelection();
		RadioAreaFeature feature = null;
		boolean ok = false;

		// selection 1: radio area, 2: blackspot, 3: transponder
		if (featureToAdd == EditRadioFeatureModel.RADIO_AREA)
		{
			feature = new RadioArea(editRadioFeatureModel.getRadioArea());
			// checkFeatureName shows its own dialog on a clash. checkRadioArea is given null as
			// the edited feature, so any equal RadioArea already in the list makes it throw.
			ok = checkFeatureName(((RadioArea)feature).getName(), null);
			checkRadioArea((RadioArea)feature, null);
		}
		else if (featureToAdd == EditRadioFeatureModel.BLACKSPOT)
		{
			feature = new RadioAreaBlackspot(editRadioFeatureModel.getBlackspot());
			// A blackspot has no name; its only rule is that its radio area has no blackspot yet.
			ok = checkRadioAreaAvailableForBlackspotAssociation(((RadioAreaBlackspot)feature).getRadioArea());
			if (!ok)
			{
				showDuplicateBlackspot(((RadioAreaBlackspot)feature).getRadioArea().getName());
			}
		}
		else if (featureToAdd == EditRadioFeatureModel.TRANSPONDER)
		{
			feature = new RadioAreaTransponder(editRadioFeatureModel.getTransponder());
			// A transponder id is checked against the same names as radio areas, so it may not
			// match a radio area name or a scenario feature name.
			ok = checkFeatureName(((RadioAreaTransponder)feature).getId(), null);
		}
		else
		{
			// This exception is not a RadioAreaFeatureException, so onSaveRequest does not catch
			// it.
			throw new IllegalStateException("Unknown Radio Feature Type.");
		}
		if (ok)
		{
			// The new feature takes the current scenario's id; addFeature appends it to the
			// features and table rows and fires LIST_CHANGED.
			feature.setScenarioId(scenarioModel.getScenarioId());
			featuresModel.addFeature(feature);
			editRadioFeatureModel.clear();
		}

		return ok;
	}

	private boolean updateEntry()
		throws RadioAreaFeatureException
	{
		EditRadioFeatureModel editRadioFeatureModel = EditRadioFeatureModel.getInstance();
		// The original is the object already held in the table model's list, so the setters below
		// change that entry in place.
		RadioAreaFeature originalFeature = editRadioFeatureModel.getEditedFeature();
		boolean ok = false;
		if (originalFeature instanceof RadioArea)
		{
			RadioArea editedFeature = editRadioFeatureModel.getRadioArea();
			// Passing the original lets the identity check skip the area being edited; here the
			// radio area check runs before the name check.
			checkRadioArea(editedFeature, (RadioArea)originalFeature);
			ok = checkFeatureName(editedFeature.getName(), originalFeature);
			if (ok)
			{
				((RadioArea)originalFeature).setId(editedFeature.getId());
				((RadioArea)originalFeature).setSystemId(editedFeature.getSystemId());
				((RadioArea)originalFeature).setName(editedFeature.getName());
				((RadioArea)originalFeature).setInitialState(editedFeature.getInitialState());
				((RadioArea)originalFeature).setRegions(editedFeature.getRegions());
			}
		}
		else if (originalFeature instanceof RadioAreaBlackspot)
		{
			RadioAreaBlackspot editedFeature = editRadioFeatureModel.getBlackspot();
			// The blackspot held in the edit model is skipped by this check, so keeping the same
			// radio area passes.
			ok = checkRadioAreaAvailableForBlackspotAssociation(editedFeature.getRadioArea());
			if (ok)
			{
				((RadioAreaBlackspot)originalFeature).setRadioArea(editedFeature.getRadioArea());
				((RadioAreaBlackspot)originalFeature).setInitialState(editedFeature.getInitialState());
				((RadioAreaBlackspot)originalFeature).setRegions(editedFeature.getRegions());
			}
			else
			{
				showDuplicateBlackspot(editedFeature.getRadioArea().getName());
			}
		}
		else if (originalFeature instanceof RadioAreaTransponder)
		{
			RadioAreaTransponder editedFeature = editRadioFeatureModel.getTransponder();
			ok = checkFeatureName(editedFeature.getId(), originalFeature);
			if (ok)
			{
				((RadioAreaTransponder)originalFeature).setId(editedFeature.getId());
				((RadioAreaTransponder)originalFeature).setRadioArea1(editedFeature.getRadioArea1());
				((RadioAreaTransponder)originalFeature).setRadioArea2(editedFeature.getRadioArea2());
				((RadioAreaTransponder)originalFeature).setInitialState(editedFeature.getInitialState());
				((RadioAreaTransponder)originalFeature).setSegment(editedFeature.getSegment());
				((RadioAreaTransponder)originalFeature).setOffset(editedFeature.getOffset());
			}
		}

		// If the original matches none of the three types, ok stays false and nothing is changed.
		if (ok)
		{
			// Changes were made in place, so the rows are rebuilt from the feature list to show
			// them.
			featuresModel.updateFeatureList();
			editRadioFeatureModel.clear();
		}
		return ok;
	}

	/**
	 * Check the string against all features except the originalFeature
	 */
	private boolean checkFeatureName(final String featureName, final RadioAreaFeature originalFeature)
	{
		// Radio area names and transponder ids are compared with every feature except the
		// original; blackspots leave rafName null and are never a clash.
		for (RadioAreaFeature raf : featuresModel.getFeatures())
		{
			String rafName = null;

			if (!raf.equals(originalFeature))
			{
				if (raf instanceof RadioArea)
				{
					rafName = ((RadioArea)raf).getName();
				}
				else if (raf instanceof RadioAreaTransponder)
				{
					rafName = ((RadioAreaTransponder)raf).getId();
				}
			}
			if (null != rafName && rafName.equals(featureName))
			{
				showDuplicateName(featureName);
				return false;
			}
		}

		// Scenario features are checked with no exclusion, using exact, case-sensitive
		// String.equals; for example, "North" clashes with a scenario feature named "North" but
		// not with one named "north".
		for (FeatureData dbf : scenarioFeaturesModel.getScenarioFeatures())
		{
			if (dbf.getName().equals(featureName))
			{
				showDuplicateName(featureName);
				return false;
			}
		}

		return true;
	}

	private static void showDuplicateName(final String name)
	{
		// MessageFormat puts the name into {0} of the translated text.
		JOptionPane.showMessageDialog(null, MessageFormat.format
			(SimulatorManagerI18N.t("There is a feature called \"{0}\" and radio area features cannot have the same name."), name),
			SimulatorManagerI18N.t("Error"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Check the entered radio area if is already in use.
	 */
	public boolean checkRadioAreaAvailableForBlackspotAssociation(final RadioArea radioArea)
	{
		// Example: while a blackspot on area A is being edited and keeps A, the existing match on
		// A is skipped and the method returns true. If the user moves it to area B, which already
		// has a blackspot, the method returns false.
		for (RadioAreaFeature raf : featuresModel.getFeatures())
		{
			if (raf instanceof RadioAreaBlackspot)
			{
				RadioArea ra = ((RadioAreaBlackspot)raf).getRadioArea();
				if (radioArea.equals(ra))
				{
					RadioAreaFeature rafEdit = EditRadioFeatureModel.getInstance().getEditedFeature();
					// The null check covers the case where no feature is being edited.
					if (null != rafEdit && rafEdit instanceof RadioAreaBlackspot)
					{
						RadioArea raEdit = ((RadioAreaBlackspot)rafEdit).getRadioArea();
						if (raEdit.equals(ra))
						{
							continue;
						}
					}

					return false;
				}
			}
		}

		return true;
	}

	private void showDuplicateBlackspot(final String name)
	{
		JOptionPane.showMessageDialog(null, MessageFormat
			.format(SimulatorManagerI18N.t("The Radio Area \"{0}\" already has a Blackspot. "
				+ "Instead of adding another Blackspot, you can add more regions to the existing one."), name),
			SimulatorManagerI18N.t("Error"), JOptionPane.ERROR_MESSAGE);
	}

	public void removeEntry(final RadioAreaFeature aEntry)
	{
		if (aEntry != null)
		{
			if (aEntry instanceof RadioArea)
			{
				RadioArea radioArea = (RadioArea)aEntry;
				// Associated features are gathered first and removed afterwards, so the list is
				// not changed while it is iterated.
				List<RadioAreaFeature> associatedFeatures = new ArrayList<RadioAreaFeature>();

				List<RadioAreaFeature> allFeatures = featuresModel.getFeatures();

				for (final RadioAreaFeature feature : allFeatures)
				{
					if (feature instanceof RadioAreaBlackspot)
					{
						if (((RadioAreaBlackspot)feature).getRadioArea().equals(radioArea))
						{
							associatedFeatures.add(feature);
						}
					}
					else if (feature instanceof RadioAreaTransponder)
					{
						if (((RadioAreaTransponder)feature).getRadioArea1().equals(radioArea)
							|| ((RadioAreaTransponder)feature).getRadioArea2().equals(radioArea))
						{
							associatedFeatures.add(feature);
						}
					}
				}

				// The confirmation appears only when the area has associated features; answering
				// No leaves every feature in place.
				if (associatedFeatures.size() > 0)
				{
					int retval = JOptionPane.showConfirmDialog(
						SimulatorManagerFrame.getInstance(),
						SimulatorManagerI18N
							.t("This radio area has associated blackspots and/or transponders that will also be removed. Continue?"),
						SimulatorManagerI18N.t("Continue Removal"), JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);

					if (retval == JOptionPane.YES_OPTION)
					{
						// User has confirmed removal of RadioArea and its associated features
						for (RadioAreaFeature feature : associatedFeatures)
						{
							// removeFeature also records each removed feature in the table model's
							// deleted list.
							featuresModel.removeFeature(feature);
						}

						featuresModel.removeFeature(aEntry);
					}
				}
				else
				{
					featuresModel.removeFeature(aEntry);
				}
			}
			else
			{
				featuresModel.removeFeature(aEntry);
			}
		}

		// removeFeature fires no event, so this rebuild and LIST_CHANGED refresh the table; it
		// runs even for a null entry or a declined removal.
		featuresModel.updateFeatureList();
	}

	/**
	 * Check to see if the radio area identifier exists for another radio area.
	 *
	 * @param aRadioArea
	 * @throws RadioAreaFeatureException if another radio area in the list equals it
	 */
	private void checkRadioArea(final RadioArea aRadioArea, final RadioArea aEditedFeature)
		throws RadioAreaFeatureException
	{
		for (RadioAreaFeature feature : featuresModel.getFeatures())
		{
			if (feature instanceof RadioArea)
			{
				// if the feature equals the new radio area entry
				if (aRadioArea.equals(feature))
				{
					// if the feature is not the feature being edited then throw an exception
					if ((RadioArea)feature != aEditedFeature)
					{
						throw new RadioAreaFeatureException("Please enter a unique radio area identifier.");
					}
				}
			}
		}
	}

	@Override
	public void clearRequest()
	{
		// Unlike cancelRequest, this resets only the mode and state and leaves the edit model's
		// values untouched.
		editModel.setEditMode(EditMode.WAITING);
		editModel.setEditState(EditState.UNMODIFIED);
	}

	private boolean validateRecord()
	{
		// Because this returns true, the addingFeature flag alone decides which save branch runs.
		return true;
	}
}
