package com.symelin.simulatormanager.trainbuilder.gui;

import java.util.List;

/**
 * A utility class for sharing scale data by the train config panel plugins
 *
 */
public class ScaleData {
    
    private double maxScale;

    /**
     * Initializes the max scale from the largest value of the train information,
     * rounded up to a multiple of five in its leading digits.
     */
    ScaleData(List<Double> trainInformation) {
        // Starting at 0 means an empty list, or only negative values, gives a maxScale of 0.
        double maxLoad = 0;
        for (Double bucket : trainInformation) {
            maxLoad = Math.max(maxLoad, bucket);
        }

        int pow = 0;
        // Divide down to at most 100 and count the powers of ten removed. For example, 1234
        // becomes 12.34 with pow 2.
        while (maxLoad > 100.0) {
            pow++;
            maxLoad /= 10;
        }

        // Round up to the next whole number, then to a multiple of 5. For 12.34: ceil gives 13,
        // then (13 + 4) / 5 * 5 = 15, so maxScale = 1500. A value of 37.2 gives 40.
        final int maxy = ((int)Math.ceil(maxLoad) + 4) / 5 * 5;
        this.maxScale = maxy * pow10(pow);
    }

    /**
     * Normalize a height (e.g. a load) by the maximum of the scale.
     * The height can be stacked onto any baseline.
     * @param height
     * @return The normalized height.
     */
    double getNormalHeight(double height) {
        // A height equal to maxScale gives 1.0.
        return height / maxScale;
    }

    /**
     * @return the maxScale
     */
    double getMaxScale() {
        return maxScale;
    }

    /**
     * An int holds powers of ten only up to 10^9.
     */
    private int pow10(int pow) {
        int res = 1;
        for (int i=0; i < pow; i++) {
            res *= 10;
        }
        return res;
    }
}
