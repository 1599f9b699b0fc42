/*
 * Holds, as a lazily created singleton, the action entries of the feature state link being edited,
 * mirrored as ActionFacade rows in an ActionTableModel for display. Every mutator changes both
 * lists at the same position and then notifies model listeners. Replacing the whole list fires
 * ACTION_LIST_CHANGED, single-entry changes fire ACTION_LIST_ENTRIES_CHANGED, and a selection
 * notice fires ACTION_LIST_SELECTION_CHANGED. It also listens to FeatureStateLinkEditModel and
 * reloads its entries whenever that model reports ENTRY_CHANGED.
 */
package com.symelin.simulatormanager.scenariobuilder.fsl;

import com.symelin.common.log.Tracer;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ActionEntry;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ActionFacade;

import java.util.ArrayList;
import java.util.List;

public class FeatureStateLinkActionListModel  extends Model implements IModelListener {

    /* Singleton instance */
    private static FeatureStateLinkActionListModel instance = null;

    public enum Change {
        FEATURESTATELINKING_ACTION_LIST_CHANGED,
        FEATURESTATELINKING_ACTION_LIST_ENTRIES_CHANGED,
        FEATURESTATELINKING_ACTION_LIST_SELECTION_CHANGED
    }

    private ActionTableModel  actionTableModel = new ActionTableModel();
    /**
     * Row i of actionTableModel is a facade of element i here, and every mutator preserves that
     * pairing.
     */
    private List<ActionEntry> actionEntries    = new ArrayList<ActionEntry>();

    /** Constructs a new instance of this class. */
    private FeatureStateLinkActionListModel() {
    }

    /** @return the single instance of this class. */
    public static synchronized FeatureStateLinkActionListModel getInstance() {
        if (instance == null) {
            instance = new FeatureStateLinkActionListModel();
            instance.create();
        }

        return instance;
    }

    public void addActionEntryAt(int index, ActionEntry actionEntry) {
        if (null != actionEntry) {
            // -1 appends. An index within range inserts before that position, so with three
            // entries index 1 makes the new entry second. Any other index adds nothing, yet the
            // event below still fires.
            if (index == -1) {
                actionEntries.add(actionEntry);
                actionTableModel.addEntry(new ActionFacade(actionEntry));
            } else if (index >= 0 && index < actionEntries.size()) {
                actionEntries.add(index, actionEntry);
                actionTableModel.addEntry(index, new ActionFacade(actionEntry));
            }
            fireModelChangedEvent(Change.FEATURESTATELINKING_ACTION_LIST_ENTRIES_CHANGED);
        }
    }

    public void editActionEntryAt(int index, ActionEntry actionEntry) {
        if (actionEntry != null) {
            // List.set throws for an index outside the list, including -1, before the table is
            // touched.
            actionEntries.set(index, actionEntry);
            actionTableModel.replaceEntryAt(index, new ActionFacade(actionEntry));
            fireModelChangedEvent(Change.FEATURESTATELINKING_ACTION_LIST_ENTRIES_CHANGED);
        }
    }

    public void removeActionEntryAt(int index) {
        // An invalid index throws here, before logging, so neither list changes. The same index
        // then removes the matching table row.
        ActionEntry actionEntry = actionEntries.remove(index);
        Tracer.getInstance().infoFmt("Feature State Link action removed by user %s", new Object[]{actionEntry});
        actionTableModel.deleteEntryAt(index);
        fireModelChangedEvent(Change.FEATURESTATELINKING_ACTION_LIST_ENTRIES_CHANGED);
    }

    public void setActionEntries(List<ActionEntry> data) {
        // The table is emptied and notified first, so a null argument ends with an empty table and
        // an empty entry list.
        actionTableModel.clear();
        actionTableModel.fireTableDataChanged();
        actionEntries = new ArrayList<ActionEntry>();
        if (data != null) {
            // Keeps the caller's list object itself, so later add, edit and remove calls here
            // change that same list.
            actionEntries = data;
            for (ActionEntry actionEntry : actionEntries) {
                actionTableModel.addEntry(new ActionFacade(actionEntry));
            }
        }
        fireModelChangedEvent(Change.FEATURESTATELINKING_ACTION_LIST_CHANGED);
    }

    public List<ActionEntry> getActionEntries() {
        return actionEntries;
    }

    public ActionEntry getActionEntry(int index) {
        return actionEntries.get(index);
    }

    public void setActionTableModel(ActionTableModel data) {
        actionTableModel = data;
    }

    public ActionTableModel getActionTableModel() {
        return actionTableModel;
    }

    public void setActionListSelection() {
      fireModelChangedEvent(Change.FEATURESTATELINKING_ACTION_LIST_SELECTION_CHANGED);
    }

    protected void onCreate() {
        FeatureStateLinkEditModel fslModel = FeatureStateLinkEditModel.getInstance();
        // Registers for ENTRY_CHANGED only; onDestroy removes the same registration.
        fslModel.addModelListener(this, FeatureStateLinkEditModel.Change.ENTRY_CHANGED, false);
    }

    protected void onDestroy() {
        FeatureStateLinkEditModel fslModel = FeatureStateLinkEditModel.getInstance();
        fslModel.removeModelListener(this, FeatureStateLinkEditModel.Change.ENTRY_CHANGED);
    }

    @Override
    public void update(Model model, Enum<?> whatChanged) {
        // Only ENTRY_CHANGED from the edit model triggers a full reload from that model's current
        // action entries.
        if (model instanceof FeatureStateLinkEditModel) {
            if (whatChanged == FeatureStateLinkEditModel.Change.ENTRY_CHANGED) {
                setActionEntries(FeatureStateLinkEditModel.getInstance().getActionEntries());
            }
        }
    }
}
