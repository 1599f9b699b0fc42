// Stand-in for the maker's com.symelin.common.gui library (CreateMultimediaDialog): names a new multimedia clip and picks its file.
package com.symelin.common.gui;

import com.symelin.common.document.multimedia.Multimedia;
import com.symelin.common.gui.formatter.MultimediaFormatter;
import com.symelin.common.i18n.libintl.LibIntl;
import com.symelin.gui.components.Buttons;
import com.symelin.gui.components.MessagePanel;
import com.symelin.gui.dialog.Dialogs;
import com.symelin.gui.layout.Layout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.io.File;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A modal dialog in which the user names a new multimedia clip and chooses its media file. The
 * name must be new (not among the reserved names, ignoring case) and the file an existing audio,
 * video or image file.
 */
public class CreateMultimediaDialog extends JDialog {

    private static final LibIntl LIB_INTL = new LibIntl("CommonGui");

    private final Set<String> reservedNames = new HashSet<>();

    private final JTextField nameField = new JTextField(25);
    private final JTextField fileField = new JTextField(25);
    private final JButton browseButton = new JButton(LIB_INTL.getText("Browse..."));
    private final JLabel formatLabel = new JLabel(" ");
    private final MessagePanel messagePanel = new MessagePanel();
    private final JButton okButton = Buttons.createOkButton();
    private final JButton cancelButton = Buttons.createCancelButton();

    private boolean selectionValid;

    /**
     * @param owner the owner window
     * @param someReservedNames the names of the clips that exist already
     */
    public CreateMultimediaDialog(Window owner, Collection<String> someReservedNames) {
        super(owner, LIB_INTL.getText("Add Multimedia"), ModalityType.APPLICATION_MODAL);
        for (String name : someReservedNames) {
            reservedNames.add(name.trim().toLowerCase(Locale.ROOT));
        }

        DocumentListener validator = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                validateEntries();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                validateEntries();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                validateEntries();
            }
        };
        nameField.getDocument().addDocumentListener(validator);
        fileField.getDocument().addDocumentListener(validator);
        browseButton.addActionListener(e -> browse());
        okButton.addActionListener(e -> {
            if (validateEntries()) {
                selectionValid = true;
                dispose();
            }
        });
        cancelButton.addActionListener(e -> {
            selectionValid = false;
            dispose();
        });

        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new JLabel(LIB_INTL.getText("Name:")), labelAt(0));
        panel.add(nameField, fieldAt(0, 2));
        panel.add(new JLabel(LIB_INTL.getText("File:")), labelAt(1));
        panel.add(fileField, fieldAt(1, 1));
        panel.add(browseButton, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        panel.add(new JLabel(LIB_INTL.getText("Type:")), labelAt(2));
        panel.add(formatLabel, fieldAt(2, 2));
        panel.add(messagePanel, new GridBagConstraints(0, 3, 3, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
        panel.add(Layout.createRowPanel(okButton, cancelButton), new GridBagConstraints(0, 4, 3, 1, 1, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        setContentPane(panel);

        validateEntries();
        Dialogs.prepareTransactionalDialog(this, okButton, cancelButton);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * @return whether the user confirmed a valid name and file
     */
    public boolean isSelectionValid() {
        return selectionValid;
    }

    /**
     * @return the new clip (not yet stored, named after the chosen file), or null if the entries are
     *         not valid
     */
    public Multimedia getMultimedia() {
        File file = getSelectedFile();
        Multimedia.Format format = file == null ? null : Multimedia.Format.forFileName(file.getName());
        if (format == null || nameField.getText().trim().isEmpty()) {
            return null;
        }
        return new Multimedia(nameField.getText().trim(), file.getName(), format);
    }

    /**
     * @return the chosen media file, or null if none is entered
     */
    public File getSelectedFile() {
        String path = fileField.getText().trim();
        return path.isEmpty() ? null : new File(path);
    }

    private void browse() {
        JFileChooser chooser = new JFileChooser(getSelectedFile());
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            fileField.setText(chooser.getSelectedFile().getAbsolutePath());
            if (nameField.getText().trim().isEmpty()) {
                String fileName = chooser.getSelectedFile().getName();
                int dot = fileName.lastIndexOf('.');
                nameField.setText(dot > 0 ? fileName.substring(0, dot) : fileName);
            }
        }
    }

    /**
     * Checks the entries, shows the first problem and enables OK when there is none.
     *
     * @return whether the entries are valid
     */
    private boolean validateEntries() {
        String problem = findProblem();
        File file = getSelectedFile();
        Multimedia.Format format = file == null ? null : Multimedia.Format.forFileName(file.getName());
        formatLabel.setText(format == null ? " " : MultimediaFormatter.formatDescription(format));
        if (problem == null) {
            messagePanel.setMessage(LIB_INTL.getText("Press OK to add this multimedia."), MessagePanel.IconType.OK);
        } else {
            messagePanel.setMessage(problem, MessagePanel.IconType.WARNING);
        }
        okButton.setEnabled(problem == null);
        return problem == null;
    }

    private String findProblem() {
        String name = nameField.getText().trim();
        if (name.isEmpty()) {
            return LIB_INTL.getText("Please enter a name for the multimedia.");
        }
        if (reservedNames.contains(name.toLowerCase(Locale.ROOT))) {
            return MessageFormat.format(LIB_INTL.getText("A multimedia named \"{0}\" exists already."), name);
        }
        File file = getSelectedFile();
        if (file == null) {
            return LIB_INTL.getText("Please choose the media file.");
        }
        if (!file.isFile()) {
            return LIB_INTL.getText("The chosen file does not exist.");
        }
        if (Multimedia.Format.forFileName(file.getName()) == null) {
            return LIB_INTL.getText("The chosen file is not an audio, video or image file.");
        }
        return null;
    }

    private static GridBagConstraints labelAt(int row) {
        return new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                Layout.DEFAULT_INSETS, 0, 0);
    }

    private static GridBagConstraints fieldAt(int row, int width) {
        return new GridBagConstraints(1, row, width, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0);
    }
}
