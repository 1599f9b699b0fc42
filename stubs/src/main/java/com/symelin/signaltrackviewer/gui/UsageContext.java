// Stand-in for the maker's signal track viewer (UsageContext): a plain stand-in; the places the track map is used in.
package com.symelin.signaltrackviewer.gui;

import static com.symelin.signaltrackviewer.i18n.SignalTrackViewerI18N.t;

/**
 * A place where the track map is used; feature filter preferences are kept per usage context,
 * stored under the identifying name (table USAGE_CONTEXT).
 */
public enum UsageContext {

    /** The track map in general use. */
    GENERAL_USAGE("GENERAL_USAGE", "General Usage");

    private final String identifyingName;
    private final String displayName;

    UsageContext(String anIdentifyingName, String aDisplayName) {
        identifyingName = anIdentifyingName;
        displayName = aDisplayName;
    }

    /**
     * @return the name the context is stored under
     */
    public String getIdentifyingName() {
        return identifyingName;
    }

    /**
     * @return the translated name shown to the user
     */
    public String getLocalisedName() {
        return t(displayName);
    }
}
