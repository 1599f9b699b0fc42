// Stand-in for the maker's com.symelin.gui library (HelpButton): a button opening the configured help document.
package com.symelin.gui.components;

import com.symelin.common.i18n.libintl.LibIntl;
import com.symelin.common.log.Tracer;
import com.symelin.common.registry.Registry;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * A button that opens the help document named by the setting {@code gui.helpFile} with the
 * desktop's viewer for that kind of file, or tells the user that no help is available.
 */
public class HelpButton extends JButton {

    private static final LibIntl I18N = new LibIntl("CommonStrings");

    /**
     * Creates the button with the text "Help".
     *
     * @param withIcon {@code true} to show a question mark icon as well
     */
    public HelpButton(boolean withIcon) {
        super(I18N.getText("Help"));
        if (withIcon) {
            setIcon(UIManager.getIcon("OptionPane.questionIcon"));
        }
        addActionListener(e -> openHelp());
    }

    private void openHelp() {
        String path = Registry.getInstance().getString("gui", "helpFile", "");
        File file = path.isEmpty() ? null : new File(path);
        if (file != null && file.isFile() && Desktop.isDesktopSupported()
                && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            try {
                Desktop.getDesktop().open(file);
                return;
            } catch (IOException e) {
                Tracer.getInstance().error("Cannot open the help document " + file, e);
            }
        }
        JOptionPane.showMessageDialog(this, I18N.getText("No help document is available."),
                I18N.getText("Help"), JOptionPane.INFORMATION_MESSAGE);
    }
}
