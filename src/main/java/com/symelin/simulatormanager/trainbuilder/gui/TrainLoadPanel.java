package com.symelin.simulatormanager.trainbuilder.gui;

import com.symelin.simulatormanager.gui.common.FontManager;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Chart of the load of each car of a train: one bar a car, from the front of
 * the train on the left, its height the car's load against the chart's scale.
 */
final class TrainLoadPanel extends JPanel {

    private final List<DisplayInfo> cars = new ArrayList<DisplayInfo>();

    private ScaleData scale;

    /**
     * Shows the bars of the given cars.
     * @param displayInfo the load, width and colour of each car
     * @param sd the scale of the chart
     */
    void updateTrainConfig(List<DisplayInfo> displayInfo, ScaleData sd) {
        cars.clear();
        cars.addAll(displayInfo);
        scale = sd;
        repaint();
    }

    /**
     * Removes all bars.
     */
    void clearTrainConfig() {
        cars.clear();
        scale = null;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        final int height = getHeight();
        g.setColor(FontManager.GRID_COLOR);
        // Four grid lines at fifths of the height, drawn even with no train. At a height of 100
        // they fall at y 80, 60, 40 and 20.
        for (int i = 1; i < 5; i++) {
            final int y = height - height * i / 5;
            g.drawLine(0, y, getWidth(), y);
        }
        // Without a scale, or with a maximum scale of 0 or less, only the grid is drawn.
        if (scale == null || scale.getMaxScale() <= 0) {
            return;
        }
        int x = 0;
        for (DisplayInfo car : cars) {
            // Bars rise from the bottom edge. x moves on by the bar width plus a 1-pixel gap.
            final int barHeight = (int) Math.round(scale.getNormalHeight(car.getLoad()) * height);
            g.setColor(car.getColor() == null ? FontManager.LOAD_COLOR : car.getColor());
            g.fillRect(x, height - barHeight, car.getWidth(), barHeight);
            // A black outline keeps neighbouring bars of the same colour apart.
            g.setColor(Color.BLACK);
            g.drawRect(x, height - barHeight, car.getWidth(), barHeight);
            x += car.getWidth() + 1;
        }
    }
}
