package com.symelin.simulatormanager.model.objects;

//
// ICar
// ====
//
/**
 *  Interface defining the data needed to display a car and calculate train performance.
 */
public interface ICar
{
	//
	// getCarId
	// ========
	//
	/**
	 * Get the car ID.
	 * @return car ID
	 */
	public int getCarId();
	
	//
	// getCarType
	// ==========
	//
	/**
	 * Get the car type.
	 * @return car type
	 */
	public String getCarType();

	//
	// getClassType
	// ============
	//
	/**
	 * Get the classification of the car
	 * @return car classification
	 */
	public String getClassType();

	//
	// getDescription
	// ==============
	//
	/**
	 * Get the car description.
	 * @return car description
	 */
	public String getDescription();
	
	//
	// getTareWeight
	// ============
	//
	/**
	 * Get the tare/empty weight.
	 * @return tare weight in tons
	 */
	public double getTareWeight();
	
	//
	// getGrossWeight
	// ==============
	//
	/**
	 * Get the the gross weight (empty weight + maximum payload).
	 * @return gross weight in tons
	 */
	public double getGrossWeight();
	
	//
	// getMaxLoad
	// ==========
	//
	/**
	 * Get the gross weight - tare weight for convenience.
	 * @return payload weight in tons
	 */
	public double getMaxLoad();
	
	//
	// getLoading
	// ==========
	//
	/**
	 * Get the the current loading.
	 * @return current weight in tons.
	 */
	public double getLoading();
	
	//
	// getLength
	// =========
	//
	/**
	 * Get the car length.
	 * @return car length in m
	 */
	public double getLength();
	
	//
	// getHeight
	// =========
	//
	/**
	 * Get the the height of the car above track/platform level.
	 * @return car height in m
	 */
	public double getHeight();
	
	//
	// getWidth
	// ========
	//
	/**
	 * Get the the car width in m.
	 * @return car width in m
	 */
	public double getWidth();
	
	//
	// getOrientation
	// ==============
	//
	/**
	 * Get the car orientation on the tracks
	 * @return orientation W/E
	 */
	public String getOrientation();
	
	//
	// getIconName
	// ===========
	//
	/**
	 * Get the image and name of the icon to show in the graphical user interface.
	 * @return car icon name
	 */
	public String getIconName();
		
}
