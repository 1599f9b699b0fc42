// Stand-in for the maker's signal track viewer (ScreenUsage): a plain stand-in; an item shown on the track map, with its popup menu.
package com.symelin.signaltrackviewer.gui.screenusage;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Something shown on the track map for an item (e.g. an icon for a script), with the menu offered
 * when the user right-clicks it.
 *
 * @param <T> the type of the item
 */
public abstract class ScreenUsage<T> {

    private final T item;

    /**
     * @param anItem the item shown, not null
     */
    protected ScreenUsage(T anItem) {
        item = Objects.requireNonNull(anItem);
    }

    /**
     * @return the item shown
     */
    public T getItem() {
        return item;
    }

    /**
     * @return the text naming the item on the map
     */
    public String getDescription() {
        return String.valueOf(item);
    }

    /**
     * @return the menu entries for the item; none by default
     */
    protected List<JComponent> getPopupMenuContents() {
        return Collections.emptyList();
    }

    /**
     * @return a popup menu of the entries for the item, or null if there are none
     */
    public JPopupMenu createPopupMenu() {
        List<JComponent> contents = getPopupMenuContents();
        if (contents == null || contents.isEmpty()) {
            return null;
        }
        JPopupMenu menu = new JPopupMenu();
        contents.forEach(menu::add);
        return menu;
    }
}
