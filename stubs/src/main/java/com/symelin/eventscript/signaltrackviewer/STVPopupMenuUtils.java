// Stand-in for the maker's com.symelin.eventscript track-map viewer integration (STVPopupMenuUtils): script entries of map popup menus.
package com.symelin.eventscript.signaltrackviewer;

import com.symelin.eventscript.i18n.EventScriptI18N;
import com.symelin.signaltrackviewer.model.Train;
import com.symelin.trackdatautils.model.Feature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * Builds the popup menu entries of a map item for the scripts watching it and those acting on it: a disabled
 * heading per group followed by one entry per script, sorted.
 */
public final class STVPopupMenuUtils {

    private STVPopupMenuUtils() {
    }

    /**
     * @param <T> the kind of script item
     * @param aFeature the feature the popup menu is for
     * @param aMapper the scripts indexed by map item
     * @param aCreateItem creates the menu entry of a script
     * @param aOrder the order of the entries
     * @return the entries (empty if no script refers to the feature)
     */
    public static <T> List<JComponent> createScriptItemsForPopup(Feature aFeature, STVEventScriptMapper<T> aMapper,
            Function<? super T, ? extends JComponent> aCreateItem, Comparator<? super T> aOrder) {
        return createItems(aMapper.getWatchingItems(aFeature), aMapper.getAffectingItems(aFeature),
                EventScriptI18N.t("Scripts watching this Feature"), EventScriptI18N.t("Scripts setting this Feature"),
                aCreateItem, aOrder);
    }

    /**
     * @param <T> the kind of script item
     * @param aTrain the train the popup menu is for
     * @param aWatching the scripts watching the train
     * @param aAffecting the scripts acting on the train
     * @param aCreateItem creates the menu entry of a script
     * @param aOrder the order of the entries
     * @return the entries (empty if there are no scripts)
     */
    public static <T> List<JComponent> createScriptItemsForPopup(Train aTrain, Collection<? extends T> aWatching,
            Collection<? extends T> aAffecting, Function<? super T, ? extends JComponent> aCreateItem,
            Comparator<? super T> aOrder) {
        return createItems(aWatching, aAffecting, EventScriptI18N.t("Scripts watching this Train"),
                EventScriptI18N.t("Scripts acting on this Train"), aCreateItem, aOrder);
    }

    private static <T> List<JComponent> createItems(Collection<? extends T> aWatching, Collection<? extends T> aAffecting,
            String aWatchingTitle, String aAffectingTitle, Function<? super T, ? extends JComponent> aCreateItem,
            Comparator<? super T> aOrder) {
        List<JComponent> components = new ArrayList<>();
        addGroup(components, aWatching, aWatchingTitle, aCreateItem, aOrder);
        if (!aWatching.isEmpty() && !aAffecting.isEmpty()) {
            components.add(new JSeparator());
        }
        addGroup(components, aAffecting, aAffectingTitle, aCreateItem, aOrder);
        return components;
    }

    private static <T> void addGroup(List<JComponent> aComponents, Collection<? extends T> aItems, String aTitle,
            Function<? super T, ? extends JComponent> aCreateItem, Comparator<? super T> aOrder) {
        if (aItems.isEmpty()) {
            return;
        }
        JMenuItem heading = new JMenuItem(aTitle);
        heading.setEnabled(false);
        aComponents.add(heading);
        List<T> sorted = new ArrayList<>(aItems);
        sorted.sort(aOrder);
        for (T item : sorted) {
            aComponents.add(aCreateItem.apply(item));
        }
    }
}
