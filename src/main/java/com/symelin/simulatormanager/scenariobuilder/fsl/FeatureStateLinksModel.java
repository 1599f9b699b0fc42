/*
 * Holds the scenario's feature state link entries together with a parallel list of table rows
 * built from them. The two lists are kept index-aligned: rows are rebuilt or replaced whenever
 * entries are set, added, replaced or deleted. Every such change fires LIST_CHANGED so that views
 * refresh. Each FSLTableData row turns a LinkEntry into its name plus bullet-pointed,
 * newline-separated summaries of triggers and of actions, with actions ordered by delay.
 */
package com.symelin.simulatormanager.scenariobuilder.fsl;

import com.symelin.simulatormanager.scenariobuilder.model.TableEditModel;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ActionEntry;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ActionFacade;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.LinkEntry;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.TriggerEntry;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.TriggerFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class FeatureStateLinksModel extends TableEditModel<FeatureStateLinksModel.FSLTableData>
{
    /**
     * Created and given its create call on first use through getInstance.
     */
    private static FeatureStateLinksModel _instance = null;

    /** the table rows built from the link entries */
    private List<FSLTableData> tableDataList = new LinkedList<FSLTableData>();

    private FeatureStateLinksModel()
    {
        // empty
    }

    /** get the singleton instance */
    public static FeatureStateLinksModel getInstance()
    {
        if (null == _instance)
        {
            _instance = new FeatureStateLinksModel();
            _instance.create();
        }
        return _instance;
    }

    /**
     * Called after class is created but before instance is used
     */
    public void onCreate()
    {
        // empty
    }

    /**
     * Called before class is used for the last time so it can clear resources
     */
    public void onDestroy()
    {
        // Leaves the entry list null, so onDestroy must be the last call made on this instance.
        featureStateLinkingEntries.clear();
        featureStateLinkingEntries = null;
    }

    /**
     * Inner (non-static) class, so each row is tied to the enclosing model instance; its summaries
     * are fixed when built and do not follow later edits to the LinkEntry.
     */
    public class FSLTableData
    {
        /*
         * Table of FFeatureSTATE Linking
         * Link Name | Trigger Conditions | Actions
         * <name>      <list of trigger>   <list of actions
         * e.g.
         * Everton Flash way | Everton arrives | everton flashway goes blue
         * -- 1 line per trigger condition
         * -- 1 line per action
         * Everton goes blue -> everton flashway goes blue
         */
        String fslName;

        String triggerSummaries;

        String actionSummaries;

        /**
         * Builds one summary line per trigger and per action, each starting with a bullet, with a
         * newline only between items. Example: triggers A and B give " • A\n • B"; a link with no
         * triggers gives an empty string.
         */
        public FSLTableData(LinkEntry link)
        {
            // link name
            fslName = link.getName();

            // triggers
            StringBuilder summaries = new StringBuilder();
            boolean firstItem = true;
            final String BULLET = " \u2022 ";
            final String NEW_LINE = "\n";

            for(TriggerEntry t : link.getTriggerEntries())
            {
                // Skipping the newline for the first item prevents a leading blank line in the
                // cell.
                if(! firstItem)
                {
                    summaries.append(NEW_LINE);
                }

                TriggerFacade facade = new TriggerFacade(t);
                summaries.append(BULLET);
                summaries.append(facade.getSummary());

                firstItem = false;
            }

            triggerSummaries = summaries.toString();

            // reset for the action part
            summaries = new StringBuilder();
            firstItem = true;

            // sort the actions in delay order then add them
            List<ActionEntry> sortedEntries = new ArrayList<ActionEntry>(link.getActionEntries());

            // Ascending by delay; Collections.sort is stable, so equal delays keep their stored
            // order. Example: delays 5.0, 0.0, 2.5 are listed as 0.0, 2.5, 5.0.
            Collections.sort(sortedEntries, new Comparator<ActionEntry>()
                    {
                public int compare(ActionEntry first, ActionEntry second)
                {
                    return Double.compare(first.getDelay(), second.getDelay());
                }
            }
            );

            for(ActionEntry a : sortedEntries)
            {
                if(! firstItem)
                {
                    summaries.append(NEW_LINE);
                }

                ActionFacade facade = new ActionFacade(a);
                summaries.append(BULLET);
                summaries.append(facade.getSummary());

                firstItem = false;
            }

            actionSummaries = summaries.toString();
        }

        public String getFSLName()
        {
            return fslName;
        }

        public String getTriggerSummaries()
        {
            return triggerSummaries;
        }

        public String getActionSummaries()
        {
            return actionSummaries;
        }
    }

    private void addTableData(LinkEntry link)
    {
        tableDataList.add(createTableData(link));
    }

    private FSLTableData createTableData(LinkEntry link)
    {
        return new FSLTableData(link);
    }


    /**
     * select an existing scenario from the model
     * @param idx is a valid index value
     */
    public void editEntryAt(int idx)
    {
        // An out-of-range index changes nothing and fires no event.
        if (idx >= 0 && idx < featureStateLinkingEntries.size())
        {
            changeIndex = idx;
            fireModelChangedEvent(Change.LIST_CHANGED);
        }
    }

    /**
     * Returns a read-only snapshot, so later model changes do not alter a list already handed out.
     */
    public List<FSLTableData> getScenarioTableDataList()
    {
        /** copy the table entries **/
        return Collections.unmodifiableList(new ArrayList<FSLTableData>(tableDataList));
    }


    //////////////////////////////////////////////////////////////////////
    /////////             link entry handling                   //////////
    //////////////////////////////////////////////////////////////////////
    private List<LinkEntry> featureStateLinkingEntries = new ArrayList<>();

    /**
     * A non-null list is kept as given (not copied) and all rows are rebuilt from it; null clears
     * both lists. LIST_CHANGED fires in both cases.
     */
    public void setFeatureStateLinkingEntries( final List<LinkEntry> newEntries )
    {
        if( null != newEntries )
        {
            featureStateLinkingEntries = newEntries;

            // rebuild the table data from the link entries
            tableDataList.clear();
            for(LinkEntry link : featureStateLinkingEntries)
            {
                addTableData(link);
            }
        }
        else
        {
            featureStateLinkingEntries.clear();
            tableDataList.clear();
        }

        fireModelChangedEvent( TableEditModel.Change.LIST_CHANGED );
    }
    public List<LinkEntry> getFeatureStateLinkingEntries()
    {
        return featureStateLinkingEntries;
    }
    /**
     * Index -1 appends a new entry and row; a valid index replaces both the entry and its row in
     * place; any other index changes nothing, but LIST_CHANGED still fires.
     */
    public void addFeatureStateLinkingEntry(int index, LinkEntry entry)
    {
        if( null != entry)
        {
            // new entry?
            if( index == -1 )
            {
                featureStateLinkingEntries.add(entry);
                addTableData(entry);
            }
            // edited entry?
            else if( index >= 0 && index < featureStateLinkingEntries.size() )
            {
                featureStateLinkingEntries.set(index, entry);
                tableDataList.set(index, createTableData(entry));
            }
        }

        fireModelChangedEvent( TableEditModel.Change.LIST_CHANGED );
    }

    /**
     * Returns null rather than throwing for an index outside the list.
     */
    public LinkEntry getFeatureStateLinkingEntryAt( int index )
    {
        LinkEntry entry = null;

        if( index >= 0 && index < featureStateLinkingEntries.size() )
        {
            entry = featureStateLinkingEntries.get(index);
        }

        return entry;
    }

    /**
     * After a valid removal all rows are rebuilt so they line up with the shifted entries; an
     * invalid index removes nothing but still fires LIST_CHANGED.
     */
    public void deleteFeatureStateLinkingEntry( int index )
    {
        if( index >= 0 && index <  featureStateLinkingEntries.size() )
        {
            featureStateLinkingEntries.remove(index);

            // rebuild the table data from the link entries
            tableDataList.clear();
            for(LinkEntry link : featureStateLinkingEntries)
            {
                addTableData(link);
            }
        }

        fireModelChangedEvent( TableEditModel.Change.LIST_CHANGED );
    }

    /** clear all entries */
    public void removeAllFeatureStateLinkingEntries()
    {
        featureStateLinkingEntries.clear();
        tableDataList.clear();
        fireModelChangedEvent(TableEditModel.Change.LIST_CHANGED);
    }
}
