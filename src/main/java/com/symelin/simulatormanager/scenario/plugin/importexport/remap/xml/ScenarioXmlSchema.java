/*
 * Holds the element and attribute names of the master scenario XML as string constants, one nested
 * class per section of the document. The PATH constants begin with "/" so they can be appended to
 * SCENARIO_PATH to form an XPath, while the ELEM constants are bare names for places that need a
 * name rather than a path. Every class extends NonConstructable, whose constructor throws, so the
 * constants are reached only statically.
 */
package com.symelin.simulatormanager.scenario.plugin.importexport.remap.xml;

public final class ScenarioXmlSchema extends NonConstructable {
    /**
     * Absolute XPath of the root element; child PATH constants are concatenated straight after it
     * with no separator.
     */
    public static final String SCENARIO_PATH = "/scenario";
    /**
     * Bare root name with no slash, used as the JAXB root element name of Scenario.
     */
    public static final String SCENARIO_ELEM = "scenario";

    /**
     * Container for constants of sub-elements of base_info.
     */
    public static final class BaseInfoXmlSchema extends NonConstructable {
        /**
         * The leading slash makes SCENARIO_PATH + BASE_INFO_PATH give "/scenario/base_info".
         */
        public static final String BASE_INFO_PATH = "/base_info";
        public static final String BASE_INFO_ELEM = "base_info";
        public static final String SCENARIO_DESC_ATTR = "scenario_description";
    }

    /**
     * Container for constants of sub-elements of scenario_trains.
     */
    public static final class ScenarioTrainXmlSchema extends NonConstructable {
        public static final String SCENARIO_TRAIN_PATH = "/scenario_train";
        public static final String SCENARIO_TRAIN_ELEM = "scenario_train";
        public static final String ID_ATTR = "id";
        public static final String NAME_ATTR = "name";
        public static final String IS_SIMULATED_ATTR = "is_simulated";
        public static final String TRAIN_DESC_ATTR = "train_description";
        public static final String TRIP_NUMBER_ATTR = "trip_number";
    }

    /**
     * Container for constants of sub-elements of virtual_locations (VEHICLE && TRAIN).
     */
    public static final class VirtualLocationXmlSchema extends NonConstructable {
        /**
         * Train-level and vehicle-level virtual locations share the attribute names below; only
         * vehicle-level ones also carry VEHICLE_INDEX_ATTR.
         */
        public static final String VIRTUAL_LOCATION_TRAIN_PATH = "/virtual_location_train";
        public static final String VIRTUAL_LOCATION_TRAIN_ELEM = "virtual_location_train";
        public static final String VIRTUAL_LOCATION_VEHICLE_PATH = "/virtual_location_vehicle";
        public static final String VIRTUAL_LOCATION_VEHICLE = "virtual_location_vehicle";
        public static final String DESCRIPTION_ATTR = "description";
        public static final String LOCATION_TYPE_ATTR = "location_type";
        public static final String LOCATION_NAME_ATTR = "location_name";
        public static final String HUB_MODE_ATTR = "hub_mode";
        /**
         * Holds the train's name, which is matched when a train's virtual locations are removed.
         */
        public static final String SCENARIO_TRAIN_NAME_ATTR = "scenario_train_name";
        /**
         * Written as a decimal integer string taken from the train element's position.
         */
        public static final String VEHICLE_INDEX_ATTR = "vehicle_index";
        public static final String X_OFFSET_ATTR = "x_offset";
        public static final String Y_OFFSET_ATTR = "y_offset";
        public static final String Z_OFFSET_ATTR = "z_offset";
        public static final String HEADING_OFFSET_ATTR = "heading_offset";
        public static final String PITCH_OFFSET_ATTR = "pitch_offset";
        public static final String ROLL_OFFSET_ATTR = "roll_offset";
    }

    /**
     * Container for constants of sub-elements of scenario_script.
     */
    public static final class EventScriptXmlSchema extends NonConstructable {
        /**
         * There are no PATH constants here, so callers join these names with "/" and "//"
         * themselves; conditions and actions are therefore found at any depth below this element.
         */
        public static final String EVENT_SCRIPT_ELEM = "scenario_script";
        public static final String ES_SIM_PROP_CONDITION_ELEM = "simproperty_state_condition";
        public static final String ES_SIM_PROP_ACTION_ELEM = "sim_property_action";
        public static final String ES_SIM_PROP_SCENARIO_TRAIN_ATTR = "scenario_train_name";
        /**
         * Optional on an element; when present it is parsed with Integer.parseInt and replaced by
         * the mapped index.
         */
        public static final String ES_SIM_PROP_VEHICLE_INDEX_ATTR = "position";
        public static final String ES_SIM_PROP_PROPERTY_ATTR = "simproperty_name";
        /**
         * Resolved by exact string match against the names of the property's states.
         */
        public static final String ES_SIM_PROP_STATE_ATTR = "simproperty_state_name";
    }

    /**
     * Container for constants of sub-elements of feature_state_link.
     */
    public static final class FeatureStateLinkXmlSchema extends NonConstructable {
        /**
         * Triggers are matched only as direct children of this element, using a single "/" in the
         * XPath.
         */
        public static final String FEATURE_STATE_LINK_ELEM = "feature_state_link";
        public static final String FSL_SIM_PROP_TRIGGER_ELEM = "fsl_simproperty_trigger";
        public static final String FSL_SIM_PROP_TRIGGER_PROPERTY_ATTR = "property_name";
        public static final String FSL_SIM_PROP_TRIGGER_SCENARIO_TRAIN_ATTR = "scenario_train_name";
        /**
         * Holds a state's numeric value, written with Double.toString (for example, 1 becomes
         * "1.0"); on reading it is parsed to a double and compared with ==, so "1" and "1.0" both
         * match a state value of 1.0.
         */
        public static final String FSL_SIM_PROP_TRIGGER_EQUAL_ATTR = "equal";
        public static final String FSL_SIM_PROP_TRIGGER_UPPER_LIMIT_ATTR = "upper_limit";
        public static final String FSL_SIM_PROP_TRIGGER_LOWER_LIMIT_ATTR = "lower_limit";
        public static final String FSL_SIM_PROP_TRIGGER_CONTINUOUS_ATTR = "continuous";
        public static final String FSL_SIM_PROP_TRIGGER_NOT_TRIGGER_ATTR = "not_trigger";
    }
}
