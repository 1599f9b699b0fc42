// Stand-in for the maker's com.symelin.gui library (TimeField): a text field for a time of day.
package com.symelin.gui.components;

import java.awt.Color;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A field for a 24-hour time of day written {@code HH:mm} (seconds, {@code HH:mm:ss}, are accepted
 * too). Change listeners are notified whenever the user's edits leave a valid time in the field;
 * while the text is not a valid time the field is tinted and listeners are not notified.
 */
public class TimeField extends JTextField {

    /** A time of day: hours 0-23 (one or two digits), minutes and optional seconds. */
    private static final Pattern TIME = Pattern.compile("([01]?\\d|2[0-3]):[0-5]\\d(:[0-5]\\d)?");

    /** Background while the text is not a valid time. */
    private static final Color INVALID_BACKGROUND = new Color(0xFF, 0xCC, 0xCC);

    private final EventListenerList changeListeners = new EventListenerList();

    /** Creates an empty time field. */
    public TimeField() {
        super(5);
        TextFields.addBasicDocumentListener(this, text -> textChanged());
    }

    /**
     * @param listener notified when a valid time has been entered
     */
    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(ChangeListener.class, listener);
    }

    /**
     * @param listener the listener to remove
     */
    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(ChangeListener.class, listener);
    }

    /** @return whether the field holds a valid time */
    private boolean isValidTime() {
        return TIME.matcher(getText().trim()).matches();
    }

    private void textChanged() {
        boolean valid = isValidTime();
        boolean empty = getText().trim().isEmpty();
        setBackground(valid || empty ? UIManager.getColor("TextField.background") : INVALID_BACKGROUND);
        if (valid) {
            // The listeners registered now are told once the document event has ended, so that they may set the text.
            ChangeEvent event = new ChangeEvent(this);
            ChangeListener[] listeners = changeListeners.getListeners(ChangeListener.class);
            SwingUtilities.invokeLater(() -> {
                for (ChangeListener l : listeners) {
                    l.stateChanged(event);
                }
            });
        }
    }
}
