// Stand-in for the maker's com.symelin.gui library (WorkingDialog): a "please wait" window shown during long work.
package com.symelin.gui.components;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A small window with a message and a busy bar, shown while work is going on. It does not block
 * the calling thread: {@link #showMessage(String)} and {@link #hideMessage()} may be called from
 * any thread and are carried out on the event dispatch thread in the order they were called.
 */
public class WorkingDialog {

    private final Window owner;
    private JDialog dialog;

    /**
     * @param anOwner the window the message belongs to (may be {@code null})
     */
    public WorkingDialog(Window anOwner) {
        owner = anOwner;
    }

    /**
     * Shows the window with the message, or changes the message if it is already shown.
     *
     * @param message the message, e.g. "Please wait..."
     */
    public void showMessage(String message) {
        onEventThread(() -> {
            if (dialog == null) {
                dialog = new JDialog(owner);
                dialog.setUndecorated(true);
                dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            }
            JProgressBar busy = new JProgressBar();
            busy.setIndeterminate(true);
            JPanel content = new JPanel(new BorderLayout(0, 10));
            content.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createRaisedBevelBorder(), BorderFactory.createEmptyBorder(15, 20, 15, 20)));
            content.add(new JLabel(message), BorderLayout.CENTER);
            content.add(busy, BorderLayout.SOUTH);
            dialog.setContentPane(content);
            dialog.pack();
            dialog.setLocationRelativeTo(owner);
            dialog.setVisible(true);
        });
    }

    /** Closes the window. */
    public void hideMessage() {
        onEventThread(() -> {
            if (dialog != null) {
                dialog.setVisible(false);
                dialog.dispose();
                dialog = null;
            }
        });
    }

    private static void onEventThread(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }
}
