// Stand-in for the maker's signal track viewer (Train): a plain stand-in; a train shown on the track map.
package com.symelin.signaltrackviewer.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A train on the track map: its id, name, type and cars from front to rear.
 */
public class Train implements Iterable<Car> {

    private final int id;
    private final String name;
    private final String typeName;
    private final boolean simulated;
    private final List<Car> cars = new ArrayList<>();

    /**
     * @param anId the id (that of the scenario train)
     * @param aName the train's name
     * @param aTypeName the name of the train's type
     * @param isSimulated whether a trainee drives the train (else it runs automatically)
     */
    public Train(int anId, String aName, String aTypeName, boolean isSimulated) {
        id = anId;
        name = aName;
        typeName = aTypeName;
        simulated = isSimulated;
    }

    /**
     * @param aCar the car coupled at the rear
     */
    public void addCar(Car aCar) {
        cars.add(aCar);
    }

    /**
     * @return the id (that of the scenario train)
     */
    public int getID() {
        return id;
    }

    /**
     * @return the train's name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the name of the train's type
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * @return whether a trainee drives the train
     */
    public boolean isSimulated() {
        return simulated;
    }

    /**
     * @return the cars from front to rear
     */
    public List<Car> getCars() {
        return Collections.unmodifiableList(cars);
    }

    /**
     * @return the sum of the car lengths, in metres
     */
    public double getLength() {
        return cars.stream().mapToDouble(c -> c.getCarClass().getLength()).sum();
    }

    /**
     * @return where the front of the first car stands, or null if the train is not on the track
     */
    public CarPosition getFrontPosition() {
        return cars.isEmpty() ? null : cars.get(0).getPosition();
    }

    @Override
    public Iterator<Car> iterator() {
        return getCars().iterator();
    }

    @Override
    public String toString() {
        return name;
    }
}
