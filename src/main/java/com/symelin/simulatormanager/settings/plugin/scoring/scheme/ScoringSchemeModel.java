package com.symelin.simulatormanager.settings.plugin.scoring.scheme;

import com.symelin.common.database.DatabaseService;
import com.symelin.common.database.IDatabase;
import com.symelin.common.dataobjects.DBScoringCategory;
import com.symelin.common.dataobjects.DBScoringCategoryWeight;
import com.symelin.common.dataobjects.DBScoringCategoryWeightManager;
import com.symelin.common.dataobjects.DBScoringRule;
import com.symelin.common.dataobjects.DBScoringRuleWeight;
import com.symelin.common.dataobjects.DBScoringRuleWeightManager;
import com.symelin.common.dataobjects.DBScoringWeightScheme;
import com.symelin.common.dataobjects.DBScoringWeightSchemeManager;
import com.symelin.common.log.Tracer;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.legacy.IUpdateListener;
import com.symelin.simulatormanager.legacy.LocalModel;
import com.symelin.simulatormanager.types.SchemeStatus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the scheme being edited. When currentScheme is null, nothing is loaded and the list
 * getters return null. Row indices refer to the filtered weight lists built by initialiseScheme,
 * not to the database managers.
 */
class ScoringSchemeModel extends LocalModel implements IUpdateListener {

	/**
	 * getSchemeByName matches this exactly, so the stored default scheme must have this name for
	 * "new scheme" to do anything.
	 */
	public static final String defaultSchemeName = "Default";
	public static final String newSchemeName = SimulatorManagerI18N
			.t("New Name");
	public static final String newSchemeDescription = SimulatorManagerI18N
			.t("New Description");

	private DBScoringWeightSchemeManager schemeManager = null;
	private List<DBScoringWeightScheme> schemes = new ArrayList<DBScoringWeightScheme>();
	private _ScoringWeightScheme currentScheme = null;

	/**
	 * -1 means no row is selected. Any other value is an index into currentScheme.categoryWeights
	 * or ruleWeights.
	 */
	private int currentCategoryRow = -1;
	private int currentRuleRow = -1;
	private SchemeStatus currentStatus = SchemeStatus.MOD;

	/**
	 * Inner class represents a weighting for a given category and scheme.
	 * 
	 */
	public class _ScoringCategoryWeight {
		private float weight = 1.0f;
		private DBScoringCategory scoringCategory = null;
		private DBScoringCategoryWeight dbScoringCategoryWeight = null;
		/**
		 * Only rows with this set are written by saveDB. insertDB writes every row regardless.
		 */
		private boolean changed = false;

		/**
		 * Retrieve the changed indicator, used to store if the weight has been
		 * edited by the user. There can therefore be a set of database changes
		 * to apply to the datebase later.
		 * 
		 * @return true if the row has been updated by the user.
		 */
		public boolean isChanged() {
			return changed;
		}

		/**
		 * Reference to the retrieved/stored database row object.
		 * 
		 * @return reference to the database row
		 */
		public DBScoringCategoryWeight getDbScoringCategoryWeight() {
			return dbScoringCategoryWeight;
		}

		/**
		 * The scoring category that the category weighting is for.
		 * 
		 * @return the category object
		 */
		public DBScoringCategory getScoringCategory() {
			return scoringCategory;
		}

		/**
		 * The specific weight associated with the scheme and the category.
		 * 
		 * @return the weight
		 */
		public float getWeight() {
			return weight;
		}

		/**
		 * Set the value of the changed indicator - typically true to apply any
		 * user changes to database on sheme save although possible to reset any
		 * user changes.
		 * 
		 * @param newValue
		 *            the nww state of the indicator.
		 */
		public void setChanged(boolean newValue) {
			changed = newValue;
		}

		/**
		 * Associated reference of the the scoring category associated.
		 * 
		 * @param category
		 *            the category for this weighting
		 */
		public void setScoringCategory(DBScoringCategory category) {
			scoringCategory = category;
		}

		/**
		 * Apply weightused for the category catgory for the scheme.
		 * 
		 * @param newWeight
		 *            the weight applied to the category given the scheme.
		 */
		public void setWeight(float newWeight) {
			weight = newWeight;
		}
	}

