/*
 * Lets the user pick one item of type T from a sortable, single-selection table, narrowed by a
 * filter combo box. A subclass supplies the columns, the cell text, the filter list and its names,
 * the items with and without a filter, and the refresh action. updateFilterData rebuilds the
 * combo, with index 0 for "Show All" and index i for filters.get(i - 1). The combo's action
 * listener then calls updateTableData, which loads the matching items into ItemTableModel behind a
 * TableSorter. Double-click or OK stores the item under the selected row, sets validSelection and
 * disposes the dialog, so callers read isValidSelection and getSelectedItem after it closes.
 */
package com.symelin.simulatormanager.gui;

import com.symelin.gui.components.table.SortedTable;
import com.symelin.gui.components.table.TableSorter;
import com.symelin.simulatormanager.gui.beans.TextFieldLabel;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Generic dialog component used to select items from a table. The 
 * creating class should extend this one and implement all the abstract
 * methods.
 * 
 * @param <T> Item class
 * 
 */
public abstract class GenericDialog<T> extends JDialog {

	/**
	 * Holds the unsorted rows; the sorter above it decides the display order, so view rows must be
	 * mapped back through tableSorter before indexing this model.
	 */
	private ItemTableModel tableModel = null;
	
	private TableSorter tableSorter = null;
	
	/**
	 * Set by OK or double-click, cleared by Cancel; it may stay null even after OK if no row maps
	 * to an item.
	 */
	private T selectedItem = null;
	
	// Flag indicating if a valid item is selected
	private boolean validSelection = false;
	
	/**
	 * Filter objects in the same order as combo entries 1..n, kept so a combo index can be turned
	 * back into its filter object.
	 */
	private List<?> filters = null;
	
    // Flag indicating that the filter data is being updated
    private boolean updatingFilterData = false;
    
	/*
    ########################################
    # GUI Members
    ########################################
    */	
	private TextFieldLabel tableLabel;
	
	private JPanel dialogPanel = new JPanel();
	
	private SortedTable itemTable = null;
    
	private JScrollPane scrollPane = new JScrollPane();
	
	private JComboBox<String> filterCombo = new JComboBox<String>();
	
    private TextFieldLabel filterLabel = new TextFieldLabel(SimulatorManagerI18N.t("Filter"));
    
	private JButton refreshButton = new JButton(SimulatorManagerI18N.t("Refresh Data"));
	
	private JButton okButton = new JButton(SimulatorManagerI18N.t("Ok"));
	
	private JButton cancelButton = new JButton(SimulatorManagerI18N.t("Cancel"));
		
	/**
	 * Constructor.
     * @param aFrame The parent frame used to create this dialog.
     * @param aTitle Dialog title
	 */
	public GenericDialog(Frame aFrame, String aTitle, boolean aModal, String aTableTitle) {
		super(aFrame, aTitle, aModal);
		
		tableLabel = new TextFieldLabel(aTableTitle);
		
		try {
			jbInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Method for dialog initialization.
	 * @throws Exception
	 */
    private void jbInit() throws Exception {
    	
    	Container contentPane = getContentPane();

    	// Table title
    	tableLabel.setBounds(20, 5, 150, 25);
		
		// The chain is model, then sorter wrapping the model, then a table showing the sorter, so
		// sorting never reorders the model's own list.
		tableModel = new ItemTableModel();
		tableSorter = new TableSorter(tableModel);
		itemTable = new SortedTable(tableSorter);
		
		itemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		itemTable.getTableHeader().setReorderingAllowed(true);
		itemTable.getColumnModel().setColumnSelectionAllowed(false);
		
		itemTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				
				// Double-click acts as OK, but only when a row is selected, because
				// okButtonPressed reads the selected row.
				if (e.getClickCount() == 2) {
					if (itemTable.getSelectedRowCount() != 0) {
						okButtonPressed();
					}
				}
	
			}
		});
		
		scrollPane.setBounds(20, 30, 400, 350);
		scrollPane.getViewport().add(itemTable);
		
