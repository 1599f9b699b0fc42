package com.symelin.simulatormanager.scenariobuilder.gui;

import static com.symelin.simulatormanager.i18n.SimulatorManagerI18N.t;
import static com.symelin.simulatormanager.units.UnitConverters.OFFSET_CONV;

import com.symelin.content.i18n.TrackNetworksI18N;
import com.symelin.foundation.functional.INullaryProcedure;
import com.symelin.signaltrackviewer.gui.SharedTrackMapDialog;
import com.symelin.signaltrackviewer.gui.selection.SegmentPositionSelectionEditor;
import com.symelin.signaltrackviewer.gui.selection.SegmentPositionSelectionEditor.OrientationSelection;
import com.symelin.simulatormanager.gui.beans.TextField;
import com.symelin.trackdatautils.model.Segment;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.SegmentPosition.Orientation;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Objects;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JSpinner.NumberEditor;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;

/**
 * A panel for selecting a {@link SegmentPosition}, consisting of a button to select a
 * Segment position from the map, the Segment name, the offset of the position 
 * along the Segment length and the orientation of the position (on the segment).
 * <p>
 * This maintains a minimal amount of state information in that it keeps only the instance variables required (segment,
 * offset and orientation for determining if the selection is valid), with any further
 * information for editing in the fields themselves.
 */
public class SegmentPositionSelectionPanel extends JPanel {
    
    /**
     * These labels are both the combo box items and the keys ComboBoxListener matches with equals,
     * so each must keep producing the same string from t().
     */
    private static final String ALPHA_BETA_STRING = t("Alpha to Beta");
    private static final String BETA_ALPHA_STRING = t("Beta to Alpha");
    
    private ActionListener localListener;
    private JButton positionSelectButton;
    
    private JLabel segmentLabel = new JLabel(t("Segment"));
    private TextField segmentTextbox = new TextField();
    
    private JLabel offsetLabel = new JLabel(t("Offset"));
    private final JSpinner offsetSpinner = new JSpinner();
    private JLabel offsetUnitsLabel = new JLabel(OFFSET_CONV.getLabel());
    
    private JLabel orientationLabel = new JLabel(t("Orientation"));
    private JComboBox<String> orientationComboBox = new JComboBox<>();
    
    private final SharedTrackMapDialog trackMapDialog;

    /**
     * Selection state is changed only through setSegment, setOffset and setOrientation. Edits made
     * in the fields and the map dialog are reported through the callbacks but are not written back
     * here, so isSelectionValid reflects only what callers have set.
     */
    private Segment segment;
    private Double offset;
    private Orientation orientation;


