package com.symelin.simulatormanager.scenariobuilder;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBScenarioTrain;
import com.symelin.common.dataobjects.DBScenarioTrainManager;
import com.symelin.common.dataobjects.DBSimProperty;
import com.symelin.common.dataobjects.DBSimPropertyTrainTypeAssoc;
import com.symelin.common.dataobjects.DBSimPropertyTrainTypeAssocManager;
import com.symelin.common.log.Tracer;
import com.symelin.eventscript.i18n.EventScriptI18N;
import com.symelin.gui.components.GenericDialog;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The purpose of this dialog type is to let the user select a train.
 */
public class SelectScenarioTrainDialog extends GenericDialog<DBScenarioTrain, Object> {

    /** List of column names of the table. */
    private static final String[] columnNames = {
        EventScriptI18N.t("Train")
    };

    /**
     * Replaced as a whole on every refilter rather than modified in place.
     */
    private Collection<DBScenarioTrain> scenarioTrains = new ArrayList<>();

    /**
     * Null means no filter, so every train of the current scenario is listed.
     */
    private DBSimProperty simPropertyFilter = null;

    /**
     * Creates the dialog and loads the trains of the current scenario.
     *
     * @param owner the owner window
     * @param aTitle the dialog title
     * @param aModal whether the dialog is modal
     */
    public SelectScenarioTrainDialog(Window owner, String aTitle, boolean aModal) {
        super(owner, aTitle, aModal, EventScriptI18N.t("Available Trains"), false);

        // Trains are loaded during construction, so a current scenario model must already be set
        // when the dialog is created.
        this.refilterScenarioTrains();
    }

    /**
     * @param simProperty the simPropertyFilter to set
     */
    public void setSimPropertyFilter(DBSimProperty simProperty) {
        this.simPropertyFilter = simProperty;
        // Every change reloads trains from the database and refreshes both filter and table data.
        this.refilterScenarioTrains();
    }

    public void clearSimPropertyFilter() {
        setSimPropertyFilter((DBSimProperty) null);
    }

    protected final Collection<DBScenarioTrain> getTableItems() {
        return this.scenarioTrains;
    }

    /**
     * Get all the trains from current scenario; used for filter
     * @return all trains; no filter
     */
    private Collection<DBScenarioTrain> getScenarioTrains() {
        // Only the current scenario's id is used, and trains are loaded fresh on every call;
        // nothing is cached.
        DBScenario scenario = new DBScenario(ScenarioManager.getInstance().getCurrentScenarioModel().getScenarioId());

        DBScenarioTrainManager scenarioTrainsLoader = new DBScenarioTrainManager(scenario);
        scenarioTrainsLoader.load();

        // The loaded manager is itself returned as the train collection.
        return scenarioTrainsLoader;
    }

    /**
     * Get the trains from a set simPropertyFilter
     *
     * @param simProperty the simPropertyFilter to set
     * @return all filtered trains
     */
    private Collection<DBScenarioTrain> getScenarioTrains(DBSimProperty simProperty) {
        //If there is no filter, then don't do work; return everything
        if (simProperty == null) {
            return this.getScenarioTrains();

        } else {
            Tracer.getInstance().debug("getScenarioTrains() - property = " + simProperty.getSimPropertyName());

            List<DBScenarioTrain> subTrains = new ArrayList<>();

            DBSimPropertyTrainTypeAssocManager simPropertyTrainTypes = new DBSimPropertyTrainTypeAssocManager(simProperty);
            simPropertyTrainTypes.load();
            DBSimPropertyTrainTypeAssoc simTrainAssoc;

            // scenarioTrains still holds the previously shown list here, so the logged count is
            // that list's size, not the number about to be filtered.
            Tracer.getInstance().debugFmt("getScenarioTrains() - assocs size = %d, scenarioTrains count = %d",
                    simPropertyTrainTypes.getCount(), scenarioTrains.size());

            // A train is kept only if its train type has an association for the property and that
            // association covers the train's mode. For example, an association marked for
            // automatic only keeps non-simulated trains and drops simulated ones. Types with no
            // association are always dropped.
            for (DBScenarioTrain scenarioTrain : this.getScenarioTrains()) {
                simTrainAssoc = simPropertyTrainTypes.getSimPropertyTrainTypeAssocByTrainType(scenarioTrain.getTrain().getTrainType());
                if ((simTrainAssoc != null)) {
                    if (simTrainAssoc.isForAutomatic() && !scenarioTrain.isSimulated()) {
                        subTrains.add(scenarioTrain);

                    } else if (simTrainAssoc.isForSimulated() && scenarioTrain.isSimulated()) {
                        subTrains.add(scenarioTrain);
                    }
                }

            }

            return subTrains;

        }
    }

    /**
     * Get scenario trains with new and set simPropertyFilter
     */
    private void refilterScenarioTrains() {
        // The list must be replaced before filter and table data are updated, since the table
        // reads it through getTableItems.
        this.scenarioTrains = this.getScenarioTrains(this.simPropertyFilter);

        this.updateFilterData();
        this.updateTableData();
    }

    /**
     * Returns the table column names.
     *
     * @return the table column names
     */
    protected final String[] getTableColumnNames() {
        return columnNames;
    }

    /**
     * Returns the value at the given position.
     *
     * @param aColumn the column
     * @param aData the row object
     * @return the value at the given position
     */
    protected final String getTableValueAt(int aColumn, DBScenarioTrain aData) {
        // There is a single column, so the column index is ignored and every row shows the train
        // name.
        return aData.getScenarioTrainName();
    }

    /**
     * Template method; refreshes all data
     */
    protected final void refreshData() {
    }

}
