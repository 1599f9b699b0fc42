package com.symelin.simulatormanager.scenariobuilder.viewpoints;

import com.symelin.common.log.Tracer;

/**
 * Coordinates between whoever needs to display the viewpoint edit user interface 
 * and the view and its model used to present and edit it.
 *
 */
class ViewpointSelectionController {
	/**
	 * Set only by the constructor. Each update method writes the value straight to this model and
	 * does no checking of its own.
	 */
	private ViewpointEditModel model = null;
    
    /**
     * Constructor.
     * 
     * @param model
     *            Reference to the viewpoint edit model to use.
     */
    ViewpointSelectionController(ViewpointEditModel model) {
        this.model = model;
    }

    /**
     * Propogates the provided name to the model.
     * 
     * @param name
     *             Current value in the name text field.
     */
    public void nameUpdate(String name) {
    	// Only the name is logged. The coordinate and angle updates pass their values through
    	// without tracing.
    	Tracer.getInstance().debugFmt("nameUpdate() - name = %s", name);
        model.setName(name);
    }
    

    /**
     * Propogates the provided X coordinate to the model.
     * 
     * @param xCoordinate
     *             Current value in the x coordinate text field.
     */
	public void xCoordinateUpdate(double xCoordinate) {
    	// The value is passed on unchanged. Any range limits or change notification are left to
    	// the model's setter.
    	model.setXCoordinate(xCoordinate);
	}

    /**
     * Propogates the provided Y coordinate to the model.
     * 
     * @param yCoordinate
     *             Current value in the y coordinate text field.
     */
	public void yCoordinateUpdate(double yCoordinate) {
		model.setYCoordinate(yCoordinate);
	}

    /**
     * Propogates the provided Z coordinate to the model.
     * 
     * @param zCoordinate
     *             Current value in the z coordinate text field.
     */
	public void zCoordinateUpdate(double zCoordinate) {
		model.setZCoordinate(zCoordinate);
	}

    /**
     * Propogates the provided heading to the model.
     * 
     * @param heading
     *             Current value in the heading field.
     */
	public void headingUpdate(double heading) {
		model.setHeading(heading);
	}

    /**
     * Propogates the provided pitch to the model.
     * 
     * @param pitch
     *             Current value in the pitch field.
     */
	public void pitchUpdate(double pitch) {
		model.setPitch(pitch);
	}

    /**
     * Propogates the provided roll to the model.
     * 
     * @param roll
     *             Current value in the roll field.
     */
	public void rollUpdate(double roll) {
		model.setRoll(roll);
	}
}