		filterLabel.setBounds(20, 385, 30, 25);
		filterCombo.setBounds(55, 385, 300, 25);
		filterCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateTableData();
			}
		});
		
		refreshButton.setBounds(20, 440, 120, 25);
		refreshButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				refreshButtonPressed();
			}
		});
		
		okButton.setBounds(245, 440, 80, 25);
		// Starts disabled and is turned on by the selection listener below once a row is selected.
		okButton.setEnabled(false);
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				okButtonPressed();
			}
		});
		
		itemTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
            public void valueChanged(ListSelectionEvent e) {
            	
            	// Intermediate events of a drag selection are skipped; the button state follows
            	// only the final selection.
            	if (!e.getValueIsAdjusting()) {
            		if (itemTable.getSelectedRowCount() == 0) {
    					okButton.setEnabled(false);
    				} else {
    					okButton.setEnabled(true);
    				}
            	}
            }
		});
		
		cancelButton.setBounds(340, 440, 80, 25);
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelButtonPressed();
			}
		});
		
		// With no layout manager, each component sits at the bounds set above; the 440x480
		// preferred size leaves room for the lowest row, buttons at y 440 to 465.
		dialogPanel.setLayout(null);
    	dialogPanel.setPreferredSize(new Dimension(440, 480));
    	dialogPanel.add(tableLabel);
    	dialogPanel.add(scrollPane);
    	dialogPanel.add(filterLabel);
    	dialogPanel.add(filterCombo);
    	dialogPanel.add(refreshButton);
    	dialogPanel.add(okButton);
    	dialogPanel.add(cancelButton);
    	contentPane.add(dialogPanel);
    	
    	setResizable(false);
    	
    	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension windowSize = getPreferredSize();
        // Centers the window: a 1920-wide screen and a 450-wide window give x = (1920 - 450) / 2 =
        // 735.
        setLocation((screenSize.width - windowSize.width) / 2, (screenSize.height - windowSize.height) / 2);
    }
    
    /**
     * Method called when the refresh button is pressed
     */
    private void refreshButtonPressed() {
    	// Shows a wait cursor while refreshData runs; it is restored only if refreshData returns
    	// normally.
    	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	refreshData();
    	setCursor(Cursor.getDefaultCursor());
    }
    
    /**
     * Method called when the cancel button is pressed.
     */
    private void cancelButtonPressed() {
    	selectedItem = null;
    	
        dispose();
    }
    
    /**
     * Method called when the ok button is pressed.
     */
    private void okButtonPressed() {
    	validSelection = true;
    	
    	// The selected view row is converted to a model row before lookup; getDataAtRow returns
    	// null for an index outside the data.
    	selectedItem = tableModel.getDataAtRow(tableSorter.getModelIndex(itemTable.getSelectedRow()));
    	
        dispose();
    }
    
    public boolean isValidSelection() {
    	return validSelection;
    }
    
    public T getSelectedItem() {
    	return selectedItem;
    }
    
    /**
     * Method used to update the filter data.
     */
    protected void updateFilterData() {
    	
        // Prevent events from being sent while updating the filter combo box
        updatingFilterData = true;
        
        // This local is the combo's current text, not the chosen table item, and is used to
        // restore the same choice after the rebuild.
        String selectedItem = (String) filterCombo.getSelectedItem();
        
        filters = getFilters();
        filterCombo.removeAllItems();
    	filterCombo.addItem(SimulatorManagerI18N.t("Show All"));
    	
    	if (filters != null) {
    		for (Object filter : filters) {
    			filterCombo.addItem(getFilterName(filter));
    		}
    	}
        
        DefaultComboBoxModel<String> comboModel = (DefaultComboBoxModel<String>) filterCombo.getModel();
        
        // Keeps the previous filter if an entry with the same name still exists, otherwise falls
        // back to "Show All" at index 0.
        if (comboModel.getIndexOf(selectedItem) != -1) {
            filterCombo.setSelectedItem(selectedItem);
        } else {
        	filterCombo.setSelectedIndex(0);
        }
        
        updatingFilterData = false;
    }
    
    protected void updateTableData() {
    	
    	if (!updatingFilterData) {
    		
    		List<T> data = null;
    		int selectedFilter = filterCombo.getSelectedIndex();
        	
        	// Index 0 ("Show All") and -1 (no selection) both load every item; index 2, for
        	// example, loads getTableItems(filters.get(1)).
        	if (selectedFilter <= 0) {
        		// Show all items
        		data = getTableItems();
        	} else {
        		// Show only items associated to the filter
        		Object filter = filters.get(selectedFilter - 1);
        		data = getTableItems(filter);
        	}
        	
        	if (data == null) {
        		tableModel.setData(null);
        	} else {
        		tableModel.setData(data);
        	}
    	}
    }
    
    /**
     * Names of the table columns; their count also sets the model's column count, and each call of
     * the model reads them again.
     */
    protected abstract String[] getTableColumnNames();
    
    /**
     * Method used to get the value of the column specified by the columnIndex 
     * parameter for the table data object passed as a parameter.
     * @param columnIndex Column index
     * @param item Data object
     * @return Value shown in the table cell
     */
    protected abstract String getTableValueAt(int columnIndex, Object item);
    
	/**
	 * Called from the Refresh button on the event thread, between the wait cursor and the default
	 * cursor.
	 */
	protected abstract void refreshData();
	
	protected abstract List<?> getFilters();
	
	protected abstract String getFilterName(Object filter);

	protected abstract List<T> getTableItems();
	
	protected abstract List<T> getTableItems(Object filter);

    @Override
	public void setVisible(boolean visible) {
		
    	// Each time the dialog is shown, selecting the first combo entry again lets its action
    	// listener reload the table, and the previous result is cleared so an earlier OK does not
    	// carry over.
    	if (visible) {
			if (filterCombo.getItemCount() > 0) {
				filterCombo.setSelectedIndex(0);
			}
			
			validSelection = false;
    	}

		super.setVisible(visible);
	}

    /*
    ###################################################
    # ItemTableModel
    ###################################################
    */
    private class ItemTableModel extends AbstractTableModel {

    	/**
    	 * May be null, which the model shows as an empty table.
    	 */
    	private List<T> data;
    	
    	public ItemTableModel() {
    		
    	}
    	
    	public void setData(List<T> aItems) {
    		this.data = aItems;
    		
    		// Notifies the sorter and table that every row may have changed, so both rebuild their
    		// view.
    		fireTableDataChanged();
    	}
    	
    	public T getDataAtRow(int aRow) {
    		
    		T result = null;
    		
    		if ((aRow >= 0) && (aRow < data.size())) {
    			result = data.get(aRow);
    		}
    		
    		return result;
    	}

		@Override
		public int getColumnCount() {
			return getTableColumnNames().length;
		}

		@Override
		public int getRowCount() {
			
			int result = 0;
			
			if (data != null) {
				result = data.size();
			}
			
			return result;
		}
		
		@Override
        public String getColumnName(int col) {
            return getTableColumnNames()[col];
        }

		@Override
		public Object getValueAt(int row, int col) {
			// The row here is a model index, always below getRowCount, and the subclass turns the
			// item into the cell text.
			return getTableValueAt(col, data.get(row));
		}

    }

}