	/**
	 * Inner class represents the scheme being worked on by the system. A
	 * scheme consists of 1 or more categories. Each category consists of zero
	 * or more rule weightings.
	 */
	public class _ScoringWeightScheme {

		private static final String BLANK = "";

		private boolean changed = false;
		private String name = BLANK;
		private String description = BLANK;
		private int schemeId = -1;

		private DBScoringWeightScheme dbScheme = null;
		private List<_ScoringCategoryWeight> categoryWeights = new ArrayList<_ScoringCategoryWeight>();
		private List<_ScoringRuleWeight> ruleWeights = new ArrayList<_ScoringRuleWeight>();

		/**
		 * Method applies a value to all category and roles within the scheme
		 * when you don't want to do any updates.
		 * 
		 * @param newValue
		 *            the state all categoes and rules need to have (required
		 *            value false - after save, true for itial load, )
		 */
		public void setChangedFlags(boolean newValue) {
			changed = newValue;
			for (int i = 0; i < categoryWeights.size(); i++) {
				_ScoringCategoryWeight category = categoryWeights.get(i);
				category.changed = newValue;
			}
			for (int i = 0; i < ruleWeights.size(); i++) {
				_ScoringRuleWeight rule = ruleWeights.get(i);
				rule.changed = newValue;
			}
		}

		/**
		 * Reference to the database represntation of the scheme from which the
		 * weightings are applied.
		 * 
		 * @return reference to database row
		 */
		public DBScoringWeightScheme getDbScheme() {
			return dbScheme;
		}

		/**
		 * Retrieve the scheme held description used for search and display for
		 * user to verify against need.
		 * 
		 * @return the user held description
		 */
		public String getDescription() {
			return description;
		}

		/**
		 * Retrieve the schem name used for search and display for user to
		 * verify against need.
		 * 
		 * @return the user held name
		 */
		public String getName() {
			return name;
		}

		/**
		 * List of weighted rule associated with schemes and rules collated into
		 * categories.
		 * 
		 * @return list of configurable weights for scheme and rule.
		 */
		public List<_ScoringRuleWeight> getRuleWeights() {
			return ruleWeights;
		}

		/**
		 * Valued used during schem startion to set combination of category,
		 * rule weightings used in report calculation.
		 * 
		 * @return the identifier
		 */
		public int getSchemeId() {
			return schemeId;
		}

		/**
		 * Associated reference to underlying database row which keeps track of
		 * changes, insertions and deletions in addition to the content.
		 * 
		 * @param scheme
		 *            the database reference
		 */
		public void setDbScheme(DBScoringWeightScheme scheme) {
			dbScheme = scheme;
		}

		/**
		 * Set the description of the scheme.
		 * 
		 * @param newDescription
		 *            the new user orientated description
		 */
		public void setDescription(String newDescription) {
			description = newDescription;
		}

		/**
		 * Set the name of the scheme - used by the user to searcg, identify
		 * variants.
		 * 
		 * @param newName
		 *            the new name of the scehme
		 */
		public void setName(String newName) {
			name = newName;
		}

		/**
		 * Associate the scheme weighting of rules held given the scheme
		 * context/layer.
		 * 
		 * @param list
		 *            the collection of values which represent a user
		 *            configurable view of the report.
		 * 
		 */
		public void setRuleWeights(List<_ScoringRuleWeight> list) {
			ruleWeights = list;
		}

		/**
		 * The identifier used to group the category and rules to a specific
		 * weighting scheme.
		 * 
		 * @param newSchemeId
		 *            the new identifier
		 */
		public void setSchemeId(int newSchemeId) {
			schemeId = newSchemeId;
		}

		public List<_ScoringCategoryWeight> getCategoryWeights() {
			return categoryWeights;
		}

		public boolean isChanged() {
			return changed;
		}

		public void setCategoryWeights(List<_ScoringCategoryWeight> list) {
			categoryWeights = list;
		}

		public void setChanged(boolean newValue) {
			changed = newValue;
		}

	}

	/**
	 * Inner class represents a weighting for a given rule and scheme.
	 * 
	 */
	public class _ScoringRuleWeight {
		private float weight = 1.0f;
		private DBScoringRule scoringRule = null;
		private DBScoringRuleWeight dbScoringRuleWeight = null;
		private boolean changed = false;

