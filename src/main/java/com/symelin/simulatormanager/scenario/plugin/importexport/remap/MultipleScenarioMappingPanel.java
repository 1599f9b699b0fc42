/*
 * Builds a scrollable grid with one row per scenario and train mapping: the scenario name, the
 * original train name, an arrow and an EditField showing the chosen replacement. Acting on a field
 * opens a train selection dialog. The choice is then written to that row's ConsistEditModel and to
 * the scenario's ScenarioXmlTrainRemapper, and a completed remap becomes the scenario's output
 * file. attachToModel adds async listeners that refresh the field text and enabled state on each
 * model change, and detachFromModel removes those same listener objects. Both the fields and the
 * listeners are kept in maps keyed by scenario name, then original train name.
 */
package com.symelin.simulatormanager.scenario.plugin.importexport.remap;

import com.symelin.common.dataobjects.DBTrain;
import com.symelin.common.log.ITracer;
import com.symelin.common.log.Tracer;
import com.symelin.common.persistence.scenario.OracleTrainLoaderImpl;
import com.symelin.eventscript.gui.edit.clone.dialog.MappingPanel;
import com.symelin.eventscript.gui.icon.EventScriptIcons;
import com.symelin.eventscript.manager.DatabaseEventGroupManager;
import com.symelin.eventscript.manager.DatabaseEventManager;
import com.symelin.foundation.AsyncSwingModelListener;
import com.symelin.foundation.IListenerManager;
import com.symelin.foundation.IModelListener;
import com.symelin.gui.components.EditField;
import com.symelin.gui.container.Windows;
import com.symelin.gui.language.NaturalStringComparator;
import com.symelin.gui.layout.Layout;
import com.symelin.simulatormanager.gui.select.SelectTrainConsistDialog;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.fsl.BulkEditModelFsl;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.xml.xpath.XPathExpressionException;

public final class MultipleScenarioMappingPanel extends JPanel  implements IListenerManager {
    private final ITracer log = Tracer.getInstance();

    /**
     * One loader shared by every remapper created in layoutPanel.
     */
    private final OracleTrainLoaderImpl trainLoader = new OracleTrainLoaderImpl(); 
    /**
     * When true, layoutPanel refreshes the cached database events and event groups if any scenario
     * has mappable events.
     */
    private final boolean updateCache;



    
    /**
     * Filled in layoutPanel, then read by selectedScenarioTrainChanged and enableFields; a
     * repeated scenario name and train pair overwrites the earlier field.
     */
    private final Map<String, Map<String, EditField>> scenarioTrainEditFields = new HashMap<>();

    
    private final List<ScenarioMappingData> scenarios;

    // Fields for managing listeners.
    private final Map<String, Map<String, IModelListener>> scenarioTrainListeners = new HashMap<>();
    
    
    
    /**
     * Wraps the refresh in an AsyncSwingModelListener and records it under the same keys as the
     * edit field, so detachFromModel can remove the exact instance that was added.
     */
    private IModelListener createScenarioTrainListener(ConsistEditModel aModel, String scenarioName, String aScenarioTrain) {
        AsyncSwingModelListener modelListener = new AsyncSwingModelListener((m,c) -> {
            // The callback ignores the event arguments and rereads the model, so the field always
            // shows the model's current mapping.
            selectedScenarioTrainChanged(scenarioName, aScenarioTrain, aModel);
            enableFields();
    
        });
        
        scenarioTrainListeners.computeIfAbsent(scenarioName, k->new HashMap<>()).put(aScenarioTrain, modelListener);
        
        return modelListener;       
    }
    
    /**
     * Refreshes the event caches by default.
     */
    public MultipleScenarioMappingPanel(List<ScenarioMappingData> aScenarios) {
        this(aScenarios, true);
    }
    
    /**
     * The layout is built here, but no listeners are attached until attachToModel is called.
     */
    public MultipleScenarioMappingPanel(List<ScenarioMappingData> aScenarios, boolean aUpdateCache) {
        scenarios = Objects.requireNonNull(aScenarios);
        this.updateCache = aUpdateCache;
        layoutPanel();

    }

