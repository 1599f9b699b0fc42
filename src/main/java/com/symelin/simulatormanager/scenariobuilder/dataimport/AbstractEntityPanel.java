package com.symelin.simulatormanager.scenariobuilder.dataimport;

import static com.symelin.simulatormanager.i18n.SimulatorManagerI18N.t;

import com.symelin.contentutils.scenario.gui.inspect.FeatureDataTable;
import com.symelin.gui.components.table.ConfigurableTableModel;
import com.symelin.gui.components.table.FilteredTableModel;
import com.symelin.gui.components.table.IColumnConfig;
import com.symelin.gui.components.table.ImageIconColumnConfig;
import com.symelin.gui.components.table.SortedTable;
import com.symelin.gui.components.table.TableFilteringControl;
import com.symelin.gui.components.table.TableSorter;
import com.symelin.gui.components.table.Tables;
import com.symelin.gui.components.table.TextColumnConfig;
import com.symelin.gui.language.NaturalStringComparator;
import com.symelin.gui.layout.Layout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * The base panel giving a filterable table displaying a collection of selectable entities
 *
 * @param <T> The type of value which should be passed to the state change callback
 */
@SuppressWarnings("serial")
abstract class AbstractEntityPanel<T> extends JPanel {
	
	/** Entity type column */
	static final IColumnConfig<IImportableEntity<?>, String> TYPE_COL = TextColumnConfig.of(
			t("Type"), 100, r -> r.getType().getName());
	/** Entity name column */
	static final IColumnConfig<IImportableEntity<?>, String> NAME_COL = TextColumnConfig.of(
			t("Name"), 500, IImportableEntity::getName);
	/** Entity description column */
	static final IColumnConfig<IImportableEntity<?>, String> DESC_COL = TextColumnConfig.of(
			t("Description"), 1000, IImportableEntity::getDescription);
	/** Entity image icon column  */
	static final IColumnConfig<IImportableEntity<?>, ImageIcon> IMAGE_COL = new ImageIconColumnConfig<IImportableEntity<?>>() {
		public String getColumnName() { return t("Image"); }
		@Override public int getMinHeight() { return FeatureDataTable.IMAGE_COL.getMinHeight(); }
		public int getPreferredWidth() { return 300; }
		@Override public ImageIcon cellValue(IImportableEntity<?> row) { return row.getImageIcon(); }
	};
	
	/** The selectable entities from the import source */
	private final List<IImportableEntity<?>> availableEntities;
	/** The available entity types to be selectable, for creating type filters */
	private final Collection<IEntityType> availableEntityTypes;
	/** The subset of available entity types currently visible */
	private final Set<IEntityType> visibleEntityTypes = new HashSet<>();
	/** Callback method to notify the outside world when the selection state changes */
	private final Consumer<T> stateChangedCallback;
	/** The table sorter used by this table */
	private final TableSorter sorter;
	/** The table used to display the content */
	private final SortedTable sortedTable;
	/** The table model used to filter */
	private final FilteredTableModel<?> filteredTableModel;
	
	/**
	 * Create a new entity table panel
	 * @param aAvailableEntities The available entities
	 * @param type The type of entities to show - if null, all entity types will be displayed
	 */
	public AbstractEntityPanel(Collection<IImportableEntity<?>> aAvailableEntities, @Nullable IEntityType type) {
		// Passes a no-op callback, so the non-null check in the main constructor always succeeds
		// for this constructor.
		this(aAvailableEntities, type, o -> {});
	}
	
	/**
	 * Create a new entity table panel
	 * @param aAvailableEntities The available entities
	 * @param type The type of entities to show - if null, all entity types will be displayed
	 * @param aStateChangedCallback the state change callback
	 */
	public AbstractEntityPanel(
			Collection<IImportableEntity<?>> aAvailableEntities, 
			@Nullable IEntityType type,
			Consumer<T> aStateChangedCallback) {
		
		// Callback
		stateChangedCallback = Objects.requireNonNull(aStateChangedCallback);
		
		// Available entities and their types (types sorted by name)
		availableEntities = Collections.unmodifiableList(new ArrayList<>(aAvailableEntities));
		// Types go through a set first, so each type gets one filter checkbox however many
		// entities share it; the checkboxes follow natural string order of the type names.
		availableEntityTypes = NaturalStringComparator.createSortedCopy(
				availableEntities.stream().map(IImportableEntity::getType).collect(Collectors.toSet()), IEntityType::getName);
		
		// Configure table containing entity data
		ConfigurableTableModel<IImportableEntity<?>> rootTableModel = createRootTableModel(stateChangedCallback);
		// getEntityAt reads availableEntities by root row index, so the model data and that list
		// must hold the entities in the same order.
		rootTableModel.setData(aAvailableEntities);
		// The type filter wraps the root model and the text filter and sorter sit on top of it. A
		// view row therefore maps through the sorter, then the filter, to reach a root index.
		filteredTableModel = createFilteredTableModel(rootTableModel);
		TableFilteringControl filter = new TableFilteringControl(filteredTableModel);
		sorter = new TableSorter(filteredTableModel);
		sortedTable = createSortedTable(filteredTableModel, sorter);
		rootTableModel.applyColumnStyles(sortedTable);
		Tables.setSingleRowSelection(sortedTable);
		Tables.addDoubleClickCallback(sortedTable, () -> {
			// The selected row is a view index and must be converted to a root model row; -1 means
			// no row could be resolved.
			int row = Tables.findRootTableModelRow(sorter, filteredTableModel, sortedTable.getSelectedRow());
			if (row != -1) {
				rowDoubleClicked(rootTableModel, row);
			}
		});
		
		// Initial layout
		doLayout(filter, createFilterCheckboxes(type), new JScrollPane(sortedTable), filteredTableModel);
		
		// Initial refresh
		refreshTable();
	}
	
