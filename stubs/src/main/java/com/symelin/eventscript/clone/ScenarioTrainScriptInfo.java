// Stand-in for the maker's com.symelin.eventscript library (ScenarioTrainScriptInfo): the sim properties scripts use on one train.
package com.symelin.eventscript.clone;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.simproperty.SimProperty;
import com.symelin.common.document.simproperty.SimPropertyState;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A scenario train used by scripts, with the sim properties of the train the scripts refer to and,
 * for state-based properties, the states referred to.
 */
public final class ScenarioTrainScriptInfo {

    private final ScenarioTrain train;

    private final Map<SimProperty, Set<SimPropertyState>> properties;

    /**
     * @param aTrain the scenario train
     * @param aProperties the sim properties used on the train, with the states referred to
     */
    public ScenarioTrainScriptInfo(ScenarioTrain aTrain, Map<SimProperty, Set<SimPropertyState>> aProperties) {
        train = Objects.requireNonNull(aTrain);
        Map<SimProperty, Set<SimPropertyState>> copy = new LinkedHashMap<>();
        for (Map.Entry<SimProperty, Set<SimPropertyState>> e : aProperties.entrySet()) {
            copy.put(e.getKey(), Collections.unmodifiableSet(new LinkedHashSet<>(e.getValue())));
        }
        properties = Collections.unmodifiableMap(copy);
    }

    /**
     * @return the scenario train
     */
    public ScenarioTrain getScenarioTrain() {
        return train;
    }

    /**
     * @return the sim properties of the train that the scripts use
     */
    public Set<SimProperty> getAffectedSimProperties() {
        return properties.keySet();
    }

    /**
     * @param property a sim property
     * @return the states of the property the scripts refer to, empty if none or if the property is not used
     */
    public Set<SimPropertyState> getReferencedStates(SimProperty property) {
        return properties.getOrDefault(property, Collections.emptySet());
    }

    @Override
    public String toString() {
        return train.getName() + " " + properties;
    }
}
