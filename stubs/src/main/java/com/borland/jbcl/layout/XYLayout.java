// Stand-in for Borland's com.borland.jbcl.layout library (XYLayout): absolute placement of components.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Places each component at the position and size given by its {@link XYConstraints}
 * (zero or less width/height: the preferred one). The container's preferred size is the
 * set width/height if positive, otherwise the extent of its components.
 */
public class XYLayout implements LayoutManager2, Serializable {

    private static final long serialVersionUID = 1L;

    private static final XYConstraints DEFAULT = new XYConstraints();

    private final Map<Component, XYConstraints> constraints = new HashMap<>();

    private int width;
    private int height;

    /** A layout whose preferred size follows its components. */
    public XYLayout() {
        this(0, 0);
    }

    /**
     * @param aWidth preferred width of the container (zero or less: from the components)
     * @param aHeight preferred height of the container (zero or less: from the components)
     */
    public XYLayout(int aWidth, int aHeight) {
        width = aWidth;
        height = aHeight;
    }

    public int getWidth() {
        return width;
    }

    /** Sets the container's preferred width (zero or less: from the components). */
    public void setWidth(int aWidth) {
        width = aWidth;
    }

    public int getHeight() {
        return height;
    }

    /** Sets the container's preferred height (zero or less: from the components). */
    public void setHeight(int aHeight) {
        height = aHeight;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraint) {
        if (constraint == null) {
            constraints.put(comp, DEFAULT);
        } else if (constraint instanceof XYConstraints) {
            constraints.put(comp, ((XYConstraints) constraint).clone());
        } else {
            throw new IllegalArgumentException("XYLayout needs XYConstraints, not " + constraint);
        }
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        constraints.put(comp, DEFAULT);
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
        // nothing cached
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            for (Component c : parent.getComponents()) {
                if (c.isVisible()) {
                    Rectangle r = bounds(c, true);
                    c.setBounds(insets.left + r.x, insets.top + r.y, r.width, r.height);
                }
            }
        }
    }

    private Dimension layoutSize(Container parent, boolean preferred) {
        synchronized (parent.getTreeLock()) {
            int w = 0;
            int h = 0;
            for (Component c : parent.getComponents()) {
                if (c.isVisible()) {
                    Rectangle r = bounds(c, preferred);
                    w = Math.max(w, r.x + r.width);
                    h = Math.max(h, r.y + r.height);
                }
            }
            if (width > 0) {
                w = width;
            }
            if (height > 0) {
                h = height;
            }
            Insets insets = parent.getInsets();
            return new Dimension(insets.left + insets.right + w, insets.top + insets.bottom + h);
        }
    }

    private Rectangle bounds(Component c, boolean preferred) {
        XYConstraints xy = constraints.getOrDefault(c, DEFAULT);
        Dimension d = (xy.getWidth() <= 0 || xy.getHeight() <= 0)
                ? (preferred ? c.getPreferredSize() : c.getMinimumSize())
                : null;
        int w = xy.getWidth() > 0 ? xy.getWidth() : d.width;
        int h = xy.getHeight() > 0 ? xy.getHeight() : d.height;
        return new Rectangle(xy.getX(), xy.getY(), w, h);
    }

    @Override
    public String toString() {
        return "XYLayout[width=" + width + ",height=" + height + "]";
    }
}
