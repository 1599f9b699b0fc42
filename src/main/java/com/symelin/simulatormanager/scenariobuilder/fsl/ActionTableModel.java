package com.symelin.simulatormanager.scenariobuilder.fsl;

import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ActionFacade;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

/**
 * Read-only table of ActionFacade rows. Every mutator fires a full table-data-changed event, so
 * views redraw all rows.
 */
public final class ActionTableModel extends AbstractTableModel {
    /**
     * The order here must match the switch in getValueAt.
     */
    private String[] columnNames = { SimulatorManagerI18N.t("Delay"),
                                     SimulatorManagerI18N.t("Feature"),
                                     SimulatorManagerI18N.t("Position"),
                                     SimulatorManagerI18N.t("State")};
    
    List<ActionFacade> data = new ArrayList<ActionFacade>();

    /* Table data accessor methods */
    
    public void setUserTable(List<ActionFacade> userTable) {
        // A null list is ignored and the current rows stay. The list itself is kept, not copied,
        // so later changes here also change the caller's list.
        if ( null != userTable ) {
            data = userTable;
            fireTableDataChanged();
        }
    }

    /**
     * Fires no event. Callers must call fireTableDataChanged themselves, as setActionEntries does.
     */
    public void clear() {
        data.clear();
    }
    
    public void addEntry(ActionFacade rowObject) {
        if (data != null && null != rowObject ) {
            data.add(rowObject);
            fireTableDataChanged();  // Update whole table TODO maybe we can add just the new row
        }
    }

    /**
     * Index must be in 0..size, or List.add throws IndexOutOfBoundsException.
     */
    public void addEntry(int index, ActionFacade rowObject) {
        if (data != null && null != rowObject ) {
            data.add(index, rowObject);
            fireTableDataChanged();
        }
    }
    
    /**
     * Replaces the entry at the given row, or appends the entry when the row is -1.
     * @param row       The position of the entry being replaced, or -1 to append
     * @param rowObject The replacement data.
     */
    public void replaceEntryAt(int row, ActionFacade rowObject) {
        // Any row other than -1 or an existing index, for example -2 or size, is ignored and no
        // event is fired.
        if (data != null && null != rowObject && row >= 0 && row < data.size()) {
            // In this case, the "replacement" row already exists, so replace it.
            data.set(row, rowObject);
            fireTableDataChanged();
        } else if (data != null && null != rowObject && row == -1) {
            // A row index of -1 means the entry is an addition rather than an edit.
            data.add(rowObject);
            fireTableDataChanged();
        }
    }
    
    public void deleteEntryAt(int row) {
        if ( data != null && row >= 0 && row < data.size() ) {
            data.remove(row);
            fireTableDataChanged();
        }
    }
    
    /**
     * Row 0 has nothing above it, so it is left as is. For example, row 2 swaps with row 1.
     */
    public void moveEntryUpAt(int row) {
        if ( data != null && row >= 1 && row < data.size() ) {
            ActionFacade tmp = data.get(row);
            data.set(row, data.get(row-1));
            data.set(row-1, tmp);
            fireTableDataChanged();
        }
    }

    /**
     * The last row (size-1) has nothing below it, so the bound stops before it.
     */
    public void moveEntryDownAt(int row) {
        if ( data != null && row >= 0 && row < data.size()-1 ) {
            ActionFacade tmp = data.get(row);
            data.set(row, data.get(row+1));
            data.set(row+1, tmp);
            fireTableDataChanged();
        }
    }

    /* Table methods */
    
    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public int getRowCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public String getColumnName(int col) {
    return columnNames[col];
    }

    @Override
    public Object getValueAt(int row, int col) {
        // Row must be a valid index. An unknown column returns null.
        ActionFacade entry = data.get(row);
        Object value = null;            
            switch (col) {
                case 0: value = entry.getDelay();                break;
                case 1: value = entry.getAction();               break;
                case 2: value = entry.getActionPosition();       break;
                case 3: value = entry.getActivationValue();      break;
            }
        return value;
    }

    @Override
    public Class<?> getColumnClass(int c) {
        // JTable picks a renderer registered for JLabel.class. Without one, it falls back through
        // the superclasses to the Object renderer.
        return JLabel.class;
    }

    /**
     * Table Cells are NOT editable
     */
    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }
    
}
