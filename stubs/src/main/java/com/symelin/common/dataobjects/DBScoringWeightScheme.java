// Stand-in for the maker's com.symelin.common.dataobjects library (DBScoringWeightScheme): scoring over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.common.database.validation.ValidateFailMessages;
import com.symelin.common.log.Tracer;
import com.symelin.foundation.DataObject;

import java.sql.SQLException;

/**
 * A named scheme of weights for the scoring categories and rules: table SCORING_WEIGHT_SCHEME. Names are unique.
 */
public class DBScoringWeightScheme extends DataObject {

    /** The table. */
    public static final String TABLE = "SCORING_WEIGHT_SCHEME";

    /**
     * An empty scoring weight scheme row (saved as a new row).
     */
    public DBScoringWeightScheme() {
        super(TABLE, "SCHEME_ID");
    }

    /**
     * @return the scheme id (key).
     */
    public int getSchemeId() {
        return getInt("SCHEME_ID");
    }

    /**
     * @param value the scheme id (key).
     */
    public void setSchemeId(int value) {
        set("SCHEME_ID", value);
    }

    /**
     * @return the name.
     */
    public String getName() {
        return getString("NAME");
    }

    /**
     * @param value the name.
     */
    public void setName(String value) {
        set("NAME", value);
    }

    /**
     * @return the description.
     */
    public String getDescription() {
        return getString("DESCRIPTION");
    }

    /**
     * @param value the description.
     */
    public void setDescription(String value) {
        set("DESCRIPTION", value);
    }

    /**
     * @return the next free scheme id (one more than the highest), or 0 on a database error.
     */
    public int getNextSchemeId() {
        try {
            return queryInt("SELECT COALESCE(MAX(SCHEME_ID), 0) + 1 FROM " + TABLE);
        } catch (SQLException x) {
            Tracer.getInstance().error(x);
            return 0;
        }
    }

    /**
     * A scheme needs a name that no other scheme has.
     */
    @Override
    protected void validate(ValidateFailMessages messages) {
        if (getName() == null || getName().trim().isEmpty()) {
            messages.addError("The scoring scheme has no name.");
            return;
        }
        try {
            if (queryInt("SELECT COUNT(*) FROM " + TABLE + " WHERE NAME = ? AND SCHEME_ID <> ?",
                    getName(), getSchemeId()) > 0) {
                messages.addError("A scoring scheme named " + getName() + " exists already.");
            }
        } catch (SQLException x) {
            messages.addError("Cannot check the scheme name: " + x.getMessage());
        }
    }
}
