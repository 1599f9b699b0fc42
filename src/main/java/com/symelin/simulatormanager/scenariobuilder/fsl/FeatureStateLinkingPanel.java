/*
 * Shows the scenario's feature state links as a three-column table (name, trigger summaries,
 * action summaries) on top of the generic TableEditPanel. The constructor connects the
 * FeatureStateLinksModel singleton, a ScenarioFeatureStateLinksController and the inner
 * FSLTableModel through initialise. It also listens to the ScenarioManager so that an info message
 * warns that newly added trains or features cannot be chosen until the scenario is saved. The
 * overrides supply the delete-confirmation texts and leave out an import action.
 */
package com.symelin.simulatormanager.scenariobuilder.fsl;

import com.symelin.common.log.Tracer;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.gui.components.MessagePanel;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.gui.TableEditPanel;
import com.symelin.simulatormanager.scenariobuilder.model.TableEditModel;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;

import javax.swing.Action;
import javax.swing.table.TableColumnModel;

public class FeatureStateLinkingPanel extends TableEditPanel<FeatureStateLinksModel.FSLTableData>
implements IModelListener
{
    /**
     * initialise must run before the column widths are set, because it provides the table whose
     * column model is then read; any exception is logged at debug level and stops the rest of the
     * setup.
     */
    public FeatureStateLinkingPanel()
    {
        try
        {
            FeatureStateLinksModel model = FeatureStateLinksModel.getInstance();

            ScenarioFeatureStateLinksController controller =
                new ScenarioFeatureStateLinksController(model, FeatureStateLinksEditsControlModel.getInstance());

            initialise(controller, model, new FSLTableModel());

            final MessagePanel messagePanel = getMessagePanel();

            // Picks the info message from the two ScenarioManager flags: both set gives the
            // combined trains-and-features text, one set gives its own text, and neither set
            // removes the message.
            IModelListener listener =
                new IModelListener()
                {
                    public void update(Model model, Enum<?> whatChanged)
                    {
                        // The cast assumes that only ScenarioManager delivers these events, which
                        // holds for the two registrations below.
                        ScenarioManager scenarioManager = (ScenarioManager)model;
                        if(scenarioManager.hasTrainBeenAdded() && scenarioManager.hasFeatureBeenAdded())
                        {
                            messagePanel.setMessage(SimulatorManagerI18N.t("New Trains and Features will not be available for selection until the Scenario is saved."),
                                                    MessagePanel.IconType.INFO);
                        }
                        else
                        {
                            if(scenarioManager.hasTrainBeenAdded())
                            {
                                messagePanel.setMessage(SimulatorManagerI18N.t("New Trains will not be available for selection until the Scenario is saved."),
                                                        MessagePanel.IconType.INFO);
                            }
                            else
                            {
                                if(scenarioManager.hasFeatureBeenAdded())
                                {
                                    messagePanel.setMessage(SimulatorManagerI18N.t("New Features will not be available for selection until the Scenario is saved."),
                                                            MessagePanel.IconType.INFO);
                                }
                                else
                                {
                                    messagePanel.removeMessage();
                                }
                            }
                        }
                    }
                };

            // The same listener is registered for both the train-added and feature-added changes,
            // so either event re-evaluates both flags together.
            ScenarioManager.getInstance().addModelListener(listener, ScenarioManager.Change.SCENARIO_TRAIN_ADDED_CHANGED, true);
            ScenarioManager.getInstance().addModelListener(listener, ScenarioManager.Change.SCENARIO_FEATURE_ADDED_CHANGED, true);

            TableColumnModel columnModel = table.getColumnModel();
            // Relative sizing of 1:3:4 for name, trigger and action columns, giving the action
            // summaries the most room.
            columnModel.getColumn(0    ).setPreferredWidth(1000);
            columnModel.getColumn(1    ).setPreferredWidth(3000);
            columnModel.getColumn(2    ).setPreferredWidth(4000);
        }
        catch (Exception ee)
        {
            Tracer.getInstance().debugFmt
            (
                    "construction exception - %s",
                    new Object[] {ee.getMessage()}
            );
        }
    }

    /**
     * Creates the Import action for the panel.
     * @return the Import action, or null when import is not offered.
     */
    protected Action createImportAction()
    {
        // not supported
        return null;
    }

    /**
     * Title and message below are the texts the base panel uses when asking before a link is
     * deleted.
     */
    protected String confirmDeletedDialogTitle()
    {
        return SimulatorManagerI18N.t( "Delete Feature State Link" );
    }

    protected String confirmDeletedDialogMessage()
    {
        return SimulatorManagerI18N.t( "Are you sure you want to delete this Feature State Link?" );
    }

    /**
     * Maps FSLTableData rows to the three columns, in the same order as the header names passed to
     * super.
     */
    static final class FSLTableModel extends TableEditModel.TableModel<FeatureStateLinksModel.FSLTableData>
    {
        /** Creates a new instance of FSLTableModel */
        public FSLTableModel()
        {
            super(new String[] { SimulatorManagerI18N.t("Link Name"), SimulatorManagerI18N.t("Trigger Conditions"), SimulatorManagerI18N.t("Actions") });
        }

        /**
         * Column 0 gives the link name, 1 the trigger summaries, 2 the action summaries; any other
         * column yields null. The row must be a valid index into rowData.
         */
        public Object getValueAt(int row, int col)
        {
            FeatureStateLinksModel.FSLTableData f = rowData.get(row);

            String field = null;

            switch(col)
            {
            case 0:
                field = f.getFSLName();
                break;
            case 1:
                field = f.getTriggerSummaries();
                break;
            case 2:
                field = f.getActionSummaries();
                break;
            default:
                break;
            }

            return field;
        }
    }
}
