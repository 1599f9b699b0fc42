// Stand-in for the maker's com.symelin.common.document library (Car): one car of a consist, as a value.
package com.symelin.common.document.train;

import java.util.Objects;

/**
 * A car: its class, its orientation in the consist and the name of its icon.
 */
public final class Car {

    private final int id;
    private final CarClass carClass;
    private final CarOrientation orientation;
    private final String iconName;

    /**
     * @param anId the database id of the car
     * @param aCarClass the class of the car
     * @param anOrientation the orientation of the car
     * @param anIconName the name of the car's icon; may be null
     */
    public Car(int anId, CarClass aCarClass, CarOrientation anOrientation, String anIconName) {
        id = anId;
        carClass = Objects.requireNonNull(aCarClass);
        orientation = Objects.requireNonNull(anOrientation);
        iconName = anIconName;
    }

    /**
     * @return the database id of the car
     */
    public int getId() {
        return id;
    }

    /**
     * @return the class of the car
     */
    public CarClass getCarClass() {
        return carClass;
    }

    /**
     * @return the orientation of the car
     */
    public CarOrientation getOrientation() {
        return orientation;
    }

    /**
     * @return the name of the car's icon; may be null
     */
    public String getIconName() {
        return iconName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Car)) {
            return false;
        }
        Car other = (Car) o;
        return id == other.id && carClass.equals(other.carClass) && orientation == other.orientation
                && Objects.equals(iconName, other.iconName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, carClass, orientation, iconName);
    }
}
