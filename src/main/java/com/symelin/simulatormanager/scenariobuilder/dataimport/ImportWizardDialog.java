package com.symelin.simulatormanager.scenariobuilder.dataimport;

import com.symelin.common.document.scenario.Scenario;
import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.foundation.functional.Pair;
import com.symelin.gui.components.DarkenedTabbedPane;
import com.symelin.gui.components.MessagePanel;
import com.symelin.gui.components.TextFields;
import com.symelin.gui.dialog.Dialogs;
import com.symelin.gui.font.FontUtils;
import com.symelin.gui.i18n.CommonStrings;
import com.symelin.gui.icon.BrowsingIcons;
import com.symelin.gui.icon.EditingIcons;
import com.symelin.gui.layout.Layout;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.feature.ScenarioFeaturesModel;
import com.symelin.simulatormanager.scenariobuilder.gui.icon.ScenarioBuilderImages;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.train.TrainsModel;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

/**
 * The Import Wizard GUI. This dialog is responsible for displaying and
 * organising content for the sub-panels representing the various steps in the
 * import process.
 *
 * GUI components for displaying the steps are grouped into {@code JPanel}s
 * which are all displayed within the same frame at the same time. The {@code
 * JDialog} is arranged to present an appealing visual interface for these to be
 * displayed.
 *
 */
abstract class ImportWizardDialog extends JDialog {

    /**
     * These titles also serve as lookup keys: updateView finds the summary tab with indexOfTab on
     * SELECTED_DATA_TAB, so the tab title must stay equal to this constant.
     */
    protected static final String IMPORTER_TAB = SimulatorManagerI18N.t("Data Importer");
    protected static final String SCENARIO_VIEW_TAB = SimulatorManagerI18N.t("Scenario Viewer");
    protected static final String SELECTED_DATA_TAB = SimulatorManagerI18N.t("Selected Data");

    /* Helper panels to layout content inside wizard. */
    private final DarkenedTabbedPane tabs = new DarkenedTabbedPane();
    private final JPanel importDash = new JPanel(new GridBagLayout());
    private final JLabel dashTitle = new JLabel();
    private final JTextArea dashText = new JTextArea();
    private final JPanel wizardControl = new JPanel(new GridBagLayout());
    private final JPanel workbench = new JPanel(new GridBagLayout());
    private final JButton nextButton = new JButton(CommonStrings.NEXT);
    /**
     * The back button starts labelled Cancel; the label changes only when a back action is bound
     * through setBackButtonAction.
     */
    private final JButton backButton = new JButton(CommonStrings.CANCEL);
    private final MessagePanel messagePanel = new MessagePanel();
    private final ScenarioComparisonPanel scenarios;
    private final ImportSummaryPanel summary;

