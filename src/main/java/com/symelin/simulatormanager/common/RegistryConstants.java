/*
 * Holds the string names used to look up settings in the registry, grouped so that each nested
 * class pairs a DOMAIN with the keys read under it. A setting is read by passing a domain and a
 * key together, as SimulatorManagerApplication does with registry.getInteger(SMC.DOMAIN,
 * SMC.DEFAULT_INSTRUCTOR_KEY). Nested Plugin domains are built by appending a dotted suffix to a
 * parent DOMAIN, so they follow any change to that parent. Some sibling domains repeat the
 * "simulatormanager" prefix as literals and do not follow such a change. The classes hold only
 * constants, with no state or methods.
 */
package com.symelin.simulatormanager.common;

/**
 * RegistryConstants.java
 *
 */
public class RegistryConstants {

    /**
     *  database.
     */
    public static class Database {
        /**
         * Domain for database connection settings; the three keys below are read under it.
         */
        public static final String DOMAIN = "database";
        public static final String USERNAME_KEY = "username";
        public static final String PASSWORD_KEY = "password";
        public static final String TNS_NAME_KEY = "tnsname";
    }

    /**
     *  applicationManager.
     */
    public static class ApplicationManager {
        /**
         * SimulatorManagerApplication reads defaultInstructor under this domain only when the
         * lookup under SMC.DOMAIN throws a RegistryException. It then logs a warning that names
         * both dotted property paths.
         */
        public static final String DOMAIN = "applicationManager";
        /**
         * Same key text as SMC.DEFAULT_INSTRUCTOR_KEY; only the domain passed with it tells the
         * two lookups apart.
         */
        public static final String DEFAULT_INSTRUCTOR_KEY = "defaultInstructor";
    }

    /**
     *  radio.
     */
    public static class Radio {
        /**
         * Domain for radio settings; the nested Systems class uses its own literal domain rather
         * than one derived from this.
         */
        public static final String DOMAIN = "radio";
        public static final String USE_SYSTEMS_KEY = "useSystems";
        public static final String USE_BLACKSPOTS_KEY = "useBlackspots";

        /**
         *  radioSystems.
         */
        public static class Systems {
            /**
             * A standalone literal not built from Radio.DOMAIN, so renaming Radio.DOMAIN leaves
             * this unchanged.
             */
            public static final String DOMAIN = "radioSystem";
            public static final String SYSTEM_NAME_KEY = "name";
            public static final String SYSTEM_ID_LENGTH_KEY = "idLength";
        }
    }

    /**
     *  simulatorManager.
     */
    public static class SMC {
        /**
         * Root domain for the simulator manager; several nested Plugin domains concatenate onto
         * it, so Scenario.Plugin.DOMAIN resolves to "simulatormanager.scenario.plugin".
         */
        public static final String DOMAIN = "simulatormanager";
        public static final String SCREEN_LOCKED = "screenLocked";
        /**
         * Tried first for the default instructor id. If both this and the ApplicationManager
         * fallback throw, SimulatorManagerApplication keeps its field default and logs a warning.
         */
        public static final String DEFAULT_INSTRUCTOR_KEY = "defaultInstructor";
        public static final String SCENARIO_BUILDER_ACTIVE_KEY = "scenarioBuilderActive";
        public static final String TRACK_EDITOR_ACTIVE_KEY = "trackEditorActive";
        public static final String TRAIN_BUILDER_ACTIVE_KEY = "trainBuilderActive";
        public static final String SYSTEM_MANAGEMENT_ACTIVE_KEY = "systemManagementActive";
        public static final String SCREEN_WIDTH_KEY = "screenWidth";
        public static final String SCREEN_HEIGHT_KEY = "screenHeight";
        public static final String BUTTON_WIDTH_KEY = "buttonWidth";
        public static final String BUTTON_HEIGHT_KEY = "buttonHeight";

        /**
         * ScenarioPlugins.
         */
        public static class Scenario {

