package com.symelin.simulatormanager.scenariobuilder.dataimport;

import com.symelin.gui.components.Buttons;
import com.symelin.gui.components.table.ConfigurableTableModel;
import com.symelin.gui.components.table.FilteredTableModel;
import com.symelin.gui.components.table.IColumnConfig;
import com.symelin.gui.components.table.SortedTable;
import com.symelin.gui.components.table.TableFilteringControl;
import com.symelin.gui.components.table.TableSorter;
import com.symelin.gui.components.table.Tables;
import com.symelin.gui.layout.Layout;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableModel;

/**
 * A table based panel for selecting importable entities from either a single scenario
 * or multiple scenarios
 */
@SuppressWarnings("serial")
final class EntitySelectionPanel extends AbstractEntityPanel<Collection<IImportableEntity<?>>> {

	/** Collection of entities that have been selected */
	private final Collection<IImportableEntity<?>> selectedEntities = new HashSet<>();
	/** The table model */
	private ConfigurableTableModel<IImportableEntity<?>> tableModel;

	/**
	 * Create a new entity selection panel
	 * @param aAvailableEntities The available entities
	 * @param type The type of entities to show - if null, all entity types will be displayed
	 * @param selectionChangedCallback The call back for when the selection state changes
	 */
	@SuppressWarnings({ "unchecked", "null" })
	public EntitySelectionPanel(
			Collection<IImportableEntity<?>> aAvailableEntities, 
			@Nullable IEntityType type,
			Consumer<Collection<IImportableEntity<?>>> selectionChangedCallback) {
		// The super constructor calls createRootTableModel and createSortedTable before this
		// class's selectedEntities initialiser has run.
		super(aAvailableEntities, type, selectionChangedCallback);
		// Reports the initial empty selection once construction is complete, since nothing has
		// notified the callback before this point.
		selectionChangedCallback.accept(selectedEntities);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	ConfigurableTableModel<IImportableEntity<?>> createRootTableModel(
			Consumer<Collection<IImportableEntity<?>>> selectionChangedCallback) {
		// Table configuration - with model selection column
		tableModel = new ConfigurableTableModel(new IColumnConfig[] {
				TYPE_COL, NAME_COL, DESC_COL, IMAGE_COL, this.new SelectionColumn()
		});
		// Stored so SelectionColumn can fire data changes. Being assigned during the super
		// constructor is fine because the field has no initialiser to overwrite it.
		return tableModel;
	}

	@Override SortedTable createSortedTable(FilteredTableModel<?> model, TableSorter sorter) {
		// The highlighter receives a view row, which is mapped to a root row to look up its
		// entity.
		return ImportUtils.newImportSelectionHighlightingSortedTable(sorter, 
				r -> selectedEntities.contains(getEntityAt(Tables.findRootTableModelRow(sorter, model, r))));
	}

	@Override void doLayout(
			TableFilteringControl textFilter,
			JPanel typeFilters,
			JScrollPane tableScroller,
			TableModel model) {
		
		// Select all button
		JButton addAll = Buttons.createSelectAllCheckboxesButton();
		// The model passed to doLayout is the filtered model, so select all and select none touch
		// only rows passing the current filters.
		addAll.addActionListener(e -> setAllRows(model, true));
		
		// Select none button
		JButton remAll = Buttons.createDeselectAllCheckboxesButton();
		remAll.addActionListener(e -> setAllRows(model, false));
		
		// Lay out the components
		setLayout(new GridBagLayout());
		add(textFilter,
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
		add(typeFilters,
				new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
		add(tableScroller, 
				new GridBagConstraints(0, 2, 1, 1, 1., 1., GridBagConstraints.CENTER, GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
		add(Layout.createRowPanel(new Component[] {addAll, remAll}), 
				new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
	}
	
	/**
	 * Set the checkbox value for all rows
	 * @param model The table model
	 * @param value The new value for the checkboxes
	 */
	private void setAllRows(TableModel model, boolean value) {
		// Only visible rows change. Each setValueAt already notifies the callback, and the call
		// after the loop notifies once more, even when no row is visible.
		for (int i=0; i<model.getRowCount(); i++) {
			model.setValueAt(value, i, model.getColumnCount() - 1);
		}
		getStateChangedCallback().accept(selectedEntities);
	}
	
	@Override void rowDoubleClicked(ConfigurableTableModel<?> model, int row) {
		int selectCol = model.getColumnCount() - 1;
		// The last column here is always SelectionColumn, so its value is a Boolean.
		model.setValueAt(!((Boolean) model.getValueAt(row, model.getColumnCount() - 1)), row, selectCol);
		refreshTable();
	}
	
	/** @return The selected entities */
	public Collection<IImportableEntity<?>> getSelectedEntities() { return selectedEntities; }
	
	/** Selection column configuration */
	@SuppressWarnings("hiding")
	private class SelectionColumn extends ImportSelectionColumn<IImportableEntity<?>> {
		@Override public Boolean cellValue(IImportableEntity<?> row) { return selectedEntities.contains(row); }
		/**
		 * Updates the set, notifies the callback and fires a data change so the checkbox and row
		 * highlighting repaint; a null value would fail on unboxing.
		 */
		@Override public void setValueOf(IImportableEntity<?> row, Boolean aValue) {
			if (aValue) selectedEntities.add(row);
			else selectedEntities.remove(row);
			getStateChangedCallback().accept(selectedEntities);
			tableModel.fireTableDataChanged();
		}
	}
	
}