		/**
		 * The retrieve the changed indicator, which indicated that the user has
		 * changed the value since load record.
		 * 
		 * @return the current change variable.
		 */
		public boolean isChanged() {
			return changed;
		}

		/**
		 * Retrieve the refence to the database row representation of of the
		 * rule weight.
		 * 
		 * @return the rule correspondence
		 */
		public DBScoringRuleWeight getDbScoringRuleWeight() {
			return dbScoringRuleWeight;
		}

		/**
		 * The rule which the weighting correspond to the in the scheme.
		 * 
		 * @return the rule correspondence
		 */
		public DBScoringRule getScoringRule() {
			return scoringRule;
		}

		/**
		 * THe specific weight associated with the scheme and the rule/category
		 * grouping.
		 * 
		 * @return the weight
		 */
		public float getWeight() {
			return weight;
		}

		/**
		 * Set the value of the changed indicator - typically true to apply any
		 * user changes to database on shem save although possible to reset any
		 * user changes.
		 * 
		 * @param newValue
		 *            the nww state of the indicator.
		 */
		public void setChanged(boolean newValue) {
			changed = newValue;
		}

		/**
		 * Set the database representative of this rule weighting. This is used
		 * by the system to apply changes.
		 * 
		 * @param weight
		 *            the database equivalent of this object.
		 */
		public void setDbScoringRuleWeight(DBScoringRuleWeight weight) {
			dbScoringRuleWeight = weight;
		}

		/**
		 * Associated reference of the scoring rule.
		 * 
		 * @param rule
		 *            the rule for this weighting
		 */
		public void setScoringRule(DBScoringRule rule) {
			scoringRule = rule;
		}

		/**
		 * Apply weightused for the rule given the scheme.
		 * 
		 * @param newWeight
		 *            the weight applied to the rule given the scheme.
		 */
		public void setWeight(float newWeight) {
			weight = newWeight;
		}
	}

	/**
	 * The constructor.
	 */
	public ScoringSchemeModel() {
		super();
		schemeManager = DBScoringWeightSchemeManager.getReference();
	}

	/**
	 * Indicate that the current state should be unloaded and the current
	 * status reset.
	 */
	public void resetAll() {
		// Status NONE makes saveDB, insertDB and deleteDB all refuse until a scheme is loaded
		// again.
		currentScheme = null;
		currentCategoryRow = -1;
		currentRuleRow = -1;
		currentStatus = SchemeStatus.NONE;

		notifyControllers();
		updateDone();

	}

	/**
	 * Retrieve the scheme specified by name
	 * 
	 * @param name
	 *            of scheme required
	 * @return a scheme with the name required else null.
	 */
	public DBScoringWeightScheme getSchemeByName(String name) {
		DBScoringWeightScheme returnScheme = null;

		// Every lookup reloads the scheme list from the database. The match is exact and
		// case-sensitive, and the first match wins.
		for (DBScoringWeightScheme aScheme : getSchemeList()) {
			if (aScheme.getName().equals(name)) {
				returnScheme = aScheme;
				break;
			}
		}
		return returnScheme;
	}

	/**
	 * Loads the default scheme as the starting point of a new scheme.
	 * 
	 */
	public void initialiseDefaultScheme() {
		DBScoringWeightScheme defaultScheme = getSchemeByName(defaultSchemeName);
		// Without a scheme named "Default", nothing changes and no notification is sent.
		if (defaultScheme == null) {
			return;
		}
		// The default scheme's rows are loaded, then the scheme's identity is replaced. schemeId
		// -1 keeps saveDB refusing (it needs an id above 0), so only insertDB can store the new
		// scheme. dbScheme and the row references still point at the default scheme's rows, and
		// insertDB creates fresh rows instead of using them.
		initialiseScheme(defaultScheme, SchemeStatus.NEW);
		currentStatus = SchemeStatus.NEW;
		currentScheme.schemeId = -1;
		currentScheme.name = newSchemeName;
		currentScheme.description = newSchemeDescription;
		// Only the scheme flag is set. Row flags stay false, which does not matter because
		// insertDB writes every row.
		currentScheme.changed = true;

		notifyControllers();
		updateDone();
	}

	/**
	 * Find the given scheme and initialise to working area.
	 * 
	 */
	public void setCurrentScheme(DBScoringWeightScheme scheme,
			SchemeStatus aStatus) {
		initialiseScheme(scheme, aStatus);

		notifyControllers();
		updateDone();
	}

