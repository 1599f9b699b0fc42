/*
 * Read-only view of one train's script references: the sim properties it touches and the states
 * used for each, with FSL references held apart from normal ones. MappableContentFsl builds these
 * from its per-train records.
 */
package com.symelin.simulatormanager.scenario.plugin.importexport.remap.fsl;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.simproperty.SimProperty;
import com.symelin.common.document.simproperty.SimPropertyState;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class ScenarioTrainScriptInfo {

    private final ScenarioTrain train;
    private final Map<SimProperty, Set<SimPropertyState>> properties;
    private final Map<SimProperty, Set<SimPropertyState>> propertiesFsl;


    public ScenarioTrainScriptInfo(
            ScenarioTrain aTrain,
            Map<SimProperty, Set<SimPropertyState>> aProperties,
            Map<SimProperty, Set<SimPropertyState>> aPropertiesFsl) {
        train = Objects.requireNonNull(aTrain);
        // These are unmodifiable views, not copies, so later changes to the source maps show
        // through. The state sets inside are returned without wrapping.
        properties = Collections.unmodifiableMap(aProperties);
        propertiesFsl = Collections.unmodifiableMap(aPropertiesFsl);
    }


    /**
     * @return the train
     */
    public ScenarioTrain getScenarioTrain() {
        return train;
    }

    /**
     * @return the properties
     */
    public Set<SimProperty> getAffectedSimProperties() {
        return properties.keySet();
    }

    /**
     * @param property
     *            the SimProperty
     * @return the affected state values of SimProperties, or empty if property is not among those affected properties
     */
    public Set<SimPropertyState> getReferencedStates(SimProperty property) {
        return properties.getOrDefault(property, Collections.emptySet());
    }



    /**
     * Key set of the FSL map, including properties that were recorded with no states.
     */
    public Set<SimProperty> getAffectedFslSimProperties() {
        return propertiesFsl.keySet();
    }


    /**
     * FSL counterpart of getReferencedStates: a property that is not in the map yields an empty
     * set.
     */
    public Set<SimPropertyState> getReferencedFslStates(SimProperty property) {
        return propertiesFsl.getOrDefault(property, Collections.emptySet());
    }

}
