package com.symelin.simulatormanager.settings.plugin.scoring.scheme;

import com.symelin.common.dataobjects.DBScoringWeightScheme;
import com.symelin.foundation.functional.IUnaryFunction;
import com.symelin.gui.i18n.L10nWrapper;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.gui.SelectWithoutFilterDialog;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.lang.ScoringSaveException;
import com.symelin.simulatormanager.legacy.Controller;
import com.symelin.simulatormanager.settings.plugin.scoring.scheme.ScoringSchemeModel._ScoringCategoryWeight;
import com.symelin.simulatormanager.settings.plugin.scoring.scheme.ScoringSchemeModel._ScoringRuleWeight;
import com.symelin.simulatormanager.types.SchemeStatus;

import java.text.MessageFormat;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Mediates between the scheme panel and the model. Edits are pushed into the model here, and the
 * model's notifications drive update(), which redraws the panel.
 */
class ScoringSchemeController extends Controller {

	private ScoringSchemePanel scoringSchemePanel;
	private ScoringSchemeModel scoringSchemeModel;

	/**
	 * Constructor.
	 * 
	 * @param panel
	 *            the view panel
	 * @param model
	 *            the model object
	 */
	public ScoringSchemeController(ScoringSchemePanel panel,
			ScoringSchemeModel model) {
		scoringSchemePanel = panel;
		scoringSchemeModel = model;
	}

	/**
	 * Called from the scheme panel when the name or description has changed.
	 * 
	 * @param name
	 *            the new name for the scheme
	 * @param description
	 *            the new description for the scheme
	 * @param updateFlag
	 *            true if the update should now be done - false to batch the
	 *            update
	 * @return true if the update was successfully done
	 */
	public boolean updateScheme(String name, String description,
			boolean updateFlag) {
		boolean returnValue = true;

		// The name is always applied without notifying. Only the description call carries
		// updateFlag, so one edit of both fields raises at most one notification. This method
		// always returns true.
		scoringSchemeModel.updateSchemeName(name, false);
		scoringSchemeModel.updateSchemeDesc(description, updateFlag);

		return (returnValue);
	}

