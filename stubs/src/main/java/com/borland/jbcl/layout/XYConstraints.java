// Stand-in for Borland's com.borland.jbcl.layout library (XYConstraints): a component's place in an XYLayout.
package com.borland.jbcl.layout;

import java.io.Serializable;

/**
 * Position and size of a component in an {@link XYLayout}. A width or height of zero or less
 * means the component's preferred width or height.
 */
public class XYConstraints implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    private int x;
    private int y;
    private int width;
    private int height;

    /** Constraints at the origin with preferred size. */
    public XYConstraints() {
        this(0, 0, -1, -1);
    }

    /**
     * @param aX left edge
     * @param aY top edge
     * @param aWidth width, or zero or less for the preferred width
     * @param aHeight height, or zero or less for the preferred height
     */
    public XYConstraints(int aX, int aY, int aWidth, int aHeight) {
        x = aX;
        y = aY;
        width = aWidth;
        height = aHeight;
    }

    public int getX() {
        return x;
    }

    public void setX(int aX) {
        x = aX;
    }

    public int getY() {
        return y;
    }

    public void setY(int aY) {
        y = aY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int aWidth) {
        width = aWidth;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int aHeight) {
        height = aHeight;
    }

    @Override
    public XYConstraints clone() {
        return new XYConstraints(x, y, width, height);
    }

    @Override
    public String toString() {
        return "XYConstraints[" + x + "," + y + "," + width + "," + height + "]";
    }
}
