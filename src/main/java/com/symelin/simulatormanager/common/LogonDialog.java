package com.symelin.simulatormanager.common;

import com.symelin.common.dataobjects.DBSimInstructor;
import com.symelin.common.dataobjects.DBSimInstructorManager;
import com.symelin.common.log.Tracer;
import com.symelin.contentutils.security.Security;
import com.symelin.gui.beans.ArrayListComboBoxModel;
import com.symelin.gui.components.Buttons;
import com.symelin.gui.i18n.L10nWrapper;
import com.symelin.gui.layout.Layout;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

/**
 * LogonDialog.java
 *      Simple dialog for logon.
 */
public final class LogonDialog extends JDialog {

    /**
     * Constructor.
     * @param appXPosition the top X position of the application.
     * @param appYPosition the top Y position of the application.
     * @param appWidth the width of the application.
     * @param appHeight the height of the application.
     */
    public LogonDialog( int appXPosition,
                        int appYPosition,
                        int appWidth,
                        int appHeight) {

        // A null owner makes this a standalone window, and the true flag makes it modal, so
        // setVisible(true) blocks the caller until the dialog is hidden again.
        super((Frame) null, SimulatorManagerI18N.t("Logon to SMC"), true);

        //  Must create a new connection to the database.
        DBSimInstructorManager instructorManager = new DBSimInstructorManager();
        instructorManager.load();

        // Every entry comes from Security.availableLoginAccounts(). The constructor then selects
        // entry 0, so the list must not be empty.
        instructorListModel =   new ArrayListComboBoxModel<>(Security.availableLoginAccounts());

        jbInit();
        // pack() must run before getPreferredSize() so the size used for centring is the laid-out
        // one.
        pack();
        Dimension windowSize = this.getPreferredSize();
        // Centres the dialog over the application. For example, x=100, width=1000 and a dialog 300
        // wide gives x = 100 + 350 = 450.
        setLocation(appXPosition + (appWidth - windowSize.width) / 2, appYPosition + (appHeight - windowSize.height) / 2);

        //  Select the first entry by default.
      ((ArrayListComboBoxModel) instructorListModel).setSelectedItem(instructorListModel.getElementAt(0));
    }

