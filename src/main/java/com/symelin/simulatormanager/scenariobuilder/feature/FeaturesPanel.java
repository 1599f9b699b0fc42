/*
 * Shows the scenario's features in a table and leaves table editing, import and delete
 * confirmation to the generic base panel it extends. It supplies the feature-based import context
 * and the delete confirmation texts.
 */
package com.symelin.simulatormanager.scenariobuilder.feature;

import com.symelin.common.log.Tracer;
import com.symelin.contentutils.scenario.gui.inspect.FeatureDataTable;
import com.symelin.foundation.IModelListener;
import com.symelin.gui.components.table.Tables;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.controller.ControllerManager;
import com.symelin.simulatormanager.scenariobuilder.dataimport.IImportContext;
import com.symelin.simulatormanager.scenariobuilder.dataimport.ImportWizard;
import com.symelin.simulatormanager.scenariobuilder.gui.ConfigurableTableEditPanel;
import com.symelin.trackdatautils.model.data.FeatureData;

public class FeaturesPanel extends ConfigurableTableEditPanel<FeatureData> implements IModelListener
{
    /**
     *  Delete confirm dialog title.
     */
    public static final String CONFIRM_DELETED_DIALOG_TITLE = SimulatorManagerI18N.t( "Delete Feature" );
    
    /**
     *  Delete confirm dialog message.
     */
    public static final String CONFIRM_DELETED_DIALOG_MESSAGE = SimulatorManagerI18N.t( "Are you sure you want to delete this Feature?" );

    /**
     * CTOR.
     */
    public FeaturesPanel( ControllerManager aControllerManager )
    {
        super( aControllerManager );

        try
        {
            // Wires the base panel to the scenario features controller, the shared
            // ScenarioFeaturesModel instance and the standard feature table model. The four
            // preferred widths make the third column three times as wide as each of the others.
            initialise( aControllerManager.getScenarioFeaturesController(), ScenarioFeaturesModel.getInstance(), FeatureDataTable.createStandardTableModel());
            Tables.setPreferredColumnWidths( table, new int[]{ 1000, 1000, 3000, 1000 } );
        }
        catch ( Exception ee )
        {
            // Any exception during setup is logged at debug level with only its message and then
            // swallowed, so construction still completes with whatever was set up before the
            // failure.
            Tracer.getInstance().debugFmt( "construction exception - %s" , ee.getMessage() ) ;
        }
    }


    @Override
    protected IImportContext getImportContext()
    {
        return ImportWizard.FEATURE_BASED;
    }


    @Override
    protected String confirmDeletedDialogTitle()
    {
        return CONFIRM_DELETED_DIALOG_TITLE;
    }


    @Override
    protected String confirmDeletedDialogMessage()
    {
        return CONFIRM_DELETED_DIALOG_MESSAGE;
    }
}
