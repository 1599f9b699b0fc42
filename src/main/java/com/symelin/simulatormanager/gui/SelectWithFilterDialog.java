/*
 * Selection dialog that shows named items in an upper list and lets the user narrow them with a
 * filter picked from a lower list. Callers load filters with setTypesList and items with
 * setSelectionList. Loading items, applying a filter and removing a filter each rebuild the shown
 * names through setSelectionWithFilter, which uses selectedFilter as an index into filters. A
 * filter keeps only the items whose ids appear in that filter's other ids, and its name is shown
 * in filterLabel. After the dialog closes, getOK tells whether the user confirmed, and
 * getSelectedItemName and getSelectedItemId read the chosen row back.
 */
package com.symelin.simulatormanager.gui;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.symelin.simulatormanager.gui.beans.TopLabel;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.model.valueobjects.NamedItemWithIds;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * This dialog allows the user to select one item from the {@link #selectList}. The selections that will be shown
 * in the {@link #selectList} are filtered by the item selected in the {@link #filterList}. A special generic
 * {@link TopLabel} is used to show the currently applied filter.
 */
public class SelectWithFilterDialog extends JDialog {
    /**
     * Empty text used as the default title, as the cleared filter label and as the name returned
     * when nothing is selected.
     */
    private static final String BLANK = "";

    /**
     * True if the user hit the OK button instead of canceling the dialog.
     */
    private boolean OK = false;

    /**
     * The list of filters to choose from in the {@link #filterList}.
     */
    private List<NamedItemWithIds> filters = new ArrayList<NamedItemWithIds>();

    /**
     * The list of possible selections in the {@link #selectList}.
     */
    private List<NamedItemWithIds> selections = new ArrayList<NamedItemWithIds>();

    /**
     * The index of the filter selected in {@link #filterList} that is applied to the selections. -1 means no filter.
     */
    private int selectedFilter = -1; // -1 if no selection in the filterlist

    private JPanel panel1 = new JPanel();
    private JButton cancelButton = new JButton(SimulatorManagerI18N.t("Cancel"));
    private JPanel buttonPanel = new JPanel();
    private Component buttonGlue;
    private Component buttonStrut1;
    private JButton okButton = new JButton(SimulatorManagerI18N.t("OK"));
    private Border emptyBorder;
    private JPanel jPanel5 = new JPanel();
    /**
     * Shows filter names in the same order as filters, so a row index selected here is used
     * directly as an index into filters.
     */
    private JList<String> filterList = new JList<String>();
    private JButton removeFilterButton = new JButton(SimulatorManagerI18N.t("Remove Filter"));
    /**
     * Shows only names, not ids; getSelectedItemId maps the chosen name back to an id by searching
     * selections.
     */
    private JList<String> selectList = new JList<String>();
    private JButton applyFilterButton = new JButton(SimulatorManagerI18N.t("Apply Filter"));
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JPanel jPanel2 = new JPanel();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    /**
     * Shows the name of the applied filter; its data also decides whether Remove Filter gets
     * enabled.
     */
    private TopLabel filterLabel = new TopLabel();
    private XYLayout xYLayout2 = new XYLayout();
    private XYLayout xYLayout3 = new XYLayout();
    private XYLayout xYLayout4 = new XYLayout();
    private XYLayout xYLayout5 = new XYLayout();
    private XYLayout xYLayout1 = new XYLayout();

    /**
     * Builds and lays out the components, then packs the dialog to its preferred size; an
     * exception during setup is only printed, which can leave a partly built dialog.
     */
    public SelectWithFilterDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates a non-modal dialog with no owner frame and an empty title.
     */
    public SelectWithFilterDialog() {
        this(null, BLANK, false);
    }

    /**
     * Sets sizes, listeners and fixed XY positions for every component. OK, Apply Filter and
     * Remove Filter all start disabled; list clicks and filter actions enable them later. The
     * method ends by centring the dialog on the screen from its preferred size.
     */
    void jbInit() throws Exception {
        this.setSize(800,521);
        this.setResizable(false);

        buttonGlue = Box.createHorizontalGlue();
        buttonStrut1 = Box.createHorizontalStrut(15);
        emptyBorder = BorderFactory.createEmptyBorder(10,10,10,10);

        panel1.setLayout(xYLayout3);
        cancelButton.setMaximumSize(new Dimension(100, 30));
        cancelButton.setMinimumSize(new Dimension(80, 30));
        cancelButton.setPreferredSize(new Dimension(80, 30));
        cancelButton.setHorizontalTextPosition(SwingConstants.CENTER);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed();
            }
        });
        buttonPanel.setMaximumSize(new Dimension(32767, 35));
        buttonPanel.setPreferredSize(new Dimension(100, 35));
        buttonPanel.setLayout(xYLayout1);
        okButton.setMaximumSize(new Dimension(100, 30));
        okButton.setMinimumSize(new Dimension(80, 30));
        okButton.setPreferredSize(new Dimension(80, 30));
        okButton.setHorizontalTextPosition(SwingConstants.CENTER);
        // OK stays disabled until a row in selectList is selected.
        okButton.setEnabled(false);
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed();
            }
        });
        panel1.setBorder(emptyBorder);
        panel1.setMinimumSize(new Dimension(800, 521));
        panel1.setPreferredSize(new Dimension(780, 500));
        jPanel5.setLayout(xYLayout5);
        filterList.setMaximumSize(new Dimension(32767, 32767));
        filterList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Clicks are handled in two steps: releasing the mouse enables Apply Filter, and a double
        // click then presses it.
        filterList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                filterList_mouseClicked(e);
            }
            public void mouseReleased(MouseEvent e) {
                filterList_mouseReleased();
            }
        });
        removeFilterButton.setMargin(new Insets(0, 0, 0, 0));
        removeFilterButton.setEnabled(false);
        removeFilterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeFilterButton_actionPerformed();
            }
        });
        selectList.setMaximumSize(new Dimension(32767, 32767));
        selectList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        selectList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                selectList_mouseClicked(e);
            }
            public void mouseReleased(MouseEvent e) {
                selectList_mouseReleased();
            }
        });
        applyFilterButton.setMargin(new Insets(0, 0, 0, 0));
        applyFilterButton.setEnabled(false);
        applyFilterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyFilterButton_actionPerformed();
            }
        });
        jPanel2.setLayout(xYLayout2);
        jPanel2.setPreferredSize(new Dimension(121, 204));
        jLabel1.setMaximumSize(new Dimension(2147483647, 2147483647));
        jLabel1.setMinimumSize(new Dimension(180, 15));
        jLabel1.setPreferredSize(new Dimension(180, 15));
        jLabel1.setText(SimulatorManagerI18N.t("Select:"));
        jLabel2.setMaximumSize(new Dimension(2147483647, 2147483647));
        jLabel2.setMinimumSize(new Dimension(180, 15));
        jLabel2.setPreferredSize(new Dimension(180, 15));
        jPanel1.setMinimumSize(new Dimension(121, 15));
        jPanel1.setPreferredSize(new Dimension(121, 15));
        jPanel1.setLayout(xYLayout4);
        filterLabel.setLabelName(SimulatorManagerI18N.t("Current Filter"));
        xYLayout3.setHeight(501);
        xYLayout3.setWidth(796);


        this.getContentPane().add(panel1);
        panel1.add(jPanel5,         new XYConstraints(0, 0, 766, -1));
        jPanel5.add(jPanel2,        new XYConstraints(0, 15, 765, 421));
        jPanel2.add(jScrollPane2,   new XYConstraints(10, 0, 749, 274));
        jScrollPane2.getViewport().add(selectList, null);
        jPanel2.add(filterLabel,    new XYConstraints(559, 313, 199, -1));
        jPanel2.add(applyFilterButton,        new XYConstraints(559, 374, 97, 26));
        jPanel2.add(removeFilterButton,       new XYConstraints(660, 374, 97, 26));
        jPanel2.add(jScrollPane1,   new XYConstraints(10, 298, 541, 107));
        jPanel2.add(jLabel2,       new XYConstraints(12, 281, 494, -1));
        jScrollPane1.getViewport().add(filterList, null);
        jPanel5.add(jPanel1,      new XYConstraints(0, 0, 748, -1));
        jPanel1.add(jLabel1,       new XYConstraints(12, 0, 167, -1));
        panel1.add(buttonPanel,     new XYConstraints(18, 449, 748, -1));
        buttonPanel.add(buttonGlue,   new XYConstraints(0, 0, 572, -1));
        buttonPanel.add(buttonStrut1,  new XYConstraints(652, 0, -1, 35));
        buttonPanel.add(cancelButton,   new XYConstraints(659, 1, -1, -1));
        buttonPanel.add(okButton,   new XYConstraints(564, 1, -1, -1));

        // Centres on screen with integer division: for a 1920x1080 screen and a preferred size of
        // 800x521 the location is (560, 279).
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension windowSize = this.getPreferredSize();
        this.setLocation((screenSize.width - windowSize.width) / 2, (screenSize.height - windowSize.height) / 2);
    }


    /**
     * Confirms only when a row is selected. getVisibleRowCount is the list's preferred number of
     * visible rows rather than its item count, so the selected-index test is what decides. Setting
     * OK before dispose lets getOK report the confirmation once a modal show returns.
     */
    private void okButton_actionPerformed() {
        if (selectList.getVisibleRowCount() > 0) {
            if (selectList.getSelectedIndex() >= 0) {
                OK = true;
                this.dispose();
            }
        }
    }

    /**
     * Closes without setting OK, so getOK stays false.
     */
    private void cancelButton_actionPerformed() {
        this.dispose();
    }



    /**
     * Applies the filter chosen in filterList: the selected row index becomes selectedFilter, the
     * list is rebuilt and the label shows the filter name. With no row selected the index is -1
     * and all items are shown. Remove Filter is enabled only once the label holds a non-empty
     * name. setListData replaces the list model, which clears its selection, so OK normally ends
     * up disabled until the user picks again.
     */
    private void applyFilterButton_actionPerformed() {
        filterList.setForeground(Color.black);
        selectedFilter = filterList.getSelectedIndex();
        setSelectionWithFilter();
        if(null!=this.filterLabel && this.filterLabel.getData().length()>0) {
            removeFilterButton.setEnabled(true);
        }
        okButton.setEnabled(!selectList.isSelectionEmpty());
    }


    /**
     * This handler only enables Apply Filter once a filter row is selected; it does not disable
     * the button when the selection is empty.
     */
    private void filterList_mouseReleased() {
        if(!filterList.isSelectionEmpty()) {
            applyFilterButton.setEnabled(true);
        }
    }

    /**
     * A double click on a selected filter presses Apply Filter for 50 ms. The mouse release that
     * comes before this click has already enabled the button, and doClick on a disabled button
     * fires no action.
     */
    private void filterList_mouseClicked(MouseEvent e) {
        if(e.getClickCount()>=2) {
            if(!filterList.isSelectionEmpty()) {
                applyFilterButton.doClick(50);
            }
        }
    }

    /**
     * Only enables OK; it does not disable OK here when the selection is empty.
     */
    private void selectList_mouseReleased() {
        if(!selectList.isSelectionEmpty()) {
            okButton.setEnabled(true);
        }
    }

    /**
     * Drops the filter: selectedFilter goes back to -1, the label is cleared and all items are
     * shown again. Remove Filter is then disabled when the label reads back empty.
     */
    private void removeFilterButton_actionPerformed() {
        selectedFilter = -1;
        filterList.setForeground(Color.black);
        filterLabel.setData(BLANK);
        setSelectionWithFilter();
        if(null==this.filterLabel || this.filterLabel.getData().length()<=0) {
            removeFilterButton.setEnabled(false);
        }
    }

    /**
     * A double click on a selected row confirms the dialog in the same way as OK, without needing
     * the OK button to be enabled.
     */
    private void selectList_mouseClicked(MouseEvent e) {
        if (e.getClickCount() >= 2) {
            if (selectList.getVisibleRowCount() > 0) {
                if (selectList.getSelectedIndex() >= 0) {
                    OK = true;
                    this.dispose();
                }
            }
        }
    }

    /**
     * True only after OK or a double click confirmed a selected row; cancelling or closing the
     * window leaves it false.
     */
    public boolean getOK() {
        return OK;
    }

    /**
     * @return The id of the selected item in the {@link #selectList} or 0 if no item is selected.
     */
    public int getSelectedItemId() {
        // Looks up the id by name. Every item whose name equals the selection overwrites id, so
        // with duplicate names the last match wins, and a name with no matching item gives 0.
        int id = 0;
        final String name = getSelectedItemName();
        for(final NamedItemWithIds item: this.selections){
            if( name.equals(item.getName()) ) {
                id = item.getId();
            }
        }
        return(id);
    }

    /**
     * @return The name of the selected item in the {@link #selectList} or an empty string if no item is selected.
     */
    public String getSelectedItemName() {
        final Object selection = selectList.getSelectedValue();
        return(selection==null ? BLANK : String.valueOf(selection));
    }

    /**
     * Sets the text of the label above the {@link #filterList}.
     *
     * @param text
     */
    public void setFilterByText(String text) {
        jLabel2.setText(text);
    }

    /**
     * Creates a list of selections that are allowed by the
     * currently selected filter.
     *
     */
    public void setSelectionWithFilter() {
        // Builds the names to show. Without a filter, every item name is listed in selections
        // order. With a filter, its other ids are walked in their own order and the first item
        // with each id is added; ids with no item are skipped, and a repeated id adds its item
        // twice. Example: other ids [3, 1] with items (1, A) and (3, C) shows C then A.
        final List<String> tempList = new ArrayList<String>();
        if(selectedFilter == -1) { // no filter
            for(final NamedItemWithIds item: this.selections) {
                tempList.add(item.getName());
            }
        }
        else {
            // selectedFilter must be a valid index into filters here, or get throws
            // IndexOutOfBoundsException.
            final NamedItemWithIds currFilter = filters.get(selectedFilter);
            this.filterLabel.setData(currFilter.getName());

            final List<Integer> showScens = currFilter.getOtherIds();
            for(final int compareId : showScens) {
                for(final NamedItemWithIds item: this.selections) {
                    final int listId = item.getId();
                    if(listId == compareId) {
                        tempList.add(item.getName());
                        break; // out of the scens loop, outer loop will continue for next otherId
                    }
                }
            }
        }
        // Replacing the list data also clears any selection in selectList.
        selectList.setListData(tempList.toArray(new String[tempList.size()]));
        selectList.revalidate();
    }

    /**
     * Sets the possible selections for this dialog.
     *
     * @param selectionList
     */
    public void setSelectionList(List<NamedItemWithIds> selectionList) {
        // Copies the given items into selections, replacing earlier ones; a null list makes addAll
        // throw NullPointerException.
        this.selections.clear();
        this.selections.addAll(selectionList);

        // rebuild the shown selections with the current filter
        setSelectionWithFilter();
    }

    /**
     * Set the filters to choose from in the {@link #filterList}.
     *
     * @param filterItems
     */
    public void setTypesList(List<NamedItemWithIds> filterItems) {
        // Replaces the filters and shows their names in the same order, which keeps filterList row
        // indexes equal to filters indexes. An empty list disables Apply Filter and Remove Filter;
        // otherwise their states are left as they were, and selectedFilter is not reset.
        filters.clear();
        filters.addAll(filterItems);
        List<String> displayList = new ArrayList<String>();
        for(NamedItemWithIds item : filters) {
            displayList.add(item.getName());
        }
        if(displayList.size()<=0) {
            removeFilterButton.setEnabled(false);
            applyFilterButton.setEnabled(false);
        }
        filterList.setListData(displayList.toArray(new String[displayList.size()]));
        filterList.revalidate();
    }
}