    /**
     * Layout routine for the swing components.
     */
    void jbInit() {
        // Two by two grid: labels in column 0 are right-aligned, fields in column 1 are
        // left-aligned.
        JPanel p1 = new JPanel(new GridBagLayout());

        instructorList.setModel(instructorListModel);
        // Any change of instructor clears the password, so a password typed for one account is
        // never sent for another.
        instructorList.addActionListener(this::instructorSelected);

        Insets defaultInsets = new Insets(5, 5, 5, 5);

        p1.add(instructorLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, defaultInsets, 0, 0));
        p1.add(instructorList,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, defaultInsets, 0, 0));
        p1.add(passwordLabel,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, defaultInsets, 0, 0));
        p1.add(passwordText,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, defaultInsets, 0, 0));

        // Pressing Enter in the password field submits exactly like the OK button.
        passwordText.addActionListener(this::okActionPerformed);
        okButton.addActionListener(this::okActionPerformed);
        cancelButton.addActionListener(this::cancelActionPerformed);

        JPanel p2 = Layout.createRowPanel(okButton, cancelButton);

        this.getContentPane().setLayout(new GridBagLayout());
        // ipadx 80 and ipady 20 enlarge the field panel beyond its natural size.
        this.getContentPane().add(p1,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, defaultInsets, 80, 20));
        // weighty 1.0 with SOUTH keeps the buttons at the bottom when the dialog grows.
        this.getContentPane().add(p2,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, defaultInsets, 0, 0));
    }

    //  Event handlers.

    /**
     * Event handler for the OK button.
     * @param e the action event.
     */
    private void okActionPerformed(ActionEvent e) {
        // With no selection the index is -1, and getItemAt returns null, which falls through to
        // the failure path.
        L10nWrapper<DBSimInstructor> insWrap = instructorList.getItemAt(instructorList.getSelectedIndex());
        if (insWrap != null) {
            DBSimInstructor ins = insWrap.getWrappedItem();
            //  Do we have a valid username and password?
            if ((ins != null) &&
                    Security.login(ins, new String(passwordText.getPassword()))) {
                // The result fields are set before hiding, because hiding releases the modal
                // setVisible(true) and the caller reads them straight away.
                ok = true;

                selectedInstructor = ins;
                // Hide dialog to release from the screen.
                this.setVisible(false);

                //  Success, therefore reset the failure count.
                failureCount = 0;
                // Skips the failure handling below.
                return;
            }
        }

        //  At this point the login has failed.
        failureCount++;

        //  Disable components while we delay.
        enableComponents(false);

        // Runs on the event dispatch thread after this event finishes. The pause blocks all input,
        // and the components come back only after the modal message is dismissed.
        SwingUtilities.invokeLater(() -> {
            pauseAfterLoginFailure();
            JOptionPane.showMessageDialog(LogonDialog.this, SimulatorManagerI18N.t("Incorrect Password Entered."));
            passwordText.setText("");
            passwordText.requestFocus();
            enableComponents(true);
        });
    }

    /**
     * The first two failures have no pause. From the third on, the pause is one second per
     * failure, capped at 10: the third failure waits 3 s, the seventh 7 s, the twelfth 10 s.
     */
    private void pauseAfterLoginFailure() {
        //  Enforce a pause after 2 failures.
        if (failureCount > 2) {
            //  Delay grows vs the failure count, up to 10 seconds.
            int sec = Math.min(10, failureCount);

            Tracer.getInstance().infoFmt("%d login attempt failures detected. Waiting for %d seconds", failureCount, sec);

            // An interrupt ends the pause early and the message is shown at once.
            try {
                Thread.sleep(1000 * sec);
            }
            catch (InterruptedException ie) {
                //  Ignore sleep interruptions.
            }
        } else {
            Tracer.getInstance().infoFmt("Login attempt failure detected.");
        }
    }

    private void enableComponents(boolean enabled) {
        // The labels are included so the whole form greys out during the pause.
        Stream.of(instructorLabel, instructorList, passwordLabel, passwordText, okButton, cancelButton).forEach(c -> c.setEnabled(enabled));
    }


    /**
     * Event handler for the Cancel event.
     * @param e the action event
     */
    private void cancelActionPerformed(ActionEvent e) {
        // Cancel clears both results, so the caller sees no login even after an earlier success.
        ok = false;
        selectedInstructor = null;
        // Hide dialog to release from the screen.
        this.setVisible(false);
    }

    /**
     * reset password field once instructor is selected
     * @param e the action event
     */
    private void instructorSelected(ActionEvent e) {
        passwordText.setText("");
        passwordText.requestFocus();
    }

    /**
     * get state at the end of modal dialog display.
     */
    public boolean getOK() {
        // False unless a login succeeded. Closing the window from its frame also hides it with
        // this still false.
        return ok;
    }

    /**
     * Never null when getOK() is true; otherwise null.
     */
    public DBSimInstructor getSelectedInstructor() {
        return selectedInstructor;
    }

    private boolean ok = false;
    /**
     * Counts failures for the life of this dialog and is cleared only by a successful login.
     */
    private int failureCount = 0;
    private DBSimInstructor selectedInstructor;
    private ArrayListComboBoxModel<L10nWrapper<DBSimInstructor>> instructorListModel;

    private final JLabel instructorLabel = new JLabel(SimulatorManagerI18N.t("Select Instructor:"));
    private final JLabel passwordLabel = new JLabel(SimulatorManagerI18N.t("Enter Password:"));
    private final JComboBox<L10nWrapper<DBSimInstructor>> instructorList = new JComboBox<>();
    /**
     * 8 sets the preferred width in columns, not a length limit.
     */
    private final JPasswordField passwordText = new JPasswordField(8);
    private final JButton okButton = Buttons.createOkButton();
    private final JButton cancelButton = Buttons.createCancelButton();
}
