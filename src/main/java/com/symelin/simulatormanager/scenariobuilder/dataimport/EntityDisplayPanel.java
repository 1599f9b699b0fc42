package com.symelin.simulatormanager.scenariobuilder.dataimport;

import com.symelin.gui.components.table.ConfigurableTableModel;
import com.symelin.gui.components.table.FilteredTableModel;
import com.symelin.gui.components.table.IColumnConfig;
import com.symelin.gui.components.table.SortedTable;
import com.symelin.gui.components.table.TableFilteringControl;
import com.symelin.gui.components.table.TableSorter;

import java.util.Collection;
import java.util.function.Consumer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableModel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * A simple panel to display the potentially importable entities from a source scenario
 * and nothing more, used to display content when there are no scripts.
 */
@SuppressWarnings("serial")
final class EntityDisplayPanel extends AbstractEntityPanel<Collection<IImportableEntity<?>>> {

	/**
	 * Create a new entity display panel
	 * @param aAvailableEntities The available entities
	 */
	@SuppressWarnings("unchecked")
	public EntityDisplayPanel(Collection<IImportableEntity<?>> aAvailableEntities) {
		// A null type shows all types, with checkboxes only when there are two or more.
		super(aAvailableEntities, null);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	ConfigurableTableModel<IImportableEntity<?>> createRootTableModel(
			Consumer<Collection<IImportableEntity<?>>> selectionChangedCallback) {
		// Table configuration - no model selection column
		return new ConfigurableTableModel(new IColumnConfig[] {
				TYPE_COL, NAME_COL, DESC_COL, IMAGE_COL
		});
	}

	@Override SortedTable createSortedTable(FilteredTableModel<?> model, TableSorter sorter) {
		return new SortedTable(sorter);
	}

	@Override void doLayout(
			TableFilteringControl textFilter,
			JPanel typeFilters,
			JScrollPane tableScroller,
			TableModel model) {
		
		setLayout(new MigLayout(new LC().insets("0").fill()));
		
		// The same constraints object is reused for both filter rows, each wrapping onto its own
		// line.
		CC filterCC = new CC().wrap("10").alignX("right").push(100f, 0f); // force push
		add(textFilter, filterCC);
		// The type filter panel has no components when fewer than two types exist, so it is left
		// out.
		if (typeFilters.getComponentCount() > 0) add(typeFilters, filterCC);
		
		add(tableScroller, new CC().grow().push(100f, 100f));
	}
	
	@Override void rowDoubleClicked(ConfigurableTableModel<?> model, int row) {
		// This model has no selection column and its last column is the image, so the check below
		// returns and a double-click does nothing.
		int selectCol = model.getColumnCount() - 1;
		// Only toggle when the last column holds a selection flag
		if (!(model.getValueAt(row, selectCol) instanceof Boolean)) return;
		Boolean currentValue = (Boolean) model.getValueAt(row, model.getColumnCount() - 1);
		model.setValueAt(!currentValue, row, selectCol);
		refreshTable();
	}
	
}
