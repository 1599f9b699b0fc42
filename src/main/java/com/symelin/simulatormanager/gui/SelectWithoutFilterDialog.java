/*
 * Generic single-choice dialog that lists L10nWrapper items and hands back the wrapped value of
 * the row the user confirms. setSelectionList fills the list, and OK is enabled after a mouse
 * release only while the list has items and a row is selected. Either OK or a double click on a
 * selected row sets the OK flag and disposes the dialog. getSelectedItem then unwraps the
 * selection, returning null when the dialog was cancelled or nothing was chosen.
 */
package com.symelin.simulatormanager.gui;

import com.symelin.gui.dialog.Dialogs;
import com.symelin.gui.i18n.L10nWrapper;
import com.symelin.gui.icon.EditingIcons;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

/**
 * JDialog that prompts the user for an item of Type T.
 *
 * @param <T>
 */
public class SelectWithoutFilterDialog<T> extends JDialog
{

    /**
     * True if the user hit the OK button instead of canceling the dialog.
     */
    private boolean OK = false;

    private JPanel panel1 = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JButton cancelButton = new JButton(SimulatorManagerI18N.t("Cancel"), EditingIcons.CANCEL);
    private JPanel buttonPanel = new JPanel();
    private Component buttonGlue;
    private Component buttonStrut1;
    private Border emptyBorder;
    private JButton okButton = new JButton(SimulatorManagerI18N.t("OK"), EditingIcons.OK);
    /**
     * Holds the wrapper objects themselves, so getSelectedItem can unwrap the chosen row without
     * any lookup by name.
     */
    private JList<L10nWrapper<T>> selectList = new JList<L10nWrapper<T>>();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JPanel jPanel1 = new JPanel();
    private JScrollPane jScrollPane1 = new JScrollPane();

    /**
     * Builds the components, then passes the dialog and its OK and Cancel buttons to
     * Dialogs.prepareTransactionalDialog; an exception during setup is only printed.
     */
    public SelectWithoutFilterDialog(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        try
        {
            jbInit();
            Dialogs.prepareTransactionalDialog(this, okButton, cancelButton);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Uses border layouts: the scrolling list fills the centre and the button row sits at the
     * south, with OK, a 15-pixel strut and Cancel placed after horizontal glue. OK starts
     * disabled.
     */
    void jbInit() throws Exception {
        emptyBorder = BorderFactory.createEmptyBorder(10,10,10,10);
        panel1.setBorder(emptyBorder);
        panel1.setPreferredSize(new Dimension(800, 600));
        buttonGlue = Box.createHorizontalGlue();
        buttonStrut1 = Box.createHorizontalStrut(15);
        panel1.setLayout(borderLayout1);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed();
            }
        });
        okButton.setEnabled(false);
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed();
            }
        });
        borderLayout1.setHgap(10);
        borderLayout1.setVgap(10);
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
        jPanel1.setLayout(borderLayout2);
        borderLayout2.setHgap(10);
        this.getContentPane().add(panel1);
        panel1.add(buttonPanel,   BorderLayout.SOUTH);
        buttonPanel.add(buttonGlue, null);
        buttonPanel.add(okButton, null);
        buttonPanel.add(buttonStrut1, null);
        buttonPanel.add(cancelButton, null);
        panel1.add(jPanel1,  BorderLayout.CENTER);
        jPanel1.add(jScrollPane1,  BorderLayout.CENTER);
        jScrollPane1.getViewport().add(selectList, null);
    }

    /**
     * Sets OK on each release, enabling or disabling it, so OK follows whether the list holds
     * items and a row is selected.
     */
    private void selectList_mouseReleased() {
        if(selectList.getModel().getSize()>0 && !selectList.isSelectionEmpty()) {
            okButton.setEnabled(true);
        }
        else {
            okButton.setEnabled(false);
        }
    }

    /**
     * Confirms only with a selected row; the visible-row-count check reads the list's preferred
     * display height in rows, not its item count.
     */
    private void okButton_actionPerformed() {
        if(selectList.getVisibleRowCount()>0) {
            if(selectList.getSelectedIndex()>=0) {
                OK = true;
                this.dispose();
            }
        }
    }

    /**
     * Closes without confirming, so getSelectedItem returns null.
     */
    private void cancelButton_actionPerformed()
    {
        this.dispose();
    }

    /**
     * A double click on a selected row confirms the dialog in the same way as OK.
     */
    private void selectList_mouseClicked(MouseEvent e)
    {
        if(e.getClickCount()>=2) {
            if(selectList.getVisibleRowCount()>0) {
                if(selectList.getSelectedIndex()>=0) {
                    OK = true;
                    this.dispose();
                }
            }
        }
    }

    /**
     * @return The selected item from the {@link #selectList}, or null if the dialog was not confirmed.
     */
    public T getSelectedItem()
    {
        // Returns null unless OK was set and a row is still selected, so a cancelled dialog yields
        // no item.
        final L10nWrapper<T> selectedValue = selectList.getSelectedValue();
        return OK && selectedValue != null ? selectedValue.getWrappedItem() : null;
    }

    /**
     * Sets the possible selections for this dialog.
     *
     * @param selectionList
     */
    public void setSelectionList(List<L10nWrapper<T>> selectionList)
    {
        // Copies the list into a new Vector, so later changes to the caller's list do not alter
        // the shown rows. Setting new data clears the current selection, and a null list throws
        // NullPointerException.
        selectList.setListData(new Vector<L10nWrapper<T>>(selectionList));
        selectList.revalidate();
    }
}
