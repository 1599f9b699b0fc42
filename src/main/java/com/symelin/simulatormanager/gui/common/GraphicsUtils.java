package com.symelin.simulatormanager.gui.common;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

public class GraphicsUtils
{
    // CONSTANTS

    private static final String DEFAULT_IMAGE_PATH = "com/symelin/simulatormanager/graphics";


    // CONSTRUCTORS

    private GraphicsUtils()
    {
    }


    // PUBLIC METHODS

    /**
     * Loads a given image from graphics folder.
     *
     * @throws SydImageLoadException if the image could not be loaded.
     */
    public static Image loadImage(String imageName)
    throws SydImageLoadException
    {
        return loadImage(DEFAULT_IMAGE_PATH, imageName);
    }

    /**
     * Loads a given image.
     *
     * @param path String - the path relative to the classloader's classpath.
     * @throws SydImageLoadException if the image could not be loaded.
     */
    public static Image loadImage(String path, String imageName)
    throws SydImageLoadException
    {
        Image image = null;
        // Parts are joined with '/', because resource names use forward slashes on every platform.
        String partialPath = path + '/' + imageName;

        // Resolved by the system class loader, so the path is taken from the classpath root and
        // must not begin with a slash.
        URL imageURL = ClassLoader.getSystemResource(partialPath);
        if (imageURL != null)
            image = Toolkit.getDefaultToolkit().getImage(imageURL);
        else
        {
            // Only a missing resource fails here. getImage loads lazily, so a resource that exists
            // but cannot be decoded is not reported by this method.
            throw new SydImageLoadException(
                String.format("Could not load image: %s", partialPath));
        }

        return image;
    }
}
