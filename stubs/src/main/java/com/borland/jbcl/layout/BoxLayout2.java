// Stand-in for Borland's com.borland.jbcl.layout library (BoxLayout2): a BoxLayout whose axis can be set after construction.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.io.Serializable;

import javax.swing.BoxLayout;

/**
 * A {@link BoxLayout} that needs no target when built: the real box layout is made for the
 * container it lays out, with the axis set by {@link #setAxis(int)} (default {@link BoxLayout#X_AXIS}).
 */
public class BoxLayout2 implements LayoutManager2, Serializable {

    private static final long serialVersionUID = 1L;

    private int axis;
    private transient BoxLayout box;
    private transient Container target;

    /** A horizontal box layout. */
    public BoxLayout2() {
        this(BoxLayout.X_AXIS);
    }

    /**
     * @param aAxis one of the {@link BoxLayout} axis constants
     */
    public BoxLayout2(int aAxis) {
        axis = aAxis;
    }

    public int getAxis() {
        return axis;
    }

    /** Sets the axis, one of the {@link BoxLayout} axis constants. */
    public void setAxis(int aAxis) {
        if (axis != aAxis) {
            axis = aAxis;
            box = null;
        }
    }

    private BoxLayout boxFor(Container aTarget) {
        if (box == null || target != aTarget) {
            target = aTarget;
            box = new BoxLayout(aTarget, axis);
        }
        return box;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        // BoxLayout keeps no per-component state
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        // BoxLayout keeps no per-component state
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        // BoxLayout keeps no per-component state
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return boxFor(parent).preferredLayoutSize(parent);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return boxFor(parent).minimumLayoutSize(parent);
    }

    @Override
    public Dimension maximumLayoutSize(Container parent) {
        return boxFor(parent).maximumLayoutSize(parent);
    }

    @Override
    public float getLayoutAlignmentX(Container parent) {
        return boxFor(parent).getLayoutAlignmentX(parent);
    }

    @Override
    public float getLayoutAlignmentY(Container parent) {
        return boxFor(parent).getLayoutAlignmentY(parent);
    }

    @Override
    public void invalidateLayout(Container parent) {
        boxFor(parent).invalidateLayout(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        boxFor(parent).layoutContainer(parent);
    }
}
