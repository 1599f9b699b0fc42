/*
 * Builds the editing panel for radio features on top of the generic table edit panel. The
 * constructor hands the shared radio feature table model, a controller and a five-column view
 * model to the inherited initialise call, and then sets column widths on the table that call
 * prepares. RadioTableModel turns each RadioTableData row into the Feature, Name, Position,
 * Initial State and Source texts. The delete confirmation title and message are looked up through
 * the translation helper.
 */
package com.symelin.simulatormanager.scenariobuilder.feature.radio;

import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.feature.ScenarioFeaturesModel;
import com.symelin.simulatormanager.scenariobuilder.gui.TableEditPanel;
import com.symelin.simulatormanager.scenariobuilder.model.TableEditModel;

import java.util.Collections;

import javax.swing.Action;
import javax.swing.table.TableColumnModel;

public class RadioFeaturesPanel extends TableEditPanel<RadioFeatureTableModel.RadioTableData> {

    public RadioFeaturesPanel() {
        super();

        try {
            RadioFeatureTableModel     tableModel      = RadioFeatureTableModel.getInstance();
            // The controller works on the shared radio table model, the radio edits control model
            // and the scenario features model, so edits made here act on shared state rather than
            // on panel-local data.
            RadioFeatureTableController tableController = new RadioFeatureTableController( tableModel, RadioEditsControlModel.getInstance(), ScenarioFeaturesModel.getInstance() );

            // This must run before the width settings below, which read this.table and assume the
            // five columns that RadioTableModel declares.
            initialise( tableController, tableModel, new RadioTableModel() );

            TableColumnModel columnModel = this.table.getColumnModel();
            // Feature and Position are given twice the preferred width of each of the other three
            // columns (2000 against 1000).
            columnModel.getColumn( 0 ).setPreferredWidth( 2000 );
            columnModel.getColumn( 1 ).setPreferredWidth( 1000 );
            columnModel.getColumn( 2 ).setPreferredWidth( 2000 );
            columnModel.getColumn( 3 ).setPreferredWidth( 1000 );
            columnModel.getColumn( 4 ).setPreferredWidth( 1000 );

        } catch( Exception ex ) {
            // Any exception during setup is only printed, and the constructor still returns, so a
            // failure part way leaves the panel partly set up.
            ex.printStackTrace();
        }
    }


    //
    // TableEditPanel implementation

    @Override
    protected Action createImportAction() {
        return null;
    }

    @Override
    protected String confirmDeletedDialogTitle() {
        return SimulatorManagerI18N.t( "Delete Radio Feature" );
    }

    @Override
    protected String confirmDeletedDialogMessage() {
        return SimulatorManagerI18N.t( "Are you sure you want to delete this Radio Feature?" );
    }


    //
    // Inner Classes

    static final class RadioTableModel extends TableEditModel.TableModel<RadioFeatureTableModel.RadioTableData> {
        /**
         * The header order must match the case numbers in getValueAt, where column 0 is Feature
         * through column 4 Source.
         */
        public RadioTableModel() {
            super(
                    new String[]{
                            SimulatorManagerI18N.t( "Feature" ),
                            SimulatorManagerI18N.t( "Name" ),
                            SimulatorManagerI18N.t( "Position" ),
                            SimulatorManagerI18N.t( "Initial State" ),
                            SimulatorManagerI18N.t( "Source" )
                    }
            );

            // Starts with an empty immutable list, so the table shows no rows until rowData is
            // replaced.
            this.rowData = Collections.emptyList();
        }
        
        //
        // AbstractTableModel extensions
        
        @Override
        public Object getValueAt(int row, int col) {
            RadioFeatureTableModel.RadioTableData f = this.rowData.get(row);
            String field = null;

            // A column index outside 0 to 4 falls to the default branch and yields null.
            switch( col ) {
                    case 0: { field = f.getFeature();      break; }
                    case 1: { field = f.getName();         break; }
                    case 2: { field = f.getPosition();     break; }
                    case 3: { field = f.getInitialState(); break; }
                    case 4: { field = f.getSource();       break; }

                default: break;
            }

            return field;
        }
    }
}
