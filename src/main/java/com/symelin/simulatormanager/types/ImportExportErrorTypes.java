package com.symelin.simulatormanager.types;

import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;

import java.text.MessageFormat;
import java.util.HashMap;

/**
 * This class will hold the Error codes and Error messages for errors that may
 * occur when importing a Track file into Simulator Manager or exporting a Track
 * from Simulator Manager<br>
 *
 *
 */
public class ImportExportErrorTypes
{
    /**
     * Only static lookups are offered, so the constructor is private and no instance is ever made.
     */
    private ImportExportErrorTypes()
    {
    }

    /** Map containing the error codes and error messages * */
    private static HashMap<Integer, String> errors = new HashMap<Integer, String>();

    // Error types and codes
    private static final String MSG_SUCCESS = SimulatorManagerI18N.t("Success");
    /**
     * Success is 0 and failures are negative, running from -100. A new code needs its constants
     * and a put in constructHashMap, or getErrorDesc falls back to the unknown message.
     */
    private static final int CODE_SUCCESS = 0;

    /**
     * These messages are translated once, when the class is initialized, so a later locale change
     * does not alter them. The fallback in getErrorDesc is translated on every call.
     */
    private static final String MSG_BAD_PARAMS = SimulatorManagerI18N.t("An invalid number of parameters was received");
    private static final int CODE_BAD_PARAMS = -100;

    private static final String MSG_ORACLE_CONNECT_ERROR = SimulatorManagerI18N
            .t("An Oracle Connection Exception occurred");
    private static final int CODE_ORACLE_CONNECT_ERROR = -101;

    private static final String MSG_ORACLE_EXCEPTION = SimulatorManagerI18N.t("An Oracle Exception occurred");
    private static final int CODE_ORACLE_EXCEPTION = -102;

    private static final String MSG_TRACK_EXISTS_ERROR = SimulatorManagerI18N.t("The Track exists in the database");
    private static final int CODE_TRACK_EXISTS_ERROR = -103;

    private static final String MSG_TRACK_NOT_EXISTS_ERROR = SimulatorManagerI18N
            .t("The Track does not exist in the database");
    private static final int CODE_TRACK_NOT_EXISTS_ERROR = -104;

    private static final String MSG_SYMELIN_EXCEPTION = SimulatorManagerI18N.t("An exception occurred");
    private static final int CODE_SYMELIN_EXCEPTION = -105;

    private static final String MSG_OTHER_ERROR = SimulatorManagerI18N.t("An unknown exception occurred");
    private static final int CODE_OTHER_ERROR = -106;

    private static final String MSG_LOG_FILE_ERROR = SimulatorManagerI18N.t("An exception occurred creating the log file");
    private static final int CODE_LOG_FILE_ERROR = -107;

    private static final String MSG_INVALID_XML_ERROR = SimulatorManagerI18N.t("The file is in not a valid Track Data XML file");
    private static final int CODE_INVALID_XML_ERROR = -108;

    /**
     * Fill the Error HashMap with the Error Codes and Error Messages
     *
     */
    private static void constructHashMap()
    {
        errors.put(CODE_SUCCESS, MSG_SUCCESS);
        errors.put(CODE_BAD_PARAMS, MSG_BAD_PARAMS);
        errors.put(CODE_ORACLE_CONNECT_ERROR, MSG_ORACLE_CONNECT_ERROR);
        errors.put(CODE_ORACLE_EXCEPTION, MSG_ORACLE_EXCEPTION);
        errors.put(CODE_TRACK_EXISTS_ERROR, MSG_TRACK_EXISTS_ERROR);
        errors.put(CODE_TRACK_NOT_EXISTS_ERROR, MSG_TRACK_NOT_EXISTS_ERROR);
        errors.put(CODE_SYMELIN_EXCEPTION, MSG_SYMELIN_EXCEPTION);
        errors.put(CODE_OTHER_ERROR, MSG_OTHER_ERROR);
        errors.put( CODE_LOG_FILE_ERROR, MSG_LOG_FILE_ERROR);
        errors.put( CODE_INVALID_XML_ERROR, MSG_INVALID_XML_ERROR);
    }

    /**
     * This method will take an error code as an input and return the error
     * description
     *
     * @param aErrorCode the errorCode as an integer
     * @return the String Error Description corresponding to the input code
     */
    public static String getErrorDesc( int aErrorCode )
    {
        // The map is filled on the first lookup and never cleared, so later calls skip this.
        if ( errors.isEmpty() )
        {
            constructHashMap();
        }
        String desc = errors.get( aErrorCode );
        if ( desc != null )
        {
            return desc;
        }
        // An unmapped code is formatted by MessageFormat with the locale's number format. In an
        // English locale, -1234 shows as "code :-1,234".
        return MessageFormat.format(
                SimulatorManagerI18N.t("An unknown exception occurred - code :{0}"), aErrorCode );
    }
}
