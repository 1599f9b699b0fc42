/*
 * Handles the feature state link edit dialog's requests on its action list. For add and edit, it
 * opens a selection dialog through a select controller that it creates on first use. If the user
 * saves, it logs the returned entry and stores it in the shared action list model. Removal, list
 * replacement and selection notices go straight to that model. An index of -1 means a new entry
 * rather than an edit.
 */
package com.symelin.simulatormanager.scenariobuilder.fsl;

import com.symelin.common.log.Tracer;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ActionEntry;

import java.util.List;

public class FeatureStateLinkActionListController {
    private FeatureStateLinkActionListModel featureStateLinkActionListModel;

    /**
     * Created on the first dialog request and reused for every later one.
     */
    private FeatureStateLinkActionSelectController actionSelectController = null;

    // ########## (start) constructor & instantiation ##########

    public FeatureStateLinkActionListController() {
        featureStateLinkActionListModel = FeatureStateLinkActionListModel.getInstance();
    }

    // ########## (end) constructor & instantiation ##########
    
    // ########## (start) public methods ##########
    public ActionEntry requestActionSelectDialog(int index, FeatureStateLinkEditDialog aParent) {
        ActionEntry actionEntry = null;

        if (actionSelectController == null)
            actionSelectController = new FeatureStateLinkActionSelectController();
        
        // For -1 the dialog starts from a blank entry. Otherwise it starts from the stored entry
        // at that index, which the select controller copies, so cancelling leaves the stored entry
        // unchanged. The result is null unless the user saved.
        if (index == -1) {
            actionEntry = actionSelectController.requestSelectionDialog(aParent);
        } else {
            actionEntry = actionSelectController.requestSelectionDialog(featureStateLinkActionListModel.getActionEntry(index), aParent);
        }

        return actionEntry;
    }

    public void setActionEntries(List<ActionEntry> actionEntries) {
        featureStateLinkActionListModel.setActionEntries(actionEntries);
    }

    public void addActionEntry(FeatureStateLinkEditDialog aParent) {
        ActionEntry newActionEntry = requestActionSelectDialog(-1, aParent);
        if (newActionEntry != null) {
            Tracer.getInstance().infoFmt("Feature State Link action added by user %s", new Object[]{newActionEntry});
            // Index -1 makes the list model append the entry after the existing ones.
            featureStateLinkActionListModel.addActionEntryAt(-1, newActionEntry);
        }
    }

    public void editActionEntryAt(int index, FeatureStateLinkEditDialog aParent) {
        ActionEntry editedActionEntry = requestActionSelectDialog(index, aParent);
        if (editedActionEntry != null) {
            Tracer.getInstance().infoFmt("Feature State Link action updated by user %s", new Object[]{editedActionEntry});
            // The index must be an existing position in the list model, or its set call throws.
            featureStateLinkActionListModel.editActionEntryAt(index, editedActionEntry);
        }
    }

    public void removeActionEntryAt(int index) {
        featureStateLinkActionListModel.removeActionEntryAt(index);
    }

    public void updateActionListSelection() {
      // Only fires a selection-changed event; no entries are altered.
      featureStateLinkActionListModel.setActionListSelection();
    }
    
    // ########## (end) public methods ##########

}
