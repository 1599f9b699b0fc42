package com.symelin.simulatormanager.trainbuilder.gui;

import com.symelin.simulatormanager.trainbuilder.model.ITrainModel;

import javax.swing.JPanel;

/**
 * Interface to allow plugin of different panel types for Train Builder, e.g.
 * for Passenger and Freight Train.
 *
 */
public interface ITrainConfigPanelPlugin {
    
    /**
     *  Updates the UI Display with info from the Model.
     */
    void updateDisplay();

    /**
     * Clears the UI display and data object train config lists.
     */
    void clearDisplay();

    /**
     * Set the model
     */
    void setModel(ITrainModel m);
    
    /**
     * @return the panel.
     */
    JPanel getPanel();

}
