package com.symelin.simulatormanager;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.fail;

import com.symelin.simulatormanager.common.SimulatorManagerApplication;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the program's windows as a user does, for the tests: each test runs in a JVM of its own
 * (see the pom), on the shipped settings with an in-memory database.
 */
public final class Gui {

    /**
     * Every wait gives up after 30 seconds, polling every 100 ms.
     */
    private static final long TIMEOUT_MS = 30000;

    private Gui() {
    }

    /**
     * Starts the program as the application manager does and logs the default instructor on.
     * @return the main frame, shown
     */
    public static SimulatorManagerFrame logOn() {
        return logOn("admin");
    }

    /**
     * Starts the program and logs on with the given password, which must be accepted.
     * @param password the password typed into the log-on dialog
     * @return the main frame, shown
     */
    public static SimulatorManagerFrame logOn(String password) {
        // initialise runs on a thread of its own so the test thread stays free to answer the
        // log-on dialog. As a daemon, the thread doesn't keep the JVM alive.
        final Thread start = new Thread(() -> new SimulatorManagerApplication().initialise(0, 0, 1280, 1024));
        start.setDaemon(true);
        start.start();
        final Dialog logon = dialog("Logon to SMC");
        type(find(logon, JPasswordField.class, f -> true), password);
        click(logon, "OK");
        return mainFrame();
    }

