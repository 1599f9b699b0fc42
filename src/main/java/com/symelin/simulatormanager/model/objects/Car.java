package com.symelin.simulatormanager.model.objects;

//
// Car
// ===
//
/**
 * A simple car class.
 */
public class Car implements ICar 
{
	/**
	 * A car made with the no-argument constructor has all numbers 0 and all strings null until the
	 * setters run.
	 */
	private int carId;
	private String carType;
	private String classType;
	private String description;
	/**
	 * Lengths, heights and widths are in m, weights and loading in tons. No setter checks ranges
	 * or signs.
	 */
	private double length;
	private double tareWeight;
	private double grossWeight;
	private double height;
	private double width;
	/**
	 * Nothing here keeps loading within getMaxLoad.
	 */
	private double loading;
	private String iconName;
	/**
	 * Held as a plain string ("W"/"E" per the docs); any value is accepted.
	 */
	private String orientation;
	
	//
	// Constructor
	// ===========
	//
	/**
	 * Default constructor.
	 */
	public Car()
	{
		
	}
	
	//
	// Constructor
	// ===========
	//
	/**
	 * Copy constructor.
	 * @param aOther another car.
	 */
	public Car(ICar aOther)
	{
		// This copies field by field through ICar. A property added to the interface needs its own
		// line here, or copies keep the default value.
		this.carId=aOther.getCarId();
		this.carType=aOther.getCarType();
		this.classType=aOther.getClassType();
		this.description=aOther.getDescription();
		this.length=aOther.getLength();
		this.tareWeight=aOther.getTareWeight();
		this.grossWeight=aOther.getGrossWeight();
		this.height=aOther.getHeight();
		this.width=aOther.getWidth();
		this.loading=aOther.getLoading();
		this.iconName=aOther.getIconName();
		this.orientation=aOther.getOrientation();
	}
	
	//
	// setCarId
	// ========
	//
	/**
	 * Set the car ID.
	 * @param id car ID
	 */
	public void setCarId(int id){this.carId=id;}
	
	//
	// setCarType
	// ==========
	//
	/**
	 * Set the car type.
	 * @param type car type
	 */
	public void setCarType(String type){this.carType=type;}

	//
	// setClassType
	// ============
	//
	/**
	 * Set the classification of the car
	 * @param classType car classification
	 */
	public void setClassType(String classType){this.classType=classType;}

	//
	// setDescription
	// ==============
	//
	/**
	 * Set the car description.
	 * @param description car description
	 */
	public void setDescription(String description){this.description=description;}
	
	//
	// setOrientation
	// ==============
	//
	/**
	 * Set the car orientation W/E
	 * @param orientation car orientation
	 */
	public void setOrientation(String orientation){this.orientation=orientation;}
		
	//
	// setLength
	// =========
	//
	/**
	 * Set the car length.
	 * @param length car length in m
	 */
	public void setLength(double length){this.length=length;}
		
	//
	// setTareWeight
	// =============
	//
	/**
	 * Set the tare/empty weight.
	 * @param tareWeight tare weight in tons
	 */
	public void setTareWeight(double tareWeight){this.tareWeight=tareWeight;}
	
	//
	// setGrossWeight
	// ==============
	//
	/**
	 * Set the the gross weight (empty weight + maximum payload).
	 * @param grossWeight gross weight in tons
	 */
	public void setGrossWeight(double grossWeight){this.grossWeight=grossWeight;}
	
	//
	// setLoading
	// ==========
	//
	/**
	 * Set the the current loading.
	 * @param loading current weight in tons.
	 */
	public void setLoading(double loading){this.loading=loading;}
	
	//
	// setHeight
	// =========
	//
	/**
	 * Set the the height of the car including any pantograph.
	 * @param height car height in m
	 */
	public void setHeight(double height){this.height=height;}
	
	//
	// setWidth
	// ========
	//
	/**
	 * Set the the car width in m.
	 * @param width car width in m
	 */
	public void setWidth(double width){this.width=width;}
	
	//
	// setIconName
	// ===========
	//
	/**
	 * Set the image and name of the icon to show in the graphical user interface.
	 * @param iconName car icon name
	 */
	public void setIconName(String iconName){this.iconName=iconName;}
				
	//
	// getCarId
	// ========
	//
	@Override
	public int getCarId()
	{
		return carId;
	}
	
	//
	// getCarType
	// ==========
	//
	@Override
	public String getCarType()
	{
		return carType;
	}

	//
	// getClassType
	// ============
	//
	@Override
	public String getClassType()
	{
		return classType;
	}

	//
	// getDescription
	// ==============
	//
	@Override
	public String getDescription()
	{
		return description;
	}
	
	//
	// getOrientation
	// ==============
	//
	@Override
	public String getOrientation()
	{
		return orientation;
	}
	

	//
	// getLength
	// =========
	//
	@Override
	public double getLength()
	{
		return length;
	}

	//
	// getTareWeight
	// ============
	//
	@Override
	public double getTareWeight()
	{
		return tareWeight;
	}

	//
	// getGrossWeight
	// ==============
	//
	@Override
	public double getGrossWeight()
	{
		return grossWeight;
	}

	//
	// getLoading
	// ==========
	//
	@Override
	public double getLoading()
	{
		return loading;
	}
	
	//
	// getMaxLoad
	// ==========
	//
	@Override
	public double getMaxLoad()
	{
		// Gross 80 t and tare 25 t give 55 t. The result is not clamped, so with gross weight
		// unset it is the negative of the tare.
		return grossWeight-tareWeight;
	}
	
	//
	// getHeight
	// =========
	//
	@Override
	public double getHeight()
	{
		return height;
	}

	//
	// getWidth
	// ========
	//
	@Override
	public double getWidth()
	{
		return width;
	}
	
	//
	// getIconName
	// ===========
	//
	@Override
	public String getIconName()
	{
		return iconName;
	}

}
