package com.symelin.simulatormanager.gui.common;

import java.awt.Color;

/**
 * Utility class for colours used in the GUI.
 */
public final class FontManager
{
    // series colours
    public static final Color TRAILING_CAR_COLOR = new Color(50,150,255);
    /**
     * Components are red, green and blue, each in the range 0 to 255.
     */
    public static final Color MOTOR_CAR_COLOR = new Color(255,0,50);
    public static final Color LOAD_COLOR = Color.orange;

    // graph colours
    public static final Color BACKGROUND_COLOR = new Color(224, 224, 224);
    public static final Color GRID_COLOR = Color.black;
    public static final Color CURSOR_COLOR = Color.green;

} // class
