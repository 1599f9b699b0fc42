/*
 * GUI tests that build one scenario named Source and then import parts of it into fresh target
 * scenarios through the import wizard. `source()` runs once: it opens Source, fills it through
 * `fillSource` inside `Gui.onEdt`, and saves it. Each test then opens its own target, opens the
 * wizard on a tab with `wizard()`, steps through its pages by button text, and checks the
 * singleton models (`TrainsModel`, `ScenarioFeaturesModel`, `ViewpointsModel`, `ScenarioManager`)
 * once the target is open. `script()` finds a scriptlet by name and `viewpoint()` reads the
 * viewpoint from its first action, so the checks can show that imported scripts point at the
 * imported objects.
 */
package com.symelin.simulatormanager.scenariobuilder.dataimport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.persistence.scenario.OracleTrainLoaderImpl;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.eventscript.document.action.PromptUserAction;
import com.symelin.eventscript.document.action.SetDisplayChannelViewpointAction;
import com.symelin.eventscript.document.condition.ElapsedTimeCondition;
import com.symelin.eventscript.document.condition.FeatureStateCondition;
import com.symelin.eventscript.document.signal.ConditionSignal;
import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.scenariobuilder.feature.ScenarioFeaturesModel;
import com.symelin.simulatormanager.scenariobuilder.feature.ScenarioFixture;
import com.symelin.simulatormanager.scenariobuilder.model.FeatureEditModel;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.train.ScenarioTrainEditModel;
import com.symelin.simulatormanager.scenariobuilder.train.TrainsModel;
import com.symelin.simulatormanager.scenariobuilder.viewpoints.ViewpointEditModel;
import com.symelin.simulatormanager.scenariobuilder.viewpoints.ViewpointsModel;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.awt.Dialog;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The import wizard brings a train, a feature, a viewpoint and a script from one scenario into another. */
class ImportWizardTest {

    @BeforeAll
    static void source() throws Exception {
        ScenarioFixture.start();
        ScenarioFixture.open("Source");
        // `fillSource` is declared to return `Void` so that it fits `Gui.onEdt`, which is used
        // throughout with lambdas that return a value.
        Gui.onEdt(ImportWizardTest::fillSource);
        // Source must be saved here, or `wizard()` cannot choose it from the "Select Scenario"
        // list.
        ScenarioFixture.save("Save New");
    }

    @Test
    void trainFeatureViewpointAndTheirScriptsAreImportedAndSaved() throws Exception {
        final SimulatorManagerFrame frame = ScenarioFixture.open("Target");
        final Dialog wizard = wizard(frame, "Features");
        // Both filters are switched on so that the table lists trains and viewpoints as well as
        // features; the wait below expects four rows.
        for (String filter : new String[] {"Show Trains", "Show Viewpoints"}) {
            Gui.click(wizard, filter);
        }
        // The lambda returns null while no four-row table exists, which tells `Gui.waitFor` that
        // the wizard is not ready yet, and returns true once the rows are ticked.
        Gui.waitFor(() -> Gui.onEdt(() -> {
            final JTable table = Gui.find(wizard, JTable.class, t -> t.getRowCount() == 4);
            if (table == null) {
                return null;
            }
            for (int r = 0; r < table.getRowCount(); r++) {
                // Column 1 holds the name and the last column holds the tick box; only the three
                // named rows are ticked, so the fourth row stays unticked.
                final String name = String.valueOf(table.getValueAt(r, 1));
                if (List.of("Auto 1", "Board 9", "Cab View").contains(name)) {
                    table.setValueAt(true, r, table.getColumnCount() - 1);
                }
            }
            return true;
        }));
        Gui.click(wizard, "Next >");
        // The second page is accepted whole with "Select All", so both Source scripts are expected
        // to arrive.
        Gui.click(wizard, "Select All");
        Gui.click(wizard, "Next >");
        Gui.closeWith(wizard, "Import");

        // Saving and then reloading the target checks what persisted, not only the in-memory
        // models.
        ScenarioFixture.save("Save New");
        ScenarioFixture.reload("Target");
        // The names are sorted so that the order of trains in the model does not matter.
        assertEquals(List.of("Auto 1", "Sim 1"), TrainsModel.getInstance().getScenarioTrainDocuments().stream()
                .map(ScenarioTrain::getName).sorted().collect(Collectors.toList()));
        final FeatureData board = ScenarioFeaturesModel.getInstance().getScenarioFeatures().get(0);
        assertEquals("Board 9", board.getName());
        // 60 is the offset set by `setPositionOffset(60)` in `fillSource`; the delta 0.01 allows
        // for floating-point storage.
        assertEquals(60, board.getPlacementData().iterator().next().getOffset(), 0.01);
        assertEquals("Cab View", ViewpointsModel.getInstance().getScenarioViewpoints().iterator().next().getName());
        final Scriptlet script = script("Board shown");
        final FeatureStateCondition when = (FeatureStateCondition) ((ConditionSignal) script.getRootSignals().get(0))
                .getCondition();
        // `assertSame` proves that the imported script refers to the very feature held by the
        // target's features model, not to a separate object.
        assertSame(board, when.getFeature());
        assertEquals("Board up", ((PromptUserAction) script.getActions().get(0)).getMessage());
        assertSame(ViewpointsModel.getInstance().getScenarioViewpoints().iterator().next(), viewpoint(script("Cab switch")));
    }

