// Stand-in for the maker's com.symelin.gui library (TextFields): text component helpers.
package com.symelin.gui.components;

import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Helpers for text fields and text areas.
 */
public final class TextFields {

    private TextFields() {
    }

    /**
     * A document listener that reacts the same way to any change of the text.
     */
    public abstract static class BasicDocumentListener implements DocumentListener {

        /** Called after text was inserted or removed. */
        public abstract void doUpdate();

        @Override
        public void insertUpdate(DocumentEvent e) {
            doUpdate();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            doUpdate();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            // Attribute changes do not change the text.
        }
    }

    /**
     * Passes the component's text to a consumer after every change.
     *
     * @param component the text component
     * @param onChange receives the new text
     */
    public static void addBasicDocumentListener(JTextComponent component, Consumer<String> onChange) {
        component.getDocument().addDocumentListener(new BasicDocumentListener() {
            @Override
            public void doUpdate() {
                onChange.accept(component.getText());
            }
        });
    }

    /**
     * Sets the text of a component if it differs, keeping the caret where it was (as far as the
     * new text allows). Unchanged text is left alone, so no document events are fired.
     *
     * @param component the text component
     * @param text the new text
     */
    public static void updateWithoutMovingCaret(JTextComponent component, String text) {
        String newText = text == null ? "" : text;
        if (newText.equals(component.getText())) {
            return;
        }
        int caret = component.getCaretPosition();
        component.setText(newText);
        component.setCaretPosition(Math.min(caret, component.getDocument().getLength()));
    }

    /**
     * Makes a text area look and behave like a label for long text: read only, transparent,
     * borderless, in the label font, wrapping at word boundaries.
     *
     * @param area the text area
     * @return the same text area
     */
    public static JTextArea setLongLabelBehaviour(JTextArea area) {
        area.setEditable(false);
        area.setFocusable(false);
        area.setOpaque(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setBorder(BorderFactory.createEmptyBorder());
        area.setFont(UIManager.getFont("Label.font"));
        return area;
    }
}
