/*
 * Groups string constants into four nested classes, one per settings area. Each class pairs a
 * DOMAIN string with the key names stored under that domain. Only Database has a DOMAIN without a
 * dotted prefix. Destination's COUNT_KEY sits beside per-destination keys for computer, shared and
 * human names.
 */
package com.symelin.simulatormanager.trackimport.common;

public class RegistryConstants {
    public static class Database {
        public static final String DOMAIN = "database";

        public static final String USERNAME_KEY = "username";
        public static final String PASSWORD_KEY = "password";
        public static final String TNS_NAME_KEY = "tnsname";
    }

    public static class FileChooser {
        public static final String DOMAIN = "simulatormanager.trackimport.filechooser";

        public static final String DEFAULTPATH_KEY = "defaultpath";
    }

    public static class ImportTrack {
        public static final String DOMAIN = "simulatormanager.trackimport.importtrack";

        public static final String PATH_KEY = "path";
        public static final String XML_SCHEMA_PATH_KEY = "xmlschemapath";
        public static final String APPLICATION_KEY = "application";

    }

    public static class Destination {
        public static final String DOMAIN = "simulatormanager.trackimport.destination";

        public static final String COUNT_KEY = "count";
        
        public static final String COMPUTER_NAME_KEY = "computer_name";
        public static final String SHARED_NAME_KEY = "shared_name";
        public static final String HUMAN_NAME_KEY = "human_name";

    }
}
