package com.symelin.simulatormanager.scenariobuilder.model;

import com.symelin.foundation.Model;

import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * This class defines the functionality for a Model associated with a table
 * i.e. a table of feature types or a table containing segments (for example). This
 * provides support for both the table itself and an operation selector (for
 * example combo box is used to select operations that work with table row
 * data in some way). The model needs to be able to provide the associated table
 * GUI with the data it needs to present the information to the user.
 * 
 */
public abstract class TableEditModel<T> extends Model {

    /** The changes that can be made by this model. */
    public static enum Change {
        LIST_CHANGED,
        SELECTION_CHANGED,
        PERMISSION_CHANGED;
    }

    /** Permissions indicate what the user is allowed to do with the table data. */
    public static enum Permission {
        /**
         * Allow the user to change the values in the table.
         */
        WRITE,
        /**
         * Allow the user to see, but not change, the table information.
         */
        READ_ONLY;
    }

    /**
     * This is a generic wrapper for a data row. The table row may be editable or not editable. As well the associated
     * model may need to know when a row has been modified (for example to reload editing counfiguration,
     * so that modifications to the underlying layers is reflected in any current operation), and hten it can
     * be used to provide that facility.
     * 
     * 
     */
    @SuppressWarnings("serial")
    @Deprecated
    public abstract static class TableData {
    }

    /**
     * An abstract TableModel to wrap all table data models.
     */
    public abstract static class TableModel<T> extends AbstractTableModel {
        /** The columns displayed to the user. */
        protected String[] COLUMN_HEADERS;
        /** The data to display to the user. */
        protected List<T> rowData = Collections.emptyList();

        /**
         * The array is stored by reference, so later changes to the caller's array show up in the
         * headers.
         */
        protected TableModel(String[] columnNames) {
            super();
            this.COLUMN_HEADERS = columnNames;
        }

        @Override
        public String getColumnName(int col) {
            return COLUMN_HEADERS[col].toString();
        }

        public int getRowCount() {
            return rowData.size();
        }

        public int getColumnCount() {
            return COLUMN_HEADERS.length;
        }

        /**
         * Cells are read-only here whatever the Permission is. A subclass must override this to
         * allow editing.
         */
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        /**
         * The list is kept by reference, not copied, and every call fires a full table refresh.
         */
        public void setTableData(List<T> data) {
            this.rowData = data;
            fireTableDataChanged();
        }

    }

    /** 
     * The current index in the table i.e. the index of the currently selected
     * item in the table. This will be:
     * 
     * 0..(tableSize-1) -- when there is a selection; or
     * 
     * <0 when there is no selection
     */
    protected int changeIndex = -1;

    /** The permission to use on this table data. */
    private Permission permission = Permission.WRITE;

    /**
     * Get the data (or a copy of it) to be used to populate the table. This is provided in the form of an immutable
     * list of objects that represent the objects we are presenting to the user.
     * 
     * @pre none
     * @return a the list of TSegmentTable objects to display; will not be null; will update this models.
     */
    public abstract List<T> getScenarioTableDataList();

    /**
     * Return the current index in the table i.e. the feature index in the data model. A value less than 0, indicates
     * that nothing is selected; initial value will be < 0;
     * 
     * @return the current index in the table,or <0 if no row is selected.
     */
    public int getChangeIndex() {
        return this.changeIndex;
    }

    /**
     * Update the current selection in the table to the provided index i.e. update the changeIndex; the provided index
     * must be within the range 0..rowcount-1 for table data: if the index provided is out of bounds for the data set
     * then the selection should be -1.
     * 
     * @param index
     *            the row to set as the selected row; the index provided is in terms of the table for the data and
     *            should therefore be in the range 0..rowCount, or <0. Any other index is illegal and would indicate
     *            that there is an inconsistency i.e. translation between the GUI and the data model.
     * @post getChangeIndex() == index
     */
    public void setChangeIndex(int index) {
        // The index is not checked against the row count. The event fires on every call, even when
        // the index is unchanged.
        this.changeIndex = index;
        fireModelChangedEvent(Change.SELECTION_CHANGED);
    }

    /**
     * Get the current permissions. This can be used to indicate whether or not operations are allowed to change the
     * data in the table or not.
     * 
     * @pre none
     * 
     * @return the current permission settings for the data.
     */
    public Permission getPermission() {
        return permission;
    }

    /**
     * Change the permissions for this model; this can be used to indicate that the data can never be changed or always
     * be changed i.e. by layers that relate to the model; this will fire a {@link Change#PERMISSION_CHANGED} event.
     * 
     * @pre newPermissions != null
     * 
     * @post getPermission() == newPermissions
     */
    public void setPermission(Permission aPermission) {
        // The event fires on every call, even when the permission is the same. A null value is not
        // rejected.
        this.permission = aPermission;
        fireModelChangedEvent(Change.PERMISSION_CHANGED);
    }
}
