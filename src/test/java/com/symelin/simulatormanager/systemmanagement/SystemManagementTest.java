/*
 * Logs on, opens the System Management page and checks that its tab titles are the eight expected
 * tools in order. It then selects each tab and checks that its panel is shown, has a width, and
 * contains a button labelled with that tool's characteristic text. One map holds both the expected
 * title order and the button text for each tool.
 */
package com.symelin.simulatormanager.systemmanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.systemmanagement.gui.SystemManagementPanel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

/** Every tool registered for the System Management page opens there. */
class SystemManagementTest {

    @Test
    void eachRegisteredToolOpensInItsTab() {
        final SimulatorManagerFrame frame = Gui.logOn();
        Gui.page("System Management");
        final SystemManagementPanel page = Gui.waitFor(() -> Gui.find(frame, SystemManagementPanel.class, p -> true));
        final JTabbedPane tabs = Gui.find(page, JTabbedPane.class, t -> true);
        // In the order of simulatormanager.systemManagement.plugin.1..8, each with a button of its own.
        final Map<String, String> tools = new LinkedHashMap<>();
        tools.put("Driving Records", "Start Reporting Tool");
        tools.put("Session Logs", "Refresh Logs");
        tools.put("Instructors", "New Instructor");
        tools.put("Trainees", "New Trainee");
        tools.put("User Groups", "New User Group");
        tools.put("Multimedia Management", "Preview");
        tools.put("Scoring Parameters", "Select Scoring Parameter");
        tools.put("Scoring Schemes", "Save As");
        assertEquals(new ArrayList<>(tools.keySet()), Gui.onEdt(() -> {
            final List<String> titles = new ArrayList<>();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                titles.add(tabs.getTitleAt(i));
            }
            return titles;
        }));
        for (Map.Entry<String, String> tool : tools.entrySet()) {
            final Component shown = Gui.onEdt(() -> {
                // The tab is selected and validated on the event thread, so the newly selected
                // panel is laid out before its size is read.
                tabs.setSelectedIndex(tabs.indexOfTab(tool.getKey()));
                tabs.validate();
                return tabs.getSelectedComponent();
            });
            // A positive width and isShowing together show the panel is laid out in the window,
            // not merely present in the tabbed pane.
            assertTrue(shown instanceof JPanel && shown.isShowing() && shown.getWidth() > 0, tool.getKey());
            // The button text tells the tool's panel apart, for example "Save As" for Scoring
            // Schemes.
            assertNotNull(Gui.find((JPanel) shown, AbstractButton.class, b -> tool.getValue().equals(b.getText())),
                    tool.getKey());
        }
    }
}
