// Stand-in for the maker's signal track viewer (CarImageCache): a plain stand-in; side-view images of cars, read from image files.
package com.symelin.signaltrackviewer.gui.icon;

import com.symelin.common.log.Tracer;
import com.symelin.common.registry.Registry;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Holds the side-view image of each car, keyed by car id. {@link #load()} reads the image files
 * named {@code <carId>.png} (or .gif / .jpg) from the folder given by the setting
 * {@code signaltrackviewer.carImageDirectory}; cars without an image file have none, and callers
 * draw their own outline for them.
 */
public final class CarImageCache {

    private static final CarImageCache INSTANCE = new CarImageCache();

    private static final String[] EXTENSIONS = { ".png", ".gif", ".jpg" };

    private final Map<Integer, Image> images = new ConcurrentHashMap<>();

    private CarImageCache() {
    }

    /**
     * @return the shared cache
     */
    public static CarImageCache getInstance() {
        return INSTANCE;
    }

    /**
     * (Re)reads the car images from the configured folder.
     */
    public void load() {
        images.clear();
        String directory = Registry.getInstance().getString("signaltrackviewer", "carImageDirectory", "CarImages");
        File[] files = new File(directory).listFiles();
        if (files == null) {
            Tracer.getInstance().debugFmt("No car image folder %s", directory);
            return;
        }
        for (File file : files) {
            Integer carId = carIdOf(file.getName());
            if (carId == null) {
                continue;
            }
            try {
                Image image = ImageIO.read(file);
                if (image != null) {
                    images.put(carId, image);
                }
            } catch (IOException e) {
                Tracer.getInstance().error("Cannot read car image " + file, e);
            }
        }
    }

    /**
     * @param carId the id of a car
     * @return the car's image, or null if it has none
     */
    public Image getCarById(int carId) {
        return images.get(carId);
    }

    private static Integer carIdOf(String fileName) {
        String lower = fileName.toLowerCase();
        for (String extension : EXTENSIONS) {
            if (lower.endsWith(extension)) {
                try {
                    return Integer.valueOf(fileName.substring(0, fileName.length() - extension.length()));
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
