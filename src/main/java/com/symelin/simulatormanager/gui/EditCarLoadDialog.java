/*
 * A dialog for choosing a car load: either one of five preset fractions of a maximum (0, 25, 50,
 * 75 or 100 percent) or, with "Define:", any slider value, with old, maximum and new values all
 * shown in the unit of UnitConverters.LOADING_CONV. A caller sets the maximum with setMaxLoad,
 * then the current load with setOldLoad, shows the dialog, and after it closes reads getOK and
 * getValueKg. The preset buttons write the new-value label and the slider and lock the slider. The
 * slider's own listener keeps the label in step with every value change, and getValueKg converts
 * the slider value back through the same converter.
 */
package com.symelin.simulatormanager.gui;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.units.UnitConverters;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EditCarLoadDialog extends JDialog
{
    /**
     * Set to true only by the OK button's release handler. Cancel, or closing the window any other
     * way, leaves it false, so callers must check getOK before trusting getValueKg.
     */
    private boolean OK = false;

    JPanel panel1 = new JPanel();
    BoxLayout2 boxLayout21 = new BoxLayout2();
    JButton cancelButton = new JButton();
    JPanel buttonPanel = new JPanel();
    Component buttonGlue, buttonStrut1;
    Border emptyBorder;
    JButton okButton = new JButton();
    ButtonGroup buttonGroup = new ButtonGroup();
    XYLayout xYLayout1 = new XYLayout();
    JRadioButton quarterRadioButton = new JRadioButton();
    JRadioButton halfRadioButton = new JRadioButton();
    JRadioButton threeQuarterRadioButton = new JRadioButton();
    JRadioButton noLoadRadioButton = new JRadioButton();
    JRadioButton fullLoadRadioButton = new JRadioButton();
    JRadioButton defineRadioButton = new JRadioButton();
    JSlider valueSlider = new JSlider();
    JLabel jLabel1 = new JLabel();
    JLabel oldValueLabel = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JLabel maxValueLabel = new JLabel();
    JLabel jLabel6 = new JLabel();
    JLabel jLabel7 = new JLabel();
    JLabel jLabel8 = new JLabel();
    JLabel newValueLabel = new JLabel();

    /**
     * Maximum load in display units, rounded to an int. All preset values are fractions of it, and
     * setMaxLoad keeps the slider's maximum equal to it.
     */
    private int maximumLoad = 0;

    /**Construct the dialog*/
    public EditCarLoadDialog( Frame frame, String title, boolean modal )
    {
        super(frame, title, modal);
        // A failure while building the components is printed and swallowed, so the constructor
        // still returns a possibly half-built dialog.
        try
        {
            jbInit();
            pack();
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
    }
    /**Construct the dialog*/
    public EditCarLoadDialog()
    {
        this(null, "", false);
    }
    /**Component initialization*/
    void jbInit() throws Exception
    {
        // Starts at 100, which matches a default JSlider's 0 to 100 range, so the presets give
        // sensible values even before setMaxLoad is called.
        maximumLoad = 100;
        
        setResizable(false);
        emptyBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        panel1.setBorder(emptyBorder);
        panel1.setMaximumSize(new Dimension(510, 280));
        panel1.setMinimumSize(new Dimension(510, 280));
        panel1.setPreferredSize(new Dimension(510, 280));
        buttonGlue = Box.createHorizontalGlue();
        buttonStrut1 = Box.createHorizontalStrut(15);
        panel1.setLayout(xYLayout1);
        cancelButton.setMaximumSize(new Dimension(100, 30));
        cancelButton.setMinimumSize(new Dimension(80, 30));
        cancelButton.setPreferredSize(new Dimension(80, 30));
        cancelButton.setHorizontalTextPosition(SwingConstants.CENTER);
        cancelButton.setText(SimulatorManagerI18N.t("Cancel"));
        // OK and Cancel act on mouse release through a MouseAdapter, so the dialog closes when the
        // button is let go over it.
        cancelButton.addMouseListener( new MouseAdapter()
        {
            public void mouseReleased( MouseEvent e )
            {
                cancelButton_mouseReleased();
            }
        });
        buttonPanel.setMaximumSize(new Dimension(32767, 35));
        buttonPanel.setPreferredSize(new Dimension(100, 35));
        buttonPanel.setLayout(boxLayout21);
        okButton.setMaximumSize(new Dimension(100, 30));
        okButton.setMinimumSize(new Dimension(80, 30));
        okButton.setPreferredSize(new Dimension(80, 30));
        okButton.setHorizontalTextPosition(SwingConstants.CENTER);
        okButton.setText(SimulatorManagerI18N.t("OK"));
        okButton.addMouseListener( new MouseAdapter()
        {
            public void mouseReleased( MouseEvent e )
            {
                okButton_mouseReleased();
            }
        });
        quarterRadioButton.setText(SimulatorManagerI18N.t("25%"));
        // A radio button's ChangeListener fires on any model change (press, arm, rollover), not
        // just selection, so each preset handler first checks isSelected before acting.
        quarterRadioButton.addChangeListener( new ChangeListener()
        {
            public void stateChanged( ChangeEvent e )
            {
                quarterRadioButton_stateChanged();
            }
        });
        halfRadioButton.setText(SimulatorManagerI18N.t("50%"));
        halfRadioButton.addChangeListener( new ChangeListener()
        {
            public void stateChanged( ChangeEvent e )
            {
                halfRadioButton_stateChanged();
            }
        });
        threeQuarterRadioButton.setText(SimulatorManagerI18N.t("75%"));
        threeQuarterRadioButton.addChangeListener( new ChangeListener()
        {
            public void stateChanged( ChangeEvent e )
            {
                threeQuarterRadioButton_stateChanged();
            }
        });
        noLoadRadioButton.setMnemonic('0');
        noLoadRadioButton.setText(SimulatorManagerI18N.t("No Load"));
        noLoadRadioButton.addChangeListener( new ChangeListener()
        {
            public void stateChanged( ChangeEvent e )
            {
                noLoadRadioButton_stateChanged();
            }
        });
        fullLoadRadioButton.setText(SimulatorManagerI18N.t("Full Load"));
        fullLoadRadioButton.addChangeListener( new ChangeListener()
        {
            public void stateChanged( ChangeEvent e )
            {
                fullLoadRadioButton_stateChanged();
            }
        });
        defineRadioButton.setText(SimulatorManagerI18N.t("Define:"));
        // Define reacts to mouse release rather than to a state change, so apart from setOldLoad,
        // only a mouse click on it enables the slider.
        defineRadioButton.addMouseListener( new MouseAdapter()
        {
            public void mouseReleased( MouseEvent e )
            {
                defineRadioButton_mouseReleased();
            }
        });
        // Fires on the user's drags and also on the setValue calls made by the presets and
        // setOldLoad, so newValueLabel always shows the slider's current value.
        valueSlider.addChangeListener( new ChangeListener()
        {
            public void stateChanged( ChangeEvent e )
            {
                valueSlider_stateChanged();
            }
        });
        // The slider stays locked until Define is chosen or setOldLoad is called, so the presets
        // decide the value by default.
        valueSlider.setEnabled(false);
        valueSlider.setRequestFocusEnabled(false);
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText(SimulatorManagerI18N.t("Old Value:"));
        oldValueLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        oldValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setText(UnitConverters.LOADING_CONV.getLabel());
        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel4.setText(SimulatorManagerI18N.t("Max. Value:"));
        maxValueLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        maxValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel6.setText(UnitConverters.LOADING_CONV.getLabel());
        jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel7.setText(SimulatorManagerI18N.t("New Value:"));
        jLabel8.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel8.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel8.setText(UnitConverters.LOADING_CONV.getLabel());
        xYLayout1.setHeight(280);
        xYLayout1.setWidth(510);
        newValueLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        newValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        getContentPane().add(panel1);
        panel1.add(defineRadioButton, new XYConstraints(10, 60, 60, -1));
        panel1.add(fullLoadRadioButton, new XYConstraints(410, 10, 80, -1));
        panel1.add(threeQuarterRadioButton, new XYConstraints(310, 10, 80, -1));
        panel1.add(halfRadioButton, new XYConstraints(210, 10, 80, -1));
        panel1.add(quarterRadioButton, new XYConstraints(110, 10, 80, -1));
        panel1.add(noLoadRadioButton, new XYConstraints(10, 10, 80, -1));
        panel1.add(valueSlider, new XYConstraints(100, 54, 356, 37));
        panel1.add(jLabel1, new XYConstraints(30, 115, 80, 25));
        panel1.add(oldValueLabel, new XYConstraints(120, 115, 100, 25));
        panel1.add(jLabel3, new XYConstraints(220, 115, 50, 25));
        panel1.add(jLabel4, new XYConstraints(30, 155, 80, 25));
        panel1.add(maxValueLabel, new XYConstraints(120, 155, 100, 25));
        panel1.add(jLabel7, new XYConstraints(30, 195, 80, 25));
        panel1.add(jLabel8, new XYConstraints(220, 195, 50, 25));
        panel1.add(jLabel6, new XYConstraints(220, 155, 50, 25));
        panel1.add(newValueLabel, new XYConstraints(120, 195, 100, 25));
        panel1.add(buttonPanel, new XYConstraints(0, 232, 491, -1));
        buttonPanel.add(buttonGlue, null);
        buttonPanel.add(okButton, null);
        buttonPanel.add(buttonStrut1, null);
        buttonPanel.add(cancelButton, null);

        // Centres the dialog using its preferred size. For example, with a 1920x1080 screen and a
        // 520x300 window the location is (700, 390).
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension windowSize = getPreferredSize();
        setLocation( (screenSize.width - windowSize.width) / 2, 
                (screenSize.height - windowSize.height) / 2);


        // Grouping makes the six choices exclusive. When the selection moves, the previously
        // selected button also fires stateChanged, but its isSelected guard makes that a no-op.
        buttonGroup.add(quarterRadioButton);
        buttonGroup.add(halfRadioButton);
        buttonGroup.add(threeQuarterRadioButton);
        buttonGroup.add(noLoadRadioButton);
        buttonGroup.add(fullLoadRadioButton);
        buttonGroup.add(defineRadioButton);
    }

    void okButton_mouseReleased()
    {
        OK = true;
        // Disposing closes the dialog. Its fields stay readable, so getOK and getValueKg still
        // work afterwards.
        this.dispose();
    }

    void cancelButton_mouseReleased()
    {
        this.dispose();
    }

    public boolean getOK()
    {
        return OK;
    }

    void valueSlider_stateChanged()
    {
        newValueLabel.setText(String.valueOf(valueSlider.getValue()));
    }

    void quarterRadioButton_stateChanged()
    {
        // Truncates instead of rounding. With maximumLoad 150, 150 * 0.25 = 37.5 becomes 37, and
        // both the label and the slider get 37.
        if ( quarterRadioButton.isSelected() )
        {
            newValueLabel.setText(String.valueOf((int) (maximumLoad * 0.25)));
            valueSlider.setValue((int) (maximumLoad * 0.25));

            // Every preset locks the slider so its value can't drift from the chosen fraction.
            valueSlider.setEnabled(false);
        }
    }

    void halfRadioButton_stateChanged()
    {
        if ( halfRadioButton.isSelected() )
        {
            // With maximumLoad 150, half gives exactly 75. With maximumLoad 101, 50.5 truncates to
            // 50.
            newValueLabel.setText(String.valueOf((int) (maximumLoad * 0.5)));
            valueSlider.setValue((int) (maximumLoad * 0.5));

            valueSlider.setEnabled(false);
        }
    }

    void threeQuarterRadioButton_stateChanged()
    {
        if ( threeQuarterRadioButton.isSelected() )
        {
            // With maximumLoad 150, three quarters is 112.5, which truncates to 112.
            newValueLabel.setText(String.valueOf((int) (maximumLoad * 0.75)));
            valueSlider.setValue((int) (maximumLoad * 0.75));

            valueSlider.setEnabled(false);
        }
    }

    void noLoadRadioButton_stateChanged()
    {
        if ( noLoadRadioButton.isSelected() )
        {
            // Zero load needs no scaling, so the label and slider are set straight to 0.
            newValueLabel.setText(String.valueOf(0));
            valueSlider.setValue(0);
            valueSlider.setEnabled(false);
        }
    }

    void fullLoadRadioButton_stateChanged()
    {
        if ( fullLoadRadioButton.isSelected() )
        {
            // The full maximum is already an int and within the slider's range, so it is used as
            // is.
            newValueLabel.setText(String.valueOf(maximumLoad));
            valueSlider.setValue(maximumLoad);

            valueSlider.setEnabled(false);
        }
    }

    void defineRadioButton_mouseReleased()
    {
        // Reads the selection after the click has been applied, so the slider is enabled only when
        // Define ends up selected.
        if ( defineRadioButton.isSelected() )
        {
            valueSlider.setEnabled(true);
        }
        else
        {
            valueSlider.setEnabled(false);
        }
    }

    public void setMaxLoad( double aMaxLoad )
    {
        // Converts into display units and rounds to the nearest int; for example, a converted
        // 499.6 becomes 500.
        maximumLoad = (int) Math.round(UnitConverters.LOADING_CONV.convertTo(aMaxLoad));
        maxValueLabel.setText(String.valueOf(maximumLoad));
        valueSlider.setPaintLabels(false);
        // Shrinking the maximum also pulls the slider's current value down to it, because JSlider
        // keeps its value within its range.
        valueSlider.setMaximum(maximumLoad);
        // Integer division: 500 gives ticks every 100, while any maximum below 5 gives a spacing
        // of 0.
        valueSlider.setMajorTickSpacing(maximumLoad / 5);
        // Labels are turned off while the maximum and spacing change, then on again so they are
        // painted for the new range.
        valueSlider.setPaintLabels(true);
        valueSlider.repaint();
    }

    public void setOldLoad( double aOldLoad )
    {
        // The old value is truncated rather than rounded, so a converted 499.6 shows as 499 here,
        // while setMaxLoad would show 500.
        int oldLoad = (int) UnitConverters.LOADING_CONV.convertTo(aOldLoad);
        oldValueLabel.setText( String.valueOf( oldLoad ) );
        newValueLabel.setText( String.valueOf( oldLoad ) );
        // Selecting Define and unlocking the slider lets the user adjust from the old load
        // straight away. No preset button is selected, even if the old load matches one.
        defineRadioButton.setSelected(true);
        valueSlider.setEnabled(true);
        // Call setMaxLoad first: otherwise JSlider limits this value to the current maximum (100
        // by default).
        valueSlider.setValue(oldLoad);
    }

    public double getValueKg()
    {
        // Falls back to the converted maximum and uses the slider value only when it is at most
        // maximumLoad. Since setMaxLoad sets the slider's maximum to maximumLoad, the slider value
        // is used in normal use.
        double returnVal = UnitConverters.LOADING_CONV.convertFrom(maximumLoad);
        
        if(valueSlider.getValue() <= maximumLoad)
        {
            returnVal = UnitConverters.LOADING_CONV.convertFrom( valueSlider.getValue() );
        }
        
        return returnVal;
    }
}
