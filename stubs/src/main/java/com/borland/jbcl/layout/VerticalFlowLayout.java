// Stand-in for Borland's com.borland.jbcl.layout library (VerticalFlowLayout): components flowing top to bottom in columns.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays components out top to bottom, starting a new column to the right when one is full.
 * Columns are aligned {@link #TOP}, {@link #MIDDLE} or {@link #BOTTOM}. With horizontal fill each
 * component is as wide as its column (one column: the whole container); with vertical fill the last
 * component of a column takes the height left over.
 */
public class VerticalFlowLayout implements LayoutManager, Serializable {

    private static final long serialVersionUID = 1L;

    public static final int TOP = 0;
    public static final int MIDDLE = 1;
    public static final int BOTTOM = 2;

    private int alignment;
    private int hgap;
    private int vgap;
    private boolean horizontalFill;
    private boolean verticalFill;

    /** Top aligned, 5 pixel gaps, horizontal fill, no vertical fill. */
    public VerticalFlowLayout() {
        this(TOP, 5, 5, true, false);
    }

    /** @param aAlignment {@link #TOP}, {@link #MIDDLE} or {@link #BOTTOM} */
    public VerticalFlowLayout(int aAlignment) {
        this(aAlignment, 5, 5, true, false);
    }

    public VerticalFlowLayout(boolean aHorizontalFill, boolean aVerticalFill) {
        this(TOP, 5, 5, aHorizontalFill, aVerticalFill);
    }

    public VerticalFlowLayout(int aAlignment, boolean aHorizontalFill, boolean aVerticalFill) {
        this(aAlignment, 5, 5, aHorizontalFill, aVerticalFill);
    }

    public VerticalFlowLayout(int aAlignment, int aHgap, int aVgap, boolean aHorizontalFill, boolean aVerticalFill) {
        alignment = aAlignment;
        hgap = aHgap;
        vgap = aVgap;
        horizontalFill = aHorizontalFill;
        verticalFill = aVerticalFill;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int aAlignment) {
        alignment = aAlignment;
    }

    public int getHgap() {
        return hgap;
    }

    public void setHgap(int aHgap) {
        hgap = aHgap;
    }

    public int getVgap() {
        return vgap;
    }

    public void setVgap(int aVgap) {
        vgap = aVgap;
    }

    public boolean getHorizontalFill() {
        return horizontalFill;
    }

    public void setHorizontalFill(boolean aHorizontalFill) {
        horizontalFill = aHorizontalFill;
    }

    public boolean getVerticalFill() {
        return verticalFill;
    }

    public void setVerticalFill(boolean aVerticalFill) {
        verticalFill = aVerticalFill;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        // no per-component state
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        // no per-component state
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        return columnSize(target, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container target) {
        return columnSize(target, false);
    }

    /** The size of all visible components in a single column. */
    private Dimension columnSize(Container target, boolean preferred) {
        synchronized (target.getTreeLock()) {
            int w = 0;
            int h = vgap;
            for (Component c : target.getComponents()) {
                if (c.isVisible()) {
                    Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                    w = Math.max(w, d.width);
                    h += d.height + vgap;
                }
            }
            Insets insets = target.getInsets();
            return new Dimension(insets.left + insets.right + w + 2 * hgap, insets.top + insets.bottom + h);
        }
    }

    @Override
    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            Insets insets = target.getInsets();
            int maxHeight = target.getHeight() - insets.top - insets.bottom - 2 * vgap;
            int maxWidth = target.getWidth() - insets.left - insets.right - 2 * hgap;

            // split the visible components into columns
            List<List<Component>> columns = new ArrayList<>();
            List<Component> column = new ArrayList<>();
            int used = 0;
            for (Component c : target.getComponents()) {
                if (!c.isVisible()) {
                    continue;
                }
                int ch = c.getPreferredSize().height;
                if (!column.isEmpty() && used + vgap + ch > maxHeight) {
                    columns.add(column);
                    column = new ArrayList<>();
                    used = 0;
                }
                used += (column.isEmpty() ? 0 : vgap) + ch;
                column.add(c);
            }
            if (!column.isEmpty()) {
                columns.add(column);
            }

            int x = insets.left + hgap;
            for (List<Component> col : columns) {
                int colWidth = 0;
                int colHeight = -vgap;
                for (Component c : col) {
                    Dimension d = c.getPreferredSize();
                    colWidth = Math.max(colWidth, d.width);
                    colHeight += d.height + vgap;
                }
                if (horizontalFill && columns.size() == 1) {
                    colWidth = Math.max(colWidth, maxWidth);
                }
                int y = insets.top + vgap;
                if (!verticalFill) {
                    if (alignment == MIDDLE) {
                        y += Math.max(0, (maxHeight - colHeight) / 2);
                    } else if (alignment == BOTTOM) {
                        y += Math.max(0, maxHeight - colHeight);
                    }
                }
                for (int i = 0; i < col.size(); i++) {
                    Component c = col.get(i);
                    Dimension d = c.getPreferredSize();
                    int w = horizontalFill ? colWidth : d.width;
                    int h = d.height;
                    if (verticalFill && i == col.size() - 1) {
                        h = Math.max(h, insets.top + vgap + maxHeight - y);
                    }
                    c.setBounds(x, y, w, h);
                    y += h + vgap;
                }
                x += colWidth + hgap;
            }
        }
    }

    @Override
    public String toString() {
        return "VerticalFlowLayout[alignment=" + alignment + ",hgap=" + hgap + ",vgap=" + vgap
                + ",horizontalFill=" + horizontalFill + ",verticalFill=" + verticalFill + "]";
    }
}
