/*
 * Adapts the generic group controller to scenario groups. It hands the ScenarioGroupManager
 * singleton's current model to the base class and forwards each load, save and delete to that
 * manager. The editor therefore works on the same model the manager persists.
 */
package com.symelin.simulatormanager.scenario.plugin.group;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBScenarioGroup;
import com.symelin.simulatormanager.gui.editor.group.GroupsController;

public class ScenarioGroupsController extends GroupsController<DBScenarioGroup, DBScenario> {

    public ScenarioGroupsController() {
        super(ScenarioGroupManager.getInstance().getCurrentScenarioGroupModel());
    }

    @Override
    public void loadGroup(DBScenarioGroup dbScenarioGroup) {
        ScenarioGroupManager.getInstance().setCurrentScenarioGroup(dbScenarioGroup);
    }

    @Override
    public boolean saveGroup(boolean newGroup) {
        return ScenarioGroupManager.getInstance().saveScenarioGroup(newGroup);
    }

    @Override
    public boolean deleteGroup() {
        return ScenarioGroupManager.getInstance().deleteScenarioGroup();
    }
}
