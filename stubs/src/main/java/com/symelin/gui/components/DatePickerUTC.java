// Stand-in for the maker's com.symelin.gui library (DatePickerUTC): a date field with a calendar pop-up, in UTC.
package com.symelin.gui.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

/**
 * Lets the user pick a calendar date, typed as {@code yyyy-MM-dd} or chosen from a pop-up month
 * calendar. Dates are handled in UTC: {@link #getDateUTC()} gives midnight UTC of the chosen day.
 * Action listeners are notified when the user picks a date or commits a typed valid date
 * (Enter or leaving the field); setting the date from code notifies nobody.
 */
public class DatePickerUTC extends JPanel {

    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ISO_LOCAL_DATE;

    /** Background while the typed text is not a valid date. */
    private static final Color INVALID_BACKGROUND = new Color(0xFF, 0xCC, 0xCC);

    private final JTextField field = new JTextField(10);

    private final JButton calendarButton = new JButton("...");

    private final EventListenerList actionListeners = new EventListenerList();

    /** The date last set or committed, or {@code null}. */
    private LocalDate date;

    /** Creates a picker with no date. */
    public DatePickerUTC() {
        super(new BorderLayout(2, 0));
        calendarButton.setMargin(new Insets(0, 4, 0, 4));
        add(field, BorderLayout.CENTER);
        add(calendarButton, BorderLayout.EAST);
        field.addActionListener(e -> commitText());
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                commitText();
            }
        });
        calendarButton.addActionListener(e -> showCalendar());
    }

    /**
     * @param listener notified when the user changes the date
     */
    public void addActionListener(ActionListener listener) {
        actionListeners.add(ActionListener.class, listener);
    }

    /**
     * @param listener the listener to remove
     */
    public void removeActionListener(ActionListener listener) {
        actionListeners.remove(ActionListener.class, listener);
    }

    /**
     * Shows the UTC calendar day of an instant.
     *
     * @param aDate the instant
     */
    public void setDateUTC(Date aDate) {
        showDate(aDate.toInstant().atOffset(ZoneOffset.UTC).toLocalDate());
    }

    /** @return midnight UTC of the chosen day, or {@code null} if no valid date is entered */
    public Date getDateUTC() {
        LocalDate current = parse(field.getText());
        return current == null ? null : Date.from(current.atStartOfDay(ZoneOffset.UTC).toInstant());
    }

    /** Empties the field. */
    public void clearDate() {
        showDate(null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        field.setEnabled(enabled);
        calendarButton.setEnabled(enabled);
    }

    private void showDate(LocalDate aDate) {
        date = aDate;
        field.setText(aDate == null ? "" : FORMAT.format(aDate));
        field.setBackground(UIManager.getColor("TextField.background"));
    }

    private static LocalDate parse(String text) {
        try {
            return LocalDate.parse(text.trim(), FORMAT);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Takes over a typed date if it is valid and new; tints the field if it is invalid. */
    private void commitText() {
        String text = field.getText().trim();
        LocalDate typed = parse(text);
        boolean invalid = typed == null && !text.isEmpty();
        field.setBackground(invalid ? INVALID_BACKGROUND : UIManager.getColor("TextField.background"));
        if (typed != null && !typed.equals(date)) {
            showDate(typed);
            fireActionPerformed();
        }
    }

    private void userPicked(LocalDate picked) {
        boolean changed = !picked.equals(date);
        showDate(picked);
        if (changed) {
            fireActionPerformed();
        }
    }

    private void fireActionPerformed() {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "dateChanged");
        for (ActionListener l : actionListeners.getListeners(ActionListener.class)) {
            l.actionPerformed(event);
        }
    }

    private void showCalendar() {
        LocalDate start = parse(field.getText());
        if (start == null) {
            start = LocalDate.now(ZoneOffset.UTC);
        }
        JPopupMenu popup = new JPopupMenu();
        popup.add(new MonthPanel(YearMonth.from(start), start, picked -> {
            popup.setVisible(false);
            userPicked(picked);
        }));
        popup.show(calendarButton, 0, calendarButton.getHeight());
    }

    /** A month grid with buttons for the days and for moving between months. */
    private static final class MonthPanel extends JPanel {
        private final LocalDate marked;
        private final Consumer<LocalDate> onPick;
        private final JLabel title = new JLabel("", SwingConstants.CENTER);
        private final JPanel days = new JPanel(new GridLayout(0, 7, 1, 1));
        private YearMonth month;

        MonthPanel(YearMonth aMonth, LocalDate aMarked, Consumer<LocalDate> anOnPick) {
            super(new BorderLayout(0, 4));
            month = aMonth;
            marked = aMarked;
            onPick = Objects.requireNonNull(anOnPick);
            JButton previous = new JButton("<");
            JButton next = new JButton(">");
            previous.setMargin(new Insets(0, 4, 0, 4));
            next.setMargin(new Insets(0, 4, 0, 4));
            previous.addActionListener(e -> showMonth(month.minusMonths(1)));
            next.addActionListener(e -> showMonth(month.plusMonths(1)));
            JPanel header = new JPanel(new BorderLayout());
            header.add(previous, BorderLayout.WEST);
            header.add(title, BorderLayout.CENTER);
            header.add(next, BorderLayout.EAST);
            add(header, BorderLayout.NORTH);
            add(days, BorderLayout.CENTER);
            showMonth(month);
        }

        private void showMonth(YearMonth aMonth) {
            month = aMonth;
            Locale locale = Locale.getDefault();
            title.setText(month.getMonth().getDisplayName(TextStyle.FULL, locale) + " " + month.getYear());
            days.removeAll();
            for (int d = 0; d < 7; d++) {
                DayOfWeek dow = DayOfWeek.MONDAY.plus(d);
                days.add(new JLabel(dow.getDisplayName(TextStyle.SHORT, locale), SwingConstants.CENTER));
            }
            int blanks = month.atDay(1).getDayOfWeek().getValue() - 1;
            for (int i = 0; i < blanks; i++) {
                days.add(new JLabel());
            }
            for (int d = 1; d <= month.lengthOfMonth(); d++) {
                LocalDate day = month.atDay(d);
                JButton button = new JButton(Integer.toString(d));
                button.setMargin(new Insets(1, 2, 1, 2));
                if (day.equals(marked)) {
                    button.setFont(button.getFont().deriveFont(Font.BOLD));
                }
                button.addActionListener(e -> onPick.accept(day));
                days.add(button);
            }
            revalidate();
            repaint();
            JPopupMenu popup = (JPopupMenu) SwingUtilities.getAncestorOfClass(JPopupMenu.class, this);
            if (popup != null) {
                popup.pack();
            }
        }
    }
}
