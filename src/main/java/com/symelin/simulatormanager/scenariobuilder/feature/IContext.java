/*
 * Defines what feature editors may ask of their surroundings: a parent window, a name check, the
 * existing track and scenario features, track data and map views, and an optional starting
 * position.
 */
package com.symelin.simulatormanager.scenariobuilder.feature;

import com.symelin.signaltrackviewer.gui.SharedTrackMapDialog;
import com.symelin.signaltrackviewer.model.TrackMapModel;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.TrackNetworkData;

import java.awt.Window;
import java.util.Collection;

import javax.annotation.Nullable;

public interface IContext
{
    Window getParentWindow();


    public enum NameLegality
    {
        LEGAL, ILLEGAL, DUPLICATE_SCENARIO_FEATURE, DUPLICATE_TRACK_FEATURE, RESERVED_PREFIX_BLACKSPOT,
    }


    NameLegality testFeatureNameLegality( @Nullable String name );


    Collection<FeatureData> getTrackFeatures();


    Collection<FeatureData> getOtherScenarioFeatures();


    SharedTrackMapDialog getSTVDialog();


    TrackMapModel getTrackMapModel();


    TrackNetworkData getTrackNetworkData();


    /**
     * May be null; PositionMarkerEditor rejects a null position, while the default plugin just
     * skips seeding.
     */
    @Nullable
    SegmentPosition getReferencePosition();
}
