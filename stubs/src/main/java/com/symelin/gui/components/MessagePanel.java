// Stand-in for the maker's com.symelin.gui library (MessagePanel): a strip showing one prompt with a severity icon.
package com.symelin.gui.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Shows a single message to the user, such as what to do next or why something cannot be done,
 * with an icon for its kind. The panel keeps its height when the message is removed so the
 * surrounding layout does not jump.
 */
public class MessagePanel extends JPanel {

    /** Kinds of message, from the least to the most severe. */
    public enum IconType {
        /** No icon. */
        NONE(null, null),
        /** Everything is fine. */
        OK(new Color(0x2E, 0x8B, 0x3A), "\u2713"),
        /** Information. */
        INFO(new Color(0x2A, 0x62, 0xC0), "i"),
        /** A question to the user. */
        QUESTION(new Color(0x2A, 0x62, 0xC0), "?"),
        /** Something needs attention, e.g. missing input. */
        WARNING(new Color(0xE0, 0x8A, 0x00), "!"),
        /** Something is wrong. */
        ERROR(new Color(0xC0, 0x20, 0x20), "\u00D7");

        private final Icon icon;

        IconType(Color colour, String symbol) {
            icon = colour == null ? null : new SymbolIcon(colour, symbol);
        }

        /** @return the icon shown for this kind, or {@code null} for {@link #NONE} */
        public Icon getIcon() {
            return icon;
        }

        /**
         * @param other another kind
         * @return {@code true} if this kind is at least as severe as the other
         */
        public boolean mostSevere(IconType other) {
            return compareTo(other) >= 0;
        }
    }

    /** A message text with its kind. Immutable. */
    public static final class Message {

        /** No message. */
        public static final Message EMPTY_MESSAGE = new Message("", IconType.NONE);

        private final String messageText;
        private final IconType iconType;

        /**
         * A message asking the user to act, shown with the {@link IconType#WARNING} icon.
         *
         * @param aMessageText the text
         */
        public Message(String aMessageText) {
            this(aMessageText, IconType.WARNING);
        }

        /**
         * @param aMessageText the text
         * @param anIconType the kind of message
         */
        public Message(String aMessageText, IconType anIconType) {
            messageText = aMessageText == null ? "" : aMessageText;
            iconType = anIconType == null ? IconType.NONE : anIconType;
        }

        /** @return the text */
        public String getMessageText() {
            return messageText;
        }

        /** @return the kind of message */
        public IconType getIconType() {
            return iconType;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Message)) {
                return false;
            }
            Message other = (Message) o;
            return messageText.equals(other.messageText) && iconType == other.iconType;
        }

        @Override
        public int hashCode() {
            return Objects.hash(messageText, iconType);
        }

        @Override
        public String toString() {
            return iconType + ": " + messageText;
        }
    }

    private final JLabel iconLabel = new JLabel();

    private final JTextArea text = new JTextArea();

    /** Creates an empty message panel. */
    public MessagePanel() {
        super(new BorderLayout(8, 0));
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        iconLabel.setVerticalAlignment(SwingConstants.TOP);
        TextFields.setLongLabelBehaviour(text);
        text.setRows(1);
        add(iconLabel, BorderLayout.WEST);
        add(text, BorderLayout.CENTER);
        iconLabel.setPreferredSize(new Dimension(SymbolIcon.SIZE, SymbolIcon.SIZE));
    }

    /**
     * Creates a message panel showing a message.
     *
     * @param aMessageText the text
     * @param anIconType the kind of message
     */
    public MessagePanel(String aMessageText, IconType anIconType) {
        this();
        setMessage(aMessageText, anIconType);
    }

    /**
     * Shows a message asking the user to act (with the {@link IconType#WARNING} icon).
     *
     * @param aMessageText the text
     */
    public void setMessage(String aMessageText) {
        setMessage(new Message(aMessageText));
    }

    /**
     * @param aMessageText the text
     * @param anIconType the kind of message
     */
    public void setMessage(String aMessageText, IconType anIconType) {
        setMessage(new Message(aMessageText, anIconType));
    }

    /**
     * @param aMessage the message to show; {@code null} removes the message
     */
    public void setMessage(Message aMessage) {
        Message shown = aMessage == null ? Message.EMPTY_MESSAGE : aMessage;
        iconLabel.setIcon(shown.getIconType().getIcon());
        text.setText(shown.getMessageText());
        revalidate();
        repaint();
    }

    /** Removes the message. */
    public void removeMessage() {
        setMessage(Message.EMPTY_MESSAGE);
    }

    /** A round coloured icon with a white symbol in it. */
    private static final class SymbolIcon implements Icon {
        static final int SIZE = 16;

        private final Color colour;
        private final String symbol;

        SymbolIcon(Color aColour, String aSymbol) {
            colour = aColour;
            symbol = aSymbol;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setColor(colour);
                g2.fillOval(x, y, SIZE - 1, SIZE - 1);
                g2.setColor(Color.WHITE);
                g2.setFont(new Font(Font.DIALOG, Font.BOLD, 11));
                FontMetrics fm = g2.getFontMetrics();
                int tx = x + (SIZE - fm.stringWidth(symbol)) / 2;
                int ty = y + (SIZE - fm.getHeight()) / 2 + fm.getAscent();
                g2.drawString(symbol, tx, ty);
            } finally {
                g2.dispose();
            }
        }

        @Override
        public int getIconWidth() {
            return SIZE;
        }

        @Override
        public int getIconHeight() {
            return SIZE;
        }
    }
}
