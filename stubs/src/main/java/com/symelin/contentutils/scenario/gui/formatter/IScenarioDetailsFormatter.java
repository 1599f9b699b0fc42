// Stand-in for the maker's com.symelin.contentutils library (IScenarioDetailsFormatter): the details text of a scenario.
package com.symelin.contentutils.scenario.gui.formatter;

import static com.symelin.contentutils.i18n.ContentUtilsI18N.t;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBScenarioType;
import com.symelin.common.dataobjects.DBTrackNetwork;
import com.symelin.content.i18n.TrackNetworksI18N;
import com.symelin.utility.DateTimeUtils;

/**
 * Formats the details of a scenario shown beside a scenario selection. Plugins may override the
 * default text.
 */
public interface IScenarioDetailsFormatter {

    /**
     * @param aScenario the scenario
     * @return lines describing the scenario: name, type, core flag, start time, track network, version
     */
    default String formatDetails(DBScenario aScenario) {
        StringBuilder text = new StringBuilder();
        text.append(t("Name: {0}", aScenario.getDescription())).append('\n');
        DBScenarioType type = aScenario.getScenarioType();
        text.append(t("Type: {0}", type == null ? t("None") : type.getScenarioTypeName())).append('\n');
        text.append(aScenario.isCoreScenario() ? t("Core Scenario") : t("Not a Core Scenario")).append('\n');
        if (aScenario.getStartdatetime() != null) {
            text.append(t("Starts: {0}", DateTimeUtils.getShortDateLongTimeString(aScenario.getStartdatetime())))
                    .append('\n');
        }
        DBTrackNetwork track = aScenario.getTrackNetwork();
        if (track != null) {
            text.append(t("Track Network: {0}", TrackNetworksI18N.getText(track.getTrackNetworkName()))).append('\n');
        }
        text.append(new DBScenarioFormatter(aScenario).getLastModificationString());
        return text.toString();
    }
}