	/**
	 * Create the root table model
	 * @param selectionChangedCallback The call back for the user is the last column contains a selection column
	 * @return The root table model that contains the data for the sorted table
	 */
	abstract ConfigurableTableModel<IImportableEntity<?>> createRootTableModel(
			Consumer<T> selectionChangedCallback);
	
	/**
	 * Create the sorter table
	 * @param model Already created table model
	 * @param sorter Already created sorter
	 * @return Created sorted table
	 */
	SortedTable createSortedTable(FilteredTableModel<?> model, TableSorter sorter) { return new SortedTable(sorter); }
	
	/**
	 * Do the layout
	 * @param textFilter The text filter 
	 * @param typeFilters Filter panel containing the entity type filter checkboxes
	 * @param tableScroller {@link JScrollPane} containing the sorted table - should contain
	 *   the scroller rather than the table itself
	 * @param model The underlying filtered table model
	 */
	abstract void doLayout(
			TableFilteringControl textFilter,
			JPanel typeFilters,
			JScrollPane tableScroller,
			TableModel model);
	
	/**
	 * Create the filtered table model
	 * @param tableModel the underlying table model
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private FilteredTableModel<AbstractTableModel> createFilteredTableModel(
			ConfigurableTableModel<IImportableEntity<?>> tableModel) {
		return new FilteredTableModel(tableModel) {
			@Override protected boolean showRow(int row) {
				// The row is a root model index. Rows of an unticked type are hidden before the
				// inherited filter check runs.
				return visibleEntityTypes.contains(getEntityAt(row).getType()) && super.showRow(row);
			}
		};
	}
	
	/**
	 * Create the controls for filtering on entity type
	 * @param type The specific type to show or all if null
	 */
	private JPanel createFilterCheckboxes(@Nullable IEntityType type) {
		List<JCheckBox> types = new ArrayList<>();
		// With zero or one type there is nothing to choose, so every type is made visible and an
		// empty panel is returned. Layouts can test its component count.
		if (availableEntityTypes.size() < 2) {
			visibleEntityTypes.addAll(availableEntityTypes);
			return new JPanel();
		}
		for (IEntityType et : availableEntityTypes) {
			JCheckBox checkBox = new JCheckBox(et.getFilterText());
			// A null type ticks every box. Otherwise only that type starts ticked, but the other
			// types are still offered as unticked boxes.
			boolean show = (type == null) || et.equals(type);
			checkBox.setSelected(show);
			if (show) visibleEntityTypes.add(et);
			// Each toggle keeps visibleEntityTypes in step with the box and re-filters at once.
			checkBox.addActionListener(e -> {
				if (checkBox.isSelected()) visibleEntityTypes.add(et);
				else visibleEntityTypes.remove(et);
				refreshTable();
			});
			types.add(checkBox);
		}
		return Layout.createRowPanel(types);
	}
	
	/**
	 * @return The state changed callback
	 */
	Consumer<T> getStateChangedCallback() { return stateChangedCallback; }
	
	/**
	 * Refresh the table contents 
	 */
	protected void refreshTable() {
		// An event covering the whole table makes the filtered model re-run showRow for every row,
		// which is needed after visibleEntityTypes changes.
		filteredTableModel.tableChanged(new TableModelEvent(filteredTableModel));
	}
	
	/**
	 * Handle the double click of a row. 
	 * <p>
	 * This typically toggle the selection status if it's a selection panel.
	 * @param model The root table model containing the data
	 * @param row The row in the root table model that the user clicked
	 */
	abstract void rowDoubleClicked(ConfigurableTableModel<?> model, int row); 
	
	/**
	 * @return The entities available for import (i.e. user selectable) - that is, the data
	 *   that the table is being drawn from
	 */
	List<IImportableEntity<?>> getAvailableEntities() { return availableEntities; }
	
	/**
	 * Get the entity at a given row in the root table model
	 * @param rootRowIndex The row in the root table model
	 * @return the corresponding available entity
	 */
	IImportableEntity<?> getEntityAt(int rootRowIndex) { return availableEntities.get(rootRowIndex); }
	
	/**
	 * Get the selected rows from the sorted table view converted into the row number
	 * in the root table model that holds the data. i.e. do the double Sorted/Filtered
	 * index conversion for you.
	 * <p>
	 * This may mean that the return value cannot be passed directly into 
	 * {@link TableModel#getValueAt(int, int)}  unless the value is -1
	 * @return The selected rows, converted into root table model rows numbers
	 */
	int[] getSelectedRows() {
		return Tables.findRootTableModelRows(sorter, filteredTableModel, sortedTable.getSelectedRows()); 
	}
	
}
