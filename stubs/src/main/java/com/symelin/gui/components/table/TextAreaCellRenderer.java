// Stand-in for the maker's com.symelin.gui library (TextAreaCellRenderer): table cells showing wrapped, multi-line text.
package com.symelin.gui.components.table;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Renders cell values as text wrapped at word boundaries; a row grows as high as its longest
 * text needs (rows are never made lower, the table resets row heights when its data changes).
 */
public class TextAreaCellRenderer extends JTextArea implements TableCellRenderer {

    private static final Border NO_FOCUS_BORDER = BorderFactory.createEmptyBorder(1, 2, 1, 2);

    /** Creates the renderer. */
    public TextAreaCellRenderer() {
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        setText(value == null ? "" : value.toString());
        setFont(table.getFont());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        Border focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");
        setBorder(hasFocus && focusBorder != null ? focusBorder : NO_FOCUS_BORDER);

        int width = table.getColumnModel().getColumn(column).getWidth();
        if (width > 0) {
            setSize(width, Short.MAX_VALUE);
            int needed = getPreferredSize().height;
            if (needed > table.getRowHeight(row)) {
                table.setRowHeight(row, needed);
            }
        }
        return this;
    }
}