    /**
     * A panel for editing the Segment, offset and orientation information for a position.
     * <p>
     * The passed-in callback functions are called whenever a field in the panel is changed. 
     * This is useful for callers that want to create a database/configuration model from the editing panel 
     * on the fly.
     * 
     * @param aTrackMapDialog the dialog to display when the map button is pressed.
     * @param onSegmentSelection method called when a Segment is selected
     * @param onOffsetSelection method called when the offset is changed
     * @param onOrientationSelection method called on change of orientation of the position on the Segment
     */
    public SegmentPositionSelectionPanel(
            SharedTrackMapDialog aTrackMapDialog,
            Consumer<Segment> onSegmentSelection,
            Consumer<Double> onOffsetSelection,
            Consumer<Orientation> onOrientationSelection)
    {
        trackMapDialog = Objects.requireNonNull(aTrackMapDialog);
        Insets labelInsets = new Insets(5,10,5,0);
        Insets backlabelInsets = new Insets(5,0,5,10);
        Insets defaultInsets = new Insets(5,10,5,10);
        
        positionSelectButton = new JButton(t("Select Position..."));
        positionSelectButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent evt)
            {
                // create editor for current selection
                final SegmentPositionSelectionEditor spse;
                if (segment == null)
                {
                    spse =  new SegmentPositionSelectionEditor(
                            OrientationSelection.DIRECTIONAL);
                }
                else
                {
                    // Because the segment is set here, the editor opens on the current position.
                    // offset and orientation are passed exactly as this panel holds them.
                    SegmentPosition segPos = new SegmentPosition(segment, offset, orientation);
                    spse = new SegmentPositionSelectionEditor(
                            segPos,
                            OrientationSelection.DIRECTIONAL);
                }
                trackMapDialog.show(positionSelectButton, spse);
                
                // assign new position to ourselves
                SegmentPosition pos = (SegmentPosition)spse.getSelection();
                // A null result, such as from a cancelled dialog, leaves the callbacks uncalled.
                // Otherwise all three are called in this order, and none of them updates this
                // panel's own fields.
                if (pos != null)
                {
                    onSegmentSelection.accept(pos.getSegment());
                    onOffsetSelection.accept(pos.getOffset());
                    onOrientationSelection.accept(pos.getOrientation());
                }
            }
        });
        
        offsetLabel.setLabelFor(offsetSpinner);
        offsetSpinner.setEditor(new JSpinner.NumberEditor(
                offsetSpinner,
                OFFSET_CONV.getFormat()));
        
        // A change event and a later focus loss can both report the same offset, so the callback
        // must tolerate repeated identical values.
        UpdateListener offsetFieldListener = new UpdateListener(() -> onOffsetSelection.accept(getOffset()));
        offsetSpinner.addChangeListener(offsetFieldListener);
        offsetSpinner.addFocusListener(offsetFieldListener);
        
        //Add both directions of the segment to the combobox
        orientationComboBox.addItem(ALPHA_BETA_STRING);
        orientationComboBox.addItem(BETA_ALPHA_STRING);
        
        setLayout(new GridBagLayout());
        add(positionSelectButton,   new GridBagConstraints(0,0,5,1,0,0, GridBagConstraints.WEST,GridBagConstraints.NONE,defaultInsets,0,0));
        add(segmentLabel ,          new GridBagConstraints(0,1,1,1,0,0, GridBagConstraints.EAST,GridBagConstraints.NONE,labelInsets,0,0));
        add(segmentTextbox,         new GridBagConstraints(1,1,4,1,1,0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,defaultInsets,0,0));
        add(offsetLabel,            new GridBagConstraints(0,2,1,1,0,0, GridBagConstraints.EAST,GridBagConstraints.NONE,labelInsets,0,0));
        add(offsetSpinner,          new GridBagConstraints(1,2,1,1,1,0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,defaultInsets,0,0));
        add(offsetUnitsLabel,       new GridBagConstraints(2,2,1,1,0,0, GridBagConstraints.WEST,GridBagConstraints.NONE,backlabelInsets,0,0));
        add(orientationLabel,       new GridBagConstraints(3,2,1,1,0,0, GridBagConstraints.EAST,GridBagConstraints.NONE,labelInsets,0,0));
        add(orientationComboBox,    new GridBagConstraints(4,2,1,1,1,0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,defaultInsets,0,0));
        
        // This listener is attached after the items are added, so the automatic selection of the
        // first item does not reach the orientation callback.
        localListener = new ComboBoxListener(onOrientationSelection);
        orientationComboBox.addActionListener(localListener);
    }
    
    /**
     * Set the selection of this panel to the passed-in {@code SegmentPosition}.
     * @param aPos the {@code SegmentPosition} to set as the selected position
     */
    public void setSelection(@Nullable SegmentPosition aPos)
    {
        if (aPos != null)
        {
            // setSegment must run before setOffset. It rebuilds the spinner model with the new
            // segment length as its maximum, and setOffset then places the value inside that
            // range.
            setSegment(aPos.getSegment());
            setOffset(aPos.getOffset());
            setOrientation(aPos.getOrientation());
        }
        else
        {
            setSegment(null);
            setOffset(null);
            setOrientation(null);
        }
    }
    
    /**
     * @return {@code true} if all fields of this panel are set and valid, 
     *         {@code false} if a selection is missing from any of the fields 
     */
    public boolean isSelectionValid()
    {
        return (segment != null
            && offset != null
            && orientation != null);
    }
    
    /**
     * @return the {@code SegmentPosition} corresponding to the current selections of this panel.
     *         {@link #isSelectionValid()} should be called first to ensure that the selections have been
     *         made.
     */
    public SegmentPosition getSelection()
    {
        return new SegmentPosition(segment, offset, orientation);
    }

    /**
     * @return the currently-set offset, returning {@code 0.0} if none is currently set 
     */
    public double getOffset()
    {
        double doubleVal = 0.0;
        Object value = offsetSpinner.getValue();
        if (value instanceof Number)
        {
            // The spinner value is in display units and is converted back here. 0.0 is returned
            // both when nothing is set and when the offset really is zero.
            doubleVal = OFFSET_CONV.convertFrom(((Number)value).doubleValue());
        }
        return doubleVal;
    }

    /**
     * Set the Segment for the selection.
     * 
     * @param aSegment may be null in which case the selection becomes invalid
     */
    public void setSegment(@Nullable Segment aSegment)
    {
        segment = aSegment;
        segmentTextbox.setText( (segment == null) ? "" : TrackNetworksI18N.getText(segment.getName()));
        // This replaces the spinner model bounded by the segment length and clamps the previous
        // offset. For example, an old offset of 120 on a segment of length 100 starts the spinner
        // at convertTo(100). With no segment, the range collapses to 0..0.
        updateOffsetSpinner(offsetSpinner, (segment == null) ? 0 : segment.getLength());
        if (aSegment == null)
        {
            // Clearing the segment also clears the orientation, but the combo box keeps showing
            // its last item.
            setOrientation(null);
        }
        
        enableFields();
    }
    
    /**
     * Set the offset for the selection.
     * 
     * @param aOffset may be null in which case the selection becomes invalid
     */
    public void setOffset(@Nullable Double aOffset)
    {
        offset = aOffset;
        // The spinner holds display units (convertTo), while the field keeps the unconverted
        // value. The spinner change can reach the offset callback.
        offsetSpinner.setValue( (offset == null) ? 0 : OFFSET_CONV.convertTo(offset));
        
        enableFields();
    }
    

    /**
     * Set the orientation for the selection.
     * 
     * @param aOrientation may be null in which case the selection becomes invalid
     */
    public void setOrientation(@Nullable Orientation aOrientation)
    {
        orientation = aOrientation;
        
        if (aOrientation != null)
        {
            if (aOrientation == Orientation.ALPHA_TO_BETA)
            {
                // setSelectedItem can fire the combo box's action event, so setting an orientation
                // programmatically can also call the orientation callback.
                orientationComboBox.setSelectedItem(ALPHA_BETA_STRING);
            }
            else if (aOrientation == Orientation.BETA_TO_ALPHA)
            {
                orientationComboBox.setSelectedItem(BETA_ALPHA_STRING);
            }
            else
            {
                throw new IllegalArgumentException(String.format("Attempted to set invalid orientation: %s", aOrientation));
            }
        }
        
        enableFields();
    }
    
    /**
     * Enable/disable fields depending on if we have a Segment set 
     */
    private void enableFields()
    {
        // Only the select button stays usable without a segment. This is re-evaluated only when
        // one of the setters runs.
        boolean enabled = isEnabled();
        boolean segmentSet = (segment != null);
        
        segmentLabel.setEnabled(enabled && segmentSet);
        segmentTextbox.setEnabled(enabled && segmentSet);
        offsetLabel.setEnabled(enabled && segmentSet);
        offsetSpinner.setEnabled(enabled && segmentSet);
        offsetUnitsLabel.setEnabled(enabled && segmentSet);
        orientationLabel.setEnabled(enabled && segmentSet);
        orientationComboBox.setEnabled(enabled && segmentSet);
        
    }
    
    /**
     * Replaces the spinner's model with one ranging from zero to the given maximum, starting at the current offset.
     */
    private void updateOffsetSpinner(
            JSpinner aSpinner,
            double maximum)
    {
        // The minimum is 0 and the step is 1 in display units. Both the initial value and the
        // maximum go through convertTo, so the clamp compares like units.
        aSpinner.setModel(new SpinnerNumberModel(
                (offset == null) ? 0 : Math.min(OFFSET_CONV.convertTo(offset), OFFSET_CONV.convertTo(maximum)),
                0,
                OFFSET_CONV.convertTo(maximum),
                1));
        NumberEditor editor = new JSpinner.NumberEditor(aSpinner,OFFSET_CONV.getFormat());
        
        // Prohibit value from being anything we don't want (clear field when out of range)
        ((NumberFormatter)editor.getTextField().getFormatter()).setAllowsInvalid(false);
        
        aSpinner.setEditor(editor);
    }

    
    /**
     * A listener for when a component in the panel is changed.
     */
    private static final class UpdateListener implements ChangeListener, FocusListener
    {
        final INullaryProcedure procedure;
    
        UpdateListener(INullaryProcedure aProcedure)
        {
            procedure = aProcedure;
        }
    
        @Override public void focusGained(FocusEvent aEvent)
        {
            // noop
        }
    
        @Override public void focusLost(FocusEvent aEvent)
        {
            procedure.evaluate();
        }
    
        @Override public void stateChanged(ChangeEvent aChangeEvent)
        {
            procedure.evaluate();
        }
    }
    
    /**
     * A listener for when an item on the orientation Combobox is selected.
     */
    private final class ComboBoxListener implements ActionListener
    {
        private final Consumer<Orientation> orientationSelectionCallback;
        
        public ComboBoxListener(Consumer<Orientation> onOrientationSelection)
        {
            orientationSelectionCallback = onOrientationSelection;
        }
        
        public void actionPerformed(ActionEvent aEvent)
        {
            // The combo box only ever holds the two strings added in the constructor, so the else
            // branch is reached only if other items are added.
            if (orientationComboBox.getSelectedItem().equals(ALPHA_BETA_STRING))
            {
                orientationSelectionCallback.accept(Orientation.ALPHA_TO_BETA);
            }
            else if (orientationComboBox.getSelectedItem().equals(BETA_ALPHA_STRING))
            {
                orientationSelectionCallback.accept(Orientation.BETA_TO_ALPHA);
            }
            else
            {
                throw new IllegalArgumentException(String.format("Attempted to set invalid orientation: %s",
                                                                 orientationComboBox.getSelectedItem()));
            }
        }
    }
    
}
