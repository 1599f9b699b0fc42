package com.symelin.simulatormanager.scenariobuilder.dataimport;

import com.symelin.gui.components.table.IColumnConfig;
import com.symelin.gui.i18n.CommonStrings;

/**
 * Defines the import column used by all selection tables 
 *
 * @param <T> The row object type
 */
abstract class ImportSelectionColumn<T> implements IColumnConfig<T,Boolean> {
	public String getColumnName() { return CommonStrings.IMPORT; }
	public int getPreferredWidth() { return 80; }
	/**
	 * A Boolean column class with always-editable cells gives every row a toggleable checkbox.
	 */
	public Class<Boolean> getColumnClass() { return Boolean.class; }
	public boolean isCellEditable(T row) { return true; }
}
