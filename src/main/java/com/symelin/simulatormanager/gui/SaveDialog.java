/*
 * Asks the user for a name and reports whether it was confirmed. OK stays disabled until the field
 * holds non-blank text, and each key release updates it. Enter confirms and Escape cancels from
 * the text field. After the dialog is disposed, the caller reads getOK and then getName for the
 * entered text.
 */
package com.symelin.simulatormanager.gui;

import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class SaveDialog extends JDialog {

    /**
     * True only after a non-blank name was confirmed; nothing resets it, so one dialog instance
     * reports a single result.
     */
    private boolean OK = false;

    private JPanel panel1 = new JPanel();

    private BorderLayout borderLayout1 = new BorderLayout();

    private FlowLayout btnPanelLayout = new FlowLayout(FlowLayout.RIGHT);

    private JButton cancelButton = new JButton();

    private JPanel buttonPanel = new JPanel();

    private Component buttonGlue;

    private Component buttonStrut1;

    private JButton okButton = new JButton();

    private Border emptyBorder;

    private JPanel textBoxPanel = new JPanel();

    private JLabel nameLabel = new JLabel(SimulatorManagerI18N.t("Name"));

    private JTextField nameField = new JTextField();

    /**
     * Constructor to get the parent frame
     * 
     * @param frame Frame
     * @param title Window title
     * @param modal Whether the dialog is modal
     */
    public SaveDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();

            // Shows the caret and takes focus so the user can type at once without clicking the
            // field.
            nameField.getCaret().setVisible(true);
            nameField.grabFocus();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {

        emptyBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);

        panel1.setBorder(emptyBorder);
        panel1.setMinimumSize(new Dimension(300, 120));
        panel1.setPreferredSize(new Dimension(300, 120));
        buttonGlue = Box.createHorizontalGlue();
        buttonStrut1 = Box.createHorizontalStrut(5);

        panel1.setLayout(borderLayout1);

        cancelButton.setMaximumSize(new Dimension(100, 30));
        cancelButton.setMinimumSize(new Dimension(80, 30));
        cancelButton.setPreferredSize(new Dimension(80, 30));
        cancelButton.setHorizontalTextPosition(SwingConstants.CENTER);
        cancelButton.setText(SimulatorManagerI18N.t("Cancel"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed();
            }
        });
        // The height cap of 35 keeps the button row from stretching when the dialog grows, while
        // the width may grow freely.
        buttonPanel.setMaximumSize(new Dimension(32767, 35));
        buttonPanel.setPreferredSize(new Dimension(100, 35));
        buttonPanel.setLayout(btnPanelLayout);

        // Zero insets align the label and field with the panel border; "wrap" puts the field on
        // its own row, stretched to the full width.
        textBoxPanel.setLayout(new MigLayout("inset 0 0 0 0"));
        textBoxPanel.add(nameLabel, "wrap");
        textBoxPanel.add(nameField, "width 100%");

        okButton.setMaximumSize(new Dimension(100, 30));
        okButton.setMinimumSize(new Dimension(80, 30));
        okButton.setPreferredSize(new Dimension(80, 30));
        okButton.setHorizontalTextPosition(SwingConstants.CENTER);
        okButton.setText(SimulatorManagerI18N.t("OK"));
        // Starts disabled because the name field starts empty.
        okButton.setEnabled(false);
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButtonActionPerformed();
            }
        });
        nameField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent keyEvent) {
                // The button state is updated before Enter is handled, so it always matches the
                // text just typed.
                enableFields();
                if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Enter goes through the same check as the OK button, so Enter on blank text
                    // such as "   " does nothing.
                    okButtonActionPerformed();
                } else if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButtonActionPerformed();
                }
            }
        });
        getContentPane().add(panel1);
        panel1.add(textBoxPanel, BorderLayout.NORTH);
        nameField.setRequestFocusEnabled(true);
        panel1.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(buttonGlue, null);
        buttonPanel.add(okButton, null);
        buttonPanel.add(buttonStrut1, null);
        // FlowLayout.RIGHT pushes the row to the right edge, giving OK, a 5-pixel gap, then
        // Cancel.
        buttonPanel.add(cancelButton, null);
        // Center Dialog on screen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension windowSize = getPreferredSize();
        setLocation((screenSize.width - windowSize.width) / 2, (screenSize.height - windowSize.height) / 2);
    }

    /*
     * Enable fields
     */
    private void enableFields() {
        // Enabled only when the text has at least one non-whitespace character.
        okButton.setEnabled(!isNameFieldEmpty());
    }

    /*
     * ok button action
     */
    private void okButtonActionPerformed() {
        // Needed because the Enter key reaches this method even while the button is disabled.
        if (!isNameFieldEmpty()) {
            OK = true;
            dispose();
        }
    }

    private boolean isNameFieldEmpty() {
        return nameField.getText().trim().isEmpty();
    }

    /**
     * the cancel button action
     */
    private void cancelButtonActionPerformed() {
        // Leaves OK false, so the caller sees the dialog as cancelled.
        dispose();
    }

    public boolean getOK() {
        return OK;
    }

    /**
     * Returns the field's raw text, surrounding spaces included, and replaces the component name
     * that getName would normally return.
     */
    @Override
    public String getName() {
        return nameField.getText();
    }

}