    @Override
    public void attachToModel() {
        for (ScenarioMappingData scenarioData : scenarios) {
            BulkEditModelFsl editModel = scenarioData.getEditModel();
            Collection<ConsistEditModel> trainMapEditModels = editModel.getTrainMapEditModels(); // In FSL context this contains one ScenarioTrain.
            String scenarioName = scenarioData.getScenarioName();
            for (ConsistEditModel editModel2 : trainMapEditModels) {
                String originalTrain = editModel2.getOriginalTrainName();
                // The listener is keyed by original train name, the same key used for the edit
                // field, so the callback finds its field.
                editModel2.addModelListener(createScenarioTrainListener(editModel2, scenarioName, originalTrain), true);
            }
        }
    }
    
    
    @Override
    public void detachFromModel() {
        for (ScenarioMappingData scenarioData : scenarios) {
            BulkEditModelFsl editModel = scenarioData.getEditModel();
            Collection<ConsistEditModel> trainMapEditModels = editModel.getTrainMapEditModels(); // In FSL context this contains one ScenarioTrain.
            String scenarioName = scenarioData.getScenarioName();
            for (ConsistEditModel editModel2 : trainMapEditModels) {
                String originalTrain = editModel2.getOriginalTrainName();
                // Needs attachToModel to have run first for the same scenarios, since the listener
                // map is filled only there.
                IModelListener listener = scenarioTrainListeners.get(scenarioName).get(originalTrain);
                editModel2.removeModelListener(listener);
            }
        }
    }

       
  
