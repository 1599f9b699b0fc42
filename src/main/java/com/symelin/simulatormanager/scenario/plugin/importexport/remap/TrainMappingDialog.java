package com.symelin.simulatormanager.scenario.plugin.importexport.remap;

import com.symelin.common.log.ITracer;
import com.symelin.common.log.Tracer;
import com.symelin.eventscript.gui.edit.clone.model.IStateBasedSimPropertyCloneMapEditModel;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.gui.components.Buttons;
import com.symelin.gui.dialog.Dialogs;
import com.symelin.gui.layout.Layout;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.fsl.BulkEditMapFsl;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.fsl.BulkEditModelFsl;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.fsl.MappableContentFsl;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.fsl.ScenarioTrainPropertyMappingEditModel;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.fsl.TrainMappingPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * Dialog for a companion bulk edit user interface for all virtual objects spawned by mappable events.
 */
public final class TrainMappingDialog extends JDialog {

    /**
     * Determine whether any items in the mapping model are unmapped.
     *
     * @param bulkEditModel the model to check
     * @return true if any items in the model are unmapped
     */
    public static boolean anyUnmapped(BulkEditModelFsl bulkEditModel) {
        Collection<ScenarioTrainPropertyMappingEditModel> trainModels = bulkEditModel.getScenarioTrainMapFslEditModels();
        // A train counts as unmapped if it has no mapped scenario train, or if any plain or FSL
        // sim property under it is unmapped.
        return trainModels.stream().filter(t -> ((t.getMappedScenarioTrain() == null)
                || anyUnmapped(t.getSimPropertyCloneMapEditModels()) || anyUnmapped(t.getSimPropertyFslCloneMapEditModels()))).findAny().isPresent();
    }

    private static boolean anyUnmapped(Collection<IStateBasedSimPropertyCloneMapEditModel> simPropertyCloneMapEditModels) {
        // A property counts as unmapped if it has no mapped property, or if any of its original
        // states has no mapped state.
        return simPropertyCloneMapEditModels.stream().filter(m -> ((m.getMappedSimProperty() == null) || m.
                getOriginalSimPropertyStates().stream().filter(s -> m.getMappedSimPropertyState(s) == null).findAny().isPresent())).findAny().isPresent();
    }

    /**
     * Prompt the user to map the given content to substitutes.
     *
     * @param parent            the parent view for positioning
     * @param mappableContent the object content to remap
     * @param bulkEditModel     the model + mapping context for train and event mapping
     * @return the resulting bulk edit map (null if the user cancels)
     */
    public static BulkEditMapFsl promptForSubstitutes(Frame parent, MappableContentFsl mappableContent, BulkEditModelFsl bulkEditModel) {
        TrainMappingDialog dialog = new TrainMappingDialog(parent);
        dialog.prepareDialog(mappableContent, bulkEditModel);
        // Read only after prepareDialog returns. The dialog is modal, so it has been closed by
        // then.
        return dialog.getResult();
    }

    private final ITracer log = Tracer.getInstance();

    private final JButton ok = Buttons.createOkButton();
    private final JButton cancel = Buttons.createCancelButton();

    /**
     * Starts as an empty map. Only OK replaces it with the generated map, and only Cancel sets it
     * to null.
     */
    private BulkEditMapFsl result = new BulkEditMapFsl();

    private TrainMappingDialog(Frame parent) {
        // Modal, so setVisible(true) in prepareDialog blocks until the dialog is disposed.
        super(parent, true);
    }

    private void prepareDialog(MappableContentFsl mappableContent, BulkEditModelFsl bulkEditModel) {
        TrainMappingPanel bulkEdits = new TrainMappingPanel(bulkEditModel, mappableContent);
        bulkEdits.attachToModel();

        ok.addActionListener(e -> {
            log.debugFmt("The user has confirmed updated mappings.");
            log.debugFmt("Generating bulk edit map...");
            result = bulkEditModel.createBulkEditXmlMap();
            dispose();
        });
        cancel.addActionListener(e -> {
            log.debugFmt("The user has cancelled remapping.");
            result = null;
            dispose();
        });
        IModelListener listener = new IModelListener() {
            @Override
            public void update(Model model, Enum<?> whatChanged) {
                // Rechecks the whole model on every change, so OK is enabled only when nothing is
                // left unmapped.
                ok.setEnabled(!anyUnmapped(bulkEditModel));
            }
        };
        bulkEditModel.getScenarioTrainMapFslEditModels().forEach(m -> {
            m.getSimPropertyCloneMapEditModels().forEach(sm -> sm.addModelListener(listener, false));
            m.getSimPropertyFslCloneMapEditModels().forEach(sm -> sm.addModelListener(listener, false));
            m.addModelListener(listener, true);
        });

        getContentPane().setLayout(new BorderLayout(10, 10));
        getContentPane().add(bulkEdits, BorderLayout.CENTER);
        getContentPane().add(Layout.createRowPanel(ok, cancel), BorderLayout.SOUTH);

        Dialogs.prepareTransactionalDialog(this, ok, cancel);

        log.debugFmt("Prompting the user to map sim properties...");
        // Blocks until OK or Cancel disposes the dialog. The cleanup below runs only after that.
        setVisible(true);
        // Detaching and removing the listeners stops later model changes from updating this closed
        // dialog's OK button.
        bulkEdits.detachFromModel();
        bulkEditModel.getScenarioTrainMapFslEditModels().forEach(m -> {
            m.getSimPropertyCloneMapEditModels().forEach(sm -> sm.removeModelListener(listener));
            m.getSimPropertyFslCloneMapEditModels().forEach(sm -> sm.removeModelListener(listener));
            m.removeModelListener(listener);

        });
    }

    /**
     * Get the conversion results.
     *
     * @return the bulk edit map (null if the user cancelled)
     */
    public BulkEditMapFsl getResult() {
        return result;
    }
}