    /** @return the main frame, once it is showing (it is made only after log-on) */
    public static SimulatorManagerFrame mainFrame() {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof SimulatorManagerFrame && w.isShowing()) {
                    return (SimulatorManagerFrame) w;
                }
            }
            return null;
        });
    }

    /**
     * Opens a page of the main frame by its navigation button.
     * @param text the button's text
     */
    public static void page(String text) {
        final AbstractButton button = waitFor(() -> find(SimulatorManagerFrame.getInstance(), AbstractButton.class,
                b -> text.equals(b.getText())));
        onEdt(() -> {
            // Calls the frame's release handler directly on the event thread rather than clicking
            // the button.
            SimulatorManagerFrame.getInstance().buttonReleased((com.symelin.gui.components.NavigationButton) button);
            return null;
        });
    }

    /**
     * Shows the tab with the title in the first tabbed pane under the root that has it, once it is enabled.
     * @return the tab's component
     */
    public static Container tab(Container root, String title) {
        // Waits until some pane has the tab and the tab is enabled. The first such pane in tree
        // order is used.
        final JTabbedPane pane = waitFor(() -> find(root, JTabbedPane.class,
                p -> p.indexOfTab(title) >= 0 && p.isEnabledAt(p.indexOfTab(title))));
        return onEdt(() -> {
            pane.setSelectedIndex(pane.indexOfTab(title));
            return (Container) pane.getSelectedComponent();
        });
    }

    /** Shows the tab with the title of the main frame's page (or editor) showing. @return the tab's component */
    public static Container tab(String title) {
        return tab(mainFrame(), title);
    }

    /** @return the first showing component of the type under the root that matches, or null */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> matches) {
        final List<T> all = findAll(root, type, matches);
        return all.isEmpty() ? null : all.get(0);
    }

    /** @return the showing components of the type under the root that match */
    public static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> matches) {
        return onEdt(() -> {
            final List<T> found = new ArrayList<>();
            collect(root, type, matches, found);
            return found;
        });
    }

    private static <T extends Component> void collect(Container root, Class<T> type, Predicate<T> matches, List<T> found) {
        // Depth first in component order, which is what "first" means in find. Hidden containers
        // are still searched, but only showing components are kept.
        for (Component c : root.getComponents()) {
            if (c.isShowing() && type.isInstance(c) && matches.test(type.cast(c))) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                collect((Container) c, type, matches, found);
            }
        }
    }

    /** Clicks the showing button with the text under the root, without waiting for what it does. */
    public static void click(Container root, String text) {
        final AbstractButton button = waitFor(() -> find(root, AbstractButton.class,
                b -> text.equals(b.getText()) && b.isEnabled()));
        // invokeLater keeps the test thread from blocking when the click opens a modal dialog.
        // idle then returns once the click has run, since a modal dialog keeps the event queue
        // moving.
        SwingUtilities.invokeLater(button::doClick);
        idle();
    }

    /** Replaces the text of a field. */
    public static void type(JTextComponent field, String text) {
        assertNotNull(field);
        onEdt(() -> {
            field.setText(text);
            return null;
        });
    }

    /** Types into a field and leaves it, for fields that take their text when they lose the focus. */
    public static void enter(JTextComponent field, String text) {
        type(field, text);
        onEdt(() -> {
            // The listeners are called directly, so the field takes its text without the window
            // needing the real focus.
            for (FocusListener l : field.getFocusListeners()) {
                l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
            }
            return null;
        });
    }

    /** Releases the mouse on a component that acts on the release, without waiting for what it does. */
    public static void release(Component c) {
        // The release is at (5, 5) inside the component, with the left button and a click count of
        // 1.
        SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0,
                MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
        idle();
    }

    /**
     * Selects the item showing the text (or else the first containing it) in the list, or in the first list
     * under the root listing it, once listed, and clicks it as the user does.
     * @param clicks 1, or 2 for a double click (which picks the item in a selection dialog)
     */
    public static void pick(Container root, String text, int clicks) {
        final JList<?> list = root instanceof JList ? (JList<?>) root
                : waitFor(() -> find(root, JList.class, l -> indexOf(l, text) >= 0));
        // Returns null until the text is listed, which keeps waitFor polling.
        final int index = waitFor(() -> onEdt(() -> indexOf(list, text) < 0 ? null : indexOf(list, text)));
        onEdt(() -> {
            list.setSelectedIndex(index);
            final Rectangle cell = list.getCellBounds(index, index);
            // Only release and click are sent, with the given click count, at a point 2 pixels
            // inside the cell.
            for (int id : new int[] {MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                list.dispatchEvent(new MouseEvent(list, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
                        cell.x + 2, cell.y + 2, clicks, false, MouseEvent.BUTTON1));
            }
            return null;
        });
        idle();
    }

    /** @return the index of the item showing the text in the list, or else of the first containing it, or -1 */
    private static int indexOf(JList<?> list, String text) {
        int containing = -1;
        // Searched backwards. An exact match wins wherever it is (the last one listed, if there
        // are several); otherwise the lowest index containing the text wins. In ["Train 10",
        // "Train 11"], "Train 1" gives 0.
        for (int i = list.getModel().getSize() - 1; i >= 0; i--) {
            final String item = String.valueOf(list.getModel().getElementAt(i));
            if (item.equals(text)) {
                return i;
            }
            containing = item.contains(text) ? i : containing;
        }
        return containing;
    }

    /** Selects the first row of the showing tables under the root with a cell showing the text, once there is one. */
    public static void selectRow(Container root, String text) {
        // Returns null until a cell matches, so the search is retried until then.
        waitFor(() -> onEdt(() -> {
            // findAll calls onEdt from the event thread here, and onEdt then runs it directly.
            for (JTable table : findAll(root, JTable.class, t -> true)) {
                for (int r = 0; r < table.getRowCount(); r++) {
                    for (int c = 0; c < table.getColumnCount(); c++) {
                        if (text.equals(String.valueOf(table.getValueAt(r, c)))) {
                            table.setRowSelectionInterval(r, r);
                            return true;
                        }
                    }
                }
            }
            return null;
        }));
    }

    /**
     * Picks the item in the showing selection dialog with the title: selects the table row showing it and
     * presses OK, or double-clicks it in the dialog's list.
     */
    public static void choose(String title, String item) {
        final Dialog d = dialog(title);
        final Component c = waitFor(() -> {
            final JTable table = find(d, JTable.class, t -> true);
            // A table wins over a list. A list is taken only once it shows the item.
            return table != null ? table : find(d, JList.class, l -> indexOf(l, item) >= 0);
        });
        if (c instanceof JTable) {
            selectRow(d, item);
            click(d, "OK");
        } else {
            pick((JList<?>) c, item, 2);
        }
    }

    /** Selects the item containing the text in the first showing combo box under the root that has one. */
    public static void select(Container root, String text) {
        onEdt(() -> {
            // Not waited for: with no matching item this fails at once.
            for (JComboBox<?> combo : findAll(root, JComboBox.class, c -> true)) {
                for (int i = 0; i < combo.getItemCount(); i++) {
                    if (String.valueOf(combo.getItemAt(i)).contains(text)) {
                        combo.setSelectedIndex(i);
                        return null;
                    }
                }
            }
            throw new IllegalStateException("No item " + text);
        });
    }

    /** Presses the button of the dialog and waits until the dialog has closed. */
    public static void closeWith(Dialog d, String button) {
        click(d, button);
        // A dialog still showing gives null, which keeps the wait going.
        waitFor(() -> onEdt(d::isShowing) ? null : true);
    }

    /** @return the showing dialog with the title, once there is one */
    public static Dialog dialog(String title) {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // The title must match exactly.
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                    return (Dialog) w;
                }
            }
            return null;
        });
    }

    /** @return the message of the showing option pane with the title */
    public static String message(String title) {
        final JOptionPane pane = waitFor(() -> find(dialog(title), JOptionPane.class, p -> true));
        return onEdt(() -> String.valueOf(pane.getMessage()));
    }

    /** Answers the showing dialog with the title by its button. */
    public static void answer(String title, String button) {
        click(dialog(title), button);
    }

    /** Lets the event queue run empty. */
    public static void idle() {
        // invokeAndWait returns only after the events queued before it have run.
        onEdt(() -> null);
    }

    /** @return what the call returns, run on the event thread */
    public static <T> T onEdt(Callable<T> call) {
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<Exception> failure = new AtomicReference<>();
        final Runnable run = () -> {
            try {
                result.set(call.call());
            }
            catch (Exception e) {
                failure.set(e);
            }
        };
        try {
            // On the event thread the call runs directly, since invokeAndWait may not be called
            // from that thread.
            if (SwingUtilities.isEventDispatchThread()) {
                run.run();
            }
            else {
                SwingUtilities.invokeAndWait(run);
            }
        }
        catch (Exception e) {
            // A failure of the call, or of handing it over, reaches the caller as an
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
        if (failure.get() != null) {
            throw new IllegalStateException(failure.get());
        }
        return result.get();
    }

    /** @return the first non-null result of the call, polled until the time-out */
    public static <T> T waitFor(Callable<T> call) {
        final long end = System.currentTimeMillis() + TIMEOUT_MS;
        Exception last = null;
        // An exception counts as "not yet". The last one is named in the failure message.
        while (System.currentTimeMillis() < end) {
            try {
                final T value = call.call();
                if (value != null) {
                    return value;
                }
            }
            catch (Exception e) {
                last = e;
            }
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("Timed out waiting" + (last == null ? "" : ": " + last));
        return null;
    }

    /** @return the frames and dialogs showing, for messages on failure */
    public static String windows() {
        final StringBuilder sb = new StringBuilder();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                // Windows other than frames and dialogs are shown by their component name.
                sb.append(w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : w.getName()).append("; ");
            }
        }
        return sb.toString();
    }
}