    /**
     * With an empty list, nothing is added and the panel stays blank.
     */
    private void layoutPanel() {
        if (!scenarios.isEmpty()) {

            JPanel scenarioMappingPanel = new JPanel(new GridBagLayout());
            MappingPanel.GBCManager gbc = new MappingPanel.GBCManager();
            // Rows are laid out in a sorted copy by scenario name; the scenarios field keeps its
            // given order.
            final List<ScenarioMappingData> sortedScenarios = NaturalStringComparator.createSortedCopy(scenarios, d->d.getScenarioName());
            boolean mappableEventsFound = false;

            for (ScenarioMappingData scenarioData : sortedScenarios) {

                try {
                    // One remapper per scenario, shared by the action listeners of every field in
                    // that scenario.
                    ScenarioXmlTrainRemapper remapper = new ScenarioXmlTrainRemapper(trainLoader, scenarioData);
                    // Because of the short-circuit, once a scenario with mappable events is found,
                    // containsMappableEvents is not called for later scenarios.
                    mappableEventsFound = mappableEventsFound || remapper.containsMappableEvents();
                    BulkEditModelFsl editModel = scenarioData.getEditModel();
                    Collection<ConsistEditModel> trainMapEditModels = 
                            NaturalStringComparator.createSortedCopy(editModel.getTrainMapEditModels(), d->d.getOriginalTrainName()); // In FSL context this contains one ScenarioTrain.
                    for (ConsistEditModel editModel2 : trainMapEditModels) {

                        String originalTrain = editModel2.getOriginalTrainName();

                        EditField editor = new EditField();
                        // Passes the scenario train name for the model lookup and the original
                        // train name for the XML remap.
                        editor.addActionListener(e ->editTrain(scenarioData, remapper, editModel2.getScenarioTrainName(), originalTrain));
                        
                        scenarioTrainEditFields.computeIfAbsent(scenarioData.getScenarioName(), k->new HashMap<>()).put(originalTrain, editor);

                        // The scenario name label spans the full width and is repeated above each
                        // train row of that scenario.
                        scenarioMappingPanel.add(boldLabel(scenarioData.getScenarioName()), gbc.spanConstraints());
                        MappingPanel.GBCManager.GBCCols cols = gbc.mappingConstraints();
                        scenarioMappingPanel.add(boldLabel(editModel2.getOriginalTrainName()), cols.fromColConstraints());
                        scenarioMappingPanel.add(arrowLabel(), cols.arrowColConstraints());
                        scenarioMappingPanel.add(editor, cols.toColConstraints());

                    }
                } catch (XPathExpressionException e) {
                    // A failing scenario is logged and gets no further rows, but the separator
                    // below is still added.
                    log.error(e);
                }


                // Add separator after each grouping.
                scenarioMappingPanel.add(new JSeparator(), gbc.spanConstraints());
            }

            // Refresh the cached events and event groups when mappable events were found.
            if (updateCache && mappableEventsFound) {
                DatabaseEventManager.getInstance().refreshData();
                DatabaseEventGroupManager.getInstance().refreshData();
            }

            scenarioMappingPanel.add(new JPanel(), gbc.fillConstraints()); // Having this here prevents VCentering (which is not desired).
            JScrollPane scrollPane = new JScrollPane(scenarioMappingPanel);
            // The vertical scrollbar is always shown, even when every row fits.
            scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

            setLayout(new GridBagLayout());
            // The scroll pane fills the whole panel, with weight 1 in both directions.
            add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                    Layout.DEFAULT_INSETS, 0, 0));

        }
    }   

    /**
     * Opens SelectTrainConsistDialog over this panel's window, then handles the chosen train in
     * the processSelection callback.
     */
    private void editTrain(ScenarioMappingData scenarioData, ScenarioXmlTrainRemapper remapper, String scenarioTrainName, String originalTrain) {
        final SelectTrainConsistDialog selectTrainDialog = new SelectTrainConsistDialog(findParent(), true);
        selectTrainDialog.setVisible(true);
        selectTrainDialog.processSelection((train) -> {
            try {
                ConsistEditModel trainMapEditModel = scenarioData.getEditModel().getTrainMapEditModel(scenarioTrainName);
                // The previous mapping is kept so it can be restored if the remap does not
                // complete.
                DBTrain previous = trainMapEditModel.getMappedTrain();
                // Setting the model first makes its listeners update the field text straight away.
                trainMapEditModel.setMappedTrain(train);
                // Only the scenario XML is rewritten here; the event caches are not refreshed.
                remapper.remapTrainWithoutRefreshingCaches(originalTrain, train);
                if (remapper.isComplete()) {
                    // The remapped file replaces the scenario's output, so
                    // ScenarioMappingData.get() now returns it.
                    scenarioData.setOutputFile(remapper.getImportableFile());
                } else {
                    // Restoring the earlier train fires another change event, so the field text
                    // returns to its earlier value.
                    trainMapEditModel.setMappedTrain(previous);
                }
            } catch (XPathExpressionException e) {
                log.error(e);
            }
        });

        
    }

    private Window findParent() {
        return Windows.findParentWindow(this);
    }

    private void selectedScenarioTrainChanged(String scenarioName, String originalTrain, ConsistEditModel aModel) {
        // Needs layoutPanel to have created a field for this scenario and train.
        EditField editField = scenarioTrainEditFields.get(scenarioName).get(originalTrain);
        if (aModel.getMappedTrain()!=null) {
            editField.setText(aModel.getMappedTrain().getDescription());
        } else {
            // No mapping shows the original train name marked as unchanged.
            editField.setText(SimulatorManagerI18N.t("{0} (No change)", originalTrain));
        }     
    }
    
    /**
     * Every edit field takes the panel's own enabled state; in this class it runs only from the
     * model listeners, so it is applied on the next model change.
     */
    private void enableFields() {
        boolean enabled = isEnabled();
        scenarioTrainEditFields.values().stream()
                .map(Map::values)
                .flatMap(Collection::stream)
                .forEach(f->f.setEnabled(enabled));
    }

    protected static final JLabel arrowLabel() {
        return new JLabel(EventScriptIcons.CLONE_MAPPING_ARROW);
    }

    protected static final Component boldLabel(String name) {
        return styledLabel(name, Font.BOLD);
    }

    protected static final Component plainLabel(String name) {
        return styledLabel(name, Font.PLAIN);
    }

    /**
     * Derives the font from the label's default font, changing only its style.
     */
    private static Component styledLabel(String name, int fontStyle) {
        JLabel label = new JLabel(name);
        label.setFont(label.getFont().deriveFont(fontStyle));
        return label;
    }
}