	/**
	 * Called from either rule or category panels whenever one of the weight
	 * values changes.
	 * 
	 * @param newCatWeightStr
	 *            the new category weight
	 * @param newRuleWeightStr
	 *            the new rule weight
	 * @param updateFlag
	 *            true if the update should now be done - false to batch the
	 *            update
	 * @return true if the update was successfully done
	 */
	public boolean updateWeights(String newCatWeightStr,
			String newRuleWeightStr, boolean updateFlag) {
		boolean returnValue = true;

		try {
			// The category weight never notifies and the rule weight carries updateFlag, so one
			// notification covers both. Each bad number shows its own dialog. A bad category value
			// does not stop the rule value being applied, and either failure makes the result
			// false.
			scoringSchemeModel.updateCategoryWeight(newCatWeightStr, false);
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
					e.getMessage(), SimulatorManagerI18N
							.t("Category Weight Format Error"),
					JOptionPane.ERROR_MESSAGE);
			returnValue = false;
		}
		try {
			scoringSchemeModel.updateRuleWeight(newRuleWeightStr, updateFlag);
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
					e.getMessage(), SimulatorManagerI18N
							.t("Rule Weight Format Error"),
					JOptionPane.ERROR_MESSAGE);
			returnValue = false;
		}

		return (returnValue);
	}

	/**
	 * User has performed an action that results in needing to select a category
	 */
	public void selectCategory() {
		List<_ScoringCategoryWeight> categoryList = scoringSchemeModel
				.getCategoryList();
		// A null list means no scheme is loaded, so no dialog is shown.
		if (categoryList != null) {
			SelectWithoutFilterDialog<_ScoringCategoryWeight> dialog = new SelectWithoutFilterDialog<_ScoringCategoryWeight>(
					SimulatorManagerFrame.getInstance(), SimulatorManagerI18N
							.t("Select Scoring Category"), true);
			// Entries are sorted and shown by category description.
			dialog
					.setSelectionList(L10nWrapper
							.asSortedList(
									categoryList,
									new IUnaryFunction<String, _ScoringCategoryWeight>() {
										public String evaluate(
												_ScoringCategoryWeight entry) {
											return entry.getScoringCategory()
													.getDescription();
										}
									}));
			dialog.setVisible(true);
			_ScoringCategoryWeight selectedItem = dialog.getSelectedItem();
			// With no selected item the current category stays as it was.
			if (selectedItem != null) {
				scoringSchemeModel.setCurrentCategory(selectedItem);
			}
		}
	}

	/**
	 * User has performed an action that results in needing to select a rule.
	 */
	public void selectRule() {
		List<_ScoringRuleWeight> ruleList = scoringSchemeModel.getRuleList();
		if (ruleList != null) {
			SelectWithoutFilterDialog<_ScoringRuleWeight> dialog = new SelectWithoutFilterDialog<_ScoringRuleWeight>(
					SimulatorManagerFrame.getInstance(), SimulatorManagerI18N
							.t("Select Scoring Rule"), true);

			// Each entry is labelled as category description, then the rule's short description,
			// for example "Speed - Overshoot".
			dialog.setSelectionList(L10nWrapper.asSortedList(ruleList,
					new IUnaryFunction<String, _ScoringRuleWeight>() {
						public String evaluate(_ScoringRuleWeight entry) {
							return MessageFormat.format(
									SimulatorManagerI18N.t("{0} - {1}"), entry
											.getScoringRule().getCategory()
											.getDescription(), entry
											.getScoringRule()
											.getDescriptionShort());
						}
					}));
			dialog.setVisible(true);
			_ScoringRuleWeight selectedItem = dialog.getSelectedItem();
			if (selectedItem != null) {
				scoringSchemeModel.setCurrentRule(selectedItem);
			}
		}
	}

	/**
	 * User has asked to select a scheme.
	 * 
	 * @param aStatus
	 *            the status the selected scheme is opened with
	 */
	public void selectScheme(SchemeStatus aStatus) {
		// getSchemeList reloads from the database, so the dialog lists the schemes as currently
		// stored.
		SelectWithoutFilterDialog<DBScoringWeightScheme> dialog = new SelectWithoutFilterDialog<DBScoringWeightScheme>(
				SimulatorManagerFrame.getInstance(), SimulatorManagerI18N
						.t("Select Scoring Scheme"), true);

		dialog.setSelectionList(L10nWrapper
						.asSortedList(scoringSchemeModel.getSchemeList(),
								new IUnaryFunction<String, DBScoringWeightScheme>() {
									public String evaluate(
											DBScoringWeightScheme entry) {
										return MessageFormat
												.format(SimulatorManagerI18N
														.t("{0} : {1}"), entry
														.getName(), entry
														.getDescription());
									}
								}));

		dialog.setVisible(true);
		DBScoringWeightScheme selectedItem = dialog.getSelectedItem();
		if (selectedItem != null) {
			scoringSchemeModel.setCurrentScheme(selectedItem, aStatus);
		}

	}

	/**
	 * User has indicated that a new scheme is required. This results in the
	 * content of the gui being replaced with the contents of the scheme named
	 * as default in the data. The fields are replaced with constants which
	 * assist showing the user that it is a new scheme.
	 */
	public void newScheme() {
		scoringSchemeModel.initialiseDefaultScheme();
	}

	/**
	 * Indicate current status
	 * 
	 * @param aStatus
	 *            the new status
	 * 
	 */
	public void setCurrentSchemeStatus(SchemeStatus aStatus) {
		scoringSchemeModel.setCurrentStatus(aStatus);
	}

	/**
	 * Save the current to database
	 * 
	 * @throws ScoringSaveException
	 *             on error
	 * 
	 */
	public void save() throws ScoringSaveException {

		// Changed flags are cleared only after a successful save, so edits from a failed save stay
		// pending and are written on the next attempt.
		if (!scoringSchemeModel.saveDB()) {
			throw new ScoringSaveException(SimulatorManagerI18N
					.t("Error occured while saving."));
		} else {
			scoringSchemeModel.getCurrentScheme().setChangedFlags(false);
		}
	}

	/**
	 * Save the current to a new name
	 * 
	 * @throws ScoringSaveException
	 *             on error
	 * 
	 */
	public void saveAs() throws ScoringSaveException {

		if (!scoringSchemeModel.insertDB()) {
			throw new ScoringSaveException(SimulatorManagerI18N
					.t("Error occured while Saving a new Scheme."));
		} else {
			// The name must be read before resetAll, which drops the current scheme. The fresh
			// lookup reloads the scheme list, so the inserted row is found. It reopens as MOD,
			// which is the only status save() accepts. If no scheme has that name, the view stays
			// blank.
			String name = scoringSchemeModel.getCurrentScheme().getName();

			resetAll();
			scoringSchemeModel.setCurrentScheme(scoringSchemeModel
					.getSchemeByName(name), SchemeStatus.MOD);
		}
	}

	/**
	 * Delete the current from database
	 * 
	 * @throws ScoringSaveException
	 *             on error
	 * 
	 */
	public void delete() throws ScoringSaveException {
		if (!scoringSchemeModel.deleteDB()) {
			throw new ScoringSaveException(SimulatorManagerI18N
					.t("Error occured while deleting."));
		} else {
			// After a delete the view is left blank with status NONE.
			resetAll();
		}
	}

	/**
	 * Reset all content - effectively a blank gui window
	 */
	public void resetAll() {
		scoringSchemeModel.resetAll();
	}

	/**
	 * The 'update' method updates the view with the content from the model.
	 */
	protected void update() {
		// Pushes the whole model to the panel.
		scoringSchemePanel.update(scoringSchemeModel);
	}
}
