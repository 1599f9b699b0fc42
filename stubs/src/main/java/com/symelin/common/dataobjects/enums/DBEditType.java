// Stand-in for the maker's com.symelin.common.dataobjects library (DBEditType): the kinds of scenario edit over JDBC (H2).
package com.symelin.common.dataobjects.enums;

import com.symelin.common.log.Tracer;
import com.symelin.foundation.DataObject;

import java.sql.SQLException;
import java.util.EnumMap;
import java.util.Map;

/**
 * A kind of scenario edit: table EDIT_TYPE, one row for each {@link EditType} (by name).
 */
public class DBEditType extends DataObject {

    /** The kinds of edit. */
    public enum EditType {
        /** A new scenario. */
        CREATED,
        /** A changed scenario. */
        MODIFIED,
        /** A scenario saved as a copy of another. */
        COPIED
    }

    /** The table. */
    public static final String TABLE = "EDIT_TYPE";

    private static final Map<EditType, Integer> IDS = new EnumMap<>(EditType.class);

    /**
     * An empty edit type row.
     */
    public DBEditType() {
        super(TABLE, "EDTY_EDITTYPE_ID");
    }

    /**
     * @param type a kind of edit.
     * @return the id of its EDIT_TYPE row (by name), 0 if there is none.
     */
    public static synchronized int getEditTypeId(EditType type) {
        Integer id = IDS.get(type);
        if (id == null) {
            try {
                id = queryInt("SELECT EDTY_EDITTYPE_ID FROM EDIT_TYPE WHERE EDTY_NAME = ?", type.name());
            } catch (SQLException x) {
                Tracer.getInstance().error(x);
                return 0;
            }
            if (id != 0) {
                IDS.put(type, id);
            }
        }
        return id;
    }
}
