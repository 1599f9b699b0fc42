// Stand-in for the maker's signal track viewer (Car): a plain stand-in; a car of a train placed on the track.
package com.symelin.signaltrackviewer.model;

import com.symelin.trackdatautils.model.SegmentPosition;

import java.util.Objects;

/**
 * A car of a train on the track map: its class (length), description, icon name and position.
 */
public class Car {

    private final CarClass carClass;
    private final String description;
    private final String iconName;
    private CarPosition position;

    /**
     * @param aCarClass the car's class
     * @param aDescription the text describing the car
     * @param anIconName the name of the car's icon
     */
    public Car(CarClass aCarClass, String aDescription, String anIconName) {
        carClass = Objects.requireNonNull(aCarClass);
        description = aDescription;
        iconName = anIconName;
    }

    /**
     * @return the car's class
     */
    public CarClass getCarClass() {
        return carClass;
    }

    /**
     * @return the text describing the car
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return the name of the car's icon
     */
    public String getIconName() {
        return iconName;
    }

    /**
     * @return where the car's front stands, or null if the car is not on the track
     */
    public CarPosition getPosition() {
        return position;
    }

    /**
     * @param aPosition where the car's front stands
     */
    public void setPosition(CarPosition aPosition) {
        position = aPosition;
    }

    /**
     * Follows the track back from the car's front by the car's length (stopping at the end of the
     * track).
     *
     * @return where the car's rear stands, facing the car's way: the front position of a car coupled
     *         behind
     */
    public CarPosition findEndPosition() {
        if (position == null) {
            throw new IllegalStateException("The car is not on the track");
        }
        SegmentPosition end = position.getSegment().getTrack().travel(position.toSegmentPosition(), -carClass.getLength());
        return new CarPosition(end.getSegment(), end.getOffset(), end.getOrientation().isAlphaValid());
    }
}
