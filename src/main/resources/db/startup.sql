-- Start-up rows of the Simulator Manager Console's database, run once right after db/schema.sql:
-- the rows without which the program cannot start or log on, and the fixed rows it names
-- (edit types, car type codes, the Default scoring scheme).

-- Every privilege named in com.symelin.simulatormanager.types.Privilege.
INSERT INTO PRIVILEGE (PRIVILEGE_NAME) VALUES
    ('LOGON_AGAIN_ENABLED'),
    ('CORE_SCENARIO_EDIT'),
    ('SCENARIO_NEW'),
    ('SCENARIO_COPY'),
    ('SCENARIO_EDIT'),
    ('SCENARIO_DELETE'),
    ('SCENARIO_IMPORT'),
    ('SCENARIO_EXPORT'),
    ('SCENARIO_GROUP_NEW'),
    ('SCENARIO_GROUP_SAVE'),
    ('SCENARIO_GROUP_DELETE'),
    ('FEATURE_GROUP_NEW'),
    ('FEATURE_GROUP_SAVE'),
    ('FEATURE_GROUP_DELETE'),
    ('TRAIN_NEW'),
    ('TRAIN_SAVE'),
    ('TRAIN_DELETE'),
    ('TRAIN_GROUP_NEW'),
    ('TRAIN_GROUP_SAVE'),
    ('TRAIN_GROUP_DELETE'),
    ('TRACK_EDIT_ALL'),
    ('MULTIMEDIA_MANAGE_ALL'),
    ('DRIVING_RECORDS_SAVE'),
    ('DRIVING_RECORDS_DELETE'),
    ('DRIVING_RECORDS_REPORT'),
    ('DRIVING_RECORDS_POST_RUN'),
    ('TRAINEE_DATABASE_TOOL'),
    ('TRAINEE_MANAGE_ALL'),
    ('INSTRUCTOR_MANAGE_ALL'),
    ('USER_GROUP_MANAGE_ALL'),
    ('STV_PREFERENCES_MANAGE_ALL'),
    ('SCORING_MANAGE_ALL'),
    ('SESSION_LOGS_ALL');

-- A privilege group holding every privilege.
INSERT INTO PRIVILEGE_GROUP (PRIVILEGE_GROUP_NAME) VALUES ('Administrator');
INSERT INTO PRIVILEGE_GROUP_ASSOC (PRIVILEGE_GROUP_ID, PRIVILEGE_ID)
    SELECT G.PRIVILEGE_GROUP_ID, P.PRIVILEGE_ID FROM PRIVILEGE_GROUP G, PRIVILEGE P
    WHERE G.PRIVILEGE_GROUP_NAME = 'Administrator';

-- The default instructor (settings key simulatormanager.defaultInstructor=2), password "admin".
INSERT INTO SIM_USER (USER_ID, FIRST_NAME, LAST_NAME, INSTRUCTOR) VALUES (2, 'Default', 'Instructor', TRUE);
ALTER TABLE SIM_USER ALTER COLUMN USER_ID RESTART WITH 3;
INSERT INTO SIM_INSTRUCTOR (USER_ID, PASSWORD, PRIVILEGE_GROUP_ID, SYSTEM_ACCOUNT)
    SELECT 2, 'admin', PRIVILEGE_GROUP_ID, FALSE FROM PRIVILEGE_GROUP WHERE PRIVILEGE_GROUP_NAME = 'Administrator';

-- The simulator (read by com.symelin.simulatormanager.types.SimulatorType at start).
INSERT INTO SIMULATOR (SIMULATOR_NAME, DESCRIPTION, HAS_CAB) VALUES ('SIM', 'Driving Simulator', TRUE);

-- The kinds of scenario edit (DBEditType.EditType), written to the history of each saved scenario.
INSERT INTO EDIT_TYPE (EDTY_NAME) VALUES ('CREATED'), ('MODIFIED'), ('COPIED');

-- The code types the program reads, and the car types it names (MCA motor car, TCA trailing car).
INSERT INTO CODE_TYPE (CODE_TYPE_NAME) VALUES ('CAR_TYPE'), ('CAR_ORIENTATION'), ('RADIO_SYSTEM');
INSERT INTO CODE (CODE_TYPE_ID, CODE_NAME)
    SELECT CODE_TYPE_ID, 'MCA' FROM CODE_TYPE WHERE CODE_TYPE_NAME = 'CAR_TYPE';