    /**
     * Only "Cab switch" is ticked, so its viewpoint is not chosen directly; answering Yes to
     * "Import Required Entities" must bring it in. Nothing is saved, so the checks read the
     * in-memory models.
     */
    @Test
    void aViewpointAScriptNeedsIsImportedWhenTheUserAgrees() {
        final SimulatorManagerFrame frame = ScenarioFixture.open("Target 2");
        final Dialog wizard = wizard(frame, "Scripted Events");
        tickScript(wizard, "Cab switch");
        Gui.click(wizard, "Next >");
        Gui.answer("Import Required Entities", "Yes");
        Gui.closeWith(wizard, "Import");
        assertEquals(1, ScenarioManager.getInstance().getCurrentEventScripts().getScriptlets().size());
        assertSame(ViewpointsModel.getInstance().getScenarioViewpoints().iterator().next(), viewpoint(script("Cab switch")));
    }

    /**
     * "Board 9" is first marked for replacement through "Edit" and "Replace", and the wizard moves
     * on. The test then goes back and clicks "Import All", which must undo the replace choice so
     * that the board is imported and the script refers to it.
     */
    @Test
    void aFeatureChosenToBeReplacedAndThenBackedOutOfIsImported() {
        final SimulatorManagerFrame frame = ScenarioFixture.open("Target 3");
        final Dialog wizard = wizard(frame, "Scripted Events");
        tickScript(wizard, "Board shown");
        Gui.click(wizard, "Next >");
        Gui.selectRow(wizard, "Board 9");
        Gui.click(wizard, "Edit");
        Gui.answer("Resolve Reference", "Replace");
        Gui.click(wizard, "Next >");
        // The supplier yields true only once no "Import All" button can be found, that is, once
        // the wizard has left that page; only then is "< Back" clicked.
        Gui.waitFor(() -> Gui.find(wizard, AbstractButton.class, b -> "Import All".equals(b.getText())) == null ? true : null);
        Gui.click(wizard, "< Back");
        Gui.click(wizard, "Import All");
        Gui.click(wizard, "Next >");
        Gui.closeWith(wizard, "Import");
        final FeatureData board = ScenarioFeaturesModel.getInstance().getScenarioFeatures().get(0);
        assertEquals("Board 9", board.getName());
        assertSame(board, ((FeatureStateCondition) ((ConditionSignal) script("Board shown").getRootSignals().get(0))
                .getCondition()).getFeature());
    }

    /** Opens the import wizard from the tab of the scenario editor and chooses the scenario Source. */
    private static Dialog wizard(SimulatorManagerFrame frame, String tab) {
        // The tab is chosen first so that the Import button clicked on the frame is the one for
        // that editor.
        Gui.tab(tab);
        Gui.click(frame, "Import");
        Gui.choose("Select Scenario", "Source");
        return Gui.dialog("Import");
    }

