// Stand-in for the maker's com.symelin.gui library (ComboBoxes): fills combo boxes without firing events.
package com.symelin.gui.components;

import java.util.Collection;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Combo box helpers.
 */
public final class ComboBoxes {

    private ComboBoxes() {
    }

    /**
     * Replaces the items of a combo box in one step: the new items and selection are prepared in a
     * new model which is then installed, so the combo box's action and item listeners see no
     * intermediate states and are not notified.
     *
     * @param <E> the item type
     * @param combo the combo box
     * @param firstItem an item put before the others, typically a "please select" entry
     * @param items the other items, in order
     * @param selection the item to select; {@code null} selects {@code firstItem}
     */
    public static <E> void atomicPopulate(JComboBox<E> combo, E firstItem, Collection<? extends E> items,
            E selection) {
        DefaultComboBoxModel<E> model = new DefaultComboBoxModel<>();
        model.addElement(firstItem);
        for (E item : items) {
            model.addElement(item);
        }
        model.setSelectedItem(selection != null ? selection : firstItem);
        combo.setModel(model);
    }

    /**
     * Replaces the items of a combo box in one step without notifying its listeners.
     *
     * @param <E> the item type
     * @param combo the combo box
     * @param items the items, in order
     * @param selection the item to select, or {@code null} for no selection
     */
    public static <E> void atomicPopulate(JComboBox<E> combo, Collection<? extends E> items, E selection) {
        DefaultComboBoxModel<E> model = new DefaultComboBoxModel<>();
        for (E item : items) {
            model.addElement(item);
        }
        model.setSelectedItem(selection);
        combo.setModel(model);
    }

    /**
     * Makes a single, selected item the only content of a combo box without notifying its listeners.
     *
     * @param <E> the item type
     * @param combo the combo box
     * @param onlyItem the item
     */
    public static <E> void atomicPopulate(JComboBox<E> combo, E onlyItem) {
        DefaultComboBoxModel<E> model = new DefaultComboBoxModel<>();
        model.addElement(onlyItem);
        model.setSelectedItem(onlyItem);
        combo.setModel(model);
    }
}
