/*
 * Swing dialog for creating or editing one radio feature of the current scenario: a radio area, a
 * radio area blackspot or a transponder. A panel swapper shows one sub-form per type, and the
 * chosen type is pushed into the shared EditRadioFeatureModel. Data flows two ways. Widget
 * listeners write each user change straight into the feature object the edit model holds, and
 * three handler objects listen to that feature and copy its values back into the widgets, marking
 * the row edit state MODIFIED. When the edit model swaps in another feature object, the matching
 * handler moves its registrations and resets the state to UNMODIFIED. validateEntry copies the
 * remaining text fields into the feature and rejects incomplete entries, while region polygons and
 * the transponder position are picked on a shared track map dialog.
 */
package com.symelin.simulatormanager.scenariobuilder.feature.radio;

import com.symelin.common.dataobjects.DBCode;
import com.symelin.common.dataobjects.DBCodeManager;
import com.symelin.common.dataobjects.DBCodeTypeManager;
import com.symelin.common.dataobjects.DBFeatureTypeState;
import com.symelin.common.dataobjects.DBSegment;
import com.symelin.common.log.Tracer;
import com.symelin.content.i18n.FeatureTypesI18N;
import com.symelin.content.i18n.TrackNetworksI18N;
import com.symelin.eventscript.gui.IModelListenerHandler;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.gui.components.ComboBoxes;
import com.symelin.gui.components.LimitedTextField;
import com.symelin.gui.components.MessagePanel;
import com.symelin.gui.components.PanelSwapper;
import com.symelin.gui.components.text.LimitedLengthDocument;
import com.symelin.gui.container.Windows;
import com.symelin.gui.language.NaturalStringComparator;
import com.symelin.signaltrackviewer.gui.SharedTrackMapDialog;
import com.symelin.signaltrackviewer.gui.selection.PolygonMultipleSelectionEditor;
import com.symelin.signaltrackviewer.gui.selection.SegmentPositionSelectionEditor;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.gui.beans.TextField;
import com.symelin.simulatormanager.gui.model.EditMode;
import com.symelin.simulatormanager.gui.model.EditState;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.FeatureStateManager;
import com.symelin.simulatormanager.scenariobuilder.gui.TableRowEditDialog;
import com.symelin.simulatormanager.scenariobuilder.model.TableRowEditControlModel;
import com.symelin.simulatormanager.scenariobuilder.model.manager.RadioFeatureInfo;
import com.symelin.simulatormanager.scenariobuilder.model.manager.RadioFeatureManager;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.units.UnitConverters;
import com.symelin.trackdatautils.model.Segment;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.TrackNetwork;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * A dialog used to edit <code>RadioAreaFeature</code> objects.
 */
