// Stand-in for the maker's application manager's ApplicationAdapter: the base of an application it launches.
package com.symelin.common.applicationmanager;

/**
 * An application launched by the application manager, which calls
 * {@link #initialise} with the screen area the application may use.
 */
public abstract class ApplicationAdapter {

    /**
     * Starts the application in the given screen area.
     * @param aXPosition the left of the area
     * @param aYPosition the top of the area
     * @param aWidth the width of the area
     * @param aHeight the height of the area
     */
    public abstract void initialise(int aXPosition, int aYPosition, int aWidth, int aHeight);

    /**
     * Shows or hides the application.
     * @param aVisible true to show it
     */
    public abstract void setVisible(boolean aVisible);
}