    /**
     * Creates the UI for the import wizard with default configuration.
     *
     * @param aOwner the window owning this dialog.
     * @param aModel the backing model to display.
     */
    ImportWizardDialog(Window aOwner, ImportWizardModel aModel) {
        // Application-modal, so input to every other window of the application is blocked while
        // the wizard is open.
        super(aOwner, CommonStrings.IMPORT,
                Dialog.ModalityType.APPLICATION_MODAL);
        setIconImage(((ImageIcon) EditingIcons.IMPORT).getImage());

        summary = new ImportSummaryPanel(aModel);

        // Title area.
        Font f = dashTitle.getFont();
        // Bold, at 1.4 times the label's default size; a 12pt default becomes 16.8pt.
        dashTitle.setFont(f.deriveFont(Font.BOLD, f.getSize2D() * 1.4f));

        TextFields.setLongLabelBehaviour(dashText);
        // Minimum and preferred sizes are set to the same 500x50, so the description area keeps
        // that size as a floor whatever text it holds.
        Dimension textSize = new Dimension(500, 50);
        dashText.setMinimumSize(textSize);
        dashText.setPreferredSize(textSize);

        importDash.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        importDash.setBackground(Color.WHITE);
        // The image spans three rows in column 0, so the title (row 1) and text (row 2) sit beside
        // it in column 1.
        importDash.add(new JLabel(ScenarioBuilderImages.IMPORT_WIZARD), new GridBagConstraints(
                0, 0, 1, 3, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        importDash.add(dashTitle, new GridBagConstraints(
                1, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        // The text cell carries all the weight, so it takes up any extra space in the dashboard.
        importDash.add(dashText, new GridBagConstraints(1, 2, 1, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                Layout.DEFAULT_INSETS, 0, 0));

        // Scenario view.
        scenarios = new ScenarioComparisonPanel(
                ScenarioManager.createScenarioDocument(),
                TrainsModel.getInstance().getScenarioTableDataList(),
                ScenarioFeaturesModel.getInstance().getScenarioFeatures());

        // With horizontal fill and no vertical weight in the dialog, the dashboard stretches in
        // width but keeps this 120 pixel height.
        Dimension dashSize = new Dimension(120, 120);
        importDash.setMinimumSize(dashSize);
        importDash.setPreferredSize(dashSize);

        // Next and cancel button.
        backButton.setFont(FontUtils.deriveFont(
                FontUtils.UIFontType.BUTTON, 1.4d));
        nextButton.setFont(FontUtils.deriveFont(
                FontUtils.UIFontType.BUTTON, 1.4d));
        // Text leading and content trailing put the next icon after the label, pointing the way
        // forward.
        nextButton.setHorizontalAlignment(SwingConstants.TRAILING);
        nextButton.setHorizontalTextPosition(SwingConstants.LEADING);

        /* Wizard control panel */
        wizardControl.add(workbench, new GridBagConstraints(
                0, 1, 3, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, Layout.ZERO_INSETS, 0, 0));

        // The workbench occupies row 1 across all three columns; this separator divides it from
        // the button row below.
        wizardControl.add(new JSeparator(), new GridBagConstraints(
                0, 2, 3, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));

        wizardControl.add(backButton, new GridBagConstraints(
                0, 3, 1, 1, 0, 0, GridBagConstraints.SOUTH,
                GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        // Only the middle column has horizontal weight, so the message panel grows and pushes the
        // two buttons to the edges.
        wizardControl.add(messagePanel, new GridBagConstraints(
                1, 3, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
        wizardControl.add(nextButton, new GridBagConstraints(
                2, 3, 1, 1, 0, 0, GridBagConstraints.SOUTH,
                GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));

        // Dialog layout.
        tabs.addTab(IMPORTER_TAB, EditingIcons.IMPORT, wizardControl);
        // The summary tab is the one that updateView removes and re-adds, so it is added last
        // here.
        tabs.addTab(SCENARIO_VIEW_TAB, EditingIcons.VIEW, scenarios);
        tabs.addTab(SELECTED_DATA_TAB, EditingIcons.COPY, summary);
        setLayout(new GridBagLayout());
        add(importDash, new GridBagConstraints(
                0, 0, 2, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
        add(tabs, new GridBagConstraints(
                0, 1, 2, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, Layout.ZERO_INSETS, 0, 0));

        // The first handler goes through the next button rather than calling an action directly. A
        // disabled button ignores doClick, so this path honours the same enabled state. The second
        // handler does nothing.
        Dialogs.prepareTransactionalDialog(this, e -> nextButton.doClick(),
                e -> { });
        Dialogs.makeRelativelyBig(this);
    }

    /**
     * Sets the source scenario displayed in the scenario viewer.
     *
     * @param scenario the scenario.
     * @param trainPos collection of {@code ScenarioTrain} against
     *                 {@code SegmentPostion} mappings.
     * @param scenarioFeatures collection of scenario-based Track Network
     *                         features.
     */
    void setSourceScenario(Scenario scenario,
                           Collection<Pair<ScenarioTrain, SegmentPosition>>
                                   trainPos,
                           Collection<FeatureData> scenarioFeatures) {
        scenarios.setSourceScenario(scenario, trainPos, scenarioFeatures);
    }

    /**
     * Sets the main view displayed within the dialog. The contributing panels
     * from each step in the import wizard use this to display their information
     * in a visually aesthetic manner. Typically each panel will include some
     * preamble explaining what is taking place. E.g in the import stage of the
     * wizard there will be information about how the imported data is being
     * added to the current scenario in the builder.
     *
     * @param title the title preamble to display above the main component
     *              specific to the step in the import process being carried
     *              out.
     * @param text the description displayed for this step
     * @param view the panel describing the current stage of data import, to be
     *             displayed by the GUI.
     */
    protected void updateView(String title, String text, JComponent view) {
        // Shows no prompt: an empty message with no icon.
        updateView(title, text, view, "", MessagePanel.IconType.NONE);
    }

    /**
     * See {@link #updateView(String, String, javax.swing.JComponent,
     * java.lang.String, com.symelin.gui.components.MessagePanel.IconType) }.
     * This variant shows the prompt without an icon.
     *
     * @param title the title preamble to display above the main component
     *              specific to the step in the import process being carried
     *              out.
     * @param text the description displayed for this step
     * @param view the panel describing the current stage of data import, to be
     *             displayed by the GUI.
     * @param prompt the prompt message
     */
    protected void updateView(String title, String text, JComponent view,
                              String prompt) {
        updateView(title, text, view, prompt, MessagePanel.IconType.NONE);
    }

    /**
     * Convenience method for showing the import summary page on the
     * workbench. While the summary is shown there, the summary tab is
     * removed from the tab pane; it is added back once another view is
     * shown.
     *
     * @param title the title of the information panel.
     * @param text the text describing the import summary.
     * @param prompt any messages associated with the import step (user
     *               prompt).
     * @param promptIcon the icon for the message (normally the confirmation /
     *                   error icon).
     */
    protected void showSummary(String title, String text, String prompt,
    MessagePanel.IconType promptIcon) {
        // Passing the summary panel itself is what makes updateView take it out of the tab pane.
        updateView(title, text, summary, prompt, promptIcon);
    }

    /**
     * See {@link #updateView(String, String, javax.swing.JComponent) }. This
     * variant allows including a prompt for the user in the messages area of
     * the wizard.
     *
     * @param title the title preamble to display above the main component
     *              specific to the step in the import process being carried
     *              out.
     * @param text the description displayed for this step
     * @param view the panel describing the current stage of data import, to be
     *             displayed by the GUI.
     * @param prompt the prompt message
     * @param promptIcon the prompt icon
     */
    protected void updateView(String title, String text, JComponent view,
    String prompt, MessagePanel.IconType promptIcon) {
        // A Swing component has only one parent, so the summary panel cannot be in the tab pane
        // and on the workbench at once.
        if (view == summary) {
            // The summary tab must be present here. indexOfTab returns -1 otherwise, and
            // removeTabAt(-1) throws.
            tabs.removeTabAt(tabs.indexOfTab(SELECTED_DATA_TAB));
        } else {
            // If the summary is already a tab, addTab moves it to the end rather than duplicating
            // it. It comes back without the icon given in the constructor.
            tabs.addTab(SELECTED_DATA_TAB, summary);
        }

        // Refresh the summary data.
        summary.rebuild(view != summary);

        // Update the dashboard.
        dashTitle.setText(title);
        // The dashboard is updated before the view is swapped and the message set last, so all
        // three change in the same event.
        dashText.setText(text);

        // Show the view!
        showOnWorkbench(view);

        // Set the message.
        messagePanel.setMessage(prompt, promptIcon);
    }

    /**
     * Displays the panel in the middle of the frame.
     */
    private void showOnWorkbench(JComponent view) {
        // The workbench holds exactly one view; the previous one is dropped before the new one is
        // added.
        workbench.removeAll();
        workbench.add(view, new GridBagConstraints(
                1, 1, 1, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, Layout.ZERO_INSETS, 0, 0));
        // The dialog layout is invalidated and revalidated so the new view is laid out after the
        // swap.
        invalidate();
        revalidate();
    }

    /**
     * Displays a message prompt.
     *
     * @param prompt the prompt message.
     * @param promptIcon the prompt icon.
     */
    protected void setMessage(String prompt,
    MessagePanel.IconType promptIcon) {
        messagePanel.setMessage(prompt, promptIcon);
    }

    /**
     * Shorthand method for setting an info message in the panel.
     *
     * @param prompt the message to display.
     */
    protected void setMessage(String prompt) {
        messagePanel.setMessage(prompt);
    }

    /**
     * Sets the message shown in the message panel associated with the wizard.
     *
     * @param m the message.
     */
    protected void setMessage(MessagePanel.Message m) {
        messagePanel.setMessage(m);
    }

    /**
     * Removes any message shown at the bottom of the dialog.
     */
    protected void removeMessage() {
        messagePanel.removeMessage();
    }

    /**
     * Sets the action of the back button to run the provided {@code Runnable}.
     *
     * @param action the action to bind.
     */
    protected void setBackButtonAction(Runnable action) {
        setBackButtonAction(CommonStrings.BACK, action);
    }

    /**
     * Sets the action of the back button to run the provided action, with the
     * associated {@code text}.
     *
     * @param text the button text.
     * @param action the action to bind.
     */
    protected void setBackButtonAction(String text, Runnable action) {
        // The action reports the button's own enabled state. Binding a new action therefore keeps
        // whatever setNextButtonEnabled or setEnabled last set, rather than resetting it.
        backButton.setAction(new AbstractAction(text,
                BrowsingIcons.PREVIOUS_NEGATIVE) {

            @Override
            public void actionPerformed(ActionEvent e) {
                // A null action is not rejected here; it fails only when the button is clicked.
                action.run();
            }

            @Override
            public boolean isEnabled() {
                return backButton.isEnabled();
            }
        });
    }

    /**
     * Control the enabled-status of the "next" button that progresses the
     * wizard.
     *
     * @param b {@code true} if the button should be enabled.
     */
    protected void setNextButtonEnabled(boolean b) {
        // The bound actions mirror the button's state, so this call alone decides whether next is
        // enabled.
        nextButton.setEnabled(b);
    }

    /**
     * Sets the action of the next button to run the provided
     * {@code Runnable}.
     * Typically this will route to a continuation step in the Import Wizard.
     *
     * @param action the action to bind.
     */
    protected void setNextButtonAction(Runnable action) {
        setNextButtonAction(CommonStrings.NEXT, action);
    }

    /**
     * Sets the action of the next button to run the provided action, with the
     * associated {@code text}.
     *
     * @param text the button text.
     * @param action the action to bind.
     */
    protected void setNextButtonAction(String text, Runnable action) {
        nextButton.setAction(new AbstractAction(text,
                BrowsingIcons.NEXT) {

            @Override
            public void actionPerformed(ActionEvent e) {
                action.run();
            }

            @Override
            public boolean isEnabled() {
                return nextButton.isEnabled();
            }
        });
    }

    /**
     * Sets the action of the navigation buttons to run the provided
     * {@code Runnable}s.
     * Typically this will route to a continuation step in the Import Wizard.
     *
     * @param commonAction a common action.
     * @param backAction the action bound to the back button.
     * @param nextAction the action bound to the next button.
     */
    protected void setButtonActions(Runnable commonAction,
            Runnable backAction, Runnable nextAction) {
        setButtonActions(CommonStrings.BACK, CommonStrings.NEXT, commonAction,
                backAction, nextAction);
    }

    /**
     * Sets the action of the navigation buttons to run the provided actions.
     *
     * @param backText the back button text.
     * @param nextText the next button text.
     * @param commonAction a common action.
     * @param backAction the action bound to the back button.
     * @param nextAction the action bound to the next button.
     */
    protected void setButtonActions(String backText, String nextText,
            Runnable commonAction, Runnable backAction, Runnable nextAction) {
        // For both buttons the common action runs first, then the button-specific one.
        setBackButtonAction(backText, () -> {
            commonAction.run();
            backAction.run();
        });
        setNextButtonAction(nextText, () -> {
            commonAction.run();
            nextAction.run();
        });
    }

    /**
     * Visually locks the UI for a short amount of time to simulate an
     * operation is taking place, after which the specified action will be
     * triggered.
     *
     * @param task the action to run after locking finishes.
     */
    protected void blinkThenRun(Runnable task) {
        // This wait panel stays on the workbench until something else is shown there, normally by
        // the task.
        JLabel wait = new JLabel(CommonStrings.PLEASE_WAIT);
        // A determinate bar with the default 0 to 100 range, fed by the worker below.
        JProgressBar progress = new JProgressBar();
        JPanel panel = new JPanel(new GridBagLayout());

        panel.add(wait, new GridBagConstraints(
                0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        panel.add(progress, new GridBagConstraints(
                0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        showOnWorkbench(panel);

        SwingWorker<Integer, Integer> w = new SwingWorker<Integer, Integer>() {

            // 350 ms split into 10 steps of 35 ms each.
            final int animTime = 350;
            final int steps = 10;

            @Override
            protected Integer doInBackground() throws Exception {
                for (int i = 0; i < steps; ++i) {
                    // Integer division: 350 / 10 = 35 ms per step.
                    Thread.sleep(animTime / steps);
                    // Publishes 0, 10, ..., 90. The bar never reaches 100 before the task runs.
                    publish(i * 100 / steps);
                }

                // The result is never read.
                return null;
            }

            @Override
            protected void process(List<Integer> chunks) {
                // Published values can arrive coalesced, so only the latest of each batch is
                // shown.
                if (!chunks.isEmpty()) {
                    progress.setValue(chunks.get(chunks.size() - 1));
                }
            }

            @Override
            protected void done() {
                // Runs on the event dispatch thread once the background loop ends. get() is never
                // called, so the task runs even if the sleep was interrupted.
                task.run();
            }
        };

        // execute returns at once, so blinkThenRun returns before the task has run.
        w.execute();
    }
}
