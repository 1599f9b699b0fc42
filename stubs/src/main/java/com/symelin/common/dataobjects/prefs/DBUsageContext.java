// Stand-in for the maker's com.symelin.common.dataobjects library (DBUsageContext): usage contexts of the track viewer over JDBC (H2).
package com.symelin.common.dataobjects.prefs;

import com.symelin.foundation.DataObject;

import java.util.List;

/**
 * A usage context of the signal track viewer (a place where it is shown): table USAGE_CONTEXT.
 */
public class DBUsageContext extends DataObject {

    /** The table. */
    public static final String TABLE = "USAGE_CONTEXT";

    /**
     * An empty usage context row.
     */
    public DBUsageContext() {
        super(TABLE, "USCO_CONTEXT_ID");
    }

    /**
     * @return all usage contexts.
     */
    public static List<DBUsageContext> loadAll() {
        return loadList(DBUsageContext::new, null);
    }

    /**
     * @return the context id (key).
     */
    public int getId() {
        return getInt("USCO_CONTEXT_ID");
    }

    /**
     * @return the context's identifying name.
     */
    public String getName() {
        return getString("USCO_NAME");
    }
}