    /** Ticks the script with the name in the wizard's list of the source's two scripts. */
    private static void tickScript(Dialog wizard, String name) {
        // The callable returns null while the two-row table is missing or no row matches, so
        // `Gui.waitFor` keeps trying. It ticks only the first match, in the last column, and then
        // returns true.
        Gui.waitFor(() -> Gui.onEdt(() -> {
            final JTable table = Gui.find(wizard, JTable.class, t -> t.getRowCount() == 2);
            for (int r = 0; table != null && r < 2; r++) {
                // The match uses `contains` on both column 0 and column 1, so the name may appear
                // inside longer text in either column.
                if (String.valueOf(table.getValueAt(r, 0)).contains(name)
                        || String.valueOf(table.getValueAt(r, 1)).contains(name)) {
                    table.setValueAt(true, r, table.getColumnCount() - 1);
                    return true;
                }
            }
            return null;
        }));
    }

    /**
     * This returns the first scriptlet whose name is exactly `name`; if there is none,
     * `orElseThrow` throws and the test fails.
     */
    private static Scriptlet script(String name) {
        return ScenarioManager.getInstance().getCurrentEventScripts().getScriptlets().stream()
                .filter(s -> name.equals(s.getName())).findFirst().orElseThrow();
    }

    /**
     * This expects the first action to be a `SetDisplayChannelViewpointAction`; any other script,
     * such as "Board shown", would fail with a `ClassCastException`.
     */
    private static ScenarioViewpoint viewpoint(Scriptlet s) {
        return ((SetDisplayChannelViewpointAction) s.getActions().get(0)).getViewpoint();
    }

    /** The source scenario: an automatic train, a Speed Board, a viewpoint, and a script watching the board. */
    private static Void fillSource() {
        final com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel model = ScenarioFixture.model();
        TrainsModel.getInstance().addScenarioTrain(ScenarioTrainEditModel.createScenarioTrain("Auto 1", false,
                new OracleTrainLoaderImpl().getConsist("EMU2"), model.getTrackNetworkModel().getSegment(3), 50, true, "2"));
        // A "Speed Board" feature type with a "Shown" state must exist in the track network data;
        // otherwise `orElseThrow` stops the setup.
        final FeatureTypeData type = model.getTrackNetworkData().getFeatureTypeData("Speed Board");
        final FeatureTypeStateData shown = type.getStates().stream().filter(s -> "Shown".equals(s.getName()))
                .findFirst().orElseThrow();
        final FeatureEditModel edit = new FeatureEditModel(type);
        // `create()` comes before the setters, which then fill in the name, state, segment, offset
        // and orientation of the new feature.
        edit.create();
        edit.setFeatureName("Board 9");
        edit.setFeatureState(shown);
        edit.setSegment(model.getTrackNetworkModel().getSegment(2));
        edit.setPositionOffset(60);
        edit.setOrientation(SegmentPosition.Orientation.ALPHA_TO_BETA);
        final FeatureData board = edit.createFeature(model.getTrackNetworkDataWithFeatures());
        // The board is added before the scripts are built, because "Board shown" holds this same
        // object in its condition, so the wizard has a feature reference to resolve.
        ScenarioFeaturesModel.getInstance().addFeature(board);
        // "Cab View" is added to the viewpoints model, and "Cab switch" refers to this same
        // object, which gives the wizard a viewpoint reference to carry across.
        final ScenarioViewpoint cab = new ScenarioViewpoint(ViewpointEditModel.nextId(), "Cab View", 10, 0, 3, 90, 0, 0);
        ViewpointsModel.getInstance().addScenarioViewpoint(cab);
        ScenarioManager.getInstance().getCurrentEventScripts().add(new Scriptlet("Cab switch", List.of(
                new ConditionSignal(new ElapsedTimeCondition(30000),
                        Collections.singletonList(new SetDisplayChannelViewpointAction(0, 1, cab))))));
        ScenarioManager.getInstance().getCurrentEventScripts().add(new Scriptlet("Board shown", List.of(
                new ConditionSignal(new FeatureStateCondition(board, shown),
                        Collections.singletonList(new PromptUserAction(0, "Board up"))))));
        return null;
    }
}
