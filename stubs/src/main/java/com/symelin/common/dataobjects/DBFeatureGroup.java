// Stand-in for the maker's com.symelin.common.dataobjects library (DBFeatureGroup): feature groups over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.common.database.validation.ValidateFailMessages;
import com.symelin.foundation.DataObject;

/**
 * A named group of feature types: table FEATURE_GROUP.
 */
public class DBFeatureGroup extends DataObject {

    /** The table. */
    public static final String TABLE = "FEATURE_GROUP";

    /**
     * An empty feature group row (saved as a new row).
     */
    public DBFeatureGroup() {
        super(TABLE, "FEATURE_GROUP_ID");
    }

    /**
     * @return the group id (key).
     */
    public int getFeatureGroupId() {
        return getInt("FEATURE_GROUP_ID");
    }

    /**
     * @param value the group id (key).
     */
    public void setFeatureGroupId(int value) {
        set("FEATURE_GROUP_ID", value);
    }

    /**
     * @return the group name.
     */
    public String getDescription() {
        return getString("DESCRIPTION");
    }

    /**
     * @param value the group name.
     */
    public void setDescription(String value) {
        set("DESCRIPTION", value);
    }

    /**
     * @return the group's feature type associations, loaded.
     */
    public DBFeatureGroupAssocManager getFeatureGroupAssocManager() {
        return new DBFeatureGroupAssocManager(this);
    }

    /**
     * A feature group needs a name.
     */
    @Override
    protected void validate(ValidateFailMessages messages) {
        if (getDescription() == null || getDescription().trim().isEmpty()) {
            messages.addError("The feature group has no name.");
        }
    }
}
