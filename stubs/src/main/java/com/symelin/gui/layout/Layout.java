// Stand-in for the maker's com.symelin.gui library (Layout): standard spacing and ready-made panel layouts.
package com.symelin.gui.layout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Standard spacing values and factory methods for the panel layouts used across the tools.
 */
public final class Layout {

    /** Gap in pixels between neighbouring components. */
    private static final int SPACING = 5;

    /** The standard insets around components in a grid bag layout. */
    public static final Insets DEFAULT_INSETS = new Insets(SPACING, SPACING, SPACING, SPACING);

    /** No insets. */
    public static final Insets ZERO_INSETS = new Insets(0, 0, 0, 0);

    /** The standard spacing as a MigLayout size string. */
    public static final String DEFAULT_SPACING_STRING = Integer.toString(SPACING);

    /** Matches a {@link java.text.MessageFormat} argument such as {@code {0}} or {@code {1,number}}. */
    private static final Pattern ARGUMENT = Pattern.compile("\\{(\\d+)[^}]*\\}");

    private Layout() {
    }

    /**
     * Lays components out in a centred row.
     *
     * @param components the components, left to right
     * @return the new panel
     */
    public static JPanel createRowPanel(Component... components) {
        return createRowPanel(Arrays.asList(components));
    }

    /**
     * Lays components out in a centred row.
     *
     * @param components the components, left to right
     * @return the new panel
     */
    public static JPanel createRowPanel(Collection<? extends Component> components) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, SPACING, 0));
        for (Component c : components) {
            panel.add(c);
        }
        return panel;
    }

    /**
     * Creates the opening panel of a tool: a title, a description and a column of equally wide
     * buttons for the tool's main choices.
     *
     * @param title the tool name
     * @param description what the tool does (may be empty)
     * @param buttons the main choices
     * @return the new panel
     */
    public static JPanel createIntroPanel(String title, String description, JButton... buttons) {
        JPanel panel = new JPanel(new GridBagLayout());
        int row = 0;

        JLabel titleLabel = new JLabel(title);
        Font font = titleLabel.getFont();
        titleLabel.setFont(font.deriveFont(Font.BOLD, font.getSize2D() * 1.5f));
        panel.add(titleLabel, new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, DEFAULT_INSETS, 0, 0));

        if (description != null && !description.isEmpty()) {
            JTextArea text = new JTextArea(description);
            text.setEditable(false);
            text.setFocusable(false);
            text.setOpaque(false);
            text.setLineWrap(true);
            text.setWrapStyleWord(true);
            text.setFont(UIManager.getFont("Label.font"));
            text.setColumns(40);
            panel.add(text, new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, DEFAULT_INSETS, 0, 0));
        }

        JPanel buttonColumn = new JPanel(new GridLayout(0, 1, 0, SPACING * 2));
        for (JButton b : buttons) {
            buttonColumn.add(b);
        }
        panel.add(buttonColumn, new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(SPACING * 3, SPACING, SPACING, SPACING), 0, 0));
        panel.add(Box.createGlue(), new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, ZERO_INSETS, 0, 0));
        return panel;
    }

    /**
     * Creates the button row of an editor: save as new, save, delete on the left and the
     * clear/cancel button on the right.
     *
     * @param saveAsButton saves as a new item
     * @param saveButton saves the current item
     * @param deleteButton deletes the current item
     * @param clearButton clears the editor
     * @return the new panel
     */
    public static JPanel createSaveDeleteClearPanel(AbstractButton saveAsButton, AbstractButton saveButton,
            AbstractButton deleteButton, AbstractButton clearButton) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(saveAsButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, DEFAULT_INSETS, 0, 0));
        panel.add(saveButton, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, DEFAULT_INSETS, 0, 0));
        panel.add(deleteButton, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, DEFAULT_INSETS, 0, 0));
        panel.add(clearButton, new GridBagConstraints(3, 0, 1, 1, 1, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, DEFAULT_INSETS, 0, 0));
        return panel;
    }

    /**
     * Creates the panel of a "new / open / delete" choice: a titled box with the three radio
     * buttons in a row and, below them, the select button with the field naming the selection.
     *
     * @param title the box title
     * @param newButton chooses to create a new item
     * @param openButton chooses to open an existing item
     * @param deleteButton chooses to delete an existing item
     * @param selectButton selects the item to open or delete
     * @param nameField shows the selected item's name
     * @return the new panel
     */
    public static JPanel createNewLoadDeletePanel(String title, AbstractButton newButton, AbstractButton openButton,
            AbstractButton deleteButton, AbstractButton selectButton, JComponent nameField) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(title));
        JPanel choices = new JPanel(new FlowLayout(FlowLayout.LEFT, SPACING * 2, 0));
        choices.add(newButton);
        choices.add(openButton);
        choices.add(deleteButton);
        panel.add(choices, new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, DEFAULT_INSETS, 0, 0));
        panel.add(selectButton, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, DEFAULT_INSETS, 0, 0));
        panel.add(nameField, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, DEFAULT_INSETS, 0, 0));
        return panel;
    }

    /**
     * Creates the panel for building a group: the available items on the left, the items in the
     * group on the right and a column of buttons moving items between them in the middle.
     *
     * @param availableItems component listing the items not in the group
     * @param groupItems component listing the items in the group
     * @param buttons the add/remove buttons, top to bottom
     * @return the new panel
     */
    public static JPanel createGroupBuilderPanel(JComponent availableItems, JComponent groupItems,
            JButton... buttons) {
        JPanel buttonColumn = new JPanel(new GridLayout(0, 1, 0, SPACING));
        for (JButton b : buttons) {
            buttonColumn.add(b);
        }
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(availableItems, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, DEFAULT_INSETS, 0, 0));
        panel.add(buttonColumn, new GridBagConstraints(1, 0, 1, 1, 0, 1, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, DEFAULT_INSETS, 0, 0));
        panel.add(groupItems, new GridBagConstraints(2, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, DEFAULT_INSETS, 0, 0));
        return panel;
    }

    /**
     * Puts a component in a panel with a titled border.
     *
     * @param component the component to wrap
     * @param title the border title
     * @return the new panel
     */
    public static JPanel wrapWithTitledBorder(JComponent component, String title) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(title));
        panel.add(component, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Lays out a sentence with components in it, following a {@link java.text.MessageFormat}
     * pattern: the text between the arguments becomes labels and each argument {@code {n}} is
     * replaced by {@code args[n]} itself when it is a component, or by a label showing it otherwise.
     * Translations may reorder the arguments.
     *
     * @param pattern the pattern, e.g. {@code "Car {0}"}
     * @param args the components (or values) for the arguments
     * @return the new panel
     */
    public static JPanel createMessageFormatPanel(String pattern, Object... args) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        Matcher m = ARGUMENT.matcher(pattern);
        int textStart = 0;
        while (m.find()) {
            addText(panel, pattern.substring(textStart, m.start()));
            int index = Integer.parseInt(m.group(1));
            Object arg = index < args.length ? args[index] : m.group();
            if (arg instanceof Component) {
                panel.add((Component) arg);
            } else {
                panel.add(new JLabel(String.valueOf(arg)));
            }
            textStart = m.end();
        }
        addText(panel, pattern.substring(textStart));
        return panel;
    }

    /** Adds a piece of pattern text as a label, undoing MessageFormat quoting. */
    private static void addText(JPanel panel, String text) {
        String plain = text.replace("''", "\u0000").replace("'", "").replace('\u0000', '\'');
        if (!plain.trim().isEmpty()) {
            panel.add(Box.createHorizontalStrut(SPACING));
            panel.add(new JLabel(plain.trim()));
            panel.add(Box.createHorizontalStrut(SPACING));
        }
    }
}
