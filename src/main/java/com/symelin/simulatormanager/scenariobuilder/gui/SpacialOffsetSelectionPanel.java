/*
 * Builds a Swing panel for editing a spatial offset from the track: a horizontal and a vertical
 * distance, and heading, pitch and roll angles. Each distance is shown as a non-negative spinner
 * magnitude plus a pair of radio buttons that carry its sign. The public setters split a signed
 * model value into a magnitude and a direction, converting it to display units through
 * OFFSET_CONV, and the getters reverse that. Every control is wired to an UpdateListener whose
 * procedure calls the matching getter and hands the result to the consumer passed to the
 * constructor, so callers always receive signed values in model units.
 */
package com.symelin.simulatormanager.scenariobuilder.gui;

import static com.symelin.simulatormanager.i18n.SimulatorManagerI18N.t;
import static com.symelin.simulatormanager.units.UnitConverters.OFFSET_CONV;

import com.symelin.foundation.functional.INullaryProcedure;
import com.symelin.simulatormanager.scenariobuilder.model.FeatureEditModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.function.Consumer;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JSpinner.NumberEditor;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;

public class SpacialOffsetSelectionPanel extends JPanel {

    /**
     * DecimalFormat pattern for the heading, pitch and roll spinners: at least one integer digit
     * and exactly one fractional digit, so 45 is shown as "45.0".
     */
    private static final String HPR_FORMAT = "##0.0";

    
    private JLabel horizontalOffsetLabel                 = new JLabel(t("Horizontal"));
    private JSpinner horizontalOffsetSpinner             = new JSpinner();
    private JLabel horizontalOffsetUnitsLabel            = new JLabel(OFFSET_CONV.getLabel());
    /**
     * Holds the left/right pair so at most one can be selected. Neither is selected until a setter
     * or the user picks one, and until then the horizontal getter treats the value as positive
     * (right).
     */
    private ButtonGroup offsetFromTrackDirectionButtons  = new ButtonGroup();
    private JRadioButton leftOfTrackButton               = new JRadioButton(t("Left"));
    private JRadioButton rightOfTrackButton              = new JRadioButton(t("Right"));
    
    private JLabel verticalOffsetLabel                   = new JLabel(t("Vertical"));
    private JSpinner verticalOffsetSpinner               = new JSpinner();
    private JLabel verticalOffsetUnitsLabel              = new JLabel(OFFSET_CONV.getLabel());
    /**
     * Same as the left/right pair, for above/below. With neither selected, getVerticalOffset
     * returns the positive magnitude, as if "above" were chosen.
     */
    private ButtonGroup heightOffsetDirectionButtons     = new ButtonGroup();
    private JRadioButton aboveTrackButton                = new JRadioButton(t("Above"));
    private JRadioButton belowTrackButton                = new JRadioButton(t("Below"));
    
