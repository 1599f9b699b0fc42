package com.symelin.simulatormanager.legacy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The LocalModel class is used to implement basic functionality on a data
 * object layer. The classes extending this class will operate in other data
 * layers (server-side data layer) and will provide a simple interface for
 * controllers (data manipulation objects) that require changes to data.
 *
 * This type of class should extend this class if it is controlling a local
 * instance of data (Scenario data, therefore a ScenarioDO).
 */
public abstract class LocalModel extends SimControllerListener
{
    /**
     * Sent as whatChanged by the no-argument notifyControllers().
     */
    public static final int UNKNOWN_CHANGE = -1;
    
    // A list containing the controllers that will receive updates about
    // changes to the model.
    private List<ILocalModelListener> controllers;
    
    /**
     * Creates a new LocalModel with no listening controllers.
     */
    protected LocalModel()
    {
        super();
        // Starts empty; controllers are notified in the order they were added.
        controllers = new ArrayList<ILocalModelListener>();
    }

    /**
     * Adds the controllers to the listening list. Listeners then
     * are notified when the model has been altered by changes in the data
     * or in the states.
     * 
     * @param controller -
     *            A controller that requires updates and can modify the data
     *            of this model.
     */
    public void addController(ILocalModelListener controller)
    {
        // Duplicates are not checked, so a controller added twice receives each notification
        // twice.
        controllers.add(controller);
    }

    @Override
    public boolean doInitialize()
    {
        // The default initialisation always succeeds; subclasses override this to report a
        // failure.
        return true;
    }
    
    @Override
    public void doManage()
    {
        // Do nothing - it is up to the implementing class to override this
        // method.
    }
    
    @Override
    public void doTerminate()
    {
        // Do nothing - it is up to the implementing class to override this
        // method.
    }
    
    /**
     * Notifies any listening controllers of a change to the data for unknown
     * change types.
     */
    public void notifyControllers()
    {
        // This model is the source, with the change type unknown.
        notifyControllers(this, UNKNOWN_CHANGE);
    }
    
    /**
     * Notifies any listening controllers of a change to the data.
     * 
     * @param whatChanged -
     *            a parameter to indicate what information has changed. The
     *            control that processes this method on the local model will
     *            know what the changes are because they may choose to receive
     *            objects that could be items that were modified.
     */
    public void notifyControllers(final int whatChanged)
    {
        // This model is passed as the source of the change.
        notifyControllers(this, whatChanged);
    }
    
    /**
     * Notifies any listening controllers of a change to the data.
     * 
     * @param dataModel -
     *            The LocalModel that should be used to notify controllers of
     *            changes. This model may be the same as the called model, or
     *            a more specialized model (such as a map receiving updates
     *            from a train model if it is being used to display trains).
     * @param whatChanged -
     *            a parameter to indicate what information has changed. The
     *            control that processes this method on the local model will
     *            know what the changes are because they may choose to receive
     *            objects that could be items that were modified.
     */
    public void notifyControllers(final LocalModel dataModel,
        final int whatChanged)
    {
        // Iterates the live list, so adding a controller from inside modelChanged throws
        // ConcurrentModificationException.
        Iterator<ILocalModelListener> itrController = controllers.iterator();
        
        while ( itrController.hasNext() )
        {
            itrController.next().modelChanged(dataModel, whatChanged);
        }
    }
    
    /**
     * Indicates that updates are finished for the current timer cycle.
     */
    public void updateDone()
    {
        // Ends the cycle: each listener re-arms, so its next modelChanged call is delivered.
        Iterator<ILocalModelListener> itrController = controllers.iterator();
        
        while ( itrController.hasNext() )
        {
            itrController.next().waitForUpdate();
        }
    }
}
