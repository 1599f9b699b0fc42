/*
 * Abstract base Swing panel for moving scenario data between the application and a chosen
 * directory. It lays out a directory row, a split pane with a list of entry names beside a
 * read-only progress log, and a row of action buttons. Its buttons call abstract hooks: subclasses
 * process all or the selected entries, validate a chosen directory and react when it changes. The
 * list and the log are cleared when the panel is hidden or when Clear is pressed.
 */
package com.symelin.simulatormanager.scenario.plugin.importexport;

import static com.symelin.simulatormanager.i18n.SimulatorManagerI18N.t;

import com.google.common.collect.ImmutableSet;
import com.symelin.gui.components.Buttons;
import com.symelin.gui.container.Windows;
import com.symelin.gui.icon.EditingIcons;
import com.symelin.gui.layout.Layout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;

@SuppressWarnings("serial")
public abstract class AbstractScenarioDataTransferPanel extends JPanel {
    /**
     * Reserved names are compared against the lowercased directory name, so "Scenarios" or "DATA"
     * also match.
     */
    public static final String SCENARIOS_DIR = "scenarios";
    public static final String DATA_DIR = "data";

    public static final ImmutableSet<String> RESERVED_DIRECTORIES = ImmutableSet.of(SCENARIOS_DIR, DATA_DIR);

    /**
     * Translated once, when the class loads.
     */
    private static final String CHANGE_DIRECTION = t("Change Directory...");
    private static final String CLEAR_OUTPUT = t("Clear Output");

