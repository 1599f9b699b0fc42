/*
 * Runs the action selection dialog over a working copy of an action entry held in the shared
 * select model. The update methods write the delay, feature and state choices into that model
 * while the entry is loaded. After the dialog closes, the entry is read back only if Save was
 * pressed. Then the model entry is reset to null and the dialog disposed.
 */
package com.symelin.simulatormanager.scenariobuilder.fsl;

import com.symelin.common.dataobjects.DBFeature;
import com.symelin.common.dataobjects.DBFeatureTypeState;
import com.symelin.common.log.Tracer;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ActionEntry;

public class FeatureStateLinkActionSelectController {
    private FeatureStateLinkActionSelectModel featureStateLinkActionSelectModel;

    // ########## (start) constructor & instantiation ##########

    public FeatureStateLinkActionSelectController() {
        featureStateLinkActionSelectModel = FeatureStateLinkActionSelectModel.getInstance();
    }

    // ########## (end) constructor & instantiation ##########
    
    // ########## (start) public methods ##########
    public ActionEntry requestSelectionDialog(ActionEntry actionEntry, FeatureStateLinkEditDialog aParent) {
        ActionEntry newActionEntry = null;
        FeatureStateLinkActionSelectDialog actionSelectDialog = new FeatureStateLinkActionSelectDialog(aParent);

        // The dialog edits a copy, so the caller's entry changes only when the returned entry is
        // stored. A null argument fails here on copy().
        featureStateLinkActionSelectModel.setActionEntry(actionEntry.copy());
        // The result is read right after this call, so the code depends on setVisible not
        // returning until the dialog is closed.
        actionSelectDialog.setVisible(true);

        if (actionSelectDialog.wasSavePressed()) {
            // The model's current entry, carrying every change made through the update methods
            // during the dialog.
            newActionEntry = featureStateLinkActionSelectModel.getActionEntry();
        }

        // Resets the model entry to null after reading, so the next dialog starts from whatever
        // entry it is given.
        clear();
        actionSelectDialog.dispose();

        return newActionEntry;
    }

    public ActionEntry requestSelectionDialog(FeatureStateLinkEditDialog aParent) {
        // Adding starts the dialog from a newly constructed default entry.
        return requestSelectionDialog(new ActionEntry(), aParent);
    }

    public void updateFeatureStateLinkingModelwithDelay(double delay) {
        featureStateLinkActionSelectModel.setActionDelay(delay);
    }

    public void updateFeatureStateLinkingModelwithActionFeature(DBFeature segFeature, int segmentId, int featurePosition) {
        featureStateLinkActionSelectModel.setActionFeature(segFeature, segmentId, featurePosition);
    }

    public void updateFeatureStateLinkingModelwithSelectedActionFeatureState(DBFeatureTypeState featureState) {
        Tracer.getInstance().debugFmt("updateFeatureStateLinkingModelwithSelectedActionFeatureState() - state = %s", new Object[]{featureState});
        featureStateLinkActionSelectModel.setActionFeatureState(featureState);
    }

    public void updateFeatureStateLinkingModelwithHasActionFeatureStates(boolean hasActionFeatureStates) {
        featureStateLinkActionSelectModel.setHasActionFeatureStates(hasActionFeatureStates);
    }

    // ########## (end) public methods ##########

    // ########## (start) private methods ##########
    private void clear() {
        // Clean up the model...
        featureStateLinkActionSelectModel.setActionEntry(null);
    }
    // ########## (end) private methods ##########

}
