/*
 * Builds the consist diagram for passenger trains: the constructor registers labels, the load
 * chart, front and rear markers, the car strip and the scale labels through ConfigComponents, and
 * the base class's addComponents places them. On each updateDisplay the car image cache is loaded
 * once and handed to trainDisplay, then the base update fills the totals and, for a non-empty
 * train, calls getScale to collect per-car values for the chart and y scale. The passenger total
 * is written last.
 */
package com.symelin.simulatormanager.trainbuilder.gui;

import com.symelin.signaltrackviewer.gui.icon.CarImageCache;
import com.symelin.simulatormanager.gui.common.FontManager;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.model.objects.ICar;
import com.symelin.simulatormanager.units.UnitConverters;

import java.awt.Color;
import java.awt.Image;
import java.text.NumberFormat;
import java.util.List;

/**
 * TrainConfigPanelPlugin to create a consist diagram for passenger trains.
 *
 */
public final class PassengerConfigPanelPlugin extends StdConfigPanelPlugin {

    private static final String BLANK = "";
    
    /**
     * Formatter for the number of passengers.
     */
    private static final NumberFormat PEOPLE_FORMAT = NumberFormat.getIntegerInstance();

    /**
     * Used to get the width of images of cars.
     */
    private CarImageCache carImages;

    /**
     * Constructor.
     */
    public PassengerConfigPanelPlugin() {
        createLayout();
    }

    /**
     * Called at the constructor to create the layout of the panel.
     */
    protected void createLayout() {
        final ConfigComponents passengerComponents = new ConfigComponents();
        passengerComponents.add(ConfigComponents.Component.TOTALLENGTHLABEL, SimulatorManagerI18N.t("Total Length"));
        passengerComponents.add(ConfigComponents.Component.TOTALTRAILINGCARSLABEL, SimulatorManagerI18N.t("Trailing Cars"));
        passengerComponents.add(ConfigComponents.Component.TOTALMOTORCARSLABEL, SimulatorManagerI18N.t("Motor Cars"));
        passengerComponents.add(ConfigComponents.Component.TOTALLOADLABEL, SimulatorManagerI18N.t("Payload"));
        passengerComponents.add(ConfigComponents.Component.TOTALMASSLABEL, SimulatorManagerI18N.t("Total Mass"));
        passengerComponents.add(ConfigComponents.Component.TOTALPASSENGERLABEL, SimulatorManagerI18N.t("Passengers"));
        // The chart and the car strip take no text, so they get an empty name.
        passengerComponents.add(ConfigComponents.Component.TRAINLOAD, BLANK);
        passengerComponents.add(ConfigComponents.Component.FRONTLABEL1, SimulatorManagerI18N.t("FRONT"));
        passengerComponents.add(ConfigComponents.Component.REARLABEL, SimulatorManagerI18N.t("REAR"));
        passengerComponents.add(ConfigComponents.Component.TRAINDISPLAY, BLANK);
        passengerComponents.add(ConfigComponents.Component.SCALELABELS, SimulatorManagerI18N.t("0"));
        // The y-axis title uses the loading converter, matching the units getScale converts each
        // car's values into.
        passengerComponents.add(ConfigComponents.Component.YSCALELABEL, UnitConverters.LOADING_CONV.getLabel());
        
        addComponents(passengerComponents);
    }

    /** {@inheritDoc} */
    @SuppressWarnings("boxing")
    @Override
    protected ScaleData getScale(List<ICar> config,
                                 List<Double> trainInformation,
                                 List<DisplayInfo> displayInfo) {
        for (ICar car : config) {
            // Each car's maximum load feeds ScaleData. For example, a largest value of 137 becomes
            // 13.7 after one division by ten, is rounded up to 15, and gives a scale top of 150.
            trainInformation.add(UnitConverters.LOADING_CONV.convertTo(car.getMaxLoad()));

            // The width of the car image is how wide the drawn rectangle is
            final Image carImage = carImages.getCarById(car.getCarId());
            // Cars without a cached image are drawn 20 pixels wide.
            int width = carImage == null ? 20 : carImage.getWidth(this);

            // The color stays null for car types other than MCA and TCA.
            Color color = null;
            if (car.getCarType().equals("MCA")) {
                    color = FontManager.MOTOR_CAR_COLOR;
            } else if (car.getCarType().equals("TCA")) {
                    color = FontManager.TRAILING_CAR_COLOR;
            }
            final DisplayInfo info = new DisplayInfo(UnitConverters.LOADING_CONV.convertTo(car.getLoading()),
                                                     width, 
                                                     color);
            displayInfo.add(info);
        }
        // The car strip gets the same car list so it lines up with the chart bars.
        trainDisplay.setConfig(config);

        // create scale information
        return new ScaleData(trainInformation);
    }

    /**
     * Loads the car image files.
     */
    protected void loadImageList() {
        // The cache is fetched and loaded only on the first update and reused afterwards.
        if (carImages == null) {
            carImages = CarImageCache.getInstance();
            carImages.load();
            trainDisplay.setCarImageCache(carImages);
        }
    }

    /**
     * Loads the car images if needed and updates the labels and the chart.
     */
    @Override
    public void updateDisplay() {
        // This must run before the base update, because getScale reads carImages and would fail
        // while it is still null.
        loadImageList();
        super.updateDisplay();

        totalPassengersLabel.setData(PEOPLE_FORMAT.format(model.getTotalPassengers()));
    }

}