    private final JButton setDirButton = new JButton(CHANGE_DIRECTION);
    private final JButton scenarioAllButton = new JButton();
    private final JButton scenarioSelectedButton = new JButton();
    private final JButton clearAllButton = Buttons.createClearButton();
    private final JButton clearOutputButton = new JButton(CLEAR_OUTPUT, EditingIcons.CLEAR);
    /**
     * Backs scenarioList; subclasses fill it, and clear() empties it.
     */
    protected DefaultListModel<String> modelList = new DefaultListModel<>();
    protected final JList<String> scenarioList = new JList<>(modelList);
    protected final JScrollPane listScrollPane = new JScrollPane(scenarioList,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

    /**
     * Preferred size of 30 rows by 20 columns; it is made read-only in the constructor.
     */
    protected final JTextArea outputText = new JTextArea(30, 20);
    protected final JScrollPane outputScrollPane = new JScrollPane(outputText,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

    /**
     * Holds the chosen directory's absolute path. It is not editable, so only changeFolderLocation
     * sets it, and the file chooser opens at this path.
     */
    protected final JTextField dirLabel = new JTextField();
    protected final JLabel statusLabel = new JLabel(t("Progress Status"));
    private final JPanel mainPanel = new JPanel();
    private String fileChooserTitle;

    public AbstractScenarioDataTransferPanel(String panelTitle,
                                     String fileChooserTitle,
                                     String allScenariosButtonText,
                                     Icon allScenariosButtonIcon,
                                     String selectedScenariosButtonText,
                                     Icon selectedScenariosButtonIcon) {
        this.fileChooserTitle = fileChooserTitle;
        setLayout(new GridBagLayout());

        mainPanel.setBorder(BorderFactory.createTitledBorder(panelTitle));
        mainPanel.setLayout(new GridBagLayout());

        dirLabel.setEditable(false);

        JPanel feedbackPanel = new JPanel(new GridBagLayout());
        outputText.setEditable(false);
        // Feedback grid: row 0 holds the label; row 1 holds the log, spanning two columns and
        // taking all extra space; row 2 holds the clear button and the status label.
        feedbackPanel.add(new JLabel(t("Progress")), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        feedbackPanel.add(outputScrollPane, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
        feedbackPanel.add(clearOutputButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        feedbackPanel.add(statusLabel, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));

        // Continuous layout is on, so both sides are redrawn while the divider is dragged.
        final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, listScrollPane, feedbackPanel);

        // Row 0 pairs the button with a path field that stretches across the remaining width; row
        // 1 is the split pane, spanning both columns and growing in both directions.
        mainPanel.add(setDirButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.VERTICAL, Layout.DEFAULT_INSETS, 0, 0));
        mainPanel.add(dirLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_END, GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
        mainPanel.add(splitPane, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));


        scenarioAllButton.setText(allScenariosButtonText);
        scenarioAllButton.setIcon(allScenariosButtonIcon);
        scenarioSelectedButton.setText(selectedScenariosButtonText);
        scenarioSelectedButton.setIcon(selectedScenariosButtonIcon);
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        // Gives each action button 6 extra pixels of internal vertical padding.
        int ipady = 6;
        buttonPanel.add(scenarioAllButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, ipady));
        buttonPanel.add(scenarioSelectedButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, ipady));
        // At gridx 4 with weightx 1.0 and LINE_END, the clear button takes the remaining width and
        // sits at the right end, apart from the process buttons in columns 0 and 1.
        buttonPanel.add(clearAllButton, new GridBagConstraints(4, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_END, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, ipady));

        // The main panel takes all extra height; the button row only stretches horizontally.
        add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
        add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));

        // Listeners are attached only after every component has been built and placed.
        jbInit();
    }

    private void jbInit() {
        clearAllButton.addActionListener(e -> clear());
        scenarioAllButton.addActionListener(e -> processAll());
        // Passes the currently selected names in list order, or an empty list when nothing is
        // selected.
        scenarioSelectedButton.addActionListener(e -> processSelected(scenarioList.getSelectedValuesList()));
        setDirButton.addActionListener(e -> changeFolderLocation());
        clearOutputButton.addActionListener(e -> clearOutPutText());
    }

    public abstract void processAll();

    public abstract void processSelected(final List<String> selectedZipFiles);

    /**
     * Enables or disables all five buttons together, for example while a transfer is running. The
     * Boolean is unboxed, so a null argument throws.
     */
    protected final void buttonAvalability(Boolean pButtonAvalability) {
        scenarioAllButton.setEnabled(pButtonAvalability);
        scenarioSelectedButton.setEnabled(pButtonAvalability);
        clearAllButton.setEnabled(pButtonAvalability);
        clearOutputButton.setEnabled(pButtonAvalability);
        setDirButton.setEnabled(pButtonAvalability);

    }

    public abstract void handleFolderLocationChanged();

    /**
     * Opens a directory-only chooser at the current path. The path field and
     * handleFolderLocationChanged are updated only when the user approves and the subclass accepts
     * the directory; cancelling or a rejected choice leaves everything unchanged.
     */
    public final void changeFolderLocation() {
        JFileChooser fileChooser = new JFileChooser(dirLabel.getText());
        fileChooser.setDialogTitle(fileChooserTitle);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setApproveButtonText(t("Select"));

        int result = fileChooser.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            File selectedDir = fileChooser.getSelectedFile();
            if (isValidDirectory(selectedDir)) {
                dirLabel.setText(selectedDir.getAbsolutePath());
                handleFolderLocationChanged();
            }
        }
    }

    protected abstract boolean isValidDirectory(final File selectedDir);

    /**
     * True only for an existing directory whose name matches a reserved one in any case. For
     * example, a directory named "Data" gives true, while a plain file named "data" gives false.
     */
    protected final boolean isReservedDirectory(final File selectedDir) {
        return selectedDir.isDirectory() && RESERVED_DIRECTORIES.contains(selectedDir.getName().toLowerCase());
    }

    public final void clearOutPutText() {
        outputText.setText("");
    }

    /**
     * Hiding the panel clears the list and the log so it reopens empty; showing it leaves both as
     * they are.
     */
    @Override
    public void setVisible(final boolean aFlag) {
        super.setVisible(aFlag);
        if (!aFlag) {
            clear();
        }
    }

    /**
     * Clears only the list and the log; the directory path and the status label are kept.
     */
    private void clear() {
        modelList.clear();
        clearOutPutText();
    }

    /**
     * Finds the window that contains this panel, for use as the owner of dialogs.
     */
    protected final Window getParentWindow() {
        return Windows.findParentWindow(this);
    }
}
