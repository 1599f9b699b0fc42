/*
 * Holds the fields of one selected scoring parameter for the editor and writes its SI value back
 * to the database. Each setter except setRuleId stores its value, then calls notifyControllers and
 * updateDone, so setting several fields notifies once per field. saveDB builds a fresh parameter
 * object from the stored ids and loads the current row. It replaces only the SI value and saves
 * inside a transaction that is committed on success and rolled back otherwise.
 */
package com.symelin.simulatormanager.settings.plugin.scoring.parameter;

import com.symelin.common.database.DatabaseService;
import com.symelin.common.database.IDatabase;
import com.symelin.common.dataobjects.DBScoringCategoryManager;
import com.symelin.common.dataobjects.DBScoringParameter;
import com.symelin.common.dataobjects.DBScoringParameterManager;
import com.symelin.simulatormanager.legacy.IUpdateListener;
import com.symelin.simulatormanager.legacy.LocalModel;

import java.sql.SQLException;

class ScoringParameterModel extends LocalModel implements IUpdateListener {

	private static final String BLANK = "";
	/**
	 * -1 means no parameter is selected. The same marker is used for categoryId and ruleId.
	 */
	private int scoringParameterId = -1;
	private int categoryId = -1;
	private int ruleId = -1;
	private String name = BLANK;
	private double siValue = 0;
	private String displayUnits = BLANK;
	private String displayUnitsLabel = BLANK;
	private double lowerBound = 0;
	private double upperBound = 0;

	public ScoringParameterModel() {

	}

	/**
	 * The shared manager is reloaded on each call, so the list reflects the database at that
	 * moment.
	 */
	public DBScoringParameterManager getScoringParametersList() {
		DBScoringParameterManager scoringParameterManager = DBScoringParameterManager.getReference();
		scoringParameterManager.reload();
		return scoringParameterManager;
	}

	/**
	 * Reloads the shared category manager in the same way.
	 */
	public DBScoringCategoryManager getScoringCategoryList() {
		DBScoringCategoryManager scoringCategoryManager = DBScoringCategoryManager.getReference();
		scoringCategoryManager.reload();
		return scoringCategoryManager;
	}

	/**
	 * Each setter follows the same order: store the value, notify controllers, then call
	 * updateDone.
	 */
	public void setScoringParameterId(int scoringParameterId) {
		this.scoringParameterId = scoringParameterId;
		notifyControllers();
		updateDone();
	}

	public int getScoringParameterId() {
		return scoringParameterId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
		notifyControllers();
		updateDone();
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setName(String name) {
		this.name = name;
		notifyControllers();
		updateDone();
	}

	public String getName() {
		return name;
	}

	public void setSIValue(double siValue) {
		this.siValue = siValue;
		notifyControllers();
		updateDone();
	}

	public double getSIValue() {
		return siValue;
	}

	public void setDisplayUnits(String displayUnits) {
		this.displayUnits = displayUnits;
		notifyControllers();
		updateDone();
	}

	public String getDisplayUnits() {
		return displayUnits;
	}

	public void setDisplayUnitsLabel(String displayUnitsLabel) {
		this.displayUnitsLabel = displayUnitsLabel;
		notifyControllers();
		updateDone();
	}

	public String getDisplayUnitsLabel() {
		return displayUnitsLabel;
	}

	public void setLowerBound(double lowerBound) {
		this.lowerBound = lowerBound;
		notifyControllers();
		updateDone();
	}

	public double getLowerBound() {
		return lowerBound;
	}

	public void setUpperBound(double upperBound) {
		this.upperBound = upperBound;
		notifyControllers();
		updateDone();
	}

	public double getUpperBound() {
		return upperBound;
	}

	/**
	 * @return the ruleId
	 */
	public int getRuleId() {
		return ruleId;
	}

	/**
	 * @param ruleId
	 *            the ruleId to set
	 */
	public void setRuleId(int ruleId) {
		// Unlike the other setters, this one does not notify controllers, since the rule id is not
		// shown in the panel.
		this.ruleId = ruleId;
	}

	public boolean saveDB() {

		boolean updateOK = false;

		IDatabase database = DatabaseService.getDefaultService();
		try {
			database.startTransaction();
			DBScoringParameter parameter = new DBScoringParameter();
			// Proceeds unless both ids are negative. For example, id 5 with category -1 passes
			// this check, but the controller's guard stops that case earlier.
			if (!(getScoringParameterId() < 0 && getCategoryId() < 0)) {
				parameter.setParameterId(getScoringParameterId());
				parameter.setCategoryId(getCategoryId());
				parameter.getScoringRule().setScoringRuleId(getRuleId());
				// The rule is loaded before the parameter, and the SI value is set after
				// parameter.load, so it is the only field that differs from the stored row.
				parameter.getScoringRule().load();
				parameter.load();
				parameter.setSIValue(this.getSIValue()); // save the new value

				updateOK = parameter.save();

				if (updateOK) {
					database.commit();
				} else {
					database.rollback();
				}

			} else {
				// With no selection, the transaction started above is neither committed nor rolled
				// back here.
				updateOK = false;
			}
		} catch (Exception ee) {
			// Any exception from loading or saving gives false, and the rollback is attempted. A
			// failure of that rollback is ignored.
			updateOK = false;
			try {
				database.rollback();
			} catch (SQLException e) {
			}
		}
		return updateOK;
	}

}
