// Stand-in for the maker's com.symelin.gui library (DateTimeLabel): a label showing a running clock.
package com.symelin.gui.components;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * A label showing the current date and time, updated every second while running.
 */
public class DateTimeLabel extends JLabel {

    private static final int UPDATE_INTERVAL_MS = 1000;

    private final DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

    private final Timer timer = new Timer(UPDATE_INTERVAL_MS, e -> showNow());

    /** Creates the label showing the current time; call {@link #setRunning(boolean)} to start the clock. */
    public DateTimeLabel() {
        showNow();
    }

    /**
     * Starts or stops the clock.
     *
     * @param running {@code true} to update the time every second
     */
    public void setRunning(boolean running) {
        if (running) {
            showNow();
            timer.start();
        } else {
            timer.stop();
        }
    }

    private void showNow() {
        setText(format.format(new Date()));
    }
}
