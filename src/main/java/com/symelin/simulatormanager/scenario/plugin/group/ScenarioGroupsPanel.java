/*
 * Scenario-specific group editor built on GroupsPanel. It supplies the translated labels,
 * privileges, the manager's shared current-group model and a controller. While its listeners are
 * attached, it keeps the list of all available scenarios in step with ScenarioManager. A group is
 * chosen through a selection dialog.
 */
package com.symelin.simulatormanager.scenario.plugin.group;

import static com.symelin.simulatormanager.i18n.SimulatorManagerI18N.t;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBScenarioGroup;
import com.symelin.common.log.Tracer;
import com.symelin.foundation.ListenerManager;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.gui.editor.group.GroupsPanel;
import com.symelin.simulatormanager.gui.select.SelectScenarioGroupDialog;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.types.Privilege;

import javax.swing.JOptionPane;

public class ScenarioGroupsPanel extends GroupsPanel<DBScenarioGroup, DBScenario> {

    /**
     * Listener on ScenarioManager that replaces the available-items list with the full scenario
     * list whenever SCENARIO_LIST_CHANGED fires. It is only active between attachListeners and
     * detachListeners.
     */
    private final ListenerManager scenarioListeners = new ListenerManager.Builder(ScenarioManager.getInstance())
            .add((source, change) ->
                    updateAllItemsList(ScenarioManager.getInstance().getScenarios()), ScenarioManager.Change.SCENARIO_LIST_CHANGED, true)
            .build();

    public ScenarioGroupsPanel() {
        super(t("Scenario Groups"),
                t("This tool organises Scenarios into groups so it is easier to find them."),
                t("New Scenario Group"),t("Edit Scenario Group"),t("Delete Scenario Group"),
                t("All Available Scenarios"), t("Scenarios In Current Group"),
                Privilege.SCENARIO_GROUP_NEW,Privilege.SCENARIO_GROUP_SAVE,Privilege.SCENARIO_GROUP_DELETE,
                ScenarioGroupManager.getInstance().getCurrentScenarioGroupModel(),
                new ScenarioGroupsController());
    }

    @Override
    public void attachListeners() {
        super.attachListeners();
        scenarioListeners.attachToModel();
    }

    @Override
    public void detachListeners() {
        super.detachListeners();
        scenarioListeners.detachFromModel();
    }

    @Override
    protected String getLocalisedDesc(DBScenario item) {
        return item.getDescription();
    }

    @Override
    protected boolean equivalent(DBScenario first, DBScenario second) {
        return first.getScenarioId() == second.getScenarioId();
    }

    @Override
    protected DBScenarioGroup selectGroup() {
        try {
            SelectScenarioGroupDialog selectScenarioGroupDialog = new SelectScenarioGroupDialog(SimulatorManagerFrame.getInstance());
            selectScenarioGroupDialog.setVisible(true);
            if (!selectScenarioGroupDialog.isValidSelection()) {
                return null;
            }
            return selectScenarioGroupDialog.getSelectedItem();
        } catch (Exception ex) {
            Tracer.getInstance().error(ex);
            JOptionPane.showMessageDialog(
                    SimulatorManagerFrame.getInstance(),
                    t("Unable to display Scenario Groups List."),
                    t("Scenario Group Selection"),
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }
}
