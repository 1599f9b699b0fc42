/*
 * Puts a units label to the right of a TopLabel, with a 5 pixel gap, in a panel 42 pixels high.
 * Getters and setters for the name, data and justification pass straight through to the inner
 * TopLabel. Only the units text is held by this class's own label. setTextColour recolours the
 * inner panel, its child labels and the units label together.
 */
package com.symelin.simulatormanager.gui.beans;

import com.borland.jbcl.layout.BoxLayout2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TopUnitLabel extends JPanel 
{
    private TopLabel topLabel = new TopLabel();
    private JLabel unitLabel = new JLabel();

    public TopUnitLabel()
    {
        try 
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception 
    {
        // Uses the same 42 pixel height as TopLabel, so the inner panel fills the full height.
        this.setMaximumSize(new Dimension(Integer.MAX_VALUE, 42));
        this.setMinimumSize(new Dimension(0, 42));
        this.setPreferredSize(new Dimension(0, 42));
        this.setLayout(new BoxLayout2());
        // Starts with empty data so getData returns an empty string rather than null before
        // anything is set.
        topLabel.setData("");
        // Top alignment together with bottom text alignment is there to keep the unit text level
        // with the lower part of TopLabel, where the value sits.
        unitLabel.setAlignmentY((float) 0.0);
        unitLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        this.add(topLabel, null);
        // Adds a fixed 5 pixel gap between the value box and the units.
        this.add(Box.createHorizontalStrut(5), null);
        this.add(unitLabel, null);
    }

    public void setLabelName(String newLabelName)
    {
        topLabel.setLabelName(newLabelName);
    }

    public String getLabelName() 
    {
        return topLabel.getLabelName();
    }

    public void setData(String newData) 
    {
        topLabel.setData(newData);
    }

    public String getData()
    {
        return topLabel.getData();
    }

    public void setUnits(String newUnits)
    {
        unitLabel.setText(newUnits);
    }

    public String getUnits()
    {
        return unitLabel.getText();
    }

    public void setDataRightJustified(boolean newDataRightJustified)
    {
        topLabel.setDataRightJustified(newDataRightJustified);
    }

    public boolean isDataRightJustified()
    {
        return topLabel.isDataRightJustified();
    }

    /**
     * The inner panel's children are its name and data labels, so looping over them recolours
     * both, and then the units label is set too.
     */
    public void setTextColour(Color newColour) 
    {
        topLabel.setForeground(newColour);
        for (Component child : topLabel.getComponents())
        {
            child.setForeground(newColour);
        }
        unitLabel.setForeground(newColour);
    }

}
