/*
 * Modal dialog for picking a train, with train groups as filters, that returns the chosen train's
 * full consist. refreshData first finds every train with at least one location row and keeps those
 * ids in an unmodifiable set, then refreshes the shared TrainManager. Table rows come from the
 * manager, as all trains or one group's trains, and pass through filterForSimulated. That method
 * drops trains without locations only when the dialog was built with aSimTrainsOnly set.
 */
package com.symelin.simulatormanager.gui.select;

import com.symelin.common.dataobjects.DBLocationManager;
import com.symelin.common.dataobjects.DBTrain;
import com.symelin.common.dataobjects.DBTrainGroup;
import com.symelin.common.dataobjects.DBTrainManager;
import com.symelin.common.document.train.Consist;
import com.symelin.common.persistence.scenario.OracleTrainLoaderImpl;
import com.symelin.gui.components.GenericDialog;
import com.symelin.gui.language.NaturalStringComparator;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.model.manager.TrainManager;

import java.awt.Window;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public final class SelectTrainConsistDialog extends GenericDialog<DBTrain, DBTrainGroup> {
    private final TrainManager manager = TrainManager.getInstance();
    private final boolean simulatedTrainsOnly;
    /**
     * Rebuilt on each refreshData. It stays null until the first call, so the constructor must run
     * refreshData before updateTableData reads it.
     */
    private Set<Integer> trainsWithVirtualLocations;

    public SelectTrainConsistDialog(Window aParent) {
        this(aParent, false);
    }

    /**
     *
     * @param aParent The parent window
     * @param aSimTrainsOnly <code>true</code> to filter to only trains with any virtual locations
     */
    public SelectTrainConsistDialog(Window aParent, boolean aSimTrainsOnly) {
        super(aParent, SimulatorManagerI18N.t("Select Train Consist"), true, SimulatorManagerI18N.t("Select Train Consist"));
        this.simulatedTrainsOnly = aSimTrainsOnly;
        refreshData();
        updateFilterData();
        updateTableData();
    }

    @Override
    protected void refreshData() {
        // compute trains with virtual locations
        final Set<Integer> typesWithLocations = new HashSet<>();
        final DBTrainManager trains = new DBTrainManager();
        trains.load();
        // This makes one location query per train, so refresh cost grows with the number of
        // trains.
        for (DBTrain t : trains) {
            final DBLocationManager locations = new DBLocationManager(t);
            locations.load();
            if (!locations.isEmpty()) {
                typesWithLocations.add(t.getTrainId());
            }
        }
        trainsWithVirtualLocations = Collections.unmodifiableSet(typesWithLocations);
        // refresh data normally
        manager.refreshData();
    }

    public Consist getSelectedConsist() {
        DBTrain train = getSelectedItem();
        if (train != null) {
            // The consist is loaded afresh by train id on every call, and the method returns null
            // when nothing is selected.
            return new OracleTrainLoaderImpl().getConsist(train.getTrainId());
        }
        return null;
    }

    protected Collection<DBTrainGroup> getFilters() {
        // Groups are returned as a sorted copy, ordered by their description with the natural
        // string comparator.
        return NaturalStringComparator.createSortedCopy(manager.getTrainGroups(), aFilter -> getFilterName(aFilter));
    }

    @Override
    protected String getFilterName(DBTrainGroup aFilter) {
        return aFilter.getDescription();
    }

    @Override
    protected Collection<DBTrain> getTableItems() {
        return filterForSimulated(manager.getTrains());
    }

    @Override
    protected Collection<DBTrain> getTableItems(DBTrainGroup aFilter) {
        return filterForSimulated(manager.getTrainsForGroup(aFilter));
    }

    private List<DBTrain> filterForSimulated(Collection<DBTrain> trains) {
        // With simulatedTrainsOnly false, every train passes. With it true and locations only for
        // train 2, trains 1, 2 and 3 become just [2].
        return trains.stream().filter(t -> !simulatedTrainsOnly || trainsWithVirtualLocations.contains(t.getTrainId())).collect(Collectors.toList());
    }

    @Override
    protected String[] getTableColumnNames() {
        return new String[]{SimulatorManagerI18N.t("Train Consist")};
    }

    @Override
    protected String getTableValueAt(int aColumn, DBTrain aData) {
        return aData.getDescription();
    }

}
