package com.symelin.simulatormanager.trainbuilder.gui;

import java.awt.Color;

/**
 * What the load chart shows of one car: its load (in the chart's units),
 * the width of its bar and the colour of its bar.
 */
final class DisplayInfo {

    private final double load;

    private final int width;

    /**
     * A null colour is drawn in the chart's load colour.
     */
    private final Color color;

    /**
     * Constructor.
     * @param load the load of the car, in the units of the chart's scale
     * @param width the width of the car's bar in pixels
     * @param color the colour of the car's bar; null for the default colour
     */
    DisplayInfo(double load, int width, Color color) {
        this.load = load;
        this.width = width;
        this.color = color;
    }

    double getLoad() {
        return load;
    }

    int getWidth() {
        return width;
    }

    Color getColor() {
        return color;
    }
}
