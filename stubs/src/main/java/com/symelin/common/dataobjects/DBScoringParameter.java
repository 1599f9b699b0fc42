// Stand-in for the maker's com.symelin.common.dataobjects library (DBScoringParameter): scoring over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.common.database.validation.ValidateFailMessages;
import com.symelin.foundation.DataObject;

/**
 * A parameter of a scoring rule: a value in SI units, shown in display units, within bounds. Table SCORING_PARAMETER.
 */
public class DBScoringParameter extends DataObject {

    /** The table. */
    public static final String TABLE = "SCORING_PARAMETER";

    private DBScoringRule rule;

    /**
     * An empty scoring parameter row (saved as a new row).
     */
    public DBScoringParameter() {
        super(TABLE, "PARAMETER_ID");
    }

    /**
     * @return the parameter id (key).
     */
    public int getParameterId() {
        return getInt("PARAMETER_ID");
    }

    /**
     * @param value the parameter id (key).
     */
    public void setParameterId(int value) {
        set("PARAMETER_ID", value);
    }

    /**
     * @return the id of the rule's category.
     */
    public int getCategoryId() {
        return getInt("CATEGORY_ID");
    }

    /**
     * @param value the id of the rule's category.
     */
    public void setCategoryId(int value) {
        set("CATEGORY_ID", value);
    }

    /**
     * @return the name.
     */
    public String getName() {
        return getString("NAME");
    }

    /**
     * @return the value in SI units.
     */
    public double getSIValue() {
        return getDouble("SI_VALUE");
    }

    /**
     * @param value the value in SI units.
     */
    public void setSIValue(double value) {
        set("SI_VALUE", value);
    }

    /**
     * @return the display units.
     */
    public String getDisplayUnits() {
        return getString("DISPLAY_UNITS");
    }

    /**
     * @return the label of the display units.
     */
    public String getDisplayUnitsLabel() {
        return getString("DISPLAY_UNITS_LABEL");
    }

    /**
     * @return the lowest allowed SI value.
     */
    public double getLowerBound() {
        return getDouble("LOWER_BOUND");
    }

    /**
     * @return the highest allowed SI value.
     */
    public double getUpperBound() {
        return getDouble("UPPER_BOUND");
    }

    /**
     * The parameter's rule, the same object on every call: loaded when the parameter knows its
     * rule, else an empty rule whose key the caller may set and load.
     * @return the rule.
     */
    public DBScoringRule getScoringRule() {
        if (rule == null) {
            rule = new DBScoringRule();
        }
        int ruleId = getInt("RULE_ID");
        if (ruleId != 0 && rule.getScoringRuleId() != ruleId) {
            rule.setScoringRuleId(ruleId);
            rule.load();
        }
        return rule;
    }

    /**
     * The value must lie within the bounds (when the bounds are set).
     */
    @Override
    protected void validate(ValidateFailMessages messages) {
        boolean bounded = getLowerBound() < getUpperBound();
        if (bounded && (getSIValue() < getLowerBound() || getSIValue() > getUpperBound())) {
            messages.addError("The value of " + getName() + " is out of bounds.");
        }
    }
}
