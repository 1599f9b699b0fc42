package com.symelin.simulatormanager.trainbuilder.gui;

import com.symelin.common.dataobjects.DBTrain;
import com.symelin.gui.components.DarkenedTabbedPane;
import com.symelin.simulatormanager.gui.editor.group.GroupModel;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.PrivilegeManager;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * UI Panel for the Train Builder Tab.
 */

public class TrainBuilderPanel extends JPanel {
    
    /**
     * The layout manager
     */
    private BorderLayout borderLayout1 = new BorderLayout();
    
    /**
     * The tab panel used
     */
    private JTabbedPane jTabbedPane1 = new DarkenedTabbedPane();
    
    /**
     * The train editor panel
     */
    public TrainEditPanel trainsPanel = new TrainEditPanel();

    /**
     * Constructor.
     */
    public TrainBuilderPanel() {
        jbInit();
    }

    private void jbInit() {
        
        // The groups panel is built on this model before create() runs. Its listeners are attached
        // only afterwards.
        final GroupModel<DBTrain> groupModel = new GroupModel<DBTrain>();
        final TrainGroupsPanel trainGroupsPanel = new TrainGroupsPanel(groupModel);
        groupModel.create();
        trainGroupsPanel.attachListeners();
        
        // set its properties
        this.setMinimumSize(new Dimension(1157, 952));
        // The minimum and preferred sizes are the same.
        this.setPreferredSize(new Dimension(1157, 952));
        
        // set the layout of the Panel and add a tab pane
        this.setLayout(borderLayout1);
        this.add(jTabbedPane1, BorderLayout.CENTER);
        
        // if tool usage is allowed, add it to the Panel
        if (trainsPanel.isToolUsageAllowed()) {
            // Each tab is added only if its tool is allowed. isPageUsageAllowed relies on the tab
            // count from here.
            jTabbedPane1.add(trainsPanel, SimulatorManagerI18N.t("Train Builder"));
        }
        
        if (trainGroupsPanel.isToolUsageAllowed()) {
            jTabbedPane1.add(trainGroupsPanel, SimulatorManagerI18N.t("Train Groups"));            
        }
    }


    /**
     * Are we able to use this panel and therefore its tool?
     * @param privileges Privileges of the current user.
     * @return TRUE iff user can use the page (and its tool).
     */
    public boolean isPageUsageAllowed(final PrivilegeManager privileges) {
        /* FIXME Reuse privileges! */
        return jTabbedPane1.getTabCount() > 0;
    }
}
