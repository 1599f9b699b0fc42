// Stand-in for the maker's com.symelin.contentutils library (DBScenarioFormatter): texts about a stored scenario.
package com.symelin.contentutils.scenario.gui.formatter;

import static com.symelin.contentutils.i18n.ContentUtilsI18N.t;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.utility.DateTimeUtils;

import java.util.Date;
import java.util.Objects;

/**
 * Formats information about a scenario stored in the database.
 */
public class DBScenarioFormatter {

    private final DBScenario scenario;

    /**
     * @param aScenario the scenario to describe, not null
     */
    public DBScenarioFormatter(DBScenario aScenario) {
        scenario = Objects.requireNonNull(aScenario);
    }

    /**
     * @return when the scenario was last saved, and its version
     */
    public String getLastModificationString() {
        Date modified = scenario.getLastModified();
        if (modified == null) {
            return t("Version {0}, modification time unknown.", scenario.getScenarioVersion());
        }
        return t("Version {0}, last modified {1}.", scenario.getScenarioVersion(),
                DateTimeUtils.getShortDateLongTimeString(DateTimeUtils.convertToUTC(modified)));
    }
}
