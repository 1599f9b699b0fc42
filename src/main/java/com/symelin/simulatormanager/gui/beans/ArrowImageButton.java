/*
 * Draws a filled arrow pointing left, right, up or down on top of a button whose own content area
 * is left unpainted. The chosen direction and the current colour are held in fields that
 * paintComponent reads on every repaint. setArrowType and setEnabled change those fields and then
 * call repaint, so the new arrow or colour shows at once. Each arrow is a seven-point polygon with
 * fixed pixel offsets, shifted by the xspacer and yspacer fields.
 */
package com.symelin.simulatormanager.gui.beans;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;

/**
 * This is an jButton that paints an arrow.
 */
public class ArrowImageButton extends JButton
{
    public static final int LEFT_ARROW = 1;
    public static final int RIGHT_ARROW = 2;
    public static final int UP_ARROW = 3;
    public static final int DOWN_ARROW = 4;

    public static final Color ENABLED_COLOR = Color.black;
    public static final Color DISABLED_COLOR = Color.lightGray;

    private static final int DEFAULT_ARROW_TYPE = LEFT_ARROW;

    /**
     * Selects which draw method paintComponent calls; only the four arrow constants draw anything.
     */
    int arrowType = DEFAULT_ARROW_TYPE;

    //values represent the position within the button
    int xspacer = 8;
    /**
     * Every polygon point adds these offsets, so changing them moves the whole arrow; the negative
     * value shifts it 4 pixels up.
     */
    int yspacer = -4;

    /**
     * Kept in step with the enabled state by setEnabled, and read by paintComponent before each
     * arrow is filled.
     */
    Color paintColor = ENABLED_COLOR;

    public ArrowImageButton()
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
        // With the content area and focus ring not painted, the arrow drawn in paintComponent is
        // the main visible content.
        this.setContentAreaFilled(false);
        this.setFocusPainted(false);
    }

    public void paintComponent(Graphics g)
    {
        // The super call paints the button first, so the arrow is filled on top of it.
        super.paintComponent(g);

        //Set the painting colour
        g.setColor(paintColor);

        //Paint the arrow
        switch (arrowType)
        {
            // An arrowType outside 1 to 4 matches no case, so the button paints with no arrow and
            // no error.
            case LEFT_ARROW:
            {
                drawLeft(g);
                break;
            }
            case RIGHT_ARROW:
            {
                drawRight(g);
                break;
            }
            case UP_ARROW:
            {
                drawUp(g);
                break;
            }
            case DOWN_ARROW:
            {
                drawDown(g);
                break;
            }
        }
    }

    /**
     * With the default spacers the tip lands at (26, 13), from 8+18 and -4+17, and the shaft
     * reaches right to x = 8+42 = 50.
     */
    private void drawLeft(Graphics g)
    {
        int[] x = new int[7];
        int[] y = new int[7];

        int num = 7;

        //draw an arrow using a polygon

        x[0] = xspacer + 18; y[0] = yspacer + 17;

        x[1] = xspacer + 29; y[1] = yspacer + 6;
        x[2] = xspacer + 29; y[2] = yspacer + 14;
        x[3] = xspacer + 42; y[3] = yspacer + 14;
        x[4] = xspacer + 42; y[4] = yspacer + 21;
        x[5] = xspacer + 29; y[5] = yspacer + 21;

        x[6] = xspacer + 29; y[6] = yspacer + 28;

        //Paint out the polygon
        g.fillPolygon(x, y, num);
    }

    /**
     * Points run from the shaft's top left to the head, whose tip is at (52, 14) with the default
     * spacers.
     */
    private void drawRight(Graphics g)
    {
        int[] x = new int[7];
        int[] y = new int[7];

        int num = 7;

        //draw an arrow using a polygon

        x[0] = xspacer + 20; y[0] = yspacer + 15;

        x[1] = xspacer + 33; y[1] = yspacer + 15;
        x[2] = xspacer + 33; y[2] = yspacer + 7;
        x[3] = xspacer + 44; y[3] = yspacer + 18;
        x[4] = xspacer + 33; y[4] = yspacer + 29;
        x[5] = xspacer + 33; y[5] = yspacer + 22;

        x[6] = xspacer + 20; y[6] = yspacer + 22;

        //Paint out the polygon
        g.fillPolygon(x, y, num);
    }

    /**
     * The tip is at (40, 2) with the default spacers, and the shaft runs down to y = 25.
     */
    private void drawUp(Graphics g)
    {
        int[] x = new int[7];
        int[] y = new int[7];

        int num = 7;

        //draw an arrow using a polygon

        x[0] = xspacer + 21; y[0] = yspacer + 17;

        x[1] = xspacer + 32; y[1] = yspacer + 6;
        x[2] = xspacer + 43; y[2] = yspacer + 17;
        x[3] = xspacer + 36; y[3] = yspacer + 17;
        x[4] = xspacer + 36; y[4] = yspacer + 29;
        x[5] = xspacer + 29; y[5] = yspacer + 29;

        x[6] = xspacer + 29; y[6] = yspacer + 17;

        //Paint out the polygon
        g.fillPolygon(x, y, num);
    }

    /**
     * The shaft starts at the top and the tip ends up at (38, 25) with the default spacers.
     */
    private void drawDown(Graphics g)
    {
        int[] x = new int[7];
        int[] y = new int[7];

        int num = 7;

        //draw an arrow using a polygon

        x[0] = xspacer + 19; y[0] = yspacer + 18;
        x[1] = xspacer + 27; y[1] = yspacer + 18;
        x[2] = xspacer + 27; y[2] = yspacer + 6;
        x[3] = xspacer + 34; y[3] = yspacer + 6;
        x[4] = xspacer + 34; y[4] = yspacer + 18;
        x[5] = xspacer + 41; y[5] = yspacer + 18;

        x[6] = xspacer + 30; y[6] = yspacer + 29;

        //Paint out the polygon
        g.fillPolygon(x, y, num);
    }

    /**
     * The value is not checked, so an unknown type leaves the button with no arrow.
     */
    public void setArrowType(int newArrowType)
    {
        arrowType = newArrowType;

        //Repaint the button
        this.repaint();
    }

    /**
     * The arrow colour is switched here because paintComponent fills with paintColor whatever the
     * enabled state is.
     */
    public void setEnabled(boolean state)
    {
        super.setEnabled(state);

        if (!state)
        {
            paintColor = DISABLED_COLOR;
        }
        else
        {
            paintColor = ENABLED_COLOR;
        }

        this.repaint();
    }

    public int getArrowType()
    {
        return arrowType;
    }

}
