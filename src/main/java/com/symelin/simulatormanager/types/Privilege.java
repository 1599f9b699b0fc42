package com.symelin.simulatormanager.types;

/**
 * Java ENUM defining the defined privileges.
 * 
 * 
 */
public enum Privilege
{

    /**
     * Constants carry no data. Inserting or renaming one changes ordinal() or name(), so add new
     * ones at the end if either value is stored anywhere.
     */
    LOGON_AGAIN_ENABLED,

    CORE_SCENARIO_EDIT, // can edit core scenarios
    SCENARIO_NEW, // can create a scenario
    SCENARIO_COPY, // can copy a scenario
    SCENARIO_EDIT, // can edit a scenario
    SCENARIO_DELETE, // can delete a scenario
    SCENARIO_IMPORT, // can import a single scenario
    SCENARIO_EXPORT, // can export a single scenario
    SCENARIO_GROUP_NEW, // can create Scenario Group
    SCENARIO_GROUP_SAVE, // can modify Scenario Group
    SCENARIO_GROUP_DELETE, // can delete Scenario Group

    FEATURE_GROUP_NEW, //can create Feature Group
    FEATURE_GROUP_SAVE,// can modify Feature Group
    FEATURE_GROUP_DELETE,//can delete feature group 
    
    TRAIN_NEW, // can create a new Train Make or Model
    TRAIN_SAVE, // can edit/save the properties of a Train Make or Model
    TRAIN_DELETE, // can delete a Train Make or Model
    TRAIN_GROUP_NEW, // can create Train Group
    TRAIN_GROUP_SAVE, // can modify Train Group
    TRAIN_GROUP_DELETE,// can delete Train Group

    TRACK_EDIT_ALL, // can edit all tracks

    MULTIMEDIA_MANAGE_ALL, // can manage all multimedia objects

    DRIVING_RECORDS_SAVE, // can edit/save driving records
    DRIVING_RECORDS_DELETE, // can delete driving records
    DRIVING_RECORDS_REPORT, // can view a report of driving records
    DRIVING_RECORDS_POST_RUN, // can performed post-run assessments (when a
                                // run or score is deleted)

    TRAINEE_DATABASE_TOOL, // can access the Trainee Database tool
    TRAINEE_MANAGE_ALL, // can manage all trainees
    INSTRUCTOR_MANAGE_ALL, // can manage all instructors
    
    USER_GROUP_MANAGE_ALL, // can manage user groups
    STV_PREFERENCES_MANAGE_ALL, // can manage client code access
    SCORING_MANAGE_ALL, // can manage scoring
	
	/**
	 * A trailing comma is legal in an enum with no body, so new constants can follow it directly.
	 */
	SESSION_LOGS_ALL, // can Show session logs
}
