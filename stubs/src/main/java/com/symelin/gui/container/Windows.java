// Stand-in for the maker's com.symelin.gui library (Windows): window look-ups and the dimmed owner while a dialog is open.
package com.symelin.gui.container;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Helpers for top-level windows.
 */
public final class Windows {

    /** Colour laid over the owner window while a dialog is open. */
    private static final Color EMPHASIS_SHADE = new Color(0, 0, 0, 80);

    private Windows() {
    }

    /**
     * Finds the window containing a component.
     *
     * @param component the component (may itself be a window)
     * @return the window, or {@code null} if the component is not in a window
     */
    public static Window findParentWindow(Component component) {
        if (component == null) {
            return null;
        }
        if (component instanceof Window) {
            return (Window) component;
        }
        return SwingUtilities.getWindowAncestor(component);
    }

    /**
     * Emphasises the given window by shading its owner while the window is shown: a translucent
     * glass pane is laid over the owner when the window appears, and the owner's own glass pane
     * is put back when the window is hidden or closed.
     *
     * @param window the window (usually a dialog) to emphasise
     */
    public static void setFocusEmphasisGlassPane(Window window) {
        EmphasisHandler handler = new EmphasisHandler(window);
        window.addWindowListener(handler);
        window.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                handler.shade();
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                handler.unshade();
            }
        });
    }

    /** Shades and restores the owner of one window. */
    private static final class EmphasisHandler extends WindowAdapter {
        private final Window window;
        private RootPaneContainer shadedOwner;
        private Component previousGlassPane;

        EmphasisHandler(Window aWindow) {
            window = aWindow;
        }

        @Override
        public void windowOpened(WindowEvent e) {
            shade();
        }

        @Override
        public void windowClosed(WindowEvent e) {
            unshade();
        }

        void shade() {
            Window owner = window.getOwner();
            if (shadedOwner != null || !(owner instanceof RootPaneContainer) || !owner.isShowing()) {
                return;
            }
            shadedOwner = (RootPaneContainer) owner;
            previousGlassPane = shadedOwner.getGlassPane();
            JComponent shade = new JComponent() {
                @Override
                protected void paintComponent(Graphics g) {
                    g.setColor(EMPHASIS_SHADE);
                    g.fillRect(0, 0, getWidth(), getHeight());
                }
            };
            shadedOwner.setGlassPane(shade);
            shade.setVisible(true);
        }

        void unshade() {
            if (shadedOwner == null) {
                return;
            }
            shadedOwner.getGlassPane().setVisible(false);
            shadedOwner.setGlassPane(previousGlassPane);
            shadedOwner = null;
            previousGlassPane = null;
        }
    }
}
