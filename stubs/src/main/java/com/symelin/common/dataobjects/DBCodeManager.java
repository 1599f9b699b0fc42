// Stand-in for the maker's com.symelin.common.dataobjects library (DBCodeManager): codes over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The codes of one code type, by id.
 */
public class DBCodeManager extends DataObjectManager<DBCode> {

    private static final long serialVersionUID = 1L;

    /**
     * The codes of the code type with that name, loaded.
     * @param codeTypeName the code type name, e.g. CAR_TYPE
     */
    public DBCodeManager(String codeTypeName) {
        super(DBCode::new);
        setOrderBy("CODE_ID");
        setWhere("CODE_TYPE_ID IN (SELECT CODE_TYPE_ID FROM CODE_TYPE WHERE CODE_TYPE_NAME = ?)", codeTypeName);
        load();
    }

    /**
     * @param codeName a code name.
     * @return the code with that name, or null.
     */
    public DBCode getCodeByCodeName(String codeName) {
        for (DBCode code : this) {
            if (code.getCodeName() != null && code.getCodeName().equals(codeName)) {
                return code;
            }
        }
        return null;
    }

    /**
     * @param codeId a code id.
     * @return the code with that id, or null.
     */
    public DBCode getCodeById(int codeId) {
        return findByKey(codeId);
    }
}
