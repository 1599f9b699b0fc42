// Stand-in for the maker's com.symelin.gui library (FilteringControl): a free-text filter field.
package com.symelin.gui.components;

import com.symelin.common.i18n.libintl.LibIntl;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A "Filter" text field with a clear button. Text matches the filter when it contains every word
 * typed in the field, ignoring case; an empty filter matches everything. The owner is told about
 * every change of the filter text, applies {@link #matches(String)} to its items and reports back
 * with {@link #updateForResult(FilterResult)}, which colours the field when nothing matches.
 */
public class FilteringControl extends JPanel {

    /** Whether the last filtering found anything. */
    public enum FilterResult {
        /** No item matches the filter. */
        NO_ITEMS_MATCH,
        /** At least one item matches the filter. */
        SOME_ITEMS_MATCH
    }

    /** Background of the field when nothing matches. */
    private static final Color NO_MATCH_BACKGROUND = new Color(0xFF, 0xCC, 0xCC);

    private static final LibIntl I18N = new LibIntl("CommonStrings");

    private final JTextField field = new JTextField(15);

    private String[] words = new String[0];

    /**
     * @param onChange receives the new filter text whenever it changes
     */
    public FilteringControl(Consumer<String> onChange) {
        super(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        Objects.requireNonNull(onChange);
        JLabel label = new JLabel(I18N.getText("Filter"));
        label.setLabelFor(field);
        JButton clear = new JButton(I18N.getText("Clear"));
        clear.setMargin(new Insets(0, 4, 0, 4));
        clear.addActionListener(e -> field.setText(""));
        add(label);
        add(field);
        add(clear);
        TextFields.addBasicDocumentListener(field, text -> {
            String trimmed = text.trim().toLowerCase(Locale.ROOT);
            words = trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
            onChange.accept(text);
        });
    }

    /**
     * @param text the text of an item (may be {@code null})
     * @return whether the item should be shown
     */
    public boolean matches(String text) {
        if (words.length == 0) {
            return true;
        }
        String lower = text == null ? "" : text.toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (!lower.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the user whether the current filter matches anything.
     *
     * @param result the outcome of the last filtering
     */
    public void updateForResult(FilterResult result) {
        boolean noMatch = result == FilterResult.NO_ITEMS_MATCH && words.length > 0;
        field.setBackground(noMatch ? NO_MATCH_BACKGROUND : UIManager.getColor("TextField.background"));
    }
}
