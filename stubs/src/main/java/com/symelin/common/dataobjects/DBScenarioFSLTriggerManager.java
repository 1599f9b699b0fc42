// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenarioFSLTriggerManager): lists of DBScenarioFSLTriggerAssoc rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The triggers of one feature state link.
 */
public class DBScenarioFSLTriggerManager extends DataObjectManager<DBScenarioFSLTriggerAssoc> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the list of the triggers of the link, loaded.
     * @param link the feature state link.
     */
    public DBScenarioFSLTriggerManager(DBScenarioFeatureStateLink link) {
        super(DBScenarioFSLTriggerAssoc::new);
        addFilter("SCENARIO_FEATURE_STATE_LINK_ID", link.getScenarioFeatureStateLinkId());
        load();
    }
}
