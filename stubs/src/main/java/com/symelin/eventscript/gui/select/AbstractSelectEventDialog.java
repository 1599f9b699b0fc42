// Stand-in for the maker's com.symelin.eventscript GUI library: the common part of the event selection dialogs.
package com.symelin.eventscript.gui.select;

import com.symelin.common.dataobjects.DBSimProperty;
import com.symelin.common.dataobjects.DBSimPropertyManager;
import com.symelin.common.document.simproperty.SimProperty;
import com.symelin.content.i18n.SimPropertiesI18N;
import com.symelin.eventscript.i18n.EventScriptI18N;
import com.symelin.eventscript.manager.DatabaseEventManager;
import com.symelin.gui.dialog.Dialogs;
import com.symelin.gui.language.NaturalStringComparator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A dialog listing the sim properties (events) of the database by localised name, narrowed by a text filter
 * and an optional {@link ISimPropertyFilter}, from which the user picks one.
 *
 * @param <T> the kind of sim property the dialog returns
 */
abstract class AbstractSelectEventDialog<T extends SimProperty> extends JDialog {

    private final Predicate<DBSimProperty> candidates;
    private final boolean allowNone;
    private final List<DBSimProperty> allEvents = new ArrayList<>();
    private final DefaultListModel<DBSimProperty> shownEvents = new DefaultListModel<>();
    private final JList<DBSimProperty> eventList = new JList<>(shownEvents);
    private final JTextField textFilter = new JTextField(20);
    private final JButton ok = new JButton(EventScriptI18N.t("OK"));
    private final JButton cancel = new JButton(EventScriptI18N.t("Cancel"));

    private ISimPropertyFilter propertyFilter = list -> list;
    private boolean validSelection = false;
    private T selected;

    /**
     * @param aOwner the owner window
     * @param aTitle the title
     * @param aModal whether the dialog is modal
     * @param aAllowNone whether the user may confirm without selecting an event
     * @param aCandidates which database events are offered at all
     */
    AbstractSelectEventDialog(Window aOwner, String aTitle, boolean aModal, boolean aAllowNone,
            Predicate<DBSimProperty> aCandidates) {
        super(aOwner, aTitle, aModal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        candidates = aCandidates;
        allowNone = aAllowNone;
        DBSimPropertyManager rows = new DBSimPropertyManager();
        rows.load();
        for (DBSimProperty row : rows) {
            if (candidates.test(row)) {
                allEvents.add(row);
            }
        }
        allEvents.sort(NaturalStringComparator.createNaturalComparator(AbstractSelectEventDialog::localisedName));
        layOut();
        refilter();
    }

    private static String localisedName(DBSimProperty aRow) {
        return SimPropertiesI18N.getText(aRow.getDisplayName());
    }

    private void layOut() {
        eventList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        eventList.setVisibleRowCount(15);
        eventList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, localisedName((DBSimProperty) value), index,
                        isSelected, cellHasFocus);
            }
        });
        eventList.addListSelectionListener(e -> enableOk());
        eventList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && eventList.getSelectedValue() != null) {
                    ok.doClick();
                }
            }
        });
        textFilter.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                refilter();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                refilter();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                refilter();
            }
        });
        ok.addActionListener(e -> {
            DBSimProperty row = eventList.getSelectedValue();
            selected = row == null ? null : convert(DatabaseEventManager.getInstance().getSimProperty(row));
            validSelection = true;
            dispose();
        });
        cancel.addActionListener(e -> {
            validSelection = false;
            dispose();
        });

        JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        filterPanel.add(new JLabel(EventScriptI18N.t("Filter")));
        filterPanel.add(textFilter);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(filterPanel, BorderLayout.NORTH);
        content.add(new JScrollPane(eventList), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        Dialogs.prepareTransactionalDialog(this, ok, cancel);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * Converts the document of the chosen event to the kind the dialog returns.
     *
     * @param aSimProperty the document (may be null)
     * @return the converted sim property, or null if it is not of that kind
     */
    abstract T convert(SimProperty aSimProperty);

    // Shows the candidates passing both filters, keeping the selection where possible.
    private void refilter() {
        DBSimProperty previous = eventList.getSelectedValue();
        String text = textFilter.getText().trim().toLowerCase(Locale.ROOT);
        shownEvents.clear();
        for (DBSimProperty row : propertyFilter.filter(new ArrayList<>(allEvents))) {
            if (text.isEmpty() || localisedName(row).toLowerCase(Locale.ROOT).contains(text)) {
                shownEvents.addElement(row);
            }
        }
        if (previous != null && shownEvents.contains(previous)) {
            eventList.setSelectedValue(previous, true);
        }
        enableOk();
    }

    private void enableOk() {
        ok.setEnabled(allowNone || eventList.getSelectedValue() != null);
    }

    /**
     * Narrows the events offered.
     *
     * @param aFilter the filter, or null for none
     */
    public void setPropertyFilter(ISimPropertyFilter aFilter) {
        propertyFilter = aFilter == null ? list -> list : aFilter;
        refilter();
    }

    /**
     * Selects the event of a sim property, if it is offered.
     *
     * @param aSimProperty the sim property, or null to clear the selection
     */
    public void setSelectedSimProperty(SimProperty aSimProperty) {
        eventList.clearSelection();
        if (aSimProperty != null) {
            for (int i = 0; i < shownEvents.size(); i++) {
                if (aSimProperty.getCommsName().equals(shownEvents.get(i).getSimPropertyName())) {
                    eventList.setSelectedIndex(i);
                    eventList.ensureIndexIsVisible(i);
                    break;
                }
            }
        }
        enableOk();
    }

    /**
     * @return true if the user confirmed the dialog
     */
    public boolean isValidSelection() {
        return validSelection;
    }

    /**
     * @return the sim property the user confirmed, or null if none
     */
    public T getSelectedSimProperty() {
        return validSelection ? selected : null;
    }
}