	/**
	 * Set the current scheme to the scheme specified by the paramter.
	 */
	private void initialiseScheme(DBScoringWeightScheme def, SchemeStatus aStatus) {
		// With a null scheme, nothing changes, including the status, but setCurrentScheme still
		// notifies.
		if (def != null) {
			currentStatus = aStatus;

			// Load the weights belonging to the given scheme
			DBScoringCategoryWeightManager cMan = DBScoringCategoryWeightManager
					.getReference();
			// The parent must be set before reload so that the manager holds only this scheme's
			// weight rows.
			cMan.setParent(def);
			cMan.reload();

			DBScoringRuleWeightManager rMan = DBScoringRuleWeightManager
					.getReference();
			rMan.setParent(def);
			rMan.reload();

			// Make all holding constructs match the recently retrieved values
			currentScheme = new _ScoringWeightScheme();
			currentScheme.description = def.getDescription();
			currentScheme.name = def.getName();
			currentScheme.schemeId = def.getSchemeId();
			currentScheme.dbScheme = def;

			for (int categoryIndex = 0; categoryIndex < cMan.getCount(); categoryIndex++) {
				DBScoringCategoryWeight dbCatWeight = cMan
						.getItemAt(categoryIndex);

				DBScoringCategory cat = dbCatWeight.getCategory();
				// Rows without a category are skipped, so the list can be shorter than
				// cMan.getCount().
				if (cat != null) {
					_ScoringCategoryWeight scw = new _ScoringCategoryWeight();
					scw.weight = dbCatWeight.getWeight();
					scw.dbScoringCategoryWeight = dbCatWeight;
					scw.scoringCategory = cat;

					currentScheme.categoryWeights.add(scw);
				}
			}

			for (int ruleIndex = 0; ruleIndex < rMan.getCount(); ruleIndex++) {
				DBScoringRuleWeight dbRuleWeight = rMan.getItemAt(ruleIndex);

				DBScoringRule rule = dbRuleWeight.getRule();
				// Only keep rule weights whose rule and category are known.
				if (rule != null && rule.getCategory() != null) {
					_ScoringRuleWeight srw = new _ScoringRuleWeight();

					srw.dbScoringRuleWeight = dbRuleWeight;
					srw.scoringRule = rule;
					srw.weight = dbRuleWeight.getWeight();

					currentScheme.ruleWeights.add(srw);
				}
			}
			// The first row is selected when there is one, otherwise -1.
			currentCategoryRow = currentScheme.categoryWeights.isEmpty() ? -1 : 0;
			currentRuleRow = currentScheme.ruleWeights.isEmpty() ? -1 : 0;
		}
	}

	/**
	 * Retrieve the currently selected category - might be null.
	 * 
	 * @return the category user is working with - null if there isn't one.
	 */
	public _ScoringCategoryWeight getCurrentCategory() {
		_ScoringCategoryWeight returnCat = null;

		if (currentScheme != null && currentCategoryRow >= 0) {
			returnCat = currentScheme.categoryWeights.get(currentCategoryRow);
		}

		return returnCat;
	}

	/**
	 * Retrieve the currently selected rule - might be null.
	 * 
	 * @return the rule user is working with - null if there isn't one.
	 */
	public _ScoringRuleWeight getCurrentRule() {
		_ScoringRuleWeight returnRule = null;

		if (currentScheme != null && currentRuleRow >= 0) {
			returnRule = currentScheme.ruleWeights.get(currentRuleRow);
		}

		return returnRule;
	}

	/**
	 * Call back when user has updated the name
	 * 
	 * @param newName
	 *            the new name of the scheme
	 * @param notify
	 *            state to whether or not any listeners should be notified (to
	 *            view)
	 */
	public void updateSchemeName(String newName, boolean notify) {
		// A null name is ignored. An unchanged name neither marks the scheme changed nor notifies.
		if (currentScheme != null && newName != null
				&& !currentScheme.name.equals(newName)) {
			currentScheme.name = newName;
			currentScheme.changed = true;

			if (notify) {
				notifyControllers();
				updateDone();
			}
		}
	}

