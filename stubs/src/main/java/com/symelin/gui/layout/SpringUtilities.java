// Stand-in for the maker's com.symelin.gui library (SpringUtilities): grid arrangements for SpringLayout containers.
package com.symelin.gui.layout;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Arranges the components of a container that uses a {@link SpringLayout}.
 */
public final class SpringUtilities {

    private SpringUtilities() {
    }

    /**
     * Arranges the container's first {@code rows * cols} components in a grid, row by row.
     * Each column starts after the widest component of the previous column and each row is as
     * high as its highest component; components keep their own widths (a ragged right edge).
     * The container is sized to hold the grid.
     *
     * @param parent the container, which must use a {@link SpringLayout}
     * @param rows number of rows
     * @param cols number of columns
     * @param initialX left margin
     * @param initialY top margin
     * @param xPad gap between columns (also used as right margin)
     * @param yPad gap between rows (also used as bottom margin)
     */
    public static void makeRaggedCompactGrid(Container parent, int rows, int cols, int initialX, int initialY,
            int xPad, int yPad) {
        if (!(parent.getLayout() instanceof SpringLayout)) {
            throw new IllegalArgumentException("makeRaggedCompactGrid needs a container using SpringLayout");
        }
        SpringLayout layout = (SpringLayout) parent.getLayout();
        int count = Math.min(parent.getComponentCount(), rows * cols);

        Spring x = Spring.constant(initialX);
        for (int c = 0; c < cols; c++) {
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++) {
                Component comp = componentAt(parent, r, c, cols, count);
                if (comp != null) {
                    width = Spring.max(width, layout.getConstraints(comp).getWidth());
                }
            }
            for (int r = 0; r < rows; r++) {
                Component comp = componentAt(parent, r, c, cols, count);
                if (comp != null) {
                    layout.getConstraints(comp).setX(x);
                }
            }
            x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
        }

        Spring y = Spring.constant(initialY);
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < cols; c++) {
                Component comp = componentAt(parent, r, c, cols, count);
                if (comp != null) {
                    height = Spring.max(height, layout.getConstraints(comp).getHeight());
                }
            }
            for (int c = 0; c < cols; c++) {
                Component comp = componentAt(parent, r, c, cols, count);
                if (comp != null) {
                    SpringLayout.Constraints cons = layout.getConstraints(comp);
                    cons.setY(y);
                    cons.setHeight(height);
                }
            }
            y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
        }

        SpringLayout.Constraints parentCons = layout.getConstraints(parent);
        parentCons.setConstraint(SpringLayout.SOUTH, y);
        parentCons.setConstraint(SpringLayout.EAST, x);
    }

    private static Component componentAt(Container parent, int row, int col, int cols, int count) {
        int index = row * cols + col;
        return index < count ? parent.getComponent(index) : null;
    }
}
