// Stand-in for the maker's com.symelin.eventscript GUI library (EventScriptEditDialog): a small dialog to name a script and pick its trigger and actions.
package com.symelin.eventscript.gui.edit;

import com.symelin.common.document.scenario.Scenario;
import com.symelin.common.document.simproperty.SimProperty;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.common.persistence.multimedia.IMultimediaPersistence;
import com.symelin.eventscript.ImmediateScriptletUtils;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.eventscript.document.action.Action;
import com.symelin.eventscript.document.action.PromptUserAction;
import com.symelin.eventscript.document.action.SetFeatureStateAction;
import com.symelin.eventscript.document.action.SetSimPropertyAction;
import com.symelin.eventscript.document.condition.Condition;
import com.symelin.eventscript.document.condition.ElapsedTimeCondition;
import com.symelin.eventscript.document.condition.FeatureStateCondition;
import com.symelin.eventscript.document.condition.SimPropertyStateCondition;
import com.symelin.eventscript.document.signal.ConditionSignal;
import com.symelin.eventscript.document.signal.LogicGate;
import com.symelin.eventscript.document.signal.Signal;
import com.symelin.eventscript.gui.edit.common.facade.SimPropertyStateWrapper;
import com.symelin.eventscript.gui.edit.validation.DefaultEventScriptValidator;
import com.symelin.eventscript.gui.edit.validation.ValidationResult;
import com.symelin.eventscript.gui.select.ISimPropertyFilter;
import com.symelin.eventscript.gui.select.SelectActionEventDialog;
import com.symelin.eventscript.gui.select.SelectTriggerEventDialog;
import com.symelin.eventscript.i18n.EventScriptI18N;
import com.symelin.eventscript.manager.DatabaseEventManager;
import com.symelin.gui.dialog.Dialogs;
import com.symelin.signaltrackviewer.gui.SharedTrackMapDialog;
import com.symelin.signaltrackviewer.gui.selection.FeatureSelectionEditor;
import com.symelin.trackdatautils.model.Feature;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edits scripts in a small modal dialog: the name, the trigger (an elapsed time, a feature state or an
 * event state) and the actions (a message to the instructor, a feature state or an event state to set, each
 * after a delay in seconds). A script keeps its signals as long as the user does not pick a new trigger; when
 * its actions are edited, all of them are run by its first root signal.
 */
public class EventScriptEditDialog {

    private static final String TITLE = EventScriptI18N.t("Scripted Event");
    private static final String IMMEDIATE_TITLE = EventScriptI18N.t("Initial Condition");
    private static final String ELAPSED_TIME = EventScriptI18N.t("Elapsed time");
    private static final String FEATURE_STATE = EventScriptI18N.t("Feature state");
    private static final String EVENT_STATE = EventScriptI18N.t("Event state");
    private static final String PROMPT_USER = EventScriptI18N.t("Message to the instructor");

    /** Creates the dialog factory; each show method opens a new modal dialog. */
    public EventScriptEditDialog() {
    }

    /**
     * Lets the user edit (or create) a script.
     *
     * @param aParent the parent frame
     * @param aValidator checks the script before it may be saved
     * @param aOriginal the script to edit, or null to create one
     * @param aScenario the scenario the script belongs to
     * @param aTrackMapDialog the track map used to pick features (null if there is no track)
     * @param aMultimediaPersistence the scenario's multimedia store
     * @return the edited script; when cancelled, the original (null when creating)
     */
    public Scriptlet showEventScriptEditDialog(Frame aParent, DefaultEventScriptValidator aValidator,
            Scriptlet aOriginal, Scenario aScenario, SharedTrackMapDialog aTrackMapDialog,
            IMultimediaPersistence aMultimediaPersistence) {
        Editor editor = new Editor(aParent, TITLE, Objects.requireNonNull(aValidator), aTrackMapDialog, false);
        editor.load(aOriginal, aOriginal == null ? "" : aOriginal.getName(), true);
        editor.setVisible(true);
        return editor.result == null ? aOriginal : editor.result;
    }