	/**
	 * Call back when user has updated the description
	 * 
	 * @param newDesc
	 *            the new description of the scheme
	 * @param notify
	 *            state to whether or not any listeners should be notified (to
	 *            view)
	 */
	public void updateSchemeDesc(String newDesc, boolean notify) {
		if (currentScheme != null && newDesc != null
				&& !currentScheme.description.equals(newDesc)) {
			currentScheme.description = newDesc;
			currentScheme.changed = true;

			if (notify) {
				notifyControllers();
				updateDone();
			}
		}
	}

	/**
	 * Call back when user has indicated a new category weight. The panel would
	 * call this when the specified category has been selected and the parameter
	 * entry field giving a specific number has completed.
	 * 
	 * Internal class data is then changed, value used for calculation that is.
	 * 
	 * @param newWeightStr
	 *            the value required to be used in calculation of the weight
	 *            value with the scheme specified by the user.
	 * @param notify
	 *            state to whether or not any listeners should be notified (to
	 *            view)
	 */
	public void updateCategoryWeight(String newWeightStr, boolean notify) {
		if (currentScheme != null) {
			// Parsing happens before any state changes. Bad text throws NumberFormatException,
			// which the controller reports. "1" and "1.0" parse to the same value and count as no
			// change. "NaN" is accepted, and because NaN never equals itself it always counts as a
			// change.
			float newWeight = Float.parseFloat(newWeightStr);

			if (getCurrentCategory().weight != newWeight) {
				getCurrentCategory().weight = newWeight;
				getCurrentCategory().changed = true;

				if (notify) {
					notifyControllers();
					updateDone();
				}
			}
		}
	}

	/**
	 * Call back when user has indicated a new weight to be associated with the
	 * currently selected rule. Rule has already been selected at this point so
	 * this call back pertains to the currently selected row and rule.
	 * 
	 * Internal class data is then changed, value used for calculation that is.
	 * 
	 * @param newWeightStr
	 *            the value required to be used in calculation of the weight
	 *            value with the scheme specified by the user.
	 * @param notify
	 *            state to whether or not any listeners should be notified (to
	 *            view)
	 */
	public void updateRuleWeight(String newWeightStr, boolean notify) {
		if (currentScheme != null) {
			float newWeight = Float.parseFloat(newWeightStr);

			if (getCurrentRule().weight != newWeight) {
				getCurrentRule().weight = newWeight;
				getCurrentRule().changed = true;

				if (notify) {
					notifyControllers();
					updateDone();
				}
			}
		}
	}

	/**
	 * Retrieve all defined rules for the given scheme. The returned list can
	 * therefore by displayed by the interested panel in which ever form they
	 * choose.
	 * 
	 * @return the list of rules associated with the scheme.
	 */
	public List<_ScoringRuleWeight> getRuleList() {
		// The live list is returned, not a copy.
		List<_ScoringRuleWeight> returnList = null;
		if (currentScheme != null) {
			returnList = currentScheme.ruleWeights;
		}
		return returnList;
	}

	/**
	 * Retrieve all defined categories for the given scheme. The returned list
	 * can therefore by displayed by the interested panel in which ever form
	 * they choose.
	 * 
	 * @return the list of categories associated with the scheme.
	 */
	public List<_ScoringCategoryWeight> getCategoryList() {
		List<_ScoringCategoryWeight> returnList = null;
		if (currentScheme != null) {
			returnList = currentScheme.categoryWeights;
		}
		return returnList;
	}

	/**
	 * Retrieves list of schemes from the database.
	 * 
	 * @return the list of schemes to select from.
	 */
	public List<DBScoringWeightScheme> getSchemeList() {
		// The same list instance is cleared and refilled on every call, so a list returned earlier
		// changes its contents too.
		schemeManager.reload();

		schemes.clear();
		for (DBScoringWeightScheme sws : schemeManager) {
			schemes.add(sws);
		}

		return schemes;
	}

