/*
 * Modal dialog that lists the scenario groups from the shared ScenarioGroupManager in a single
 * column holding each group's description.
 */
package com.symelin.simulatormanager.gui.select;

import com.symelin.common.dataobjects.DBScenarioGroup;
import com.symelin.gui.components.GenericDialog;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenario.plugin.group.ScenarioGroupManager;

import java.awt.Frame;
import java.util.Collection;

public class SelectScenarioGroupDialog extends GenericDialog<DBScenarioGroup, Object> {
    private ScenarioGroupManager manager = ScenarioGroupManager.getInstance();

    public SelectScenarioGroupDialog(Frame aFrame) {
        super(aFrame, SimulatorManagerI18N.t("Select Scenario Group"), true, SimulatorManagerI18N.t("Select Scenario Group"), false);
        // The manager is refreshed first, so the filter and table updates that follow read current
        // scenario groups and not an earlier load.
        refreshData();
        updateFilterData();
        updateTableData();
    }

    @Override
    protected void refreshData() {
        manager.refreshData();
    }

    @Override
    protected Collection<DBScenarioGroup> getTableItems() {
        return manager.getScenarioGroups();
    }

    @Override
    protected String[] getTableColumnNames() {
        return new String[]{SimulatorManagerI18N.t("Scenario Group")};
    }

    @Override
    protected String getTableValueAt(int aColumn, DBScenarioGroup aData) {
        // aColumn is ignored because the table has just one column.
        return aData.getDescription();
    }
}
