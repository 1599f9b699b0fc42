/*
 * Sits between the scoring-parameter panel and its model. Selecting opens a dialog listing every
 * parameter, labelled as category, rule and name and sorted by that label, and copies the chosen
 * parameter's fields into the model. Saving writes only a new SI value, and only while an id and a
 * category are set. Clearing resets the model to -1 ids, blank text and zero numbers. update
 * pushes the model's current state into the panel.
 */
package com.symelin.simulatormanager.settings.plugin.scoring.parameter;

import com.symelin.common.dataobjects.DBScoringParameter;
import com.symelin.foundation.functional.IUnaryFunction;
import com.symelin.gui.i18n.L10nWrapper;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.gui.SelectWithoutFilterDialog;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.lang.ScoringSaveException;
import com.symelin.simulatormanager.legacy.Controller;

import java.text.MessageFormat;

class ScoringParameterController extends Controller {

	// Members
	private static final String BLANK = "";
	private ScoringParameterPanel scoringParameterPanel;
	private ScoringParameterModel scoringParameterModel;

	// Constructors
	public ScoringParameterController(ScoringParameterPanel panel, ScoringParameterModel model) {
		scoringParameterPanel = panel;
		scoringParameterModel = model;
	}

	// Methods
	public void selectParameter() {
		SelectWithoutFilterDialog<DBScoringParameter> dialog = new SelectWithoutFilterDialog<DBScoringParameter>(
		        SimulatorManagerFrame.getInstance(), SimulatorManagerI18N.t("Select Scoring Parameter"), true);
		// The list is reloaded from the database each time the dialog opens, through the model's
		// getter.
		dialog.setSelectionList(L10nWrapper.asSortedList(scoringParameterModel.getScoringParametersList(),
		        new IUnaryFunction<String, DBScoringParameter>() {
			        @Override
			        public String evaluate(DBScoringParameter entry) {
				        return MessageFormat.format(SimulatorManagerI18N.t("{0} - {1} - {2}"),
				                entry.getScoringRule().getCategory().getDescription(),
				                entry.getScoringRule().getDescriptionShort(), entry.getName());
			        }
		        }));
		dialog.setVisible(true);
		// The selection is read once setVisible returns. A null result means nothing was chosen,
		// and the model is left unchanged.
		DBScoringParameter selectedParam = dialog.getSelectedItem();

		// update the Panel if a ScoringParameter was selected
		if (selectedParam != null) {
			// The model is cleared before the new values are copied in. clearPanel does not touch
			// ruleId, which is set below.
			clearPanel();
			// prime the panel with default information
			scoringParameterModel.setScoringParameterId(selectedParam.getParameterId());
			scoringParameterModel.setCategoryId(selectedParam.getScoringRule().getCategory().getCategoryId());
			scoringParameterModel.setRuleId(selectedParam.getScoringRule().getScoringRuleId());
			scoringParameterModel.setName(selectedParam.getName());
			scoringParameterModel.setSIValue(selectedParam.getSIValue());
			scoringParameterModel.setDisplayUnits(selectedParam.getDisplayUnits());
			scoringParameterModel.setDisplayUnitsLabel(selectedParam.getDisplayUnitsLabel());
			scoringParameterModel.setLowerBound(selectedParam.getLowerBound());
			scoringParameterModel.setUpperBound(selectedParam.getUpperBound());
		}
	}

	/**
	 * @param siValue
	 *            the new value in SI units
	 */
	public void saveSIValue(double siValue) throws ScoringSaveException {
		// The save runs only when both the id and the category are non-negative. After clearPanel
		// both are -1, so the call returns quietly without saving or throwing.
		if (!(scoringParameterModel.getScoringParameterId() < 0 || scoringParameterModel.getCategoryId() < 0)) {
			scoringParameterModel.setSIValue(siValue);
			if (!scoringParameterModel.saveDB()) {
				// On failure resetPanel is skipped, so the model keeps the selected parameter.
				throw new ScoringSaveException(SimulatorManagerI18N.t("Error occured while saving."));
			}
			// After a successful save, the model and the panel both go back to the empty state.
			resetPanel();
		}
	}

	public void resetPanel() {
		clearPanel();
		scoringParameterPanel.resetPanel();
	}

	/**
	 * -1 ids act as the marker for no selection, which saveSIValue and the model's saveDB both
	 * check.
	 */
	public void clearPanel() {
		scoringParameterModel.setScoringParameterId(-1);
		scoringParameterModel.setCategoryId(-1);
		scoringParameterModel.setName(BLANK);
		scoringParameterModel.setSIValue(0);
		scoringParameterModel.setDisplayUnits(BLANK);
		scoringParameterModel.setDisplayUnitsLabel(BLANK);
		scoringParameterModel.setLowerBound(0);
		scoringParameterModel.setUpperBound(0);
	}

	@Override
	protected void update() {
		scoringParameterPanel.update(scoringParameterModel);
	}

}
