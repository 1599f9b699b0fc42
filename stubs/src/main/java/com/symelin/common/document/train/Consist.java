// Stand-in for the maker's com.symelin.common.document library (Consist): a train's cars in order, as a value.
package com.symelin.common.document.train;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * A train consist: its name (the train description), its train type and its cars from the front.
 */
public final class Consist implements Iterable<Consist.CarElement> {

    /**
     * One car of the consist.
     */
    public static final class CarElement {

        /** The car. */
        public final Car car;

        /**
         * @param aCar the car
         */
        public CarElement(Car aCar) {
            car = Objects.requireNonNull(aCar);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CarElement && ((CarElement) o).car.equals(car);
        }

        @Override
        public int hashCode() {
            return car.hashCode();
        }
    }

    private final String name;
    private final TrainType type;
    private final List<CarElement> cars;

    /**
     * @param aName the consist name (the train description)
     * @param aType the train type
     * @param someCars the cars from the front
     */
    public Consist(String aName, TrainType aType, List<Car> someCars) {
        name = Objects.requireNonNull(aName);
        type = Objects.requireNonNull(aType);
        List<CarElement> elements = new ArrayList<>(someCars.size());
        for (Car car : someCars) {
            elements.add(new CarElement(car));
        }
        cars = Collections.unmodifiableList(elements);
    }

    /**
     * @return the consist name (the train description)
     */
    public String getName() {
        return name;
    }

    /**
     * @return the train type
     */
    public TrainType getType() {
        return type;
    }

    /**
     * @return the number of cars
     */
    public int getCarCount() {
        return cars.size();
    }

    /**
     * @return the cars from the front
     */
    @Override
    public Iterator<CarElement> iterator() {
        return cars.iterator();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Consist)) {
            return false;
        }
        Consist other = (Consist) o;
        return name.equals(other.name) && type.equals(other.type) && cars.equals(other.cars);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type, cars);
    }

    @Override
    public String toString() {
        return name;
    }
}