            /**
             * ScenarioSelectionPlugins.
             */
            public static class Plugin {

                /**
                 * Resolves to "simulatormanager.scenario.plugin".
                 */
                public static final String DOMAIN = SMC.DOMAIN + ".scenario.plugin";
            }
        }

        /**
         * ScenarioBuilderRules.
         */
        public static class ScenarioBuilderRules {
            /**
             * Written as a literal that repeats SMC.DOMAIN's text, so it does not change if
             * SMC.DOMAIN does.
             */
            public static final String DOMAIN = "simulatormanager.scenarioBuilderRules";
        }

        /**
         * ScenarioDetailsPlugins.
         */
        public static class ScenarioDetails {
            public static final String DOMAIN = "simulatormanager.scenarioDetails";


            /**
             * ScenarioDetailsPlugins.
             */
            public static class Plugin {
                /**
                 * Resolves to "simulatormanager.scenarioDetails.plugin", following
                 * ScenarioDetails.DOMAIN.
                 */
                public static final String DOMAIN = ScenarioDetails.DOMAIN + ".plugin";
            }
        }

        public static class ScenarioBuilder {
            /**
             * Domain for scenario builder settings; Plugin and Features below derive their domains
             * from it.
             */
            public static final String DOMAIN = "simulatormanager.scenarioBuilder";
            public static final String TRAINS_ACTIVE_KEY = "trainsActive";
            public static final String CAMERA_VIEWPOINTS_ACTIVE_KEY = "cameraViewpointsActive";
            public static final String FEATURE_STATE_LINKING_ACTIVE_KEY = "featureStateLinkingActive";
            public static final String FEATURES_ACTIVE_KEY = "featuresActive";
            public static final String TRACK_MAP_ACTIVE_KEY = "trackMapActive";
            public static final String INIT_FEATURE_STATE_ACTIVE_KEY = "initFeatureStateActive";
            public static final String RADIO_AREAS_ACTIVE_KEY = "radioAreasActive";
            public static final String SCRIPTED_EVENTS_ACTIVE_KEY = "scriptedEventsActive";
            public static final String CORE_SCENARIOS_ENABLED_KEY = "coreScenariosEnabled";
            public static final String SIM_TRAIN_LIMIT_KEY = "simulatedTrainLimit";
            public static final String AUTO_TRAIN_LIMIT_KEY = "automaticTrainLimit";
            public static final String TOTAL_TRAIN_LIMIT_KEY = "totalTrainLimit";
            public static final String FEATURE_DEFAULT_HEADING =  "featureDefaultHeading";
            public static final String FEATURE_DEFAULT_PITCH =  "featureDefaultPitch";
            public static final String FEATURE_DEFAULT_ROLL =  "featureDefaultRoll";

            /**
             * NewScenarioPlugins.
             */
            public static class Plugin {
                /**
                 * Resolves to "simulatormanager.scenarioBuilder.plugin".
                 */
                public static final String DOMAIN = ScenarioBuilder.DOMAIN + ".plugin";
            }

            public static class Features {
                /**
                 * Resolves to "simulatormanager.scenarioBuilder.features".
                 */
                public static final String DOMAIN = ScenarioBuilder.DOMAIN + ".features";

                /**
                 * RoadScenarioBuilderPlugins.
                 */
                public static class Editor {

                    /**
                     * Derived through two levels: resolves to
                     * "simulatormanager.scenarioBuilder.features.editor", so changing
                     * ScenarioBuilder.DOMAIN or Features.DOMAIN moves it too.
                     */
                    public static final String DOMAIN = Features.DOMAIN + ".editor";
                    public static final String DEFAULT = "default";
                    public static final String FEATURE_TYPES = "featureTypes";
                }
            }
        }

