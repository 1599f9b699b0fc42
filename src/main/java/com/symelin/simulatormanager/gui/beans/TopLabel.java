/*
 * Stacks a caption label above a bevelled value label in a panel with a fixed height of 42 pixels
 * that can stretch sideways. The label name and data are kept in fields and pushed to the labels
 * by their setters. The getters return the fields, not the labels' text. Justification and enabled
 * state apply to the child labels.
 */
package com.symelin.simulatormanager.gui.beans;

import com.borland.jbcl.layout.BoxLayout2;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TopLabel extends JPanel 
{
    BoxLayout2 boxLayout21 = new BoxLayout2();
    JLabel nameLabel = new JLabel();
    JLabel dataLabel = new JLabel();

    /**
     * The getters return these cached values, so they match the labels only while text is set
     * through the setters.
     */
    private String labelName;
    private String data;
    private boolean dataRightJustified;

    public TopLabel()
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
        dataRightJustified = false;

        this.setLayout(boxLayout21);
        // A vertical axis stacks the two labels, giving 17 + 25 = 42 pixels, which matches the
        // panel's own height limits.
        boxLayout21.setAxis(BoxLayout.Y_AXIS);
        // The width of 10000 lets the labels stretch across any practical panel width, while the
        // height stays fixed.
        nameLabel.setMaximumSize(new Dimension(10000, 17));
        nameLabel.setMinimumSize(new Dimension(0, 17));
        nameLabel.setPreferredSize(new Dimension(0, 17));
        dataLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        dataLabel.setMaximumSize(new Dimension(10000, 25));
        dataLabel.setMinimumSize(new Dimension(0, 25));
        dataLabel.setPreferredSize(new Dimension(0, 25));
        this.setMaximumSize(new Dimension(10000, 42));
        this.setMinimumSize(new Dimension(0, 42));
        this.setPreferredSize(new Dimension(0, 42));
        this.add(nameLabel, null);
        this.add(dataLabel, null);
    }

    public void setLabelName(String newLabelName)
    {
        labelName = newLabelName;
        nameLabel.setText(labelName);
    }

    public String getLabelName() 
    {
        return labelName;
    }

    public void setData(String newData)
    {
        data = newData;
        dataLabel.setText(newData);
    }

    public String getData()
    {
        return data;
    }

    public void setDataRightJustified(boolean newDataRightJustified)
    {
        dataRightJustified = newDataRightJustified;

        if (dataRightJustified)
        {
            // Only the value label is justified; the caption keeps its default alignment.
            dataLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        else
        {
            dataLabel.setHorizontalAlignment(SwingConstants.LEFT);
        }
    }

    public boolean isDataRightJustified()
    {
        return dataRightJustified;
    }

    /**
     * The flag is passed to both child labels, and the panel's own enabled state is left as it is.
     */
    public void setEnabled(boolean enabled)
    {
        nameLabel.setEnabled(enabled);
        dataLabel.setEnabled(enabled);
    }
}
