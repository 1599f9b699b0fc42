package com.symelin.simulatormanager.trainbuilder.gui;

import com.borland.jbcl.layout.XYLayout;
import com.symelin.common.registry.Registry;
import com.symelin.simulatormanager.trainbuilder.model.ITrainModel;

import javax.swing.JPanel;

/**
 * UI Panel which uses ITrainConfigPanelPlugin to create a Consist Diagram.
 *
 */
public class TrainConfigPanel extends JPanel implements ITrainConfigPanelPlugin {

    /**
     * One factory, built from the registry when the class loads, is shared by every instance.
     */
    private static final TrainConfigPanelPluginFactory pluginFactory =
        new TrainConfigPanelPluginFactory(Registry.getInstance());

    /**
     * This starts as "". A model whose type is "" therefore keeps the default plugin. After a null
     * type, every call counts as a change.
     */
    private String oldTrainType = "";
    /**
     * The Plugin.
     */
    private ITrainConfigPanelPlugin plugin;

    /**
     * Constructor.
     */
    public TrainConfigPanel() {
        setupPanel();
    }

    /**
     * Create the UI by using a plugin.
     */
    private void setupPanel() {

        final XYLayout xyLayout = new XYLayout();
        // These are the same layout dimensions that StdConfigPanelPlugin uses.
        xyLayout.setWidth(1123);
        xyLayout.setHeight(309);
        this.setLayout(xyLayout);

        // The default plugin is shown until setModel is called.
        plugin = pluginFactory.getDefaultConfigPanelPlugin();
        this.add(plugin.getPanel());
    }

    /**
     * Set the Model.
     * <p>
     * The plugin is only replaced when the train type changes.
     */
    @Override
    public void setModel(final ITrainModel m) {
        // Use plugin specific to the train type if necessary
        final String newType = m.getTrainType();
        final boolean typeChanged = oldTrainType == null
                || ! oldTrainType.equals(newType);

        if (typeChanged) {
            // Save new type for checking if it changes next time
            oldTrainType = newType;

            // Get new config plugin for the train type
            if (plugin != null) {
                // The old panel is removed before the new one is added, so only one plugin is ever
                // shown.
                this.remove(plugin.getPanel());
                plugin = null;
            }
            // The factory may return null. The panel then stays empty and all calls below do
            // nothing.
            plugin = pluginFactory.getConfigPanelPlugin(newType);
            if (plugin != null) {
                this.add(plugin.getPanel());
            }
        }

        if (plugin != null) {
            // The plugin's setModel does not redraw, so updateDisplay follows.
            plugin.setModel(m);
        }
        updateDisplay();
    }

    /** {@inheritDoc} */
    @Override
    public void updateDisplay() {
        if (plugin != null) {
            plugin.updateDisplay();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void clearDisplay() {
        if (plugin != null) {
            plugin.clearDisplay();
        }
    }

    /** {@inheritDoc} */
    @Override
    public JPanel getPanel() {
        return this;
    }
}
