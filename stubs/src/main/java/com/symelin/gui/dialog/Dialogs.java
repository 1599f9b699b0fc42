// Stand-in for the maker's com.symelin.gui library (Dialogs): keyboard and window set-up shared by OK/Cancel dialogs.
package com.symelin.gui.dialog;

import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * Helpers for dialogs.
 */
public final class Dialogs {

    /** Share of the screen a "relatively big" dialog takes in each direction. */
    private static final double BIG_SHARE = 0.8;

    /** A dialog smaller than this, in either direction, when shown is packed. */
    private static final int MIN_SIZE = 50;

    private Dialogs() {
    }

    /**
     * Prepares a dialog that confirms or cancels a transaction with two buttons: the confirm button
     * becomes the default button (Enter), Escape presses the cancel button, and closing the window
     * presses the cancel button too, so the cancel button's handler decides whether to close.
     *
     * @param dialog the dialog
     * @param okButton the confirm button
     * @param cancelButton the cancel button
     */
    public static void prepareTransactionalDialog(JDialog dialog, JButton okButton, JButton cancelButton) {
        JRootPane root = dialog.getRootPane();
        root.setDefaultButton(okButton);
        sizeWhenFirstShown(dialog);
        bind(root, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelTransaction",
                e -> cancelButton.doClick());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (cancelButton.isEnabled()) {
                    cancelButton.doClick();
                }
            }
        });
    }

    /**
     * Prepares a dialog that confirms or cancels a transaction with actions: Enter runs the confirm
     * action, Escape and closing the window run the cancel action.
     *
     * @param dialog the dialog
     * @param onOk run when the user confirms
     * @param onCancel run when the user cancels
     */
    public static void prepareTransactionalDialog(JDialog dialog, ActionListener onOk, ActionListener onCancel) {
        JRootPane root = dialog.getRootPane();
        sizeWhenFirstShown(dialog);
        bind(root, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "confirmTransaction", onOk);
        bind(root, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelTransaction", onCancel);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                onCancel.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "cancel"));
            }
        });
    }

    /**
     * Sizes a window to a large share of the screen it is on and centres it on its owner
     * (or on the screen when it has none).
     *
     * @param window the window
     */
    public static void makeRelativelyBig(Window window) {
        GraphicsConfiguration config = window.getGraphicsConfiguration();
        Rectangle screen = config.getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(config);
        int width = (int) ((screen.width - insets.left - insets.right) * BIG_SHARE);
        int height = (int) ((screen.height - insets.top - insets.bottom) * BIG_SHARE);
        window.setSize(width, height);
        window.setLocationRelativeTo(window.getOwner());
    }

    /** Packs and centres a dialog without a size of its own when it becomes displayable, before it shows. */
    private static void sizeWhenFirstShown(JDialog dialog) {
        dialog.addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0 && dialog.isDisplayable()
                    && (dialog.getWidth() < MIN_SIZE || dialog.getHeight() < MIN_SIZE)) {
                dialog.pack();
                dialog.setLocationRelativeTo(dialog.getOwner());
            }
        });
    }

    private static void bind(JRootPane root, KeyStroke key, String name, ActionListener listener) {
        root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, name);
        root.getActionMap().put(name, new AbstractAction(name) {
            @Override
            public void actionPerformed(ActionEvent e) {
                listener.actionPerformed(e);
            }
        });
    }
}