	/**
	 * Save dialog currently contents to the database.
	 * 
	 */
	public boolean saveDB() {

		boolean updateOK = true;

		// Now perform the update to the database
		IDatabase database = DatabaseService.getDefaultService();
		try {
			database.startTransaction();

			// Take care not to update a scheme which has not been previously
			// saved. It might well be valid to save from a copy, mod copy
			// option but better by forcing the saveAs option when changing name
			// of existing.
			if (currentScheme == null || currentScheme.schemeId <= 0
					|| currentStatus != SchemeStatus.MOD) {
				Tracer.getInstance().error(
						"Internal error - Scheme not in correct status to be saved");
				return false;
			}

			// Update scheme with new description and name details
			DBScoringWeightScheme dbScheme = currentScheme.dbScheme;
			dbScheme.setDescription(currentScheme.description);
			dbScheme.setName(currentScheme.name);

			// The scheme row is written first. Each loop stops at the first failed save, and the
			// transaction is committed only if every write succeeded. Changed flags are left set;
			// the controller clears them after success.
			updateOK = dbScheme.validateAndSave();

			// Save the modified categories (if any)
			for (int i = 0; i < currentScheme.categoryWeights.size()
					&& updateOK; i++) {
				_ScoringCategoryWeight scw = currentScheme.categoryWeights
						.get(i);

				if (scw.changed) {
					DBScoringCategoryWeight dbCatWeight = scw.dbScoringCategoryWeight;
					dbCatWeight.setWeight(scw.weight);

					updateOK = dbCatWeight.save();
				}
			}

			// Save the modified rules (if any)
			for (int i = 0; i < currentScheme.ruleWeights.size() && updateOK; i++) {
				_ScoringRuleWeight srw = currentScheme.ruleWeights.get(i);

				if (srw.changed) {
					DBScoringRuleWeight dbRuleWeight = srw.dbScoringRuleWeight;
					dbRuleWeight.setWeight(srw.weight);

					updateOK = dbRuleWeight.save();
				}
			}

			if (updateOK)
				database.commit();
			else
				database.rollback();

		} catch (Exception ee) {
			updateOK = false;

			Tracer.getInstance().error(ee);
			try {
				database.rollback();
			} catch (SQLException e) {
				// nothing we can do here
			}
		}

		return updateOK;
	}

	/**
	 * Insert dialog currently contents to the database as a new scheme.
	 * 
	 */
	public boolean insertDB() {

		boolean insertOk = true;

		// Now perform the update to the database
		IDatabase database = DatabaseService.getDefaultService();
		try {
			database.startTransaction();

			// Only a modified or new scheme can be inserted.
			if (currentScheme == null
					|| (currentStatus != SchemeStatus.MOD && currentStatus != SchemeStatus.NEW)) {
				Tracer.getInstance().error(
						"Internal error - Scheme not in correct status to be inserted");
				return false;
			}

			DBScoringWeightScheme dbScheme = new DBScoringWeightScheme();
			// The new id is stored on the current scheme even if the insert later fails. An id of
			// 0 or below counts as failure: the loops are skipped and the transaction rolls back.
			currentScheme.schemeId = dbScheme.getNextSchemeId();
			insertOk = (currentScheme.schemeId > 0);
			if (insertOk) {

				dbScheme.setSchemeId(currentScheme.schemeId);
				dbScheme.setDescription(currentScheme.description);
				dbScheme.setName(currentScheme.name);

				insertOk = dbScheme.validateAndSave();
			}

			// Every category and rule weight is inserted regardless of its changed flag, so the
			// copy holds the complete weight set.
			for (int categoryIndex = 0; categoryIndex < currentScheme.categoryWeights
					.size()
					&& insertOk; categoryIndex++) {
				_ScoringCategoryWeight scw = currentScheme.categoryWeights
						.get(categoryIndex);

				DBScoringCategoryWeight dbCatWeight = new DBScoringCategoryWeight();
				dbCatWeight.setSchemeId(currentScheme.schemeId);
				dbCatWeight.setCategory(scw.scoringCategory);
				dbCatWeight.setWeight((scw.weight));

				insertOk = dbCatWeight.save();
			}

			for (int ruleIndex = 0; ruleIndex < currentScheme.ruleWeights
					.size()
					&& insertOk; ruleIndex++) {
				_ScoringRuleWeight srw = currentScheme.ruleWeights.get(ruleIndex);

				DBScoringRuleWeight dbRuleWeight = new DBScoringRuleWeight();
				dbRuleWeight.setSchemeId(currentScheme.schemeId);
				dbRuleWeight.setRule(srw.scoringRule);
				// The category id comes from the rule's category, which initialiseScheme
				// guarantees is not null.
				dbRuleWeight.setCategoryId(srw.scoringRule.getCategory()
						.getCategoryId());
				dbRuleWeight.setWeight((srw.weight));

				insertOk = dbRuleWeight.save();
			}

			if (insertOk)
				database.commit();
			else
				database.rollback();

		} catch (Exception ee) {
			insertOk = false;
			try {
				database.rollback();
			} catch (SQLException e) {
				// nothing we can do here
			}
		}

		return insertOk;
	}

