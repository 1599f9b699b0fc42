package com.symelin.simulatormanager.trainbuilder.model;

import com.symelin.common.dataobjects.DBCar;
import com.symelin.content.i18n.TrainsI18N;
import com.symelin.gui.language.NaturalStringComparator;
import com.symelin.simulatormanager.model.objects.Car;

import java.util.Comparator;

/**
 * Static (utility) class to provide common methods to the car models.
 * This class exists to prevent code duplication between the model classes.
 */
final class CarModelUtils
{
	// Prevent instantiation.
	private CarModelUtils()
	{
		// Throws rather than staying empty, so even a reflective call cannot create an instance of
		// this static-only class.
		throw new IllegalStateException("Can't construct");
	}

	/**
	 * Returns a comparator that compares two {@link Car} objects based on their descriptions.
	 *
	 * @return {@code Car} comparator.
	 */
	static Comparator<Car> carDescriptionComparator()
	{
		// Copy of comparator used in closure.
		NaturalStringComparator comparator = new NaturalStringComparator();
		
		// Sorts by the translated text of each description, not the stored value, so the order
		// follows what the user sees in the current language.
		return (c1, c2) -> comparator.compare(
				TrainsI18N.getText(c1.getDescription()),
				TrainsI18N.getText(c2.getDescription()));
	}

	/**
	 * Converts a {@link DBCar} object to a {@link Car} object.
	 *
	 * @param car {@code DBCar} to convert.
	 * @return New {@code Car} object currently equivalent to input {@code DBCar} object.
	 */
	static Car convertDBCar(final DBCar car)
	{
		// Convert DBCar objects to Car objects.
		final Car newCar = new Car();

		newCar.setCarId(car.getCarId());
		// Type, class and orientation are copied as codes, not as the objects themselves.
		newCar.setCarType(car.getCarType().getCodeName());
		newCar.setDescription(car.getDescription());
		newCar.setClassType(car.getClassType().getClassCode());
		newCar.setGrossWeight(car.getGrossWeight());
		newCar.setLength(car.getLength());
		newCar.setTareWeight(car.getTareWeight());
		newCar.setOrientation(car.getOrientation().getCodeName());

		return newCar;
	}
}
