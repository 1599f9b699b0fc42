/*
 * Shows the current scenario's event scripts in one edit-table child and rebuilds that child
 * whenever the current scenario changes. The constructor registers a listener for
 * CURRENT_SCENARIO_CHANGED with the ScenarioManager singleton. Each notification reloads the
 * scripts and calls updatePanel, which replaces the child and moves listener attachment from the
 * old child to the new one. The child's enabled state follows this panel's own enabled flag.
 */
package com.symelin.simulatormanager.scenariobuilder.eventscript;

import com.symelin.eventscript.EventScriptCollection;
import com.symelin.foundation.AsyncSwingModelListener;
import com.symelin.foundation.ListenerManager;
import com.symelin.foundation.Model;
import com.symelin.simulatormanager.scenariobuilder.controller.ControllerManager;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Objects;

import javax.swing.JPanel;

public class ScriptedEventsPanel extends JPanel
{
    private final ControllerManager controllerManager;
    private EventScriptCollection scriptlets;
    private ScriptedEventsEditTablePanel innerPanel;

    private final ListenerManager managerListeners;

    /**
     * Create a new panel that will show ScriptedEvents from supplied model.
     *
     * @param aControllerManager the ControllerManager.
     */
    public ScriptedEventsPanel(final ControllerManager aControllerManager)
    {
        this.controllerManager = Objects.requireNonNull(aControllerManager);

        // The callback is wrapped in an AsyncSwingModelListener, and scenarioLoaded ignores both
        // of its arguments, always rereading the current scripts from the singleton.
        this.managerListeners = new ListenerManager.Builder<>(ScenarioManager.getInstance(), AsyncSwingModelListener::new)
                                    .add(this::scenarioLoaded, ScenarioManager.Change.CURRENT_SCENARIO_CHANGED, true)
                                    .build();
        managerListeners.attachToModel();
    }

    public void scenarioLoaded(final Model model, final Enum<?> whatChanged)
    {
        this.scriptlets = ScenarioManager.getInstance().getCurrentEventScripts();

        this.updatePanel();
    }

    private void updatePanel()
    {
        // All children are removed first, so a null scripts value leaves the panel empty.
        this.removeAll();

        if (this.scriptlets != null)
        {
            // The old child is detached before it is replaced, so only the table that is on screen
            // keeps its listeners attached.
            if (this.innerPanel != null)
            {
                this.innerPanel.detachListeners();
            }
            this.innerPanel = new ScriptedEventsEditTablePanel(this.scriptlets, this.controllerManager);
            this.innerPanel.attachListeners();
            // Cell 0,0 with weights 1,1 and BOTH fill lets the child take up the whole panel area.
            this.setLayout(new GridBagLayout());
            this.add(this.innerPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                                                             GridBagConstraints.NORTH,
                                                             GridBagConstraints.BOTH,
                                                             new Insets(0, 0, 0, 0),
                                                             0, 0));
            // Applies an earlier setEnabled call to the newly built child.
            this.enableFields();
        }
        else if (this.innerPanel != null)
        {
            this.innerPanel.detachListeners();
            this.innerPanel = null;
        }
        // Children were removed and possibly added, so the layout is recomputed and the panel
        // repainted to clear the old content.
        this.revalidate();
        this.repaint();
    }

    @Override
    public void setEnabled(final boolean isEnabled)
    {
        super.setEnabled(isEnabled);
        // JPanel.setEnabled does not touch children, so the flag is passed on to the inner table
        // here.
        this.enableFields();
    }

    private void enableFields()
    {
        boolean enabled = isEnabled();
        if (this.innerPanel != null)
        {
            this.innerPanel.setEnabled(enabled);
        }
    }
}
