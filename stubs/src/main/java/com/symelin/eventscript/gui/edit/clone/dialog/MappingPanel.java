// Stand-in for the maker's com.symelin.eventscript GUI library (MappingPanel): base of panels mapping script items to replacements.
package com.symelin.eventscript.gui.edit.clone.dialog;

import com.symelin.eventscript.clone.IMappableContent;
import com.symelin.eventscript.gui.edit.clone.model.IBulkEditModel;
import com.symelin.eventscript.gui.icon.EventScriptIcons;
import com.symelin.foundation.IListenerManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.util.Map;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Base class of panels that let the user choose, for each item the scripts refer to, its replacement. Each
 * mapping row shows the original item, an arrow and the editor of the replacement; the rows are laid out on a
 * {@link java.awt.GridBagLayout} with the help of a {@link GBCManager}.
 */
public abstract class MappingPanel extends JPanel implements IListenerManager {

    private static final Insets INSETS = new Insets(3, 5, 3, 5);

    /** The model holding the mappings. */
    protected final IBulkEditModel model;

    /** The items that can be mapped. */
    protected final IMappableContent mappableContent;

    /**
     * @param aModel the model holding the mappings
     * @param aMappableContent the items that can be mapped
     */
    protected MappingPanel(IBulkEditModel aModel, IMappableContent aMappableContent) {
        model = Objects.requireNonNull(aModel);
        mappableContent = Objects.requireNonNull(aMappableContent);
    }

    /**
     * @return true if the panel has anything for the user to map
     */
    public abstract boolean isUseful();

    /** Enables or disables the editors according to the panel's enabled state. */
    protected abstract void enableFields();

    @Override
    public void setEnabled(boolean aEnabled) {
        super.setEnabled(aEnabled);
        enableFields();
    }

    /**
     * Enables or disables each editor of a map.
     *
     * @param aEnabled true to enable
     * @param aFields the editors
     */
    protected static void enableFields(boolean aEnabled, Map<?, ? extends Component> aFields) {
        for (Component field : aFields.values()) {
            field.setEnabled(aEnabled);
        }
    }

    /**
     * Shows a newly mapped state in its combo box: the given item, or the first (prompt) item when none.
     *
     * @param aCombo the combo box
     * @param aSelection the item to select, or null
     */
    protected static void selectedStateChanged(JComboBox<Object> aCombo, Object aSelection) {
        if (aCombo == null) {
            return;
        }
        if (aSelection != null) {
            aCombo.setSelectedItem(aSelection);
        } else if (aCombo.getItemCount() > 0) {
            aCombo.setSelectedIndex(0);
        }
    }

    /**
     * @return a label showing the mapping arrow
     */
    protected static JLabel arrowLabel() {
        return new JLabel(EventScriptIcons.CLONE_MAPPING_ARROW);
    }

    /**
     * @param aText the text
     * @return a label showing the text in bold
     */
    protected static Component boldLabel(String aText) {
        return styledLabel(aText, Font.BOLD);
    }

    /**
     * @param aText the text
     * @return a label showing the text in plain style
     */
    protected static Component plainLabel(String aText) {
        return styledLabel(aText, Font.PLAIN);
    }

    private static Component styledLabel(String aText, int aStyle) {
        JLabel label = new JLabel(aText);
        label.setFont(label.getFont().deriveFont(aStyle));
        return label;
    }

    /**
     * Lays this panel out: the mapping rows in a scroll pane, with the reset button below them.
     *
     * @param aMappingPanel the panel holding the mapping rows
     * @param aResetButton the button resetting the mappings
     */
    protected void layOutMappingPanel(JPanel aMappingPanel, JButton aResetButton) {
        aMappingPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JScrollPane scrollPane = new JScrollPane(aMappingPanel);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(aResetButton);
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    /**
     * @return the window containing this panel (may be null)
     */
    protected Window findParent() {
        return SwingUtilities.getWindowAncestor(this);
    }

    /**
     * Hands out the grid bag constraints of the rows of a mapping panel, one row after the other. A mapping row
     * has three columns: original item, arrow, replacement editor.
     */
    public static class GBCManager {

        private static final int COLUMNS = 3;

        private int row = 0;

        /**
         * @return the constraints of the three columns of the next row
         */
        public GBCCols mappingConstraints() {
            return new GBCCols(row++);
        }

        /**
         * @return constraints of a next row spanning all columns
         */
        public GridBagConstraints spanConstraints() {
            return new GridBagConstraints(0, row++, COLUMNS, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, INSETS, 0, 0);
        }

        /**
         * @return constraints of a last row taking up the remaining space, keeping the rows at the top
         */
        public GridBagConstraints fillConstraints() {
            return new GridBagConstraints(0, row++, COLUMNS, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, INSETS, 0, 0);
        }

        /**
         * The constraints of the columns of one mapping row.
         */
        public static final class GBCCols {

            private final int row;

            private GBCCols(int aRow) {
                row = aRow;
            }

            /**
             * @return the constraints of the original item
             */
            public GridBagConstraints fromColConstraints() {
                return new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, INSETS, 0, 0);
            }

            /**
             * @return the constraints of the arrow
             */
            public GridBagConstraints arrowColConstraints() {
                return new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.NONE, INSETS, 0, 0);
            }

            /**
             * @return the constraints of the replacement editor
             */
            public GridBagConstraints toColConstraints() {
                return new GridBagConstraints(2, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, INSETS, 0, 0);
            }
        }
    }
}
