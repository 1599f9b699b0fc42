package com.symelin.simulatormanager.trainbuilder.gui;

import com.symelin.simulatormanager.gui.common.FontManager;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.model.objects.ICar;
import com.symelin.simulatormanager.units.UnitConverters;

import java.awt.Color;
import java.util.List;

/**
 * TrainConfigPanelPlugin for freight trains.
 *
 */
public final class FreightConfigPanelPlugin extends StdConfigPanelPlugin {
    
    /**
     * Width of a freight car in the diagram.
     */
    private static final int FREIGHT_CAR_WIDTH = 20;

    /**
     * Constructor.
     */
    public FreightConfigPanelPlugin() {
        // StdConfigPanelPlugin's constructor has already set up the XYLayout through its own
        // private createLayout. This call only adds the freight components to it.
        createLayout();
    }

    /**
     * Called at the constructor to create the layout of the panel.
     */
    protected void createLayout() {
        // create a list of the labels to be added to the panel
        final ConfigComponents freightComponents = new ConfigComponents();
        freightComponents.add(ConfigComponents.Component.TOTALLENGTHLABEL, SimulatorManagerI18N.t("Total Length"));
        freightComponents.add(ConfigComponents.Component.TOTALTRAILINGCARSLABEL, SimulatorManagerI18N.t("Wagons"));
        freightComponents.add(ConfigComponents.Component.TOTALMOTORCARSLABEL, SimulatorManagerI18N.t("Locomotives"));
        freightComponents.add(ConfigComponents.Component.TOTALLOADLABEL, SimulatorManagerI18N.t("Payload"));
        freightComponents.add(ConfigComponents.Component.TOTALMASSLABEL, SimulatorManagerI18N.t("Total Mass"));
        // The name is not used for TRAINLOAD, so it is left empty.
        freightComponents.add(ConfigComponents.Component.TRAINLOAD, "");
        // Only the bottom scale label takes this text. setScale fills the other five from the
        // chart maximum.
        freightComponents.add(ConfigComponents.Component.SCALELABELS, SimulatorManagerI18N.t("0"));
        // Freight has no passenger, front/rear or car display components, so none of them are
        // placed on this panel.
        freightComponents.add(ConfigComponents.Component.YSCALELABEL, UnitConverters.TRAIN_WEIGHT_CONV.getLabel());
        
        // sends labels list to addComponents(...) in StdConfigPanelPlugin to
        // create the basic components
        addComponents(freightComponents);
    }

    /** {@inheritDoc} */
    @Override
    protected ScaleData getScale(List<ICar> config,
                                 List<Double> trainInformation,
                                 List<DisplayInfo> displayInfo) {
        // determine data regarding each car

        // for each car
        for (ICar car : config) {
            // get the gross weight of each car
            trainInformation.add(car.getGrossWeight());
            
            // get the color corresponding to car
            Color color = null;
            // A car type other than "MCA" or "TCA" leaves the color null.
            if (car.getCarType().equals("MCA")) {
                color = FontManager.MOTOR_CAR_COLOR;
            }
            else if (car.getCarType().equals("TCA")) {
                color = FontManager.TRAILING_CAR_COLOR;
            }
            
            // add the DisplayInfo of the car to a list of DisplayInfo objects
            DisplayInfo info = new DisplayInfo(car.getTareWeight() + car.getLoading(),
                                               FREIGHT_CAR_WIDTH, color);
            // The display info follows the order of config, one entry per car, in step with
            // trainInformation.
            displayInfo.add(info);
        }
        
        // create scale information
        return new ScaleData(trainInformation);
    }

}
