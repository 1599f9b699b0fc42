/*
 * Lists the feature state linking events from the shared DatabaseEventManager in a one-column
 * table inside the generic dialog. The dialog registers as a model listener. Each update from that
 * manager copies triggerEvents into events again and refreshes the filter and table. Filtering is
 * not used: there are no filters, and both table item methods return the same events list.
 */
package com.symelin.simulatormanager.gui.beans;

import com.symelin.common.dataobjects.DBSimProperty;
import com.symelin.content.i18n.SimPropertiesI18N;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.simulatormanager.gui.GenericDialog;
import com.symelin.simulatormanager.gui.model.DatabaseEventManager;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SelectEventDialog</p>
 * Dialog for selecting a feature state linking event.
 */
public class SelectEventDialog extends GenericDialog<DBSimProperty> implements IModelListener
{
    private final static String[] columnNames = { SimulatorManagerI18N.t("Event") };

    /**
     * The shared manager that supplies the events and that this dialog listens to.
     */
    private DatabaseEventManager databaseEventManager = DatabaseEventManager.getInstance();

    private List<DBSimProperty> triggerEvents = new ArrayList<DBSimProperty>();
    /**
     * The table reads this list directly, so refilterEvents clears and refills it in place instead
     * of replacing it.
     */
    private List<DBSimProperty> events = new ArrayList<DBSimProperty>();

    public SelectEventDialog(Frame aFrame, String aTitle, boolean aModal)
    {
        super(aFrame, aTitle, aModal, SimulatorManagerI18N.t("Available Events"));

        // Registers before the first load, so changes reported by the manager after construction
        // lead to a refilter.
        databaseEventManager.addModelListener(this, false);

        // Fetched only here; later refilters copy whatever list this field holds and do not fetch
        // again.
        triggerEvents = databaseEventManager.getFeatureStateLinkingEvents();

        refilterEvents();
    }

    @Override
    public String toString()
    {
        return new String("SelectEventDialog");
    }

    public void refilterEvents()
    {
        // Clearing first stops repeated updates from adding the same events twice.
        events.clear();

        events.addAll(triggerEvents);

        updateFilterData();
        updateTableData();
    }

    /**
     * Updates from any other model are ignored.
     */
    public synchronized void update(Model model, Enum<?> e)
    {
        if (model instanceof DatabaseEventManager)
        {
            refilterEvents();
        }
    }

    protected final String[] getTableColumnNames()
    {
        return columnNames;
    }

    /**
     * Only asks the manager to reload; the table's own lists are rebuilt in refilterEvents.
     */
    protected final void refreshData()
    {
        // Load data to the DatabaseEventManager.
        databaseEventManager.refreshData();
    }

    protected final List<?> getFilters()
    {
        return null;
    }

    protected final String getFilterName(Object aFilter)
    {
        return "";
    }

    protected final List<DBSimProperty> getTableItems()
    {
        return events;
    }

    protected final List<DBSimProperty> getTableItems(Object aFilter)
    {
        // Ignore filter so just return the events.
        return events;
    }

    /**
     * The cast assumes every table row is a DBSimProperty, and the single column shows its
     * translated display name.
     */
    protected final String getTableValueAt(int aColumn, Object aData)
    {
        // Only the display name is shown.
        return SimPropertiesI18N.getText(((DBSimProperty)aData).getDisplayName());
    }
}
