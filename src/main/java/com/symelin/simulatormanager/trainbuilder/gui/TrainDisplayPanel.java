package com.symelin.simulatormanager.trainbuilder.gui;

import com.symelin.signaltrackviewer.gui.icon.CarImageCache;
import com.symelin.simulatormanager.gui.common.FontManager;
import com.symelin.simulatormanager.model.objects.ICar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Drawing of the cars of a train, front on the left: each car's image where
 * one is known, else a box in the colour of its kind of car.
 */
final class TrainDisplayPanel extends JPanel {

    private static final int DEFAULT_CAR_WIDTH = 20;

    private final List<ICar> cars = new ArrayList<ICar>();

    private CarImageCache carImages;

    /**
     * Constructor.
     * @param width the preferred width
     * @param height the preferred height
     */
    TrainDisplayPanel(int width, int height) {
        setPreferredSize(new Dimension(width, height));
        setBackground(Color.WHITE);
    }

    /**
     * @param config the cars of the train to draw
     */
    void setConfig(List<ICar> config) {
        cars.clear();
        cars.addAll(config);
        repaint();
    }

    /**
     * @param cache the images of the cars
     */
    void setCarImageCache(CarImageCache cache) {
        carImages = cache;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int x = 0;
        final int top = 5;
        // Boxes leave a 5-pixel margin above and below. At a height of 50 they are 40 high, and
        // never less than 1.
        final int height = Math.max(1, getHeight() - 2 * top);
        for (ICar car : cars) {
            // Without a cache, every car is drawn as a box.
            final Image image = carImages == null ? null : carImages.getCarById(car.getCarId());
            if (image != null) {
                // Images keep their own size. Every car, image or box, is followed by a 1-pixel
                // gap.
                g.drawImage(image, x, top, this);
                x += image.getWidth(this) + 1;
            }
            else {
                // Only cars typed "MCA" take the motor car colour; all others take the trailing
                // car colour.
                g.setColor("MCA".equals(car.getCarType()) ? FontManager.MOTOR_CAR_COLOR : FontManager.TRAILING_CAR_COLOR);
                g.fillRect(x, top, DEFAULT_CAR_WIDTH, height);
                x += DEFAULT_CAR_WIDTH + 1;
            }
        }
    }
}
