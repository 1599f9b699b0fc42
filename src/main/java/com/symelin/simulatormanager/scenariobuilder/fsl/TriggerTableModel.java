/*
 * Shows a list of TriggerFacade rows in a Swing table as four read-only columns: type, trigger,
 * position and condition. Each mutator checks its index, changes the backing list and then calls
 * fireTableDataChanged so that attached tables redraw. getValueAt maps a column index to one
 * facade getter.
 */
package com.symelin.simulatormanager.scenariobuilder.fsl;

import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.TriggerFacade;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

/**
 *         GUI Trigger table model
 * 
 */
public final class TriggerTableModel extends AbstractTableModel
{
  
	/**
	 * The header order must match the column indexes 0 to 3 used in getValueAt. getColumnCount is
	 * taken from this array's length.
	 */
	private String[] columnNames = { 
		SimulatorManagerI18N.t("Type"), 
		SimulatorManagerI18N.t("Trigger"), 
		SimulatorManagerI18N.t("Position"),	
		SimulatorManagerI18N.t("Condition")
	};

	/**
	 * Starts empty. setUserTable replaces it with the caller's own list.
	 */
	private List<TriggerFacade> data = new ArrayList<TriggerFacade>();

	public TriggerTableModel()
	{
		super();
	}

	public void setUserTable(List<TriggerFacade> userTable) 
	{
		// A null list is ignored, so the previous rows stay shown.
		if(null!=userTable) {
			// The caller's list object is kept as the backing data, so the add, replace, delete
			// and move methods below change that same list.
			this.data=userTable;
			this.fireTableDataChanged();
		}
	}

	
    public void clear()
    {
    	data.clear();
    }
	
	
	/**
	 * Appends an entity to the end of the table.
	 * 
	 * @param rowObject
	 *            This gets constructed outside this bean and sent in here.
	 */
	public void addEntry(TriggerFacade rowObject)
	{
		// Null rows are dropped without any notice.
		if ( data != null && null!=rowObject ) 
		{
			data.add(rowObject);
			this.fireTableDataChanged();
		}
	}
	
	/**
	 * Inserts an entity into the table at the given position.
	 * 
	 * @param index  position to add
	 * @param rowObject
	 *            This gets constructed outside this bean and sent in here.
	 */
	public void addEntry(int index, TriggerFacade rowObject)
	{
		if ( data != null && null!=rowObject ) 
		{
			// List.add throws IndexOutOfBoundsException if index is outside 0..size.
			data.add(index, rowObject);
			this.fireTableDataChanged();
		}
	}
	
	public TriggerFacade getEntryAt(int row)
	{
		// There is no bounds check here, so an invalid row throws from List.get.
		return data.get(row);
	}
	
	public void replaceEntryAt(int row, TriggerFacade rowObject)
	{
		// An in-range row is overwritten. A row of -1 means append: with 3 rows, the entry becomes
		// row 3. Any other out-of-range row is ignored.
		if ( data != null && null!=rowObject && row>=0 && row<data.size() ) 
		{
			data.set(row,rowObject);
			this.fireTableDataChanged();
		}
		else if ( data != null && null!=rowObject && row==-1 )
		{
			data.add(rowObject);
			this.fireTableDataChanged();
		}
	}

	
	public void deleteEntryAt(int row)
	{
		if ( data != null && row>=0 && row<data.size() ) {
			data.remove(row);
			this.fireTableDataChanged();
		}
	}
	
	public void moveEntryUpAt(int row)
	{
		// Row 0 is excluded because nothing is above it. Row 2 swaps with row 1.
		if(data != null && row>=1 && row<data.size() ) 
		{
			TriggerFacade tmp = data.get(row);
			data.set(row, data.get(row-1));
			data.set(row-1, tmp);
			this.fireTableDataChanged();
		}
	}
	

	
	public void moveEntryDownAt(int row)
	{
		// The last row is excluded because nothing is below it. With 4 rows, only rows 0 to 2 can
		// move down.
		if(data != null && row>=0 && row<data.size()-1 ) 
		{
			TriggerFacade tmp = data.get(row);
			data.set(row, data.get(row+1));
			data.set(row+1, tmp);
			this.fireTableDataChanged();
		}
	}
	

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public int getRowCount()
	{
		if (data != null)
			return data.size();
		else
			return 0;
	}

	public String getColumnName(int col)
	{
		return columnNames[col];
	}

	public Object getValueAt(int row, int col)
	{
		TriggerFacade entry = data.get(row);

		Object value = null;
	
		// Columns other than 0 to 3 give null.
		switch(col) {
			case 0: 
				value=entry.getTriggerTypeString(); 
				break;
			case 1: 
				value=entry.getTrigger(); 
				break;
			case 2: 
				value=entry.getTriggerPosition();
				break;
			case 3:
				value=entry.getTriggerValue();
				break;
			default:
				break;
		}
		return value;
	}

	@Override
	public Class<?> getColumnClass(int c)
	{
		Class<?> value = null;

		// Each of the four columns reports JLabel as its class. Any other index gives null.
		switch(c) {
			case 0: 
				value=new JLabel().getClass();
				break;
			case 1:
				value=new JLabel().getClass();
				break;
			case 2:
				value=new JLabel().getClass();
				break;
			case 3:
				value=new JLabel().getClass();
				break;
			default:
				break;
		}
		
		return value;
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		// No cell can be edited in the table itself.
		return false;
	}
}
