/*
 * Modal dialog that lists the feature groups from the shared FeatureGroupManager in a single
 * column showing each group's description.
 */
package com.symelin.simulatormanager.gui.select;

import com.symelin.common.dataobjects.DBFeatureGroup;
import com.symelin.gui.components.GenericDialog;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.settings.plugin.featuretypegroup.FeatureGroupManager;

import java.awt.Frame;
import java.util.Collection;

public class SelectFeatureGroupDialog extends GenericDialog<DBFeatureGroup, Object> {
    private FeatureGroupManager manager = FeatureGroupManager.getInstance();

    public SelectFeatureGroupDialog(Frame aFrame) {
        super(aFrame, SimulatorManagerI18N.t("Select Feature Group"), true, SimulatorManagerI18N.t("Select Feature Group"), false);
        // The manager is refreshed before the filter and table updates, so they read the current
        // groups and not whatever the manager last loaded.
        refreshData();
        updateFilterData();
        updateTableData();
    }

    @Override
    protected void refreshData() {
        manager.refreshData();
    }

    @Override
    protected Collection<DBFeatureGroup> getTableItems() {
        return manager.getFeatureGroups();
    }

    @Override
    protected String[] getTableColumnNames() {
        return new String[]{SimulatorManagerI18N.t("Feature Group")};
    }

    @Override
    protected String getTableValueAt(int aColumn, DBFeatureGroup aData) {
        // There is only one column, so aColumn is ignored.
        return aData.getDescription();
    }
}