    private JLabel headingLabel                          = new JLabel(t("Heading"));
    /**
     * The heading, pitch and roll spinners are created in the constructor rather than here because
     * each needs a callback built from a constructor parameter.
     */
    private JSpinner headingSpinner;
    private JLabel pitchLabel                            = new JLabel(t("Pitch"));
    private JSpinner pitchSpinner;
    private JLabel rollLabel                             = new JLabel(t("Roll"));
    private JSpinner rollSpinner;
    
    
    public SpacialOffsetSelectionPanel(
            Consumer<Double> onHorizontalOffsetSelection,
            Consumer<Double> onVerticalOffsetSelection,
            Consumer<Double> onHeadingSelection,
            Consumer<Double> onPitchSelection,
            Consumer<Double> onRollSelection)
    {
        Insets labelInsets     = new Insets(5,10,5,0);
        Insets backlabelInsets = new Insets(5,0,5,10);
        Insets defaultInsets   = new Insets(5,10,5,10);
        
        // For the horizontal pair, right is the positive button and left the negative one; for the
        // vertical pair, above is positive and below negative. The lambdas call the getters when
        // an event fires, so each consumer sees the spinner and button state at that moment.
        setUpOffsetComponents(
                horizontalOffsetSpinner,
                rightOfTrackButton,
                leftOfTrackButton,
                offsetFromTrackDirectionButtons,
                () -> onHorizontalOffsetSelection.accept(getHorizontalOffset()));
        
        setUpOffsetComponents(
                verticalOffsetSpinner,
                aboveTrackButton,
                belowTrackButton,
                heightOffsetDirectionButtons,
                () -> onVerticalOffsetSelection.accept(getVerticalOffset()));
        
        headingSpinner = createHPRSpinner(() -> onHeadingSelection.accept(getHeading()));
        pitchSpinner   = createHPRSpinner(() -> onPitchSelection.accept(getPitch()));
        rollSpinner    = createHPRSpinner(() -> onRollSelection.accept(getRoll()));
        
        JPanel trackOffsetPanel = new JPanel();
        trackOffsetPanel.setLayout(new GridBagLayout());
        trackOffsetPanel.add(horizontalOffsetLabel,         new GridBagConstraints(0,1,1,1,0,0, GridBagConstraints.EAST,GridBagConstraints.NONE,labelInsets,0,0));
        trackOffsetPanel.add(horizontalOffsetSpinner,       new GridBagConstraints(1,1,1,1,1,0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,defaultInsets,0,0));
        trackOffsetPanel.add(horizontalOffsetUnitsLabel,    new GridBagConstraints(2,1,1,1,0,0, GridBagConstraints.WEST,GridBagConstraints.NONE,backlabelInsets,0,0));
        trackOffsetPanel.add(leftOfTrackButton,             new GridBagConstraints(3,1,1,1,0,0, GridBagConstraints.WEST,GridBagConstraints.NONE,defaultInsets,0,0));
        trackOffsetPanel.add(rightOfTrackButton,            new GridBagConstraints(4,1,1,1,0,0, GridBagConstraints.WEST,GridBagConstraints.NONE,defaultInsets,0,0));
        trackOffsetPanel.add(verticalOffsetLabel,           new GridBagConstraints(0,2,1,1,0,0, GridBagConstraints.EAST,GridBagConstraints.NONE,labelInsets,0,0));
        trackOffsetPanel.add(verticalOffsetSpinner,         new GridBagConstraints(1,2,1,1,1,0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,defaultInsets,0,0));
        trackOffsetPanel.add(verticalOffsetUnitsLabel,      new GridBagConstraints(2,2,1,1,0,0, GridBagConstraints.WEST,GridBagConstraints.NONE,backlabelInsets,0,0));
        trackOffsetPanel.add(aboveTrackButton,              new GridBagConstraints(3,2,1,1,0,0, GridBagConstraints.WEST,GridBagConstraints.NONE,defaultInsets,0,0));
        trackOffsetPanel.add(belowTrackButton,              new GridBagConstraints(4,2,1,1,0,0, GridBagConstraints.WEST,GridBagConstraints.NONE,defaultInsets,0,0));

        JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);

        JPanel headingPitchRollPanel = new JPanel();
        headingPitchRollPanel.setLayout(new GridBagLayout());
        headingPitchRollPanel.add(headingLabel,  new GridBagConstraints(0,0,1,1,0,0, GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,labelInsets,0,0));
        headingPitchRollPanel.add(headingSpinner,new GridBagConstraints(1,0,1,1,1,0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,defaultInsets,0,0));
        headingPitchRollPanel.add(pitchLabel,    new GridBagConstraints(2,0,1,1,0,0, GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,labelInsets,0,0));
        headingPitchRollPanel.add(pitchSpinner,  new GridBagConstraints(3,0,1,1,1,0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,defaultInsets,0,0));
        headingPitchRollPanel.add(rollLabel,     new GridBagConstraints(4,0,1,1,0,0, GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,labelInsets,0,0));
        headingPitchRollPanel.add(rollSpinner,   new GridBagConstraints(5,0,1,1,1,0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,defaultInsets,0,0));