INSERT INTO CODE (CODE_TYPE_ID, CODE_NAME)
    SELECT CODE_TYPE_ID, 'TCA' FROM CODE_TYPE WHERE CODE_TYPE_NAME = 'CAR_TYPE';

-- The scenario type of new scenarios (with one type the Scenario Builder selects it by itself).
INSERT INTO SCENARIO_TYPE (SCENARIO_TYPE_NAME) VALUES ('Standard');

-- The scoring weight scheme that new schemes start from (ScoringSchemeModel.defaultSchemeName).
INSERT INTO SCORING_WEIGHT_SCHEME (SCHEME_ID, NAME, DESCRIPTION) VALUES (1, 'Default', 'Default scoring weights');

-- One scoring category with one rule and its parameter, weighted in the Default scheme: the Scoring
-- Parameters and Scoring Schemes tools edit only rows that exist (a scheme's first category and rule).
INSERT INTO SCORING_CATEGORY (CATEGORY_ID, NAME, DESCRIPTION) VALUES (1, 'SPEED', 'Speed');
INSERT INTO SCORING_RULE (RULE_ID, CATEGORY_ID, NAME, DESCRIPTION_SHORT, DESCRIPTION_LONG)
    VALUES (1, 1, 'OVERSPEED', 'Overspeed', 'Driving faster than the speed limit.');
INSERT INTO SCORING_PARAMETER (RULE_ID, CATEGORY_ID, NAME, SI_VALUE, DISPLAY_UNITS, DISPLAY_UNITS_LABEL, LOWER_BOUND, UPPER_BOUND)
    VALUES (1, 1, 'Tolerance', 2.5, 'km/h', 'km/h', 0, 10);
INSERT INTO SCORING_CATEGORY_WEIGHT (SCHEME_ID, CATEGORY_ID, WEIGHT) VALUES (1, 1, 1.0);
INSERT INTO SCORING_RULE_WEIGHT (SCHEME_ID, RULE_ID, CATEGORY_ID, WEIGHT) VALUES (1, 1, 1, 1.0);
ALTER TABLE SCORING_CATEGORY ALTER COLUMN CATEGORY_ID RESTART WITH 2;
ALTER TABLE SCORING_RULE ALTER COLUMN RULE_ID RESTART WITH 2;

-- The general usage context of the signal track viewer (UsageContext.GENERAL_USAGE), whose
-- feature filter the preferences panel always shows and saves.
INSERT INTO USAGE_CONTEXT (USCO_NAME) VALUES ('GENERAL_USAGE');

-- ---- fixed rows of the feature and feature state link reference tables ----

-- DBSegmentFeatureAssocOrientation.ORIENTATION_ID_*.
INSERT INTO SEGMENT_FEATURE_ASSOC_ORIENTATION (ORIENTATION_ID, ORIENTATION_NAME) VALUES
    (1, 'Alpha to Beta'),
    (2, 'Beta to Alpha'),
    (3, 'Bidirectional');

-- Feature state link trigger kinds: the names of the tables of their details
-- (ScenarioFSLManager looks them up by DBScenarioFSL*Trigger.getTableName()).
INSERT INTO FSL_TRIGGER_CONDITION (FSL_TRIGGER_CONDITION_NAME) VALUES
    ('SCENARIO_FSL_FEATURE_TRIGGER'),
    ('SCENARIO_FSL_SIM_PROPERTY_TRIGGER'),
    ('SCENARIO_FSL_POSITION_TRIGGER');

-- Feature geometry boundaries (radio areas and blackspots are saved as convex polygons).
INSERT INTO BOUNDARY_TYPE (BOUNDARY_TYPE_NAME) VALUES
    ('Convex Polygon');

-- The car orientations (CarOrientation), and a passenger train type with its motor and trailing cars,
-- from which the Train Builder makes trains.
INSERT INTO CODE (CODE_TYPE_ID, CODE_NAME)
    SELECT CODE_TYPE_ID, '1-2' FROM CODE_TYPE WHERE CODE_TYPE_NAME = 'CAR_ORIENTATION';
INSERT INTO CODE (CODE_TYPE_ID, CODE_NAME)
    SELECT CODE_TYPE_ID, '2-1' FROM CODE_TYPE WHERE CODE_TYPE_NAME = 'CAR_ORIENTATION';
INSERT INTO TRAIN_TYPE (TRAIN_TYPE_NAME, SIMULATOR_ID) VALUES ('Passenger', 1);
INSERT INTO CAR_CLASS (CLASS_CODE, TRAIN_TYPE_ID) VALUES ('EMU', 1);
INSERT INTO CAR (DESCRIPTION, CAR_TYPE_ID, CAR_CLASS_ID, ORIENTATION_ID, LENGTH, WIDTH, HEIGHT, GROSS_WEIGHT, TARE_WEIGHT)
    SELECT 'EMU Motor Car', t.CODE_ID, 1, o.CODE_ID, 23, 3, 4, 52000, 40000
    FROM CODE t, CODE o WHERE t.CODE_NAME = 'MCA' AND o.CODE_NAME = '1-2';
INSERT INTO CAR (DESCRIPTION, CAR_TYPE_ID, CAR_CLASS_ID, ORIENTATION_ID, LENGTH, WIDTH, HEIGHT, GROSS_WEIGHT, TARE_WEIGHT)
    SELECT 'EMU Trailer Car', t.CODE_ID, 1, o.CODE_ID, 23, 3, 4, 45000, 33000
    FROM CODE t, CODE o WHERE t.CODE_NAME = 'TCA' AND o.CODE_NAME = '1-2';

-- The driver's cab of the Passenger train type: trains of a type or with cars that have a location can
-- be the simulated (driven) train of a scenario (SelectTrainConsistDialog).
INSERT INTO LOCATION_TYPE (LOCATION_TYPE_NAME) VALUES ('Cab');
INSERT INTO HUB_MODE (HUB_MODE_NAME) VALUES ('Driving');
INSERT INTO LOCATION (LOCATION_NAME, LOCATION_TYPE_ID, HUB_MODE_ID, TRAIN_TYPE_ID, X_OFFSET) VALUES ('Driver', 1, 1, 1, 1.5);

-- One group of simulator events, each with its states, for scripted events and feature state link
-- triggers; they belong to no train type, so they are simulator-wide.
INSERT INTO SIM_PROPERTY_GROUP (GROUP_NAME) VALUES ('Cab Controls');
INSERT INTO SIM_PROPERTY (SIM_PROPERTY_NAME, DISPLAY_NAME, GROUP_ID, FSL_TRIGGER) VALUES
    ('HORN', 'Horn', 1, TRUE),
    ('HEADLIGHTS', 'Headlights', 1, TRUE);
INSERT INTO SIM_PROPERTY_STATE (DISPLAY_NAME) VALUES ('Off'), ('On');
INSERT INTO SIM_PROPERTY_STATE_ASSOC (SIM_PROPERTY_ID, SIM_PROPERTY_STATE_ID, STATE_VALUE) VALUES
    (1, 1, 0), (1, 2, 1),
    (2, 1, 0), (2, 2, 1);

-- The radio feature types, which the Scenario Builder looks up by name once, at log-on
-- (ScenarioFeaturesPersistence), named as a track's world types name them, so a track import finds them.
INSERT INTO FEATURE_TYPE_GROUP (FEATURE_TYPE_GROUP_NAME) VALUES ('Radio Areas'), ('Radio Blackspots'), ('Transponders');
INSERT INTO FEATURE_TYPE (FEATURE_TYPE_NAME, FEATURE_TYPE_GROUP_ID) VALUES
    ('Radio Area Code', 1),
    ('Radio Blackspot', 2),
    ('Transponder', 3);
INSERT INTO FEATURE_TYPE_STATE (FEATURE_TYPE_ID, FEATURE_TYPE_STATE_NAME, DEFAULT_STATE, USER_SELECTABLE) VALUES
    (1, 'Active', TRUE, TRUE),
    (2, 'Active', TRUE, FALSE),
    (3, 'Active', TRUE, TRUE);
INSERT INTO FEATURE_TYPE_PROPERTY (FEATURE_TYPE_ID, FEATURE_TYPE_PROPERTY_NAME, TEXT) VALUES
    (1, 'Initial State', TRUE), (1, 'Radio Area Code', FALSE),
    (2, 'Initial State', TRUE), (2, 'Radio Area Code', FALSE),
    (3, 'Initial State', TRUE), (3, 'Radio Area Code', FALSE), (3, 'Radio Area Code 2', FALSE);