        public static class ScenarioExport {
            /**
             * Paired with ScenarioImport below; both are literal domains that share SMC.DOMAIN's
             * prefix without being built from it.
             */
            public static final String DOMAIN = "simulatormanager.scenarioExport";
            public static final String DEFAULT_DEST_DIRECTORY = "destinationDir";
            public static final String EXPORT_ALL_BATCH_FILE = "exportAllBatchFile";
            public static final String EXPORT_BATCH_FILE = "exportBatchFile";
        }

        public static class ScenarioImport {
            public static final String DOMAIN = "simulatormanager.scenarioImport";
            public static final String DEFAULT_SRC_DIRECTORY = "sourceDir";
            public static final String IMPORT_ALL_BATCH_FILE = "importAllBatchFile";
            public static final String IMPORT_BATCH_FILE = "importBatchFile";
            public static final String TRAIN_REMAPPING_ENABLED = "trainRemappingEnabled";
        }
        /**
         * TrainBuilder.
         */
        public static class TrainBuilder {
            public static final String DOMAIN = "simulatormanager.trainBuilder";
            public static final String AVERAGE_PERSON_WEIGHT = "averagePersonWeight";
            public static final String LOADING_IN_PEOPLE = "loadingInPeople";
        }

        /**
         * TrackBuilder.
         */
        public static class TrackBuilder {
            /**
             * Unlike its siblings, TrackBuilder declares no DOMAIN, so reading any of these keys
             * needs a domain supplied from elsewhere.
             */
            public static final String ICONIFY_SM_ON_HELPER_APPS_KEY = "iconifySMOnHelperApps";
            public static final String TRACK_EDITOR_EXE_KEY = "trackEditorExe";
            public static final String TRACK_EDITOR_PATH_KEY = "trackEditorPath";
            public static final String TRACK_XML_FILES_PATH_KEY = "trackXmlFilesPath";
            public static final String TRACK_IMPORT_PATH_KEY = "trackImportPath";
            public static final String TRACK_EXPORT_PATH_KEY = "trackExportPath";
            public static final String EXPORT_CONFIG_PATH_KEY = "exportConfigPath";
            public static final String CONFIG_FILE_NAME_KEY = "configFileName";
            public static final String XML_SCHEMA_PATH_KEY = "XMLSchemaPath";
        }

        public static class SystemManagement {

            /**
             * SystemManagementPlugins.
             */
            public static class Plugin {

                /**
                 * Resolves to "simulatormanager.systemManagement.plugin"; SystemManagement itself
                 * holds no keys of its own.
                 */
                public static final String DOMAIN = SMC.DOMAIN + ".systemManagement.plugin";

            }

        }

        public static class UserManagement {

            /**
             * UserManagementPlugins.
             */
            public static class Plugin {

                /**
                 * Resolves to "simulatormanager.userManagement.plugin".
                 */
                public static final String DOMAIN = SMC.DOMAIN + ".userManagement.plugin";

            }

        }

        /**
         * SimulatorRecordsPlugins.
         */
        public static class SimulatorRecords {

            /**
             * SimulatorManagerPlugins.
             */
            public static class Plugin {
                /**
                 * Resolves to "simulatormanager.records.plugin"; the suffix is "records", not the
                 * enclosing class name.
                 */
                public static final String DOMAIN = SMC.DOMAIN + ".records.plugin";

            }

        }

        /**
         * SettingsPlugins.
         */
        public static class Settings {

            /**
             * SettingsPlugins
             */
            public static class Plugin {
                /**
                 * Resolves to "simulatormanager.settings.plugin".
                 */
                public static final String DOMAIN = SMC.DOMAIN + ".settings.plugin";

            }
        }

        /**
         * Simulator Manager Frame main window. (SimulatorManagerFramePlugins)
         */
        public static class SimulatorManagerFrame {

            /**
             * SimulatorManagerPlugins.
             */
            public static class Plugin {
                /**
                 * Resolves to "simulatormanager.simulatorManagerFrame.plugin".
                 */
                public static final String DOMAIN = SMC.DOMAIN + ".simulatorManagerFrame.plugin";

            }

        }

    }

}
