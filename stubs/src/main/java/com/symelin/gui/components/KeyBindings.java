// Stand-in for the maker's com.symelin.gui library (KeyBindings): binds keys to actions of a focused component.
package com.symelin.gui.components;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Key binding helpers.
 */
public final class KeyBindings {

    private KeyBindings() {
    }

    /**
     * Performs the action when the key is pressed while the component has the focus.
     * The action is skipped while it is disabled.
     *
     * @param component the component
     * @param keyCode a {@link KeyEvent} key code, pressed without modifiers
     * @param action the action
     */
    public static void bindKeyToActionWhenFocused(JComponent component, int keyCode, Action action) {
        KeyStroke key = KeyStroke.getKeyStroke(keyCode, 0);
        Object name = "keyBinding." + key;
        component.getInputMap(JComponent.WHEN_FOCUSED).put(key, name);
        component.getActionMap().put(name, action);
    }

    /**
     * Performs the action when Delete or Backspace is pressed while the component has the focus.
     *
     * @param component the component
     * @param action the action
     */
    public static void bindDeleteKeysToActionWhenFocused(JComponent component, Action action) {
        bindKeyToActionWhenFocused(component, KeyEvent.VK_DELETE, action);
        bindKeyToActionWhenFocused(component, KeyEvent.VK_BACK_SPACE, action);
    }
}
