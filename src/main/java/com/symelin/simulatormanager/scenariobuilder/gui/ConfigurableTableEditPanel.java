/*
 * Builds a table edit panel on top of a ConfigurableTableModel, wrapped first by a row filter and
 * then by a sorter that the visible table shows. Construction leaves the table, controller and
 * edit model unset, so initialise must run before the panel is used. After that, LIST_CHANGED
 * notifications from the edit model reach setData through the inherited update. A user's row
 * selection is mapped back to a root-model index and handed to the controller.
 */
package com.symelin.simulatormanager.scenariobuilder.gui;

import com.symelin.foundation.IModelListener;
import com.symelin.gui.components.MessagePanel;
import com.symelin.gui.components.table.ConfigurableTableModel;
import com.symelin.gui.components.table.FilteredTableModel;
import com.symelin.gui.components.table.SortedTable;
import com.symelin.gui.components.table.TableFilteringControl;
import com.symelin.gui.components.table.TableSorter;
import com.symelin.gui.components.table.Tables;
import com.symelin.gui.components.table.TextAreaCellRenderer;
import com.symelin.gui.layout.Layout;
import com.symelin.simulatormanager.scenariobuilder.controller.ControllerManager;
import com.symelin.simulatormanager.scenariobuilder.controller.TableEditController;
import com.symelin.simulatormanager.scenariobuilder.model.TableEditModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel implementation for an {@link AbstractTableEditPanel} using
 * a ConfigurableTableModel underneath and adding filter controls.
 * 
 * @param <T> the type of the data objects contained in the table
 *          
 *
 */
public abstract class ConfigurableTableEditPanel<T>
    extends AbstractTableEditPanel<T>
    implements IModelListener
{
    /** The data model of the table panel. */
    private ConfigurableTableModel<T> tableModel;
    
    /** The table sorter of the table panel. */
    private TableSorter tableSorter;

    /** The table filter of the table panel. */
    private FilteredTableModel<ConfigurableTableModel<T>> tableFilter;
    
    /** free text filter for the table rows */    
    private TableFilteringControl filter;
    
    /** table scroller*/    
    private JScrollPane tableScroller;


    /**
     * Create a new empty ConfigurableTableEditPanel.
     * Call initialise next to complete any construction.
     */
    protected ConfigurableTableEditPanel()
    {
        // No controller manager is set here, so the inherited createImportAction returns null and
        // no import button appears even if getImportContext is overridden.
        super();
    }
    
    
    /**
     * Create a new ConfigurableTableEditPanel.
     * 
     * @param aControllerManager reference to the controller manager
     */
    protected ConfigurableTableEditPanel( ControllerManager aControllerManager )
    {
        // A null manager throws NullPointerException from the superclass.
        super( aControllerManager );
    }

    
    /**
     * Redeclared abstract so that each subclass must supply the delete confirmation title.
     */
    @Override
    protected abstract String confirmDeletedDialogTitle();

    
    /**
     * Subclasses must also supply the delete confirmation message.
     */
    @Override
    protected abstract String confirmDeletedDialogMessage();


    /**
     * Initialise function to build the table and panel structure underneath.
     * 
     * @param aController  the edit controller
     * @param anEditModel  the edit model
     * @param model        the table model
     */
    protected final void initialise(
                TableEditController aController,
                TableEditModel<T> anEditModel,
                ConfigurableTableModel<T> model )
    {
        // controller and editModel must be assigned first, because the actions, the double-click
        // callback and the listener registration below all use them.
        this.controller = aController;
        this.editModel = anEditModel;
        
        // This call also fills the action fields that addKeyBindings reads later, so it has to
        // come before that call.
        JPanel addEditDeletePanel = Layout.createRowPanel(createTableEditButtons());
        
        tableModel = model; 
        // Each layer wraps the previous one: root model, then filter, then sorter, then table. The
        // filtering control drives the filter layer.
        tableFilter = new FilteredTableModel<>(tableModel);
        tableSorter = new TableSorter(tableFilter);
        filter = new TableFilteringControl(tableFilter);
        
        table = new SortedTable(tableSorter);
        table.getTableHeader().setReorderingAllowed( true );
        Tables.setTableCellRenderer( table, new TextAreaCellRenderer() );
        // With single selection, getSelectedRow in the listener identifies the one selected row.
        Tables.setSingleRowSelection( table );
        // Double-clicking a row sends the same editRequest as the edit button.
        Tables.addDoubleClickCallback( table, controller::editRequest );
        tableModel.applyColumnStyles( table );
        
        tableScroller = new JScrollPane( table );

        addKeyBindings(table);
        
        // Registers for the three change kinds that the inherited update handles.
        this.editModel.addModelListener(this, TableEditModel.Change.LIST_CHANGED, false);
        this.editModel.addModelListener(this, TableEditModel.Change.SELECTION_CHANGED, false);
        this.editModel.addModelListener(this, TableEditModel.Change.PERMISSION_CHANGED, true);
        
        MessagePanel messagePanel = getMessagePanel();
        
        // The rows are filter (right-aligned), table scroller, message panel and buttons. Only the
        // scroller has vertical weight 1, so it takes all extra height.
        JPanel padding = new JPanel( new GridBagLayout() );
        padding.add(filter,
                    new GridBagConstraints( 0, 0, 1, 1, 1, 0,
                                            GridBagConstraints.EAST,
                                            GridBagConstraints.NONE,
                                            Layout.DEFAULT_INSETS,
                                            0, 0 ) );
        padding.add(tableScroller,
                    new GridBagConstraints( 0, 1, 1, 1, 1, 1,
                                            GridBagConstraints.NORTH, 
                                            GridBagConstraints.BOTH,
                                            Layout.DEFAULT_INSETS,
                                            0, 0 ) );
        padding.add(messagePanel,
                    new GridBagConstraints( 0, 2, 1, 1, 1, 0,
                                            GridBagConstraints.SOUTH, 
                                            GridBagConstraints.HORIZONTAL,
                                            Layout.DEFAULT_INSETS,
                                            0, 0 ) );
        padding.add(addEditDeletePanel,
                    new GridBagConstraints( 0, 3, 1, 1, 1, 0,
                                            GridBagConstraints.SOUTH, 
                                            GridBagConstraints.NONE,
                                            Layout.ZERO_INSETS,
                                            0, 0 ) );

        setLayout( new GridBagLayout() );
        add( padding,
             new GridBagConstraints( 0, 0, 1, 1, 1, 1,
                                     GridBagConstraints.NORTH, 
                                     GridBagConstraints.BOTH,
                                     Layout.DEFAULT_INSETS,
                                     0, 0 ) );
    }


    @Override
    protected ListSelectionListener createListSelectionListener()
    {
        // This runs while the superclass's field initialiser is executing, before the fields here
        // are set. The listener therefore reads table, tableSorter and tableFilter only when an
        // event fires.
        return new ListSelectionListener() {
            public void valueChanged( ListSelectionEvent evt )
            {
                // Events fired while the selection is still adjusting are skipped, so the
                // controller receives one index per settled change.
                if ( ! evt.getValueIsAdjusting() ) {
                    // Converts the view row through the sorter and the filter to an index in the
                    // root model. With sorting or filtering active, view row 0 can be a different
                    // model row.
                    int row = Tables.findRootTableModelRow( tableSorter, tableFilter, table.getSelectedRow() );
                    controller.setSelectedIndex( row );
                }
            }
        };
    }


    protected void setData( List<T> tableData )
    {
        // Reached from update on LIST_CHANGED, after the table selection has been cleared.
        tableModel.setData( tableData );
    }


}
