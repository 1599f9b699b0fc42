/*
 * Connects the generic group editor to the FeatureGroupManager singleton. The editor is given the
 * manager's current group model. Loads, saves and deletes are passed on to the manager, which
 * updates that model and notifies its listeners.
 */
package com.symelin.simulatormanager.settings.plugin.featuretypegroup;

import com.symelin.common.dataobjects.DBFeatureGroup;
import com.symelin.common.dataobjects.DBFeatureType;
import com.symelin.simulatormanager.gui.editor.group.GroupsController;

/**
 * Implements the FeatureGroupsPanel's controller delegate functions for communication with the Model class.
 *
 */
public class FeatureGroupsController extends GroupsController<DBFeatureGroup, DBFeatureType> {

    /**
     * Allowed public constructor.
     */
    public FeatureGroupsController() {
        // Because the editor gets the manager's own model, a group loaded through loadGroup
        // appears directly in the editor's model.
        super(FeatureGroupManager.getInstance().getCurrentFeatureGroupModel());
    }

    @Override
    public void loadGroup(DBFeatureGroup dbFeatureGroup) {
        FeatureGroupManager.getInstance().setCurrentFeatureGroup(dbFeatureGroup);
    }

    @Override
    public boolean saveGroup(boolean newGroup) {
        return FeatureGroupManager.getInstance().saveFeatureGroup(newGroup);
    }

    @Override
    public boolean deleteGroup() {
        return FeatureGroupManager.getInstance().deleteFeatureGroup();
    }
}