	public boolean deleteDB() {

		boolean deleteOk = true;

		IDatabase database = DatabaseService.getDefaultService();
		try {
			database.startTransaction();

			// Only a scheme marked for deletion can be deleted.
			if (currentScheme == null || currentStatus != SchemeStatus.DELETE) {
				Tracer.getInstance().error(
						"Internal error - Scheme not in correct status to be deleted");
				return false;
			}

			DBScoringWeightScheme dbScheme = currentScheme.dbScheme;
			// The scheme is marked first but saved last, so its row is removed only after all of
			// its weight rows have been deleted.
			dbScheme.markForDelete();

			for (int i = 0; i < currentScheme.categoryWeights.size()
					&& deleteOk; i++) {
				_ScoringCategoryWeight scw = currentScheme.categoryWeights
						.get(i);

				DBScoringCategoryWeight dbCatWeight = scw.dbScoringCategoryWeight;
				dbCatWeight.markForDelete();

				deleteOk = dbCatWeight.save();
			}

			for (int ruleIndex = 0; ruleIndex < currentScheme.ruleWeights
					.size()
					&& deleteOk; ruleIndex++) {
				_ScoringRuleWeight srw = currentScheme.ruleWeights.get(ruleIndex);

				DBScoringRuleWeight dbRuleWeight = srw.dbScoringRuleWeight;
				dbRuleWeight.markForDelete();

				deleteOk = dbRuleWeight.save();
			}

			if (deleteOk) {
				deleteOk = dbScheme.validateAndSave();
			}

			if (deleteOk)
				database.commit();
			else
				database.rollback();

		} catch (Exception ee) {
			deleteOk = false;
			try {
				database.rollback();
			} catch (SQLException e) {
				// nothing we can do here
			}
		}

		return deleteOk;
	}

	/**
	 * Retrieve copy of the current row for the category
	 * 
	 * @return the index for the row - -1 if there isn't one.
	 */
	public int getCurrentCategoryRow() {
		return this.currentCategoryRow;
	}

	/**
	 * Retrieve copy of the current row for the rule
	 * 
	 * @return the index for the row - -1 if there isn't one.
	 */
	public int getCurrentRuleRow() {
		return this.currentRuleRow;
	}

	/**
	 * The user has selected to make the provided category the category she
	 * needs to work with.
	 * 
	 * @param newSelection
	 *            the new selection
	 */
	public void setCurrentCategory(_ScoringCategoryWeight newSelection) {
		// indexOf compares with equals. An item that is not in the list gives -1, which means no
		// selection.
		currentCategoryRow = currentScheme.categoryWeights.indexOf(newSelection);

		notifyControllers();
		updateDone();
	}

	/**
	 * The user has selected to make the provided rule the rule she needs to
	 * work with.
	 * 
	 * @param newSelection
	 *            the new selection
	 */
	public void setCurrentRule(_ScoringRuleWeight newSelection) {
		currentRuleRow = currentScheme.ruleWeights.indexOf(newSelection);

		notifyControllers();
		updateDone();
	}

	/**
	 * Retrieve the current scheme for the system.
	 * 
	 * @return the current scheme
	 */
	public _ScoringWeightScheme getCurrentScheme() {
		return currentScheme;
	}

	/**
	 * Current lifecycle status of the scheme
	 * 
	 * @return the status which indicates what should or should not be done.
	 */
	public SchemeStatus getCurrentStatus() {
		return currentStatus;
	}

	/**
	 * Update the current scheme status due to user interaction such aas new,
	 * modify, save, delete.
	 * 
	 * @param currentStatus
	 *            the new status
	 */
	public void setCurrentStatus(SchemeStatus currentStatus) {
		// No notification is sent. The status only controls which of saveDB, insertDB and deleteDB
		// will proceed.
		this.currentStatus = currentStatus;
	}

}
