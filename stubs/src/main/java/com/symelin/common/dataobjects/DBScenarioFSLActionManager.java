// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenarioFSLActionManager): lists of DBScenarioFSLAction rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The actions of one feature state link.
 */
public class DBScenarioFSLActionManager extends DataObjectManager<DBScenarioFSLAction> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the list of the actions of the link, loaded.
     * @param link the feature state link.
     */
    public DBScenarioFSLActionManager(DBScenarioFeatureStateLink link) {
        super(DBScenarioFSLAction::new);
        addFilter("SCENARIO_FEATURE_STATE_LINK_ID", link.getScenarioFeatureStateLinkId());
        load();
    }
}