public final class RadioFeatureEditDialog 
extends TableRowEditDialog
implements IModelListenerHandler
{
    /**
     * Written into the name and transponder identifier fields in place of a null value, so setText
     * never receives null from the handlers.
     */
    private static final String BLANK = "";
    /**
     * Character limit shared by the radio area name field and the transponder identifier field.
     */
    private static final int MAX_NAME_LENGTH = 50;
    
    /**
     * Singleton that holds the current feature type and the radio area, blackspot and transponder
     * objects being edited; every widget listener writes into the object it returns at the time of
     * the event.
     */
    private final EditRadioFeatureModel editRadioFeatureModel;
    /**
     * Singleton table of existing radio features; read when the radio area combos are filled and
     * when setVisible decides whether any type other than Radio Area can be offered.
     */
    private final RadioFeatureTableModel radioFeaturesModel;
    
    /** Generate a String prompt informing the user of the system-specific restriction on the ID of a <code>RadioArea</code>.  */
    private static String createRadioAreaIdPrompt(int systemId)
    {
        // The digit limit depends on the system; exactly 1 takes the singular message so it can be
        // translated separately, while for example 3 yields "Restricted to 3 digits.".
        int systemDigitCount = RadioArea.getRadioAreaIdMaxLength(systemId);
        if (systemDigitCount == 1) 
        {
            return SimulatorManagerI18N.t("Restricted to 1 digit.");
        } 
        else 
        {
            // MessageFormat formats the boxed int with the default locale's number rules before
            // inserting it at {0}.
            return MessageFormat.format(
                    SimulatorManagerI18N.t("Restricted to {0} digits."),
                    new Object[]{systemDigitCount});
        }
    }
    
    /**
     * These translated type names serve both as the names of the three panels given to the swapper
     * and as the strings featureTypeListener compares against, so a selection is matched by string
     * equality with these constants.
     */
    private static final String RADIO_AREA = SimulatorManagerI18N.t("Radio Area");
    private static final String BLACKSPOT = SimulatorManagerI18N.t("Radio Area Blackspot");
    private static final String TRANSPONDER = SimulatorManagerI18N.t("Transponder");
    
    /**
     * Shows status text between the swapper and the buttons, such as the read-only notice or the
     * hint that a radio area must exist first.
     */
    private MessagePanel messagePanel = new MessagePanel();
    
    /**
     * Created in layoutDialog; holds the per-type panels, and its selection events reach
     * featureTypeListener.
     */
    private PanelSwapper panelSwapper;
    
    private JPanel radioAreaPanel = new JPanel();
    private JPanel blackspotPanel = new JPanel();
    private JPanel transponderPanel = new JPanel();
    
    /**
     * Radio area form labels; areaIdRestrictionLabel is filled with the system's digit-limit
     * prompt each time the area reports a system change.
     */
    private JLabel 
        areaIdLabel = new JLabel(SimulatorManagerI18N.t("Identifier")),
        areaSystemIdLabel = new JLabel(SimulatorManagerI18N.t("System")),
        areaNameLabel = new JLabel(SimulatorManagerI18N.t("Name")),
        areaStateLabel = new JLabel(SimulatorManagerI18N.t("Initial State")),
        areaIdRestrictionLabel = new JLabel();
    
    /**
     * Its document is replaced by a LimitedIntegerDocument sized to the system's digit limit
     * whenever the system identifier changes, so only that many digits can be entered.
     */
    private JTextField
        areaIdField = new JTextField();
    
    /**
     * Filled with radio system codes and placed on the form only when
     * RadioFeatureManager.USE_SYSTEMS is set; otherwise it stays empty and hidden.
     */
    private JComboBox<DBCode> areaSystemIdCombo = new JComboBox<>();
    
    /**
     * Lists the states of the radio area feature type, sorted by translated name, with the type's
     * default state preselected.
     */
    private JComboBox<DBFeatureTypeState> areaStateCombo = new JComboBox<>();
    
    /**
     * Name input capped at MAX_NAME_LENGTH characters; its trimmed text is stored by
     * validateEntry.
     */
    private LimitedTextField areaNameField = new LimitedTextField(MAX_NAME_LENGTH);
    
    /**
     * Opens the track map to draw the radio area's region polygons.
     */
    private JButton radioAreaRegionsButton = new JButton();
    
    
    private JLabel 
        blackspotRadioAreaLabel = new JLabel(SimulatorManagerI18N.t("Radio Area")),
        blackspotStateLabel = new JLabel(SimulatorManagerI18N.t("Initial State"));
    
    /**
     * Holds only radio areas that the controller reports as available for a blackspot, unlike the
     * transponder combos, which hold every radio area.
     */
    private JComboBox<RadioArea> blackspotRadioAreaCombo = new JComboBox<>();
    private JComboBox<DBFeatureTypeState> blackspotStateCombo = new JComboBox<>();
    
    /**
     * Opens the track map to draw the blackspot's region polygons.
     */
    private JButton blackspotAreaRegionsButton = new JButton();
    
    
    private JLabel 
        transponderIdLabel = new JLabel(SimulatorManagerI18N.t("Identifier")),
        transponderArea1Label = new JLabel(SimulatorManagerI18N.t("Radio Area 1")),
        transponderArea2Label = new JLabel(SimulatorManagerI18N.t("Radio Area 2")),
        transponderStateLabel = new JLabel(SimulatorManagerI18N.t("Initial State"));
    
    /**
     * Transponder identifier input; its trimmed text is stored by validateEntry and must not be
     * empty.
     */
    private JTextField transponderIdField = new JTextField();
    
    /**
     * Both combos list every radio area of the table, sorted ascending by identifier.
     */
    private JComboBox<RadioArea>
        transponderArea1Combo = new JComboBox<>(),
        transponderArea2Combo = new JComboBox<>();
    
    private JComboBox<DBFeatureTypeState> transponderStateCombo = new JComboBox<>();
    
    /**
     * Opens the track map to pick the transponder's segment and offset.
     */
    private JButton transponderPositionButton = new JButton();
    
    private JLabel 
        transponderSegmentLabel = new JLabel(SimulatorManagerI18N.t("Segment")),
        transponderOffsetLabel = new JLabel(SimulatorManagerI18N.t("Offset")),
        transponderOffsetUnits = new JLabel(UnitConverters.OFFSET_CONV.getLabel());
    
    /**
     * Shows the translated name of the transponder's segment; it is filled from the model on
     * SEGMENT_CHANGED and is never read back in validateEntry.
     */
    private TextField
        transponderSegmentField = new TextField();
    
    /**
     * Offset shown in the display unit of UnitConverters.OFFSET_CONV; validateEntry parses it and
     * converts it back with convertFrom.
     */
    private JTextField
        transponderOffsetField = new JTextField();
    
    /**
     * One comparator instance reused to sort both radio area lists in populateCombos.
     */
    private RadioAreaIdComparator radioAreaIdComparator = new RadioAreaIdComparator();
    
    /**
     * Built once per dialog from the current scenario's track network data and trains, then reused
     * by both Define Regions buttons and the transponder position button.
     */
    private final SharedTrackMapDialog trackMapDialog;
    /**
     * Kept so populateCombos can ask which radio areas may still take a blackspot.
     */
    private final RadioFeatureTableController radioFeatureTableController;
    
    /**
     * Constructor.
     * 
     * @param aParent the parent window.
     * 
     * @param aController the controller of the radio feature table hosting this dialog.
     */
    public RadioFeatureEditDialog(
            Window aParent,
            RadioFeatureTableController aController)
    {
        // The row edit control model handed to the parent is RadioEditsControlModel's singleton;
        // getTableRowEditControlModel later returns it to set the edit state and to watch the edit
        // mode.
        super(aParent, aController, RadioEditsControlModel.getInstance(), SimulatorManagerI18N.t("Radio Feature"));
        
        // Both the track data and the trains are read from the scenario that is current at
        // construction time.
        trackMapDialog = new SharedTrackMapDialog(ScenarioManager.getInstance().getCurrentScenarioModel().getTrackNetworkDataWithFeatures(), ScenarioManager.getInstance().getCurrentScenarioModel().getTrains());
        
        // The controller and both singleton models must be assigned before layoutDialog runs,
        // because populateCombos dereferences radioFeaturesModel, editRadioFeatureModel and
        // radioFeatureTableController.
        radioFeatureTableController = aController;
        editRadioFeatureModel = EditRadioFeatureModel.getInstance();
        radioFeaturesModel = RadioFeatureTableModel.getInstance();
        
        layoutDialog();
        prepareTransactionalDialog();
        
        Windows.setFocusEmphasisGlassPane(this);
    }

    /*
     * @see com.symelin.eventscript.gui.IModelListenerHandler#attachListeners()
     */
    public void attachListeners()
    {
        // Each handler is registered on the edit model for exactly one change kind; the three
        // feature handlers attach themselves to the feature object itself only when their own
        // change kind arrives.
        editRadioFeatureModel.addModelListener(editHandler, EditRadioFeatureModel.Change.FEATURE_EDITABLE_CHANGED, true);
        editRadioFeatureModel.addModelListener(featureHandler, EditRadioFeatureModel.Change.FEATURE_TYPE_CHANGED, true);
        editRadioFeatureModel.addModelListener(radioAreaHandler, EditRadioFeatureModel.Change.RADIO_AREA_CHANGED, true);
        editRadioFeatureModel.addModelListener(blackspotHandler, EditRadioFeatureModel.Change.BLACKSPOT_CHANGED, true);
        editRadioFeatureModel.addModelListener(transponderHandler, EditRadioFeatureModel.Change.TRANSPONDER_CHANGED, true);
        // The edit mode listener enables the panel swapper only while the mode is DEFINING.
        getTableRowEditControlModel().addModelListener(editModeListener,true);
    }

    /*
     * @see com.symelin.eventscript.gui.IModelListenerHandler#detachListeners()
     */
    public void detachListeners()
    {
        // The feature handlers first drop the registrations they hold on the feature objects they
        // last attached to, so no later change of an old feature reaches these widgets; the
        // removals below then undo attachListeners one by one.
        radioAreaHandler.removeListeners();
        blackspotHandler.removeListeners();
        transponderHandler.removeListeners();
        
        editRadioFeatureModel.removeModelListener(editHandler, EditRadioFeatureModel.Change.FEATURE_EDITABLE_CHANGED);
        editRadioFeatureModel.removeModelListener(featureHandler, EditRadioFeatureModel.Change.FEATURE_TYPE_CHANGED);
        editRadioFeatureModel.removeModelListener(radioAreaHandler, EditRadioFeatureModel.Change.RADIO_AREA_CHANGED);
        editRadioFeatureModel.removeModelListener(blackspotHandler, EditRadioFeatureModel.Change.BLACKSPOT_CHANGED);
        editRadioFeatureModel.removeModelListener(transponderHandler, EditRadioFeatureModel.Change.TRANSPONDER_CHANGED);
        getTableRowEditControlModel().removeModelListener(editModeListener);
        
    }
    
    /** Layout the overall dialog and subpanels. */
    private void layoutDialog()
    {
        // One comparator instance sorts the state lists of all three feature types by translated
        // name.
        Comparator<DBFeatureTypeState> comparator = new FeatureTypeStateNameComparator();
        
        // labelInsets pad a label on its left, backlabelInsets pad a trailing hint or unit label
        // on its right, and defaultInsets pad an input on both sides.
        final Insets
            labelInsets = new Insets(5,10,5,0),
            backlabelInsets = new Insets(5,0,5,10),
            defaultInsets = new Insets(5, 10, 5, 10);
        
        // The radio area combos are filled before their item listeners are added further down, so
        // filling them does not write any area into the edited blackspot or transponder.
        populateCombos();
        
        radioAreaRegionsButton.setText(SimulatorManagerI18N.t("Define Regions"));
        radioAreaRegionsButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                radioAreaRegionsButton_actionPerformed();
            }
        });
        
        // With USE_SYSTEMS off, the system combo is neither filled nor listened to, and the
        // matching check in the layout below leaves it off the panel.
        if (RadioFeatureManager.USE_SYSTEMS) {
            // The combo is filled before the item listener exists; DefaultComboBoxModel selects
            // the first item added, and that automatic selection is therefore not written into the
            // radio area.
            populateSystemComboBox();
            
            areaSystemIdCombo.setRenderer(new DBCodeNameRenderer());
            areaSystemIdCombo.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    // Only SELECTED events are handled; the DESELECTED event Swing also fires for
                    // the previous item is ignored, so each user choice writes once.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        // The selected code's identifier becomes the area's system identifier; if
                        // the area then reports SYSTEM_ID_CHANGED, radioAreaHandler rebuilds the
                        // identifier field with the new digit limit.
                        editRadioFeatureModel.getRadioArea().setSystemId(
                                ((DBCode) areaSystemIdCombo.getSelectedItem()).getCodeId());
                    }
                }
            });
        }
        
        // States are added and the default is selected before the listener is attached, so that
        // default is not pushed into the radio area at layout time.
        addStateItemsToComboBox(areaStateCombo, comparator, RadioFeatureInfo.RADIO_AREA_FEATURE_TYPE);
        areaStateCombo.setRenderer(new FeatureTypeStateNameRenderer());
        areaStateCombo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // Swing fires no SELECTED event when setSelectedItem receives the item that is
                    // already selected, so the handler echoing this state back into the combo does
                    // not loop.
                    editRadioFeatureModel.getRadioArea().setInitialState(
                            (DBFeatureTypeState) areaStateCombo.getSelectedItem());                  
                }
            }
        });
        
        // The panel name must equal RADIO_AREA, the string featureHandler passes to
        // setCurrentPanel and featureTypeListener compares against.
        radioAreaPanel.setName(RADIO_AREA);
        radioAreaPanel.setLayout(new GridBagLayout());
        // Rows: 0 holds the name, 1 the system (only with USE_SYSTEMS), 2 the identifier with its
        // digit hint in column 2, and 3 the initial state; the regions button in row 5 has weighty
        // 1.0, so it takes the spare height and sits at the bottom.
        radioAreaPanel.add(
                areaNameLabel,
                new GridBagConstraints(0,0,1,1,0,0,
                        GridBagConstraints.EAST,GridBagConstraints.NONE,
                        labelInsets,0,0));
        radioAreaPanel.add(
                areaNameField,
                new GridBagConstraints(1,0,2,1,1.0,0,
                        GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                        defaultInsets,0,0));
        
        if (RadioFeatureManager.USE_SYSTEMS) {
            radioAreaPanel.add(
                    areaSystemIdLabel,
                    new GridBagConstraints(0,1,1,1,0,0,
                            GridBagConstraints.EAST,GridBagConstraints.NONE,
                            labelInsets,0,0));
            radioAreaPanel.add(
                    areaSystemIdCombo,
                    new GridBagConstraints(1,1,2,1,1.0,0,
                            GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                            defaultInsets,0,0));
        }
        radioAreaPanel.add(
                areaIdLabel,
                new GridBagConstraints(0,2,1,1,0,0,
                        GridBagConstraints.EAST,GridBagConstraints.NONE,
                        labelInsets,0,0));
        // The identifier field spans one column only, leaving column 2 for the restriction label,
        // while the other inputs span two.
        radioAreaPanel.add(
                areaIdField,
                new GridBagConstraints(1,2,1,1,1.0,0,
                        GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                        defaultInsets,0,0));
        radioAreaPanel.add(
                areaIdRestrictionLabel,
                new GridBagConstraints(2,2,1,1,0,0,
                        GridBagConstraints.EAST,GridBagConstraints.NONE,
                        backlabelInsets,0,0));
        radioAreaPanel.add(
                areaStateLabel,
                new GridBagConstraints(0,3,1,1,0,0,
                        GridBagConstraints.EAST,GridBagConstraints.NONE,
                        labelInsets,0,0));
        radioAreaPanel.add(
                areaStateCombo,
                new GridBagConstraints(1,3,2,1,1.0,0,
                        GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                        defaultInsets,0,0));
        // Spans all three columns and is anchored SOUTH, so it stays centred at the bottom of the
        // panel.
        radioAreaPanel.add(
                radioAreaRegionsButton,
                new GridBagConstraints(0,5,3,1,1.0,1.0,
                        GridBagConstraints.SOUTH,GridBagConstraints.NONE,
                        defaultInsets,0,0));
        
        // Blackspot form: the associated radio area, the initial state and a regions button, built
        // the same way as the radio area form.
        blackspotAreaRegionsButton.setText(SimulatorManagerI18N.t("Define Regions"));
        blackspotAreaRegionsButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                blackspotAreaRegionsButton_actionPerformed();
            }
        });

        // Radio areas are displayed by their formatted area code, not by toString.
        blackspotRadioAreaCombo.setRenderer(new RadioAreaIdRenderer());
        blackspotRadioAreaCombo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // The chosen area is written into the blackspot the edit model holds at event
                    // time, which can differ from the one held when the dialog was laid out.
                    editRadioFeatureModel.getBlackspot().setRadioArea(
                            (RadioArea) blackspotRadioAreaCombo.getSelectedItem());                    
                }
            }
        });

        addStateItemsToComboBox(blackspotStateCombo, comparator, RadioFeatureInfo.BLACKSPOT_FEATURE_TYPE);
        blackspotStateCombo.setRenderer(new FeatureTypeStateNameRenderer());
        blackspotStateCombo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    editRadioFeatureModel.getBlackspot().setInitialState((DBFeatureTypeState) blackspotStateCombo.getSelectedItem());                  
                }
            }
        });
        
        // The panel name must equal BLACKSPOT, the string featureHandler passes to
        // setCurrentPanel.
        blackspotPanel.setName(BLACKSPOT);
        blackspotPanel.setLayout(new GridBagLayout());
        blackspotPanel.add(
                blackspotRadioAreaLabel,
                new GridBagConstraints(0,0,1,1,0,0,
                        GridBagConstraints.EAST,GridBagConstraints.NONE,
                        labelInsets,0,0));
        blackspotPanel.add(
                blackspotRadioAreaCombo,
                new GridBagConstraints(1,0,1,1,1.0,0,
                        GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                        defaultInsets,0,0));
        blackspotPanel.add(
                blackspotStateLabel,
                new GridBagConstraints(0,1,1,1,0,0,
                        GridBagConstraints.EAST,GridBagConstraints.NONE,
                        labelInsets,0,0));
        blackspotPanel.add(
                blackspotStateCombo,
                new GridBagConstraints(1,1,1,1,1.0,0,
                        GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                        defaultInsets,0,0));
        blackspotPanel.add(
                blackspotAreaRegionsButton,
                new GridBagConstraints(0,2,2,1,1.0,1.0,
                        GridBagConstraints.SOUTH,GridBagConstraints.NONE,
                        defaultInsets,0,0));
        
        // Transponder form: identifier, two radio areas, initial state and a titled position block
        // with segment and offset.
        transponderPositionButton.setText(SimulatorManagerI18N.t("Select Position..."));
        transponderPositionButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                transponderPositionButton_actionPerformed();
            }
        });
        
        // The transponder identifier is capped at the same 50 characters as a radio area name.
        transponderIdField.setDocument(new LimitedLengthDocument(MAX_NAME_LENGTH));
        
        // Both area combos render areas by formatted code and write the selection into the
        // transponder slot they stand for.
        transponderArea1Combo.setRenderer(new RadioAreaIdRenderer());
        transponderArea1Combo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    editRadioFeatureModel.getTransponder().setRadioArea1(
                            (RadioArea) transponderArea1Combo.getSelectedItem());                    
                }
            }
        });
        transponderArea2Combo.setRenderer(new RadioAreaIdRenderer());
        transponderArea2Combo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    editRadioFeatureModel.getTransponder().setRadioArea2(
                            (RadioArea) transponderArea2Combo.getSelectedItem());                    
                }
            }
        });
        
        addStateItemsToComboBox(transponderStateCombo, comparator, RadioFeatureInfo.TRANSPONDER_FEATURE_TYPE);
        transponderStateCombo.setRenderer(new FeatureTypeStateNameRenderer());
        transponderStateCombo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    editRadioFeatureModel.getTransponder().setInitialState((DBFeatureTypeState) transponderStateCombo.getSelectedItem());                  
                }
            }
        });
        
        // Caps the offset text at 8 characters; any longer input is not inserted.
        transponderOffsetField.setDocument(new LimitedLengthDocument(8));
        
        // The panel name must equal TRANSPONDER, the string featureHandler passes to
        // setCurrentPanel.
        transponderPanel.setName(TRANSPONDER);
        transponderPanel.setLayout(new GridBagLayout());
        transponderPanel.add(
                transponderIdLabel,
                new GridBagConstraints(0,0,1,1,0,0,
                        GridBagConstraints.EAST,GridBagConstraints.NONE,
                        labelInsets,0,0));
        transponderPanel.add(
                transponderIdField,
                new GridBagConstraints(1,0,1,1,1.0,0,
                        GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                        defaultInsets,0,0));
        transponderPanel.add(
                transponderArea1Label,
                new GridBagConstraints(0,1,1,1,0,0,
                        GridBagConstraints.EAST,GridBagConstraints.NONE,
                        labelInsets,0,0));
        transponderPanel.add(
                transponderArea1Combo,
                new GridBagConstraints(1,1,1,1,1.0,0,
                        GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                        defaultInsets,0,0));
        transponderPanel.add(
                transponderArea2Label,
                new GridBagConstraints(0,2,1,1,0,0,
                        GridBagConstraints.EAST,GridBagConstraints.NONE,
                        labelInsets,0,0));
        transponderPanel.add(
                transponderArea2Combo,
                new GridBagConstraints(1,2,1,1,1.0,0,
                        GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                        defaultInsets,0,0));
        transponderPanel.add(
                transponderStateLabel,
                new GridBagConstraints(0,3,1,1,0,0,
                        GridBagConstraints.EAST,GridBagConstraints.NONE,
                        labelInsets,0,0));
        transponderPanel.add(
                transponderStateCombo,
                new GridBagConstraints(1,3,1,1,1.0,0,
                        GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                        defaultInsets,0,0));
        
        // Groups the position button with the segment and offset rows under a titled border.
        JPanel positionPanel = new JPanel();
        
        positionPanel.setLayout(new GridBagLayout());
        positionPanel.setBorder(new TitledBorder(SimulatorManagerI18N.t("Track Position")));
        
        // The button spans five columns so it sits alone on the first row, left-aligned.
        positionPanel.add(
                transponderPositionButton,
                new GridBagConstraints(0,0,5,1,0,0,
                        GridBagConstraints.WEST,GridBagConstraints.NONE,
                        defaultInsets,0,0));
        positionPanel.add(
                transponderSegmentLabel,
                new GridBagConstraints(0,1,1,1,0,0,
                        GridBagConstraints.EAST,GridBagConstraints.NONE,
                        labelInsets,0,0));
        // The segment field spans four columns, while the offset field takes one and leaves column
        // 2 for the unit label.
        positionPanel.add(
                transponderSegmentField,
                new GridBagConstraints(1,1,4,1,1.0,0,
                        GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                        defaultInsets,0,0));
        positionPanel.add(
                transponderOffsetLabel,
                new GridBagConstraints(0,2,1,1,0,0,
                        GridBagConstraints.EAST,GridBagConstraints.NONE,
                        labelInsets,0,0));
        positionPanel.add(
                transponderOffsetField,
                new GridBagConstraints(1,2,1,1,1.0,0,
                        GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                        defaultInsets,0,0));
        positionPanel.add(
                transponderOffsetUnits,
                new GridBagConstraints(2,2,1,1,0,0,
                        GridBagConstraints.WEST,GridBagConstraints.NONE,
                        backlabelInsets,0,0));
        
        // Placed in row 4 with weighty 1.0 and anchored SOUTH, so the position block sits at the
        // bottom of the transponder panel.
        transponderPanel.add(
                positionPanel,
                new GridBagConstraints(0,4,2,1,1.0,1.0,
                        GridBagConstraints.SOUTH,GridBagConstraints.HORIZONTAL,
                        defaultInsets,0,0));
        
        // The dialog itself stacks three rows: the swapper, the message panel and the save and
        // cancel buttons.
        setLayout(new GridBagLayout());
        
        // Panels are handed to the swapper in this order; the blackspot panel is left out entirely
        // when USE_BLACKSPOTS is off.
        List<JPanel> panels = new ArrayList<>();
        panels.add(radioAreaPanel);
        
        if (RadioFeatureManager.USE_BLACKSPOTS) {
            panels.add(blackspotPanel);
        }
        
        panels.add(transponderPanel);
        
        // checkBeforeSwapping returns true at once when no type is selected yet; otherwise it asks
        // the user, because switching discards what was entered. YES_OPTION and OK_OPTION share
        // the value 0 in JOptionPane, so comparing with OK_OPTION accepts Yes, while No or closing
        // the prompt returns false.
        panelSwapper = new PanelSwapper(SimulatorManagerI18N.t("Please select a Radio Feature type."), panels) {
            public boolean checkBeforeSwapping() {
                int ok = JOptionPane.OK_OPTION;
                // -1 means no feature type is currently selected
                if (editRadioFeatureModel.getCurrentSelection() != EditRadioFeatureModel.NONE) {
                    ok = JOptionPane.showConfirmDialog(this, 
                            SimulatorManagerI18N.t("Swapping Radio Area Feature types will discard all data entered for the current type.\nAre you sure you want to change types?"),
                            SimulatorManagerI18N.t("Change Radio Feature Type"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE);
                }
                return ok == JOptionPane.OK_OPTION;
            }
        };
        // featureTypeListener is an instance field, and its initializer runs before the
        // constructor body, so it is already set here although it is declared further down.
        panelSwapper.addItemListener(featureTypeListener);
        
        // The swapper gets all spare width and height; the message and button rows have weighty 0
        // and keep their preferred height.
        add(panelSwapper,
                new GridBagConstraints(0,0,1,1,1.0,1.0,
                        GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,
                        new Insets(10, 10, 10, 10),0,0));
        
        add(messagePanel,
                new GridBagConstraints(0,1,1,1,1.0,0.0,
                        GridBagConstraints.SOUTH,GridBagConstraints.HORIZONTAL,
                        new Insets(0, 10, 0, 10),0,0));
        
        // createSaveCancelPanel is inherited from TableRowEditDialog.
        add(createSaveCancelPanel(),
                new GridBagConstraints(0,2,1,1,1.0,0.0,
                        GridBagConstraints.SOUTH,GridBagConstraints.NONE,
                        new Insets(10, 10, 10, 10),0,0));
    }
    
    /** Populate the combo boxes for radio areas with the relevant information held in the data table. */
    private void populateCombos() {
        // Called from layoutDialog; rebuilds the three radio area combos from the table model.
        int numFeatures = radioFeaturesModel.getFeatureCount();
        
        // With no features there is nothing to choose, so the type is reset to NONE and the three
        // radio area combos are emptied.
        if (numFeatures == 0) {
            editRadioFeatureModel.setCurrentType(EditRadioFeatureModel.NONE);
            blackspotRadioAreaCombo.removeAllItems();
            transponderArea1Combo.removeAllItems();
            transponderArea2Combo.removeAllItems();
        }
        else {
            List<RadioAreaFeature> features = radioFeaturesModel.getFeatures();
            
            List<RadioArea>
                radioAreas = new ArrayList<>(),
                blackspotRadioAreas = new ArrayList<>();
            
            // Features that are not RadioArea instances are skipped; every radio area goes to the
            // transponder list, and only those the controller approves also go to the blackspot
            // list.
            for (int i = 0; i < features.size(); i++) {
                RadioAreaFeature feature = features.get(i);
                
                if (feature instanceof RadioArea) {
                    RadioArea radioArea = (RadioArea) feature;
                    
                    radioAreas.add(radioArea);
                    
                    if (radioFeatureTableController.checkRadioAreaAvailableForBlackspotAssociation(radioArea)) {
                        blackspotRadioAreas.add(radioArea);
                    }
                }
            }
            
            // Both lists are sorted ascending by identifier; for example identifiers 12, 3 and 7
            // become 3, 7, 12.
            Collections.sort(radioAreas, radioAreaIdComparator);
            Collections.sort(blackspotRadioAreas, radioAreaIdComparator);
            
            // Each combo is refilled with one ComboBoxes.atomicPopulate call, and both transponder
            // combos receive the same complete list.
            ComboBoxes.atomicPopulate(blackspotRadioAreaCombo, blackspotRadioAreas, null);
            ComboBoxes.atomicPopulate(transponderArea1Combo, radioAreas, null);
            ComboBoxes.atomicPopulate(transponderArea2Combo, radioAreas, null);
        }
    }
    
    /*
     * @see javax.swing.JDialog#setVisible(boolean)
     */
    public void setVisible(boolean visible)
    {
        // activate is false only when the dialog is being shown while the feature table is empty;
        // hiding always counts as active. For example, zero features and visible true give
        // activate false.
        boolean activate = (visible ? !(radioFeaturesModel.getFeatures().size() == 0) : true);
        
        // Without any radio area, only the Radio Area type can be completed, so the type is forced
        // to RADIO_AREA, the swapper is disabled so no other type can be picked, and the message
        // explains why.
        if (!activate) {
            editRadioFeatureModel.setCurrentType(EditRadioFeatureModel.RADIO_AREA);
            panelSwapper.setEnabled(false);
            messagePanel.setMessage(SimulatorManagerI18N.t("A Radio Area must be added before other types become available."));
        }
        
        // Hiding clears any message so that it does not reappear when the dialog is opened again.
        if (!visible) {
            messagePanel.removeMessage();
        }
        
        super.setVisible(visible);
    }
    
    private void populateSystemComboBox() {
        // The code manager is copied into a new list before sorting, so its own iteration order is
        // left untouched.
        DBCodeManager codeManager = DBCodeTypeManager.getRadioSystemsTypesRef();
        List<DBCode> codes = new ArrayList<>(codeManager);
        // Codes are listed ascending by code identifier and shown through DBCodeNameRenderer.
        Collections.sort(codes, new DBCodeIdComparator());
        
        for (DBCode code : codes) {
            areaSystemIdCombo.addItem(code);
        }
    }
    
    /** Populate the state combo boxes with the states belonging to the specified feature.
     *  @param aComboBox The combobox to be filled with the states of the specified feature.
     *  @param aComparator The comparator that will be used to sort the states.
     */
    private void addStateItemsToComboBox(JComboBox<DBFeatureTypeState> aComboBox, Comparator<DBFeatureTypeState> aComparator, int aFeatureTypeId) {
        // Both the state list and the default state are looked up by the same feature type
        // identifier.
        FeatureStateManager stateManager = FeatureStateManager.getInstance();
        List<DBFeatureTypeState> states = stateManager.getFeatureStates(aFeatureTypeId);
        DBFeatureTypeState defaultState = stateManager.getDefaultFeatureState(aFeatureTypeId);
        // The list returned by the state manager is sorted in place by the given comparator before
        // any item is added.
        Collections.sort(states, aComparator);
        
        for (DBFeatureTypeState state : states) {
            aComboBox.addItem(state);
        }
        
        // A non-editable JComboBox ignores a default that is not among its items, which leaves the
        // first added state selected.
        aComboBox.setSelectedItem(defaultState);
    }
    
    /**
     * Listens for changes in the currently selected Radio Feature type, and notifies the
     * <code>EditRadioFeatureModel</code> when changes occur.
     */
    private ItemListener featureTypeListener = new ItemListener()
    {
        public void itemStateChanged(ItemEvent e)
        {
            // Only SELECTED events count; the item is the selected panel name, which is mapped to
            // its type constant, and any other string maps to NONE.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                String selection = (String) e.getItem();
                
                // feature types: 1 radio area, 2 blackspot, 3 transponder, -1 none
                if (RADIO_AREA.equals(selection)) {
                    editRadioFeatureModel
                            .setCurrentType(EditRadioFeatureModel.RADIO_AREA);
                } else if (BLACKSPOT.equals(selection)) {
                    editRadioFeatureModel
                            .setCurrentType(EditRadioFeatureModel.BLACKSPOT);
                } else if (TRANSPONDER.equals(selection)) {
                    editRadioFeatureModel
                            .setCurrentType(EditRadioFeatureModel.TRANSPONDER);
                } else {
                    editRadioFeatureModel
                            .setCurrentType(EditRadioFeatureModel.NONE);
                }
            }
        }
    };

    /**
     * Listens for edit mode changes (specifically the 
     * transition between DEFINING and not DEFINING) because the panel swapper
     * should be disabled after editing has been started.
     */
    private IModelListener editModeListener = new IModelListener()
    {
        public void update(Model sender, Enum<?> whatChanged)
        {
            // Type switching is allowed only while the edit mode equals DEFINING; every other mode
            // disables the swapper.
            panelSwapper.setEnabled(((TableRowEditControlModel) sender).getEditMode().equals(EditMode.DEFINING));
        }
    };

    /**
     * Listens for changes in the editable state of the current track feature
     * to control editability of the editor panel.
     */
    private IModelListener editHandler = new IModelListener()
    {
        public void update(Model model, Enum<?> whatChanged)
        {
            // setEditable is inherited; afterwards the message panel reports that a track feature
            // is read-only, or is cleared when the feature can be edited.
            boolean editable = editRadioFeatureModel.isEditable();
            
            setEditable(editable);
            
            if (!editable) {
                messagePanel.setMessage(SimulatorManagerI18N.t(
                "This feature is part of the Track and cannot be edited."));
            }
            else messagePanel.removeMessage();
        }
    };
    
    /**
     * Listens for track feature type changes.
     * 
     * @see EditRadioFeatureModel.Change#FEATURE_TYPE_CHANGED
     */
    private IModelListener featureHandler = new IModelListener()
    {
        public void update(Model model, Enum<?> whatChanged)
        {
            // Shows the panel that matches the edit model's current type; NONE, or any value not
            // handled below, clears the swapper.
            if (editRadioFeatureModel.getCurrentSelection() == EditRadioFeatureModel.RADIO_AREA) {
                panelSwapper.setCurrentPanel(RADIO_AREA);
            } else if (editRadioFeatureModel.getCurrentSelection() == EditRadioFeatureModel.BLACKSPOT) {
                // When blackspots are disabled, the BLACKSPOT type has no panel, so the current
                // panel is left as it is and an error dialog is shown instead.
                if (RadioFeatureManager.USE_BLACKSPOTS) {
                    panelSwapper.setCurrentPanel(BLACKSPOT);
                }
                else {
                    // The error dialog is parented to the main application frame, not to this
                    // dialog.
                    JOptionPane.showMessageDialog(
                            SimulatorManagerFrame.getInstance(),
                            SimulatorManagerI18N.t("Blackspots are currently disabled."),
                            SimulatorManagerI18N.t("Configuration Error"),
                            JOptionPane.ERROR_MESSAGE);
                }
            } else if (editRadioFeatureModel.getCurrentSelection() == EditRadioFeatureModel.TRANSPONDER) {
                panelSwapper.setCurrentPanel(TRANSPONDER);
            } else {
                panelSwapper.clearCurrentPanel();
            }
        }
    };
    
    /**
     * Listens for radio area changes.
     * 
     * @see RadioArea.Change
     */
    private RadioAreaModelListener radioAreaHandler = new RadioAreaModelListener();
    
    /**
     * Handles two sources. From the edit model it learns which RadioArea is now being edited and
     * moves its registrations onto it; from that RadioArea it copies each changed property into
     * the radio area widgets.
     */
    class RadioAreaModelListener implements IModelListener {
        
        /**
         * Area this handler is registered on; null until the first RADIO_AREA_CHANGED arrives, and
         * also read by enableControls to see whether a system has been chosen.
         */
        private RadioArea currentRadioArea = null;
        
        public void update(Model model, Enum<?> whatChanged)
        {
            if (model instanceof EditRadioFeatureModel) {
                if (whatChanged == EditRadioFeatureModel.Change.RADIO_AREA_CHANGED) {
                    RadioArea radioArea = editRadioFeatureModel.getRadioArea();
                    // removeListeners needs the old reference, so it must run before
                    // currentRadioArea is overwritten; otherwise the previous area would keep
                    // updating these widgets after the switch.
                    removeListeners();
                    currentRadioArea = radioArea;
                    addListeners();
                    
                    // since we have changed models, the edit state should be unmodified to start with.
                    getTableRowEditControlModel().setEditState(EditState.UNMODIFIED);
                }
            } else if (model instanceof RadioArea) {
            	// since we are changing values of the model, we are in a modified editing state.
                getTableRowEditControlModel().setEditState(EditState.MODIFIED);
                
                // REGIONS_CHANGED matches none of the branches below, so it only marks the state
                // MODIFIED and refreshes the enabling.
                RadioArea radioArea = (RadioArea) model;
                
                if (whatChanged == RadioArea.Change.ID_CHANGED) {
                    // The formatted area code is shown instead of the raw int, in the same form
                    // RadioAreaIdRenderer uses.
                    areaIdField.setText(radioArea.getFormattedAreaCode());
                }else if( whatChanged == RadioArea.Change.SYSTEM_ID_CHANGED ) {
                    
                    // With USE_SYSTEMS off, the system combo stays empty and is not touched.
                    if ( RadioFeatureManager.USE_SYSTEMS ) {
                        areaSystemIdCombo
                                .setSelectedItem(DBCodeTypeManager
                                        .getRadioSystemsTypesRef()
                                        .getCodeById(radioArea.getSystemId()));
                    }
                    
                    // The prompt and the document are rebuilt before the text is set again,
                    // because setDocument installs an empty document; the setText that follows
                    // refills it within the new digit limit.
                    areaIdRestrictionLabel.setText(createRadioAreaIdPrompt(radioArea.getSystemId()));
                    areaIdField.setDocument(new LimitedIntegerDocument(RadioArea
                                    .getRadioAreaIdMaxLength(radioArea.getSystemId())));                    
                    areaIdField.setText(radioArea.getFormattedAreaCode());
                    
                } else if (whatChanged == RadioArea.Change.NAME_CHANGED) {
                    String name = radioArea.getName();
                    
                    // A null name is shown as blank.
                    areaNameField.setText(name == null ? BLANK : name);
                } else if (whatChanged == RadioAreaFeature.Change.INITIAL_STATE_CHANGED ) {
                    areaStateCombo.setSelectedItem(radioArea.getInitialState());
                }
            }
            
            // Runs after every update, including edit model ones, so the enabling follows both
            // editability and whether the current area now has a system.
            enableControls(editRadioFeatureModel.isEditable());
        }
        
        /** Enables or disables all controls in the dialog, changing the color of the associated labels to indicate editability.
         *  @param aEnabled True if the controls should be enabled, false if they should be disabled.
         */
        private void enableControls(boolean aEnabled) {
            // a system id of -1 means no system has been selected
            boolean systemSelected = 
                    (!RadioFeatureManager.USE_SYSTEMS) || 
                    (currentRadioArea != null && currentRadioArea.getSystemId() != RadioArea.INVALID_ID);
            
            // Without USE_SYSTEMS, systemSelected is always true. With it, the identifier controls
            // stay disabled until the area's system differs from INVALID_ID, because the digit
            // limit depends on the system. For example, editable true and system INVALID_ID
            // disable only the three identifier controls.
            areaIdLabel.setEnabled(aEnabled && systemSelected);
            areaIdField.setEnabled(aEnabled && systemSelected);
            areaIdRestrictionLabel.setEnabled(aEnabled && systemSelected);
            areaNameLabel.setEnabled(aEnabled);
            areaNameField.setEnabled(aEnabled);
            areaSystemIdLabel.setEnabled(aEnabled);
            areaSystemIdCombo.setEnabled(aEnabled);
            areaStateLabel.setEnabled(aEnabled);
            areaStateCombo.setEnabled(aEnabled);
            radioAreaRegionsButton.setEnabled(aEnabled);
        }
        
        private void addListeners() {
            // A null area, as when the edit model holds none, leaves the handler registered on
            // nothing.
            if (currentRadioArea != null) {
                // Subscribes to the five changes update handles: identifier, system, name, initial
                // state and regions.
                currentRadioArea.addModelListener(this, RadioArea.Change.ID_CHANGED, true);
                currentRadioArea.addModelListener(this, RadioArea.Change.SYSTEM_ID_CHANGED, true);
                currentRadioArea.addModelListener(this, RadioArea.Change.NAME_CHANGED, true);
                currentRadioArea.addModelListener(this, RadioAreaFeature.Change.INITIAL_STATE_CHANGED, true);
                currentRadioArea.addModelListener(this, RadioAreaFeature.Change.REGIONS_CHANGED, true);
            }
        }
        
        private void removeListeners() {
            // Must list the same five change kinds as addListeners, or a stale registration would
            // survive the switch to another area.
            if (currentRadioArea != null) {
                currentRadioArea.removeModelListener(this, RadioArea.Change.ID_CHANGED);
                currentRadioArea.removeModelListener(this, RadioArea.Change.SYSTEM_ID_CHANGED);
                currentRadioArea.removeModelListener(this, RadioArea.Change.NAME_CHANGED);
                currentRadioArea.removeModelListener(this, RadioAreaFeature.Change.INITIAL_STATE_CHANGED);
                currentRadioArea.removeModelListener(this, RadioAreaFeature.Change.REGIONS_CHANGED);
            }
        }
    };
    
    /**
     * Listens for blackspot changes.
     * 
     * @see RadioAreaBlackspot.Change
     */
    private BlackSpotModelListener blackspotHandler = new BlackSpotModelListener();
    
    /**
     * Same two-source handling as the radio area handler, applied to the edited blackspot and its
     * form.
     */
    private class BlackSpotModelListener implements IModelListener {
        
        /**
         * Blackspot this handler is registered on; null until the first BLACKSPOT_CHANGED arrives.
         */
        private RadioAreaBlackspot currentBlackspot = null;
        
        public void update(Model model, Enum<?> whatChanged)
        {
            if (model instanceof EditRadioFeatureModel) {
                if (whatChanged == EditRadioFeatureModel.Change.BLACKSPOT_CHANGED) {
                    RadioAreaBlackspot blackspot = editRadioFeatureModel.getBlackspot();
                    // The old blackspot is unhooked before the reference is replaced, so only the
                    // new one drives the blackspot widgets.
                    removeListeners();
                    currentBlackspot = blackspot;
                    addListeners();
                    
                    // since we have changed models, the edit state should be unmodified to start with.
                    getTableRowEditControlModel().setEditState(EditState.UNMODIFIED);
                }
            } else if (model instanceof RadioAreaBlackspot) {
                // since we are changing values of the model, we are in a modified editing state.
                getTableRowEditControlModel().setEditState(EditState.MODIFIED);
                
                // REGIONS_CHANGED matches neither branch below; it only marks the state MODIFIED.
                RadioAreaBlackspot blackspot = (RadioAreaBlackspot) model;
                
                if (whatChanged == RadioAreaBlackspot.Change.RADIO_AREA_CHANGED) {
                    RadioArea radioArea = blackspot.getRadioArea();
                    
                    // A blackspot without a radio area selects the first combo entry when there is
                    // one; if that changes the selection, the combo's item listener writes that
                    // area into the blackspot.
                    if (radioArea != null) {
                        blackspotRadioAreaCombo.setSelectedItem(radioArea);
                    }
                    else if (blackspotRadioAreaCombo.getItemCount() > 0) {
                        blackspotRadioAreaCombo.setSelectedIndex(0);
                    }
                } else if (whatChanged == RadioAreaFeature.Change.INITIAL_STATE_CHANGED) {
                    // The state combo follows the blackspot's initial state.
                    blackspotStateCombo.setSelectedItem(blackspot.getInitialState());
                }
            }
            
            // Enabling here depends only on editability, unlike the radio area and transponder
            // forms.
            enableControls(editRadioFeatureModel.isEditable());
        }
        
        /** Enables or disables all controls in the dialog, changing the color of the associated labels to indicate editability.
         *  @param aEnabled True if the controls should be enabled, false if they should be disabled.
         */
        private void enableControls(boolean aEnabled) {
            blackspotRadioAreaLabel.setEnabled(aEnabled);
            blackspotRadioAreaCombo.setEnabled(aEnabled);
            blackspotStateLabel.setEnabled(aEnabled);
            blackspotStateCombo.setEnabled(aEnabled);
            blackspotAreaRegionsButton.setEnabled(aEnabled);
        }
        
        private void addListeners() {
            // Subscribes to the three changes update reacts to; a null blackspot leaves nothing
            // registered.
            if (currentBlackspot != null) {
                currentBlackspot.addModelListener(this, RadioAreaBlackspot.Change.RADIO_AREA_CHANGED, true);
                currentBlackspot.addModelListener(this, RadioAreaFeature.Change.INITIAL_STATE_CHANGED, true);
                currentBlackspot.addModelListener(this, RadioAreaBlackspot.Change.REGIONS_CHANGED, true);
            }
        }
        
        private void removeListeners() {
            // Must mirror addListeners change for change, so that no registration outlives the
            // switch.
            if (currentBlackspot != null) {
                currentBlackspot.removeModelListener(this, RadioAreaBlackspot.Change.RADIO_AREA_CHANGED);
                currentBlackspot.removeModelListener(this, RadioAreaFeature.Change.INITIAL_STATE_CHANGED);
                currentBlackspot.removeModelListener(this, RadioAreaBlackspot.Change.REGIONS_CHANGED);
            }
        }
    };
    
    /**
     * Listens for transponder changes.
     * 
     * @see RadioAreaTransponder.Change
     */
    private TransponderModelListener transponderHandler = new TransponderModelListener();
    
    /**
     * Same two-source handling for the edited transponder; it also keeps the segment and offset
     * controls disabled until a segment exists.
     */
    private class TransponderModelListener implements IModelListener {
        
        /**
         * Transponder this handler is registered on; null until the first TRANSPONDER_CHANGED
         * arrives, and read by enableControls for the segment check.
         */
        private RadioAreaTransponder currentTransponder = null;
        
        public void update(Model model, Enum<?> whatChanged)
        {
            if (model instanceof EditRadioFeatureModel) {
                if (whatChanged == EditRadioFeatureModel.Change.TRANSPONDER_CHANGED) {
                    RadioAreaTransponder transponder = editRadioFeatureModel.getTransponder();
                    // The old transponder is unhooked before the reference is replaced, so events
                    // from it no longer reach the transponder form.
                    removeListeners();
                    currentTransponder = transponder;
                    addListeners();
                    
                    // since we have changed models, the edit state should be unmodified to start with.
                    getTableRowEditControlModel().setEditState(EditState.UNMODIFIED);
                }
            } else if (model instanceof RadioAreaTransponder) {
                // since we are changing values of the model, we are in a modified editing state.
                getTableRowEditControlModel().setEditState(EditState.MODIFIED);
                
                RadioAreaTransponder transponder = (RadioAreaTransponder) model;
                
                if (whatChanged == RadioAreaTransponder.Change.ID_CHANGED) {
                    String id = transponder.getId();
                    
                    // A null identifier is shown as blank.
                    transponderIdField.setText(id == null ? BLANK :id);
                } else if (whatChanged == RadioAreaTransponder.Change.RADIO_AREA_1_CHANGED) {
                    RadioArea radioArea = transponder.getRadioArea1();
                    
                    // As with the blackspot, a null area selects the first entry if there is one;
                    // a resulting selection change is written back into slot 1 by the combo's
                    // listener.
                    if (radioArea != null) {
                        transponderArea1Combo.setSelectedItem(radioArea);
                    }
                    else if (transponderArea1Combo.getItemCount() > 0) {
                        transponderArea1Combo.setSelectedIndex(0);
                    }
                } else if (whatChanged == RadioAreaTransponder.Change.RADIO_AREA_2_CHANGED) {
                    RadioArea radioArea = transponder.getRadioArea2();
                    
                    // Same fallback as for slot 1, written back into slot 2.
                    if (radioArea != null) {
                        transponderArea2Combo.setSelectedItem(radioArea);
                    }
                    else if (transponderArea2Combo.getItemCount() > 0) {
                        transponderArea2Combo.setSelectedIndex(0);
                    }
                } else if (whatChanged == RadioAreaFeature.Change.INITIAL_STATE_CHANGED) {
                    transponderStateCombo.setSelectedItem(transponder.getInitialState());
                } else if (whatChanged == RadioAreaTransponder.Change.SEGMENT_CHANGED) {
                    // The segment is shown by its translated name, or as empty text when the
                    // transponder has none.
                    DBSegment segment = transponder.getSegment();
                    
                    if (segment != null) {
                        transponderSegmentField.setText(TrackNetworksI18N.getText(segment.getSegmentName()));
                    }
                    else {
                        transponderSegmentField.setText("");
                    }
                } else if (whatChanged == RadioAreaTransponder.Change.OFFSET_CHANGED) {
                    // The stored offset is logged and then shown in display units through
                    // OFFSET_CONV.convertToFormatted; validateEntry applies the reverse
                    // conversion.
                    double offs = transponder.getOffset();
                    Tracer.getInstance()
                            .debugFmt(
                                    "update() - offset changed to %s",
                                    new Object[] { Double.valueOf(offs) });

                    transponderOffsetField.setText(UnitConverters.OFFSET_CONV
                            .convertToFormatted(offs));
                }
            }
            
            enableControls(editRadioFeatureModel.isEditable());
        }
        
        /** Enables or disables all controls in the dialog, changing the color of the associated labels to indicate editability.
         *  @param aEnabled True if the controls should be enabled, false if they should be disabled.
         */
        private void enableControls(boolean aEnabled) {
            // Segment and offset controls are enabled only once the transponder has a segment,
            // that is after a position was picked on the map; the remaining controls follow
            // editability alone.
            boolean segmentSelected = currentTransponder != null && currentTransponder.getSegment() != null;
            
            transponderIdLabel.setEnabled(aEnabled);
            transponderIdField.setEnabled(aEnabled);
            transponderArea1Label.setEnabled(aEnabled);
            transponderArea1Combo.setEnabled(aEnabled);
            transponderArea2Label.setEnabled(aEnabled);
            transponderArea2Combo.setEnabled(aEnabled);
            transponderStateLabel.setEnabled(aEnabled);
            transponderStateCombo.setEnabled(aEnabled);
            transponderPositionButton.setEnabled(aEnabled);
            transponderSegmentLabel.setEnabled(aEnabled&&segmentSelected);
            transponderSegmentField.setEnabled(aEnabled&&segmentSelected);
            transponderOffsetLabel.setEnabled(aEnabled&&segmentSelected);
            transponderOffsetField.setEnabled(aEnabled&&segmentSelected);
            transponderOffsetUnits.setEnabled(aEnabled&&segmentSelected);
        }
        
        private void addListeners() {
            // Subscribes to the six changes update handles; a null transponder leaves nothing
            // registered.
            if (currentTransponder != null) {
                currentTransponder.addModelListener(this, RadioAreaTransponder.Change.ID_CHANGED, true);
                currentTransponder.addModelListener(this, RadioAreaTransponder.Change.RADIO_AREA_1_CHANGED, true);
                currentTransponder.addModelListener(this, RadioAreaTransponder.Change.RADIO_AREA_2_CHANGED, true);
                currentTransponder.addModelListener(this, RadioAreaFeature.Change.INITIAL_STATE_CHANGED, true);
                currentTransponder.addModelListener(this, RadioAreaTransponder.Change.SEGMENT_CHANGED, true);
                currentTransponder.addModelListener(this, RadioAreaTransponder.Change.OFFSET_CHANGED, true);
            }
        }
        
        private void removeListeners() {
            // Must mirror addListeners so that a replaced transponder keeps no link to this
            // handler.
            if (currentTransponder != null) {
                currentTransponder.removeModelListener(this, RadioAreaTransponder.Change.ID_CHANGED);
                currentTransponder.removeModelListener(this, RadioAreaTransponder.Change.RADIO_AREA_1_CHANGED);
                currentTransponder.removeModelListener(this, RadioAreaTransponder.Change.RADIO_AREA_2_CHANGED);
                currentTransponder.removeModelListener(this, RadioAreaFeature.Change.INITIAL_STATE_CHANGED);
                currentTransponder.removeModelListener(this, RadioAreaTransponder.Change.SEGMENT_CHANGED);
                currentTransponder.removeModelListener(this, RadioAreaTransponder.Change.OFFSET_CHANGED);
            }
        }
    };
    
    /** Opens a <code>SharedTrackMapDialog</code> window when the user clicks the Define Regions button to allow the user to define, in greater detail, the regions that make up the radio area.  */
    @SuppressWarnings("unchecked")
    private void radioAreaRegionsButton_actionPerformed() {
        // A new editor is built for each click and seeded with the area's current polygons when it
        // has any.
        PolygonMultipleSelectionEditor selectionEditor = new PolygonMultipleSelectionEditor();
        List<Polygon> regions = editRadioFeatureModel.getRadioArea().getRegions();
        
        if (regions != null) {
            selectionEditor.setSelection(regions);
        }
        
        // After show returns, the editor's selection is read back.
        trackMapDialog.show(getRootPane(), selectionEditor);
        
        // getSelection's result is cast to List<Polygon>, which is why the method suppresses
        // unchecked warnings.
        regions = (List<Polygon>) selectionEditor.getSelection();
        
        // A null selection leaves the area's regions as they were; any other list replaces them.
        if (regions != null) {
            editRadioFeatureModel.getRadioArea().setRegions(regions);
        }
    }
    
    /** Opens a <code>SharedTrackMapDialog</code> window when the user clicks the Define Regions button to allow the user to define, in greater detail, the regions that make up the blackspot.  */
    @SuppressWarnings("unchecked")
    private void blackspotAreaRegionsButton_actionPerformed() {
        // Same flow as for a radio area, applied to the blackspot held by the edit model.
        PolygonMultipleSelectionEditor selectionEditor = new PolygonMultipleSelectionEditor();
        List<Polygon> regions = editRadioFeatureModel.getBlackspot().getRegions();
        
        if (regions != null) {
            selectionEditor.setSelection(regions);
        }
        
        trackMapDialog.show(getRootPane(), selectionEditor);
        
        regions = (List<Polygon>) selectionEditor.getSelection();
        
        // A null selection keeps the blackspot's current regions.
        if (regions != null) {
            editRadioFeatureModel.getBlackspot().setRegions(regions);
        }
    }
    
    /** Opens a <code>SharedTrackMapDialog</code> window when the user clicks the Select Position button to allow the user to select the position of the Transponder.  */
    private void transponderPositionButton_actionPerformed() {
        // A new editor is built for each click; the orientation mode passed to it is DIRECTIONAL.
        SegmentPositionSelectionEditor selectionEditor = new SegmentPositionSelectionEditor(SegmentPositionSelectionEditor.OrientationSelection.DIRECTIONAL);
        TrackNetwork trackNetwork = ScenarioManager.getInstance().getCurrentScenarioModel().getTrackNetworkModel();
        
        DBSegment selectedSegment = editRadioFeatureModel.getTransponder().getSegment();
        
        // The editor is seeded only when the transponder already has a segment; the seed always
        // uses ALPHA_TO_BETA orientation.
        if (selectedSegment != null) {
            // The stored DBSegment only carries identifiers, so the live Segment is looked up in
            // the scenario's track network by its segment id.
            Segment segment = trackNetwork.getSegment(editRadioFeatureModel.getTransponder().getSegment().getSegmentId());
            
            selectionEditor.setSelection(new SegmentPosition(
                    segment,
                    editRadioFeatureModel.getTransponder().getOffset(),
                    SegmentPosition.Orientation.ALPHA_TO_BETA));
        }
              
        trackMapDialog.show(getRootPane(), selectionEditor);
        
        Object selection = selectionEditor.getSelection();
        
        // Only a non-null selection changes the transponder; the new DBSegment pairs the track
        // network id with the chosen segment's id.
        if (selection != null) {
            SegmentPosition positionSelectionData = (SegmentPosition) selection;
            DBSegment dbsegment = new DBSegment(trackNetwork.getID(), positionSelectionData.getSegment().getID()); 
            
            editRadioFeatureModel.getTransponder().setSegment(dbsegment);
            // The offset is cast to int, which drops the fraction toward zero, so 12.7 becomes 12
            // before setOffset.
            editRadioFeatureModel.getTransponder().setOffset((int) positionSelectionData.getOffset());
        }
    }
    
    /** This document should be used on a text field where only integer numbers are supposed to be typed.
     *  It ignores any non-numeric characters.
     */
    private class LimitedIntegerDocument extends LimitedLengthDocument {
        
        /**
         * aLimit is passed on as the length cap, which is the digit limit of the selected radio
         * system.
         */
        public LimitedIntegerDocument(int aLimit) {
            super(aLimit);
        }
        
        /**
         * Filters every insertion, typed, pasted or set by setText, keeping only the characters
         * '0' to '9' and passing the rest to the length-limited parent. For example, inserting
         * "4a2-" inserts "42".
         */
        public void insertString(int offset, String s, AttributeSet attributeSet) throws BadLocationException {
            StringBuffer strBuffer = new StringBuffer();
            char c;
            
            for (int i = 0; i < s.length(); i++) {
                c = s.charAt(i);
                
                // 48 and 57 are the character codes of '0' and '9', so only ASCII digits pass and
                // other Unicode digits are dropped.
                if (c >= 48 && c <= 57) {
                    strBuffer.append(c);
                }
            }
            
            // The length cap is enforced by the parent on the already filtered text.
            super.insertString(offset, strBuffer.toString(), attributeSet);
        }
    }
    
    /** A <code>DefaultListCellRenderer</code> which renders a feature type state by name. */
    private class FeatureTypeStateNameRenderer extends DefaultListCellRenderer {
        
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component result;
            
            // A null value, as for an empty selection, falls back to the default rendering.
            if (value != null) {
                // The state's name is passed through FeatureTypesI18N, so the list shows the
                // translated name.
                result = super.getListCellRendererComponent(
                        list,
                        FeatureTypesI18N.getText(((DBFeatureTypeState) value).getFeatureTypeStateName()),
                        index, isSelected, cellHasFocus);
            }
            else {
                result = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
            
            return result;
        }
        
    }
    
    /** Compare two <code>DBFeatureTypeState</code> objects by comparing their translated feature type state names. */
    private class FeatureTypeStateNameComparator implements Comparator<DBFeatureTypeState> {
        
        /**
         * Orders strings naturally rather than by plain character codes.
         */
        final NaturalStringComparator COMPARATOR = new NaturalStringComparator();
        
        public int compare(DBFeatureTypeState obj1, DBFeatureTypeState obj2) {
            int result = 0;
            String lhs, rhs;
            
            lhs = obj1.getFeatureTypeStateName();
            rhs = obj2.getFeatureTypeStateName();
            
            // Both names are translated before comparing; if either raw name is null, the pair
            // counts as equal and 0 is returned.
            if (lhs != null && rhs != null) {
                result = COMPARATOR.compare(FeatureTypesI18N.getText(lhs), FeatureTypesI18N.getText(rhs));
            }
            
            return result;
        }
        
    }
    
    /** A <code>DefaultListCellRenderer</code> which renders a 
     * <code>DBCode</code> by name.
     */
    private class DBCodeNameRenderer extends DefaultListCellRenderer 
    {
        public Component getListCellRendererComponent(
                JList<?> list, 
                Object value, 
                int index, 
                boolean isSelected, 
                boolean cellHasFocus) 
        {
            Component result;
            
            // A null value falls back to the default rendering.
            if (value != null) {
                // The code name is translated through FeatureTypesI18N before display.
                result = super.getListCellRendererComponent(
                        list, 
                        FeatureTypesI18N.getText(((DBCode) value).getCodeName()), 
                        index, 
                        isSelected, 
                        cellHasFocus);
            }
            else {
                result = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
            
            return result;
        }
    }
    
    /** Compare two <code>DBCode</code> objects by 
     * comparing their identifiers. 
     */
    private class DBCodeIdComparator implements Comparator<DBCode> {
        
        public int compare(DBCode obj1, DBCode obj2) {
            // Ascending by code identifier; for example ids 2 and 5 give -3, so code 2 is listed
            // first.
            return obj1.getCodeId() - obj2.getCodeId();
        }
    }
    
    /** A <code>DefaultListCellRenderer</code> which renders a 
     * <code>RadioArea</code> by identifier.  
     */
    private class RadioAreaIdRenderer extends DefaultListCellRenderer 
    {
        public Component getListCellRendererComponent(
                JList<?> list, 
                Object value, 
                int index, 
                boolean isSelected, 
                boolean cellHasFocus) 
        {
            Component result;
            
            if (value != null) {
                // The formatted area code is the text shown; a null value falls back to the
                // default rendering.
                result = super.getListCellRendererComponent(
                        list,
                        ((RadioArea) value).getFormattedAreaCode(),
                        index, 
                        isSelected, 
                        cellHasFocus);
            }
            else {
                result = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
            
            return result;
        }
        
    }
    
    /** Compare two <code>RadioArea</code> objects by comparing their identifiers. */
    private class RadioAreaIdComparator implements Comparator<RadioArea> {
        
        public int compare(RadioArea obj1, RadioArea obj2) {
            int result = 0;
            int lhs, rhs;
            
            lhs = obj1.getId();
            rhs = obj2.getId();
            
            // Ascending by identifier; for example areas 12 and 3 give 9, so area 3 sorts first.
            result = lhs - rhs;
            
            return result;
        }
        
    }
    
    /**
     * Checks the form of the current type and copies its text and combo values into the edited
     * feature. At the first failed check it shows an error dialog and returns false; it returns
     * true when all checks pass. Values are written as each step runs, so earlier steps stay
     * applied when a later check fails.
     */
    protected boolean validateEntry()
    {
        int featureType = editRadioFeatureModel.getCurrentSelection();
        
        if (featureType == EditRadioFeatureModel.RADIO_AREA) {
            RadioArea radioArea = editRadioFeatureModel.getRadioArea();
            
            try {
                // The field's document already strips non-digits, so for example "042" parses to
                // 42; empty text, or a digit string too large for an int, throws
                // NumberFormatException and is caught below.
                radioArea.setId(Integer.parseInt(areaIdField.getText()));
                
                // A parsed value equal to INVALID_ID is refused with the same message as
                // unparsable text.
                if (radioArea.getId() == RadioArea.INVALID_ID) {
                    JOptionPane.showMessageDialog(
                            this, 
                            SimulatorManagerI18N.t("Please enter a valid identifier."), 
                            SimulatorManagerI18N.t("Invalid Identifier"), 
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
            catch (NumberFormatException nfX) {
                JOptionPane.showMessageDialog(
                        this, 
                        SimulatorManagerI18N.t("Please enter a valid identifier."), 
                        SimulatorManagerI18N.t("Invalid Identifier"), 
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
            // The trimmed text is stored first, and the checks below read the name back from the
            // area.
            radioArea.setName(areaNameField.getText().trim());
            
            String name = radioArea.getName();
            
            if (name == null || name.length() == 0) {
                JOptionPane.showMessageDialog(
                        this, 
                        SimulatorManagerI18N.t("Please enter a valid name."), 
                        SimulatorManagerI18N.t("Invalid Name"), 
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
            // Radio area names may not begin with the blackspot feature name prefix.
            if (name.startsWith(RadioFeatureInfo.BLACKSPOT_FEATURE_NAME_PREFIX)) {
                JOptionPane.showMessageDialog(
                        this, 
                        MessageFormat.format(SimulatorManagerI18N.t("Radio Area Names cannot start with \"{0}\"."), new Object[]{
                            RadioFeatureInfo.BLACKSPOT_FEATURE_NAME_PREFIX}), 
                        SimulatorManagerI18N.t("Invalid Name"), 
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
            // With USE_SYSTEMS on, a system must be selected, and its code identifier is written
            // into the area again here.
            if (RadioFeatureManager.USE_SYSTEMS) 
            {
                if (areaSystemIdCombo.getSelectedItem() == null) 
                {
                    JOptionPane.showMessageDialog(
                            this, 
                            SimulatorManagerI18N.t("Please select a radio system."), 
                            SimulatorManagerI18N.t("Invalid System Type"), 
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                
                radioArea.setSystemId(
                        ((DBCode) areaSystemIdCombo.getSelectedItem()).getCodeId());
            }

            // At least one region polygon drawn on the map is required.
            if (radioArea.getRegions() == null || radioArea.getRegions().size() == 0) {
                JOptionPane.showMessageDialog(
                        this, 
                        SimulatorManagerI18N.t("The radio area must have at least one region."), 
                        SimulatorManagerI18N.t("Invalid Region"), 
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
            // The initial state comes from the state combo through its item listener; a null state
            // is refused.
            if (radioArea.getInitialState() == null) {
                JOptionPane.showMessageDialog(
                        this, 
                        SimulatorManagerI18N.t("Please enter a valid initial state."), 
                        SimulatorManagerI18N.t("Invalid Initial State"), 
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
        } else if (featureType == EditRadioFeatureModel.BLACKSPOT) {
            RadioAreaBlackspot blackspot = editRadioFeatureModel.getBlackspot();
            
            // The combo's choice is written into the blackspot before the null check; a null
            // selection, as when no radio area is available for a blackspot, is then refused.
            blackspot.setRadioArea((RadioArea) blackspotRadioAreaCombo.getSelectedItem());
            
            if (blackspotRadioAreaCombo.getSelectedItem() == null) {
                JOptionPane.showMessageDialog(
                        this, 
                        SimulatorManagerI18N.t("Please add radio area before adding the blackspot."), 
                        SimulatorManagerI18N.t("Invalid Radio Area"), 
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
            // The blackspot also needs at least one region polygon.
            if (blackspot.getRegions() == null || blackspot.getRegions().size() == 0) {
                JOptionPane.showMessageDialog(
                        this, 
                        SimulatorManagerI18N.t("The blackspot must have at least one region."), 
                        SimulatorManagerI18N.t("Invalid Region"), 
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
            if (blackspot.getInitialState() == null) {
                JOptionPane.showMessageDialog(
                        this, 
                        SimulatorManagerI18N.t("Please enter a valid initial state."), 
                        SimulatorManagerI18N.t("Invalid Initial State"), 
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
        } else if (featureType == EditRadioFeatureModel.TRANSPONDER) {
            
            RadioAreaTransponder transponder = editRadioFeatureModel.getTransponder();
            
            // The trimmed identifier is stored before the emptiness check.
            String id = transponderIdField.getText().trim();
            
            transponder.setId(id);
            
            if (id == null || id.length() == 0) {
                JOptionPane.showMessageDialog(
                        this, 
                        SimulatorManagerI18N.t("Please enter a valid identifier."), 
                        SimulatorManagerI18N.t("Invalid Identifier"), 
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
            // Both area combos are copied into the transponder as they stand; neither selection is
            // checked here.
            transponder.setRadioArea1((RadioArea) transponderArea1Combo.getSelectedItem());
            transponder.setRadioArea2((RadioArea) transponderArea2Combo.getSelectedItem());
            
            if (transponder.getInitialState() == null) {
                JOptionPane.showMessageDialog(
                        this, 
                        SimulatorManagerI18N.t("Please enter a valid initial state."), 
                        SimulatorManagerI18N.t("Invalid Initial State"), 
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
            // A segment only exists after a position was picked with the position button.
            if (transponder.getSegment() == null) {
                JOptionPane.showMessageDialog(
                        this, 
                        SimulatorManagerI18N.t("Please select a valid position."), 
                        SimulatorManagerI18N.t("Invalid Position"), 
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
            // The offset text is parsed as a double in display units and converted to model units
            // with OFFSET_CONV.convertFrom; unparsable or empty text shows the position error
            // instead.
            try {
                double position =
                        UnitConverters.OFFSET_CONV.convertFrom(Double
                                .parseDouble(transponderOffsetField.getText()));

                Tracer.getInstance().debugFmt(
                                                "updateModel() - setting offset to %s",
                                                new Object[] { Double.valueOf(position) });
                
                transponder.setOffset(position);
            }
            catch (NumberFormatException nfX) {
                JOptionPane.showMessageDialog(
                        this, 
                        SimulatorManagerI18N.t("Please enter a valid track position."), 
                        SimulatorManagerI18N.t("Invalid Position"), 
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        else {
            // Reached when the current type is NONE or any other value, so saving without a chosen
            // type is refused.
            JOptionPane.showMessageDialog(
                    this, 
                    SimulatorManagerI18N.t("Please enter a valid Radio Feature."), 
                    SimulatorManagerI18N.t("Invalid Data"), 
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        return true;
    }
}
