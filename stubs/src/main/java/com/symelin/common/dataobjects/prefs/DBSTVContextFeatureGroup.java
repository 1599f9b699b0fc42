// Stand-in for the maker's com.symelin.common.dataobjects library (DBSTVContextFeatureGroup): track viewer feature filters over JDBC (H2).
package com.symelin.common.dataobjects.prefs;

import com.symelin.foundation.DataObject;

import java.util.List;

/**
 * The default feature filter of a usage context of the signal track viewer: show (or hide) the
 * features of one feature group. Table STV_CONTEXT_FEATURE_GROUP, one row per context (the key).
 */
public class DBSTVContextFeatureGroup extends DataObject {

    /** The table. */
    public static final String TABLE = "STV_CONTEXT_FEATURE_GROUP";
    /** The usage context id (key). */
    public static final Column<Integer> USCO_CONTEXT_ID = new Column<>("USCO_CONTEXT_ID", Integer.class);
    /** The feature group id. */
    public static final Column<Integer> FEGR_FEATUREGROUP_ID = new Column<>("FEGR_FEATUREGROUP_ID", Integer.class);
    /** True to show the group's features, false to hide them. */
    public static final Column<Boolean> SCFG_INCLUDE_FLAG = new Column<>("SCFG_INCLUDE_FLAG", Boolean.class);

    /**
     * An empty row.
     */
    public DBSTVContextFeatureGroup() {
        super(TABLE, USCO_CONTEXT_ID.getName());
    }

    /**
     * @return the filters of all usage contexts.
     */
    public static List<DBSTVContextFeatureGroup> loadAll() {
        return loadList(DBSTVContextFeatureGroup::new, null);
    }

    /**
     * @return the usage context id.
     */
    public int getContextId() {
        return getInt(USCO_CONTEXT_ID.getName());
    }
}
