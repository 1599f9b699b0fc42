// Stand-in for the maker's com.symelin.gui library (ImageUtils): loads images from the class path.
package com.symelin.gui.image;

import com.symelin.common.log.Tracer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Image helpers.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Loads an image resource from the class path.
     *
     * @param resourcePath path of the resource, e.g. {@code "com/example/images/Picture.png"}
     * @return the image; a small transparent image when the resource is missing or unreadable,
     *         so callers can always wrap the result in an icon
     */
    public static BufferedImage tryLoad(String resourcePath) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ImageUtils.class.getClassLoader();
        }
        try (InputStream in = loader.getResourceAsStream(resourcePath)) {
            if (in != null) {
                BufferedImage image = ImageIO.read(in);
                if (image != null) {
                    return image;
                }
            }
            Tracer.getInstance().warning("Image resource not found or unreadable: " + resourcePath);
        } catch (IOException e) {
            Tracer.getInstance().warning("Cannot read image resource " + resourcePath + ": " + e.getMessage());
        }
        return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    }
}
