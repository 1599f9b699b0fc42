package com.symelin.simulatormanager.scenariobuilder.viewpoints;

import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.simulatormanager.scenariobuilder.model.TableEditModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Model for the Viewpoints table.
 * 
 *         This is a singleton with a private constructor. The instance may be
 *         obtained by calling getInstance.
 */
public class ViewpointsModel extends TableEditModel<ScenarioViewpoint> {
    /** The maximum number of Scenario Viewpoints. */
    public static final int MAX_VIEWPOINTS = 20;

    /**
     * Created on the first getInstance call. That call also runs create(), so onCreate has run
     * before any caller gets the instance.
     */
    private static ViewpointsModel _instance = null;

    /** The list of Scenario Viewpoints. */
    private List<ScenarioViewpoint> viewpoints = new LinkedList<ScenarioViewpoint>();

    private ViewpointsModel() {
    	super();
    }

    /**
     * @return Reference to singleton instance.
     */

    public static ViewpointsModel getInstance() {
        if (null == _instance) {
            _instance = new ViewpointsModel();
            _instance.create();
        }

        return _instance;
    }

	@Override
	public void onCreate() {
		// No operation by default.
	}

	@Override
	public void onDestroy() {
		// No operation by default.
	}

    /**
     * Adds a given viewpoint to viewpoint table.
     * 
     * @param viewpoint
     *            The Scenario Viewpoint  to be added.
     */
    public void addScenarioViewpoint(ScenarioViewpoint viewpoint) {
        addScenarioViewpoint(viewpoint, true);
    }

    /**
     * Adds a viewpoint, optionally notifying listeners.
     * 
     * @param viewpoint
     *            The Scenario Viewpoint to be added.
     * @param update
     *            If true, update listeners.
     */
    private void addScenarioViewpoint(ScenarioViewpoint viewpoint, boolean update) {
        // Listeners are told only when update is true. This lets setScenarioViewpoints add a whole
        // list and fire a single event at the end.
        viewpoints.add(viewpoint);
        if (update) 
        	fireModelChangedEvent(Change.LIST_CHANGED);
    }

    /**
     * @param newViewpoints
     *            The list of viewpoints.
     */
    public void setScenarioViewpoints(Collection<ScenarioViewpoint> newViewpoints) {
        // reset itself fires LIST_CHANGED with an empty list. A replacement therefore gives
        // listeners two events: one for the empty list, then one for the full list.
        reset();
        for (ScenarioViewpoint v : newViewpoints)
        	addScenarioViewpoint(v, false);
        
        fireModelChangedEvent(Change.LIST_CHANGED);
    }

    /**
     * Removes all viewpoints.
     */
    public void reset() {
        // -1 means no row is selected for editing.
        changeIndex = -1;
        viewpoints.clear();
        fireModelChangedEvent(Change.LIST_CHANGED);
    }

    /**
     * Deletes a given viewpoint.
     * 
     * @param idx
     *            The index into the table of viewpoints.
     */
    public void deleteViewpointAt(int idx) {
        if ((idx >= 0) && (idx < viewpoints.size())) {
        	// The removed row's index is kept so listeners can tell which row changed.
        	changeIndex = idx;
            viewpoints.remove(idx);
            fireModelChangedEvent(Change.LIST_CHANGED);
        }
    }

    /**
     * Allow a given viewpoint to be edited.
     * 
     * @param idx
     *            The index into the table of viewpoints.
     */
    public void editViewpointAt(int idx) {
        if ((idx >= 0) && (idx < viewpoints.size())) {
        	changeIndex = idx;
        	fireModelChangedEvent(Change.LIST_CHANGED);
        }
    }

	public ScenarioViewpoint getSelectedViewpoint() {
		return getViewpointAt(getChangeIndex());
	}

	public ScenarioViewpoint getSelectedTableData() {
		return getTableDataAt(getChangeIndex());
	}

    /**
     * @param idx
     *            The index into the list of Scenario Viewpoints.
     * @return Reference to the viewpoint at the given index.
     */

    public ScenarioViewpoint getViewpointAt(int idx) {

        // An empty list gives null instead of an exception. On a non-empty list, an index outside
        // 0..size-1 still throws from List.get.
        if ((null == viewpoints) || viewpoints.isEmpty())
            return null;

        else
            return viewpoints.get(idx);
    }

    /**
     * @param idx
     *            The index into the list of Scenario Viewpoints.
     * @return Reference to the viewpoint at the given index.
     */

    public ScenarioViewpoint getTableDataAt(int idx) {

        if ((null == viewpoints) || viewpoints.isEmpty())
            return null;

        else
            return viewpoints.get(idx);
    }

    /**
     * Replaces a given Scenario Viewpoint with a new one.
     * 
     * @param scenarioViewpoint
     *            The new viewpoint.
     */

    public void applyScenarioViewpointChanges(ScenarioViewpoint scenarioViewpoint) {

        // Removing and then inserting at the same index keeps the row's position. For example,
        // editing row 2 of 5 leaves the new viewpoint at row 2. changeIndex must hold a valid row,
        // as set by editViewpointAt.
        viewpoints.remove(changeIndex);
        viewpoints.add(changeIndex, scenarioViewpoint);
        fireModelChangedEvent(Change.LIST_CHANGED);
    }

    /**
     * Returns the collection of the scenario Viewpoints.
     * 
     * @return The Scenario Viewpoints.
     */
    public Collection<ScenarioViewpoint> getScenarioViewpoints() {
        // Returns the live list, so the caller sees later changes made by this model.
        return viewpoints;
    }

	@Override
	public List<ScenarioViewpoint> getScenarioTableDataList() {
        // The copy is wrapped as read-only. Later edits to the model do not show up in it, and
        // callers cannot change it.
        return Collections.unmodifiableList(new ArrayList<ScenarioViewpoint>(viewpoints));
	}
}
