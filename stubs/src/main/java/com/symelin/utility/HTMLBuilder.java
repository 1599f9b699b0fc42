// Stand-in for the maker's com.symelin.utility library (HTMLBuilder): building small HTML texts for Swing labels.
package com.symelin.utility;

/**
 * Builds a small HTML text (as Swing components show it) piece by piece; plain text is escaped.
 */
public class HTMLBuilder {

    private final StringBuilder html = new StringBuilder();

    /** Starts the HTML text. @return this builder */
    public HTMLBuilder startHTML() {
        html.append("<html>");
        return this;
    }

    /** Adds plain text in bold. @return this builder */
    public HTMLBuilder addB(String text) {
        html.append("<b>").append(escape(text)).append("</b>");
        return this;
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\n':
                    sb.append("<br>");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /** @return the HTML built so far */
    @Override
    public String toString() {
        return html.toString();
    }
}
