package com.symelin.simulatormanager.legacy;

/**
 * The Controller class is used to implement basic functionality on a
 * controller object layer. The classes extending this class will operate
 * between the view layer and the data layer, but remaining with the model
 * layer for notifications.
 *
 * This type of class should extend this class if it needs to respond to
 * changes to a local model. The Controller class only calls the update methods
 * if a previous update method call is not currently being handled.
 */
public abstract class Controller implements ILocalModelListener
{
    private boolean updateDone = false;
    
    /**
     * Receives updates from the local model when any of the model data becomes
     * altered. The controller may process this information as appropriate
     * (the model can provide information on WHAT changed so the controller
     * can be optimized for processing just a piece of relevant information).
     * 
     * @param model -
     *            the local model that has changed.
     * @param whatChanged -
     *            a parameter to indicate what information has changed.
     */
    public void modelChanged(final LocalModel model, final int whatChanged)
    {
        // Only the first change after waitForUpdate() is passed on; later changes in the same
        // cycle are dropped until the flag is reset.
        if ( !updateDone )
        {
            update(model, whatChanged);
            // Set only after update() returns, so if update() throws, the next change is still
            // delivered.
            updateDone = true;
        }
    }
    
    /**
     * Updates the model to indicate that it has received the last update call
     * from that model.
     */
    public void waitForUpdate() 
    {
        // Re-arms delivery; LocalModel.updateDone() calls this on every registered listener at the
        // end of a cycle.
        updateDone = false;
    }
    
    protected void update() 
    {
        // Do nothing - it is up to the implementing class to override this
        // method.
    }
    
    /**
     * Subclasses that ignore the arguments can override the no-argument update() instead.
     */
    protected void update(final LocalModel model, final int whatChanged)
    {
        update();
    }
}