        setLayout(new GridBagLayout());
        // Both sub-panels get weighty 1, so extra height is split between them while the separator
        // keeps its preferred height.
        add(trackOffsetPanel,       new GridBagConstraints(0,0,1,1,1,1, GridBagConstraints.NORTH,GridBagConstraints.BOTH,defaultInsets,0,0));
        add(separator,              new GridBagConstraints(0,1,1,1,1,0, GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,defaultInsets,0,0));
        add(headingPitchRollPanel,  new GridBagConstraints(0,2,1,1,1,1, GridBagConstraints.SOUTH,GridBagConstraints.BOTH,defaultInsets,0,0));
        
    }
    
    
    private static void setUpOffsetComponents(
            JSpinner aSpinner,
            JRadioButton aPositiveButton,
            JRadioButton aNegativeButton,
            ButtonGroup aButtonGroup,
            INullaryProcedure aUpdateProcedure)
    {
        // Starts each distance spinner at 0 within 0..100 display units. SpinnerNumberModel throws
        // IllegalArgumentException if the initial value lies outside its bounds, so the value and
        // maximum must stay consistent if they are changed.
        updateOffsetSpinner(aSpinner, 0, 100);
        
        UpdateListener updateListener = new UpdateListener(aUpdateProcedure);
        aSpinner.addChangeListener(updateListener);
        aSpinner.addFocusListener(updateListener);
        // Adding both buttons to one group makes them mutually exclusive. Putting the same
        // listener on both buttons means that choosing a direction resends the signed value even
        // when the spinner is unchanged.
        aButtonGroup.add(aPositiveButton);
        aButtonGroup.add(aNegativeButton);
        aPositiveButton.addActionListener(updateListener);
        aNegativeButton.addActionListener(updateListener);
    }
    
    
    public void setHorizontalOffset(double offset)
    {
        // Zero takes the left branch: -1.0 * 0.0 gives -0.0, which normaliseZero turns back into
        // 0.0, so zero is shown as 0 with Left selected. Example: -2.5 selects Left and sets the
        // spinner to convertTo(2.5), while 2.5 selects Right and keeps 2.5.
        if (offset <= 0.0)
        {
            offset = normaliseZero(-1.0 * offset);
            if (!leftOfTrackButton.isSelected())
            {
                leftOfTrackButton.setSelected(true);
            }
        }
        else
        {
            if (!rightOfTrackButton.isSelected())
            {
                rightOfTrackButton.setSelected(true);
            }
        }
        // The direction button is set before the spinner value. So when the value change fires the
        // spinner's change listener, getHorizontalOffset already reads the new direction.
        horizontalOffsetSpinner.setValue(OFFSET_CONV.convertTo(offset));
    }
    
    
    public void setVerticalOffset(double offset)
    {
        // Unlike the horizontal setter, zero goes to the else branch here and selects Above.
        // normaliseZero in that branch turns a -0.0 input, which fails the < 0 test, into 0.0.
        // Example: -1.2 selects Below with a magnitude of 1.2.
        if (offset < 0)
        {
            offset = (-1) * offset;
            if (!belowTrackButton.isSelected())
            {
                belowTrackButton.setSelected(true);
            }
        }
        else {
            offset = normaliseZero(offset);
            if (!aboveTrackButton.isSelected())
            {
                aboveTrackButton.setSelected(true);
            }
        }
        verticalOffsetSpinner.setValue(OFFSET_CONV.convertTo(offset));
    }
    
    
    public void setHeading(Double heading)
    {
        // The converted value is set on a spinner whose model range is -180 to 180 with
        // one-decimal display; pitch and roll go through the same conversion.
        headingSpinner.setValue(FeatureEditModel.convertHeadingToMinus180to180(heading));
    }
    
    
    public void setPitch(Double pitch)
    {
        pitchSpinner.setValue(FeatureEditModel.convertHeadingToMinus180to180(pitch));
    }
    
    
    public void setRoll(Double roll)
    {
        rollSpinner.setValue(FeatureEditModel.convertHeadingToMinus180to180(roll));
    }
    
    
    public double getHorizontalOffset()
    {
        // Left is the negative button, so a spinner reading of 3 with Left selected returns
        // -OFFSET_CONV.convertFrom(3).
        return getValueForDirectionalComponentPair(
                horizontalOffsetSpinner,
                leftOfTrackButton);
    }
    
    
    public double getVerticalOffset()
    {
        // Below is the negative button; Above, or no selection, returns the positive magnitude.
        return getValueForDirectionalComponentPair(
                verticalOffsetSpinner,
                belowTrackButton);
    }
    
    
    public double getHeading()
    {
        // Heading, pitch and roll are read in spinner units with no OFFSET_CONV conversion, unlike
        // the two distances.
        return getDoubleValueFromSpinner(headingSpinner);
    }
    
    
    public double getPitch()
    {
        return getDoubleValueFromSpinner(pitchSpinner);
    }
    
    
    public double getRoll()
    {
        return getDoubleValueFromSpinner(rollSpinner);
    }
    
    
    private static JSpinner createHPRSpinner(INullaryProcedure aUpdateProcedure) {
        JSpinner spinner = new JSpinner();
        // The range is -180..180 with a step of 1, so the arrows move one degree at a time while
        // typed values may carry one decimal.
        updateSpinner(spinner, 0, -180, 180, HPR_FORMAT);
        // Each angle spinner gets its own listener, which fires on a value change and again on
        // focus loss, so a single edit may invoke the callback twice.
        UpdateListener pitchEditorListener = new UpdateListener(aUpdateProcedure);
        spinner.addChangeListener(pitchEditorListener);
        spinner.addFocusListener(pitchEditorListener);
        return spinner;
    }
    
    
    /**
    * @return the currently-set double value
    */
    private static double getDoubleValueFromSpinner(JSpinner aSpinner)
    {
        // A non-numeric or null spinner value yields 0.0 rather than an exception.
        double val = 0.0;
        Object value = aSpinner.getValue();
        if (value instanceof Number)
        {
            val = ((Number)value).doubleValue();
        }
        return val;
    }
    
    
    /**
     * @return the double value from the passed-in {@code JSpinner}, transforming it according to the offset unit converter. 
     * If the passed-in spinner has a non-numeric value, then 0.0 is returned.
     */
    private static double getValueFromDistanceSpinner(JSpinner aSpinner)
    {
        double doubleVal = 0.0;
        Object value = aSpinner.getValue();
        if (value instanceof Number)
        {
            // Spinners hold display units. convertFrom maps back to model units, the inverse of
            // the convertTo used by the setters.
            doubleVal = OFFSET_CONV.convertFrom(((Number)value).doubleValue());
        }
        return doubleVal;
    }

    
    /**
     * @return the distance value represented by the spinner value and the direction setting of the (left/right or above/below) panel
     * if the "left/below" button is selected, then the spinner value is negated.
     */
    private static double getValueForDirectionalComponentPair(JSpinner aSpinner, JRadioButton aButton)
    {
        double doubleVal = getValueFromDistanceSpinner(aSpinner);
        // Negating a zero reading gives -0.0, so normaliseZero turns a Left or Below zero into
        // plain 0.0 for callers that compare or print it.
        return (aButton.isSelected() ? normaliseZero(-1.0 * doubleVal) : doubleVal);
    }
    
    
    /**
     * Set up the passed-in <code>JSpinner</code> for cross-track distance offset values, ranging from zero to the given maximum.
     */
    private static void updateOffsetSpinner(
            JSpinner aSpinner,
            double value,
            double maximum)
    {
        // The minimum is fixed at 0 because the direction is carried by the radio buttons, not by
        // the sign.
        updateSpinner(aSpinner, value, 0, maximum, OFFSET_CONV.getFormat());
    }
    
    
    private static void updateSpinner(
        JSpinner aSpinner,
        double value,
        double minimum,
        double maximum,
        String aFormat)
    {
        // The model is replaced before the editor is built because a NumberEditor takes its bounds
        // from the spinner's current SpinnerNumberModel. A step of 1 moves one display unit per
        // arrow click.
        aSpinner.setModel(new SpinnerNumberModel(value, minimum, maximum, 1));
        NumberEditor editor = new JSpinner.NumberEditor(aSpinner, aFormat);
        
        // Prohibit value from being anything we don't want (clear field when out of range)
        ((NumberFormatter)editor.getTextField().getFormatter()).setAllowsInvalid(false);
        // Installing the editor last replaces the default editor that JSpinner created for the new
        // model.
        aSpinner.setEditor(editor);
    }
    
    
    /**
     * Returns {@code 0.0} if the passed-in {@code aVal} is a "negative 0" as represented by Double.longBitsToDouble(0x8000000000000000L),
     * otherwise returns {@code aVal} unchanged.
     */
    private static final double normaliseZero(double aVal)
    {
        // Comparing raw bits is needed because -0.0 == 0.0 is true in Java, so ordinary equality
        // cannot tell the two apart. Positive zero and every other value pass through unchanged.
        return (Double.doubleToLongBits(aVal) == 0x8000000000000000L) ? 0.0 : aVal;
    }
    
    
    /**
     * A listener for when a component in the panel is changed.
     */
    private static final class UpdateListener extends FocusAdapter implements ActionListener, ChangeListener, FocusListener
    {
        /**
         * Runs for every event kind handled below. For the distances, one listener is shared by a
         * spinner and its two radio buttons.
         */
        final INullaryProcedure procedure;
        
        UpdateListener(INullaryProcedure aProcedure)
        {
            procedure = aProcedure;
        }
        
        /**
         * Extending FocusAdapter supplies an empty focusGained, so only losing focus triggers the
         * procedure.
         */
        @Override public void focusLost(FocusEvent aEvent)
        {
            procedure.evaluate();
        }
    
        @Override public void actionPerformed(ActionEvent aEvent)
        {
            procedure.evaluate();
        }
    
        /**
         * Fires whenever the spinner model's value actually changes, including changes made
         * through the setters' setValue calls.
         */
        @Override public void stateChanged(ChangeEvent aChangeEvent)
        {
            procedure.evaluate();
        }
    }
    
}
