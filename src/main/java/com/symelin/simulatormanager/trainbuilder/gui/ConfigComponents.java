package com.symelin.simulatormanager.trainbuilder.gui;

import com.symelin.simulatormanager.gui.beans.TopUnitLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * A utility class used to add new components to a train config panel plugin
 * 
 */
final class ConfigComponents {
    /**
     * The name of this component
     */
    public enum Component {
        /**
         * addComponents in StdConfigPanelPlugin has a case for each of these constants. A new
         * constant falls through to its default and is never shown.
         */
        TOTALLENGTHLABEL, TOTALTRAILINGCARSLABEL, TOTALMOTORCARSLABEL, TOTALLOADLABEL, TOTALMASSLABEL, TOTALPASSENGERLABEL, TRAINLOAD, FRONTLABEL1, REARLABEL, TRAINDISPLAY, SCALELABELS, YSCALELABEL
    }

    /**
     * A HashMap keeps one name per component, and its iteration order is unspecified. That order
     * does not matter because addComponents places every component at fixed XY coordinates.
     */
    private final Map<Component, String> components = new HashMap<Component, String>();

    /**
     * Configures a TopUnitLabel
     * 
     * @param label the TopUnitLabel
     * @param labelText the label of the TopUnitLabel
     * @param data the data used in the TopUnitLabel
     * @param units the units used in the TopUnitLabel
     * @param right true if the dataRightJustified property of TopUnitLabel is enabled, false otherwise
     */
    public void create(TopUnitLabel label, String labelText, String data, String units, boolean right) {
        // Data is set from the argument here, but both plugins pass a blank. The real value
        // arrives later through setData in updateDisplay.
        label.setLabelName(labelText);
        label.setData(data);
        label.setUnits(units);
        label.setDataRightJustified(right);
    }

    /**
     * Configures a TrainLoadPanel
     * 
     * @param trainLoad the TrainLoadPanel to be configured
     * @param color the background color of the TrainLoadPanel
     * @param dimension the size of the TrainLoadPanel
     */
    public void create(TrainLoadPanel trainLoad, Color color, Dimension dimension) {
        trainLoad.setBackground(color);
        trainLoad.setPreferredSize(dimension);
    }

    /**
     * Configures a JLabel
     * 
     * @param label the JLabel
     * @param text the label text of the JLabel
     * @param font the font of the JLabel
     * @param color the color of the JLabel
     */
    public void create(JLabel label, String text, Font font, Color color) {
        label.setText(text);
        label.setFont(font);
        label.setForeground(color);
    }

    /**
     * Configures a TrainDisplayPanel
     * 
     * @param panel the TrainDisplayPanel to be configured
     * @param border the preferred border for the TrainDisplayPanel
     * @param dimension the size of the TrainDisplayPanel
     */
    public void create(TrainDisplayPanel panel, Border border, Dimension dimension) {
        panel.setBorder(border);
        panel.setPreferredSize(dimension);
    }

    /**
     * Configures a JLabel for the plots
     * 
     * @param label the JLabel
     * @param font the font of the JLabel
     * @param alignment the horizontal alignment of the JLabel
     */
    public void create(JLabel label, Font font, int alignment) {
        label.setFont(font);
        label.setHorizontalAlignment(alignment);
    }

    /**
     * Adds a component to the ConfigComponents object. Only a single occurrence
     * of a component can be added.
     * 
     * @param component the name of the component
     * @param name a String representing component which is used.
     */
    public void add(Component component, String name) {
        // The first name added for a component wins. A later add with the same component is
        // ignored, not overwritten.
        if (!components.keySet().contains(component)) {
            components.put(component, name);
        }
    }

    /**
     * 
     * @return the components Map<Component,String>
     */
    public Map<Component, String> getComponents() {
        // This returns the live map, not a copy, so changes made by the caller change this object.
        return components;
    }
}
