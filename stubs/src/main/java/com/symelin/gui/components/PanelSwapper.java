// Stand-in for the maker's com.symelin.gui library (PanelSwapper): a choice of type that swaps in the matching panel.
package com.symelin.gui.components;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * Lets the user choose between several panels with a combo box listing the panels' names
 * ({@link java.awt.Component#getName()}); only the chosen panel is shown. Before the user swaps
 * panels {@link #checkBeforeSwapping()} is asked, so a subclass can let the user confirm losing
 * the current panel's data. Item listeners are told the name of each panel the user chooses.
 */
public class PanelSwapper extends JPanel implements ItemSelectable {

    /** Card name of the empty card shown while no panel is chosen. */
    private static final String NO_PANEL = "PanelSwapper.none";

    private final String prompt;
    private final List<String> names = new ArrayList<>();
    private final JComboBox<String> chooser = new JComboBox<>();
    private final CardLayout cards = new CardLayout();
    private final JPanel cardPanel = new JPanel(cards);
    private final EventListenerList itemListeners = new EventListenerList();

    /** Name of the panel shown, or {@code null}. */
    private String current;

    /** Set while the combo box is changed by this class. */
    private boolean updating;

    /**
     * @param aPrompt the combo box entry shown while no panel is chosen, e.g. "Please select a type"
     * @param panels the panels, each named with {@link java.awt.Component#setName(String)}
     */
    public PanelSwapper(String aPrompt, List<? extends JPanel> panels) {
        super(new BorderLayout(0, 10));
        prompt = Objects.requireNonNull(aPrompt);
        chooser.addItem(prompt);
        cardPanel.add(new JPanel(), NO_PANEL);
        for (JPanel panel : panels) {
            String name = panel.getName();
            names.add(name);
            chooser.addItem(name);
            cardPanel.add(panel, name);
        }
        JPanel top = new JPanel(new BorderLayout());
        top.add(chooser, BorderLayout.WEST);
        add(top, BorderLayout.NORTH);
        add(cardPanel, BorderLayout.CENTER);
        chooser.addItemListener(e -> {
            if (!updating && e.getStateChange() == ItemEvent.SELECTED) {
                userChose((String) e.getItem());
            }
        });
        showPanel(null);
    }

    /**
     * Asked before the panel the user chose is swapped in.
     *
     * @return {@code true} to go ahead with the swap (the default), {@code false} to keep the current panel
     */
    public boolean checkBeforeSwapping() {
        return true;
    }

    /**
     * Shows the named panel, as if chosen, without asking or notifying listeners.
     *
     * @param name the panel name
     */
    public void setCurrentPanel(String name) {
        if (names.contains(name)) {
            showPanel(name);
        }
    }

    /** Shows no panel; the combo box shows the prompt again. */
    public void clearCurrentPanel() {
        showPanel(null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        chooser.setEnabled(enabled);
    }

    @Override
    public void addItemListener(ItemListener listener) {
        itemListeners.add(ItemListener.class, listener);
    }

    @Override
    public void removeItemListener(ItemListener listener) {
        itemListeners.remove(ItemListener.class, listener);
    }

    @Override
    public Object[] getSelectedObjects() {
        return current == null ? null : new Object[] {current};
    }

    private void userChose(String name) {
        if (prompt.equals(name) || name.equals(current) || !checkBeforeSwapping()) {
            // Put the combo box back once it has finished its own event handling.
            SwingUtilities.invokeLater(() -> showPanel(current));
            return;
        }
        showPanel(name);
        ItemEvent event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, name, ItemEvent.SELECTED);
        for (ItemListener l : itemListeners.getListeners(ItemListener.class)) {
            l.itemStateChanged(event);
        }
    }

    /** Shows the panel (or none) and makes the combo box agree, without reacting to it. */
    private void showPanel(String name) {
        current = name;
        updating = true;
        try {
            if (name == null) {
                chooser.setSelectedItem(prompt);
            } else {
                chooser.setSelectedItem(name);
            }
        } finally {
            updating = false;
        }
        cards.show(cardPanel, name == null ? NO_PANEL : name);
    }
}