    /**
     * Lets the user edit (or create) an initial condition: a script run as the scenario starts.
     *
     * @param aParent the parent frame
     * @param aOriginal the script to edit, or null to create one
     * @param aScenario the scenario the script belongs to
     * @param aTrackMapDialog the track map used to pick features (null if there is no track)
     * @param aMultimediaPersistence the scenario's multimedia store
     * @param aNameFormat pattern of the name of a new script; {0} is replaced by the first number giving an
     *            unused name
     * @param aNameEditable whether the user may change the name
     * @return the edited script; when cancelled, the original (null when creating)
     */
    public Scriptlet showImmediateEventScriptDialog(Frame aParent, Scriptlet aOriginal, Scenario aScenario,
            SharedTrackMapDialog aTrackMapDialog, IMultimediaPersistence aMultimediaPersistence, String aNameFormat,
            boolean aNameEditable) {
        String name = aOriginal != null ? aOriginal.getName() : unusedName(aNameFormat, aScenario);
        Editor editor = new Editor(aParent, IMMEDIATE_TITLE, new DefaultEventScriptValidator(), aTrackMapDialog, true);
        editor.load(aOriginal, name, aNameEditable);
        editor.setVisible(true);
        return editor.result == null ? aOriginal : editor.result;
    }

    private static String unusedName(String aNameFormat, Scenario aScenario) {
        Collection<String> used = aScenario.getEventScripts() == null ? Collections.emptySet()
                : aScenario.getEventScripts().getScriptlets().stream().map(Scriptlet::getName).collect(Collectors.toSet());
        for (int i = 1;; i++) {
            String candidate = MessageFormat.format(aNameFormat, i);
            if (!used.contains(candidate)) {
                return candidate;
            }
        }
    }

    /** The dialog editing one script. */
    private static final class Editor extends JDialog {

        private final DefaultEventScriptValidator validator;
        private final SharedTrackMapDialog trackMapDialog;
        private final boolean immediate;

        private final JTextField nameField = new JTextField(30);
        private final JLabel triggerLabel = new JLabel();
        private final DefaultListModel<Action> actions = new DefaultListModel<>();
        private final JList<Action> actionList = new JList<>(actions);
        private final JLabel messageLabel = new JLabel(" ");
        private final JButton ok = new JButton(EventScriptI18N.t("OK"));
        private final JButton cancel = new JButton(EventScriptI18N.t("Cancel"));

        private Scriptlet original;
        private List<Signal> signals = Collections.emptyList();
        private boolean triggerChanged = false;
        private boolean actionsChanged = false;
        private Scriptlet result;

        Editor(Frame aParent, String aTitle, DefaultEventScriptValidator aValidator,
                SharedTrackMapDialog aTrackMapDialog, boolean aImmediate) {
            super(aParent, aTitle, true);
            validator = aValidator;
            trackMapDialog = aTrackMapDialog;
            immediate = aImmediate;
            layOut();
        }

        void load(Scriptlet aOriginal, String aName, boolean aNameEditable) {
            original = aOriginal;
            nameField.setText(aName);
            nameField.setEditable(aNameEditable);
            if (aOriginal != null) {
                signals = aOriginal.getSignals();
                aOriginal.getActions().forEach(actions::addElement);
            }
            updateTrigger();
            revalidateScript();
            pack();
            setLocationRelativeTo(getOwner());
        }

