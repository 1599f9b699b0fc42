// Stand-in for the maker's com.symelin.gui library (ArrayListComboBoxModel): a combo box model backed by a list.
package com.symelin.gui.beans;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * A combo box model holding a copy of a collection of items, in the collection's order.
 *
 * @param <E> the item type
 */
public class ArrayListComboBoxModel<E> extends AbstractListModel<E> implements ComboBoxModel<E> {

    private final List<E> items;
    private Object selectedItem;

    /**
     * Creates the model.
     *
     * @param someItems the items to offer
     */
    public ArrayListComboBoxModel(Collection<? extends E> someItems) {
        items = new ArrayList<>(someItems);
    }

    @Override
    public int getSize() {
        return items.size();
    }

    /** @return the item at the index, or {@code null} if there is none */
    @Override
    public E getElementAt(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public void setSelectedItem(Object anItem) {
        if (!Objects.equals(selectedItem, anItem)) {
            selectedItem = anItem;
            fireContentsChanged(this, -1, -1);
        }
    }

    @Override
    public Object getSelectedItem() {
        return selectedItem;
    }
}
