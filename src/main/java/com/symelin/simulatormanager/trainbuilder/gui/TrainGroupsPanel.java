/*
 * Specialises the generic groups editor for trains by giving it titles, privileges and a
 * TrainGroupsController that works on the same model. It also supplies localised train
 * descriptions, treats two trains with the same id as the same train, and lets the user pick a
 * group from a sorted selection dialog. The list of all trains is reloaded from the database each
 * time the panel is shown.
 */
package com.symelin.simulatormanager.trainbuilder.gui;

import com.symelin.common.dataobjects.DBTrain;
import com.symelin.common.dataobjects.DBTrainGroup;
import com.symelin.common.dataobjects.DBTrainGroupManager;
import com.symelin.common.dataobjects.DBTrainManager;
import com.symelin.content.i18n.TrainsI18N;
import com.symelin.gui.i18n.L10nWrapper;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.gui.SelectWithoutFilterDialog;
import com.symelin.simulatormanager.gui.editor.group.GroupModel;
import com.symelin.simulatormanager.gui.editor.group.GroupsPanel;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.trainbuilder.controller.TrainGroupsController;
import com.symelin.simulatormanager.types.Privilege;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * The panel lets you create and edit train groups.
 */
public final class TrainGroupsPanel extends GroupsPanel<DBTrainGroup, DBTrain> {

    /**
     * @param model the model the panel and its controller work on
     */
    public TrainGroupsPanel(GroupModel<DBTrain> model) {
        // The same model goes to the superclass and to the new controller, so both work on one
        // shared state.
        super(SimulatorManagerI18N.t("Train Groups"),
                SimulatorManagerI18N.t("This tool organises Trains into groups so it is easier to find them."),
                SimulatorManagerI18N.t("New Train Group"), SimulatorManagerI18N.t("Edit Train Group"),
                SimulatorManagerI18N.t("Delete Train Group"), SimulatorManagerI18N.t("All Available Trains"),
                SimulatorManagerI18N.t("Trains In Current Group"),
                Privilege.TRAIN_GROUP_NEW, Privilege.TRAIN_GROUP_SAVE, Privilege.TRAIN_GROUP_DELETE,
                model, new TrainGroupsController(model));

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                // A new manager is loaded on every showing, so trains saved since the last visit
                // appear in the list.
                DBTrainManager allTrains = new DBTrainManager();
                allTrains.load();
                updateAllItemsList(allTrains);
            }
        });
    }

    @Override
    protected String getLocalisedDesc(DBTrain item) {
        return TrainsI18N.getText(item.getDescription());
    }

    @Override
    protected boolean equivalent(DBTrain a, DBTrain b) {
        // Compares by id only, so separately loaded instances of the same train match.
        return a.getTrainId() == b.getTrainId();
    }

    @Override
    protected DBTrainGroup selectGroup() {
        // Groups are loaded afresh on each call, so the dialog lists the groups as they stand now.
        DBTrainGroupManager dbGroupManager = new DBTrainGroupManager();
        dbGroupManager.load();
        SelectWithoutFilterDialog<DBTrainGroup> dialog =
                new SelectWithoutFilterDialog<>(
                        SimulatorManagerFrame.getInstance(), SimulatorManagerI18N.t("Select Train Group"), true);
        // Sorted by the localised description, so the order follows the user's language.
        dialog.setSelectionList(L10nWrapper.asSortedList(dbGroupManager, entry -> TrainsI18N.getText(entry.getDescription())));
        dialog.setVisible(true);
        return dialog.getSelectedItem();
    }
}
