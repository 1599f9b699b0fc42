// Stand-in for the maker's com.symelin.gui library (DarkenedTabbedPane): a tabbed pane whose unselected tabs are darker.
package com.symelin.gui.components;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

/**
 * A tabbed pane that shades the tabs which are not selected, so the selected tab stands out.
 */
public class DarkenedTabbedPane extends JTabbedPane {

    /** Creates an empty tabbed pane with the tabs at the top. */
    public DarkenedTabbedPane() {
        addChangeListener(e -> updateTabShading());
    }

    @Override
    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        super.insertTab(title, icon, component, tip, index);
        updateTabShading();
    }

    @Override
    public void removeTabAt(int index) {
        super.removeTabAt(index);
        updateTabShading();
    }

    /** Gives the selected tab the normal background and the other tabs a darker one. */
    private void updateTabShading() {
        Color normal = UIManager.getColor("TabbedPane.background");
        if (normal == null) {
            normal = getBackground();
        }
        Color darker = normal.darker();
        int selected = getSelectedIndex();
        for (int i = 0; i < getTabCount(); i++) {
            setBackgroundAt(i, i == selected ? normal : darker);
        }
    }
}