        private void layOut() {
            JPanel form = new JPanel(new GridBagLayout());
            form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            Insets insets = new Insets(4, 4, 4, 4);
            int row = 0;
            form.add(new JLabel(EventScriptI18N.t("Name")), new GridBagConstraints(0, row, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
            form.add(nameField, new GridBagConstraints(1, row++, 2, 1, 1, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
            if (!immediate) {
                JButton setTrigger = new JButton(EventScriptI18N.t("Set Trigger..."));
                setTrigger.addActionListener(e -> chooseTrigger());
                form.add(new JLabel(EventScriptI18N.t("Trigger")), new GridBagConstraints(0, row, 1, 1, 0, 0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
                form.add(triggerLabel, new GridBagConstraints(1, row, 1, 1, 1, 0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
                form.add(setTrigger, new GridBagConstraints(2, row++, 1, 1, 0, 0,
                        GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0, 0));
            }
            JButton add = new JButton(EventScriptI18N.t("Add Action..."));
            add.addActionListener(e -> addAction());
            JButton remove = new JButton(EventScriptI18N.t("Remove Action"));
            remove.addActionListener(e -> removeActions());
            actionList.setVisibleRowCount(6);
            form.add(new JLabel(EventScriptI18N.t("Actions")), new GridBagConstraints(0, row, 1, 1, 0, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0, 0));
            form.add(new JScrollPane(actionList), new GridBagConstraints(1, row++, 2, 1, 1, 1,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0, 0));
            JPanel actionButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
            actionButtons.add(add);
            actionButtons.add(remove);
            form.add(actionButtons, new GridBagConstraints(1, row++, 2, 1, 1, 0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0, 0));
            form.add(messageLabel, new GridBagConstraints(0, row, 3, 1, 1, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));

            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(ok);
            buttons.add(cancel);
            ok.addActionListener(e -> {
                result = buildScriptlet();
                dispose();
            });
            cancel.addActionListener(e -> {
                result = null;
                dispose();
            });
            nameField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    revalidateScript();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    revalidateScript();
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    revalidateScript();
                }
            });
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(form, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            Dialogs.prepareTransactionalDialog(this, ok, cancel);
        }

        private void updateTrigger() {
            String text = signals.isEmpty() ? EventScriptI18N.t("<No trigger>")
                    : rootSignals(signals).stream().map(Signal::toString).collect(Collectors.joining("; "));
            triggerLabel.setText(text);
        }

        private void revalidateScript() {
            ValidationResult validation = validator.validate(buildScriptlet());
            ok.setEnabled(validation.isSavable());
            messageLabel.setText(validation.isSavable() ? " " : describe(validation.getPrompts().get(0)));
        }

        private static String describe(Enum<?> aPrompt) {
            if (aPrompt == DefaultEventScriptValidator.Prompt.ENTER_NAME) {
                return EventScriptI18N.t("Enter a name for the script.");
            }
            if (aPrompt == DefaultEventScriptValidator.Prompt.SELECT_TRIGGER) {
                return EventScriptI18N.t("Set the trigger of the script.");
            }
            return EventScriptI18N.t("Add an action to the script.");
        }

        // The script as currently entered.
        private Scriptlet buildScriptlet() {
            String name = nameField.getText().trim();
            List<Action> actionList = Collections.list(actions.elements());
            if (immediate) {
                if (original != null && !actionsChanged && name.equals(original.getName())) {
                    return original;
                }
                return ImmediateScriptletUtils.createImmediateScriptlet(name, actionList);
            }
            if (original != null && !triggerChanged && !actionsChanged) {
                return name.equals(original.getName()) ? original : new Scriptlet(name, original.getSignals());
            }
            if (signals.isEmpty()) {
                return new Scriptlet(name, Collections.emptyList());
            }
            // all signals lose their actions; the first root signal runs the edited list
            Map<Signal, Signal> stripped = new IdentityHashMap<>();
            List<Signal> roots = rootSignals(signals);
            List<Signal> result = new ArrayList<>();
            result.add(rebuild(roots.get(0), actionList, stripped));
            for (Signal root : roots.subList(1, roots.size())) {
                result.add(rebuild(root, Collections.emptyList(), stripped));
            }
            return new Scriptlet(name, result);
        }

        private static List<Signal> rootSignals(List<Signal> aSignals) {
            return new Scriptlet("", aSignals).getRootSignals();
        }

        private static Signal rebuild(Signal aSignal, List<Action> aActions, Map<Signal, Signal> aStripped) {
            if (aSignal instanceof ConditionSignal) {
                return new ConditionSignal(((ConditionSignal) aSignal).getCondition(), aActions);
            }
            LogicGate gate = (LogicGate) aSignal;
            List<Signal> inputs = new ArrayList<>();
            for (Signal input : gate.getInputSignals()) {
                Signal copy = aStripped.get(input);
                if (copy == null) {
                    copy = rebuild(input, Collections.emptyList(), aStripped);
                    aStripped.put(input, copy);
                }
                inputs.add(copy);
            }
            return new LogicGate(gate.getType(), inputs, aActions);
        }

        private void chooseTrigger() {
            String kind = choose(EventScriptI18N.t("Trigger type"),
                    List.of(ELAPSED_TIME, FEATURE_STATE, EVENT_STATE), Function.identity());
            Condition condition = null;
            if (ELAPSED_TIME.equals(kind)) {
                Integer seconds = askSeconds(EventScriptI18N.t("Seconds after the start of the scenario"));
                if (seconds != null) {
                    condition = new ElapsedTimeCondition(seconds * 1000L);
                }
            } else if (FEATURE_STATE.equals(kind)) {
                FeatureData feature = pickFeature();
                FeatureTypeStateData state = feature == null ? null : pickFeatureState(feature);
                if (state != null) {
                    condition = new FeatureStateCondition(feature, state);
                }
            } else if (EVENT_STATE.equals(kind)) {
                SelectTriggerEventDialog dialog =
                        new SelectTriggerEventDialog(this, EventScriptI18N.t("Select Event"), true, false);
                dialog.setPropertyFilter(STATE_BASED_ONLY);
                dialog.setVisible(true);
                SimProperty property = dialog.isValidSelection() ? dialog.getSelectedSimProperty() : null;
                if (property instanceof StateBasedSimProperty) {
                    SimPropertyState state = pickEventState((StateBasedSimProperty) property);
                    if (state != null) {
                        condition = new SimPropertyStateCondition((StateBasedSimProperty) property, state);
                    }
                }
            }
            if (condition != null) {
                List<Action> current = Collections.list(actions.elements());
                signals = Collections.singletonList(new ConditionSignal(condition, current));
                triggerChanged = true;
                updateTrigger();
                revalidateScript();
            }
        }

        private void addAction() {
            List<String> kinds = new ArrayList<>(List.of(PROMPT_USER, FEATURE_STATE, EVENT_STATE));
            String kind = choose(EventScriptI18N.t("Action type"), kinds, Function.identity());
            if (kind == null) {
                return;
            }
            Integer delay = immediate ? Integer.valueOf(0) : askSeconds(EventScriptI18N.t("Delay (seconds)"));
            if (delay == null) {
                return;
            }
            Action action = null;
            if (PROMPT_USER.equals(kind)) {
                String message = JOptionPane.showInputDialog(this, PROMPT_USER, getTitle(), JOptionPane.QUESTION_MESSAGE);
                if (message != null && !message.trim().isEmpty()) {
                    action = new PromptUserAction(delay, message.trim());
                }
            } else if (FEATURE_STATE.equals(kind)) {
                FeatureData feature = pickFeature();
                FeatureTypeStateData state = feature == null ? null : pickFeatureState(feature);
                if (state != null) {
                    action = new SetFeatureStateAction(delay, feature, state);
                }
            } else {
                SelectActionEventDialog dialog =
                        new SelectActionEventDialog(this, EventScriptI18N.t("Select Event"), true, false);
                dialog.setVisible(true);
                StateBasedSimProperty property = dialog.isValidSelection() ? dialog.getSelectedSimProperty() : null;
                SimPropertyState state = property == null ? null : pickEventState(property);
                if (state != null) {
                    action = new SetSimPropertyAction(delay, property, state);
                }
            }
            if (action != null) {
                actions.addElement(action);
                actionsChanged = true;
                revalidateScript();
            }
        }

        private void removeActions() {
            List<Action> selected = actionList.getSelectedValuesList();
            if (!selected.isEmpty()) {
                selected.forEach(actions::removeElement);
                actionsChanged = true;
                revalidateScript();
            }
        }

        private FeatureData pickFeature() {
            if (trackMapDialog == null) {
                JOptionPane.showMessageDialog(this, EventScriptI18N.t("No track is available to pick a feature from."),
                        getTitle(), JOptionPane.WARNING_MESSAGE);
                return null;
            }
            FeatureSelectionEditor editor = new FeatureSelectionEditor();
            trackMapDialog.show(getRootPane(), editor);
            Object selection = editor.getSelection();
            return selection instanceof Feature ? ((Feature) selection).getData() : null;
        }

        private FeatureTypeStateData pickFeatureState(FeatureData aFeature) {
            return choose(EventScriptI18N.t("Feature state"), new ArrayList<>(aFeature.getTypeData().getStates()),
                    FeatureTypeStateData::getName);
        }

        private SimPropertyState pickEventState(StateBasedSimProperty aProperty) {
            SimPropertyStateWrapper wrapper = choose(EventScriptI18N.t("Event state"),
                    SimPropertyStateWrapper.asSortedList(aProperty.getStates()), SimPropertyStateWrapper::getLocalisedText);
            return wrapper == null ? null : wrapper.getWrappedItem();
        }

        private Integer askSeconds(String aMessage) {
            JSpinner spinner = new JSpinner(new SpinnerNumberModel(0, 0, 24 * 60 * 60, 1));
            int answer = JOptionPane.showConfirmDialog(this, new Object[] {aMessage, spinner}, getTitle(),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
            return answer == JOptionPane.OK_OPTION ? (Integer) spinner.getValue() : null;
        }

        // Lets the user pick one item from a combo box; null if cancelled or there is nothing to pick.
        private <T> T choose(String aMessage, List<T> aItems, Function<T, String> aLabel) {
            if (aItems.isEmpty()) {
                return null;
            }
            JComboBox<String> combo = new JComboBox<>();
            aItems.forEach(i -> combo.addItem(aLabel.apply(i)));
            int answer = JOptionPane.showConfirmDialog(this, new Component[] {new JLabel(aMessage), combo}, getTitle(),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
            return answer == JOptionPane.OK_OPTION ? aItems.get(combo.getSelectedIndex()) : null;
        }
    }

    /** Keeps only the state based events. */
    private static final ISimPropertyFilter STATE_BASED_ONLY = simProperties -> simProperties.stream()
            .filter(p -> DatabaseEventManager.getInstance().getSimProperty(p) instanceof StateBasedSimProperty)
            .collect(Collectors.toList());
}
