// Stand-in for the maker's com.symelin.common.dataobjects library (DBCodeTypeManager): codes over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

import java.util.HashMap;
import java.util.Map;

/**
 * All code types; and the shared code lists of the code types the program uses.
 */
public class DBCodeTypeManager extends DataObjectManager<DBCodeType> {

    private static final long serialVersionUID = 1L;

    /**
     * All code types (call load()).
     */
    public DBCodeTypeManager() {
        super(DBCodeType::new);
        setOrderBy("CODE_TYPE_ID");
    }

    /** The code type of car types (MCA, TCA). */
    public static final String CAR_TYPES = "CAR_TYPE";
    /** The code type of radio systems. */
    public static final String RADIO_SYSTEMS = "RADIO_SYSTEM";

    private static final Map<String, DBCodeManager> CODES = new HashMap<>();

    /**
     * @return the shared, loaded codes of car types.
     */
    public static DBCodeManager getCarTypesRef() {
        return getCodesRef(CAR_TYPES);
    }

    /**
     * @return the shared, loaded codes of radio systems.
     */
    public static DBCodeManager getRadioSystemsTypesRef() {
        return getCodesRef(RADIO_SYSTEMS);
    }

    private static synchronized DBCodeManager getCodesRef(String codeTypeName) {
        return CODES.computeIfAbsent(codeTypeName, DBCodeManager::new);
    }
}
