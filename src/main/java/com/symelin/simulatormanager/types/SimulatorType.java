/*
 * Builds a fixed set of simulator types once, when the class is first used, from the simulator
 * records loaded by DBSimulatorManager, keyed by simulator id in a sorted map. Callers look up a
 * type with valueOf, which throws TypeException for an unknown id, or take all types from
 * getValues in ascending id order. Equality, hash code and ordering all depend on the id alone, so
 * two objects with the same id act as the same type.
 */
package com.symelin.simulatormanager.types;

import com.symelin.common.dataobjects.DBSimulator;
import com.symelin.common.dataobjects.DBSimulatorManager;

import java.util.Map;
import java.util.TreeMap;

public class SimulatorType implements Comparable<SimulatorType>
{
    private static final Map<Integer, SimulatorType> simulatorTypes = new TreeMap<Integer, SimulatorType>();

    /**
     * If two records share an id, the later one replaces the earlier one in the map.
     */
    static
    {
        DBSimulatorManager simulators = new DBSimulatorManager();
        simulators.load();
        for (DBSimulator sim : simulators)
        {
            simulatorTypes.put(sim.getSimulatorId(), new SimulatorType(sim
                    .getSimulatorId(), sim.getDescription(), sim
                    .getSimulatorName(), sim.hasCab()));
        }
    }

	private int id;

    private String displayName;

    private String shortName;

    private boolean hasCab;

    private SimulatorType(int aId, String aDisplayName, String aShortName, boolean aHasCab)
    {
        id = aId;
        displayName = aDisplayName;
        shortName = aShortName;
        hasCab = aHasCab;
    }

    public int getId()
    {
        return id;
    }

    /**
     * @return the full name of the simulator
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * @return the short name of the simulator
     */
    public String getShortName()
    {
        return shortName;
    }

    /**
     * @return does the Simulator have a cab?
     */
    public boolean hasCab()
    {
        return hasCab;
    }

    /**
     * Throws rather than returning null, so valueOf(99) fails with TypeException when no loaded
     * record has id 99.
     */
    public static SimulatorType valueOf(int aId) throws TypeException
    {
        SimulatorType result = simulatorTypes.get(aId);

        if (result == null)
        {
            throw new TypeException(String.format("No SimulatorType with identifier %d", aId));
        }
        return result;
    }

    public static SimulatorType[] getValues()
    {
        // The TreeMap keeps the array sorted by ascending id, and each call returns a new array.
        return simulatorTypes.values().toArray(new SimulatorType[0]);
    }

    /**
     * Checks that the id based on uniqueness
     * @param o the simulator profile
     *
     * @return if the ids are the same
     */
    public final boolean equals(Object o)
    {
        if (o instanceof SimulatorType)
        {
            return this.id == ((SimulatorType)o).id;
        }
        return false;
    }

    /**
     * Returning the id keeps the hash code consistent with equals, which compares only ids.
     */
    public final int hashCode()
    {
        return id;
    }

    public String toString()
    {
        return this.displayName;
    }

    public int compareTo(SimulatorType o)
    {
        // Orders by id, so the ordering agrees with equals.
        return Integer.valueOf(this.id).compareTo(Integer.valueOf(o.getId()));
    }
}
