/*
 * Supplies feature editors with the surroundings they work in: snapshots of the track's features,
 * the scenario's other features and its radio features, taken when the object is built, plus an
 * optional reference position. testFeatureNameLegality checks a proposed name against all three
 * snapshots and a reserved prefix. Track data, the track map model and the shared track map dialog
 * are not snapshots. They are read from the current scenario model on every call, so they follow
 * whichever scenario is current at that moment rather than the one at construction.
 */
package com.symelin.simulatormanager.scenariobuilder.feature;

import com.symelin.signaltrackviewer.gui.SharedTrackMapDialog;
import com.symelin.signaltrackviewer.model.TrackMapModel;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioArea;
import com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioAreaFeature;
import com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioAreaTransponder;
import com.symelin.simulatormanager.scenariobuilder.model.manager.RadioFeatureInfo;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.TrackNetworkData;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.annotation.Nullable;

public class Context implements IContext
{

    @Nullable
    private final SegmentPosition referencePosition;

    private final Collection<FeatureData> trackFeatures;

    private final Collection<FeatureData> otherScenarioFeatures;

    private final Collection<RadioAreaFeature> radioFeatures;


    public Context( Collection<FeatureData> aTrackFeatures,
                    Collection<FeatureData> aOtherScenarioFeatures,
                    Collection<RadioAreaFeature> aRadioFeatures,
                    @Nullable SegmentPosition aReferencePoint )
    {
        // Each input is copied into a new list and wrapped read-only. Later changes to the
        // caller's collections are therefore not seen here, and callers of the getters get
        // UnsupportedOperationException if they try to modify them.
        this.trackFeatures = Collections.unmodifiableCollection( new ArrayList<>( aTrackFeatures ) );
        this.otherScenarioFeatures = Collections.unmodifiableCollection( new ArrayList<>( aOtherScenarioFeatures ) );
        this.radioFeatures = Collections.unmodifiableCollection( new ArrayList<>( aRadioFeatures ) );
        this.referencePosition = aReferencePoint;
    }


    @Override
    public Window getParentWindow()
    {
        return SimulatorManagerFrame.getInstance(); 
    }


    @Override
    public NameLegality testFeatureNameLegality( @Nullable String name )
    {
        // Checks run in a fixed order and the first hit wins. A name found both among other
        // scenario features and on the track is reported as DUPLICATE_SCENARIO_FEATURE. A name
        // that duplicates a track feature and also starts with the reserved prefix reports
        // DUPLICATE_TRACK_FEATURE.
        if ( name == null )
        {
            return NameLegality.ILLEGAL;
        }
        else if ( hasName( otherScenarioFeatures, name ) )
        {
            return NameLegality.DUPLICATE_SCENARIO_FEATURE;
        }
        else if ( hasName( trackFeatures, name ) )
        {
            return NameLegality.DUPLICATE_TRACK_FEATURE;
        }
        else
        {
            // Test Radio features
            for ( RadioAreaFeature raf : radioFeatures )
            {
                // Radio areas are matched by name and transponders by id; any other radio feature
                // yields null, which equals never matches.
                if ( name.equals( findRadioFeatureName( raf ) ) )
                {
                    return NameLegality.DUPLICATE_SCENARIO_FEATURE;
                }
            }
            
            // Test reserved name prefixes
            if ( name.startsWith( RadioFeatureInfo.BLACKSPOT_FEATURE_NAME_PREFIX ) )
            {
                return NameLegality.RESERVED_PREFIX_BLACKSPOT;
            }
        }
        return NameLegality.LEGAL;
    }


    /**
     * Compares with name::equals, so features whose name is null simply fail to match instead of
     * throwing.
     */
    private boolean hasName( Collection<FeatureData> features,
                             String name )
    {
        return features.stream()
                .map( FeatureData::getName )
                .anyMatch( name::equals );
    }


    private String findRadioFeatureName( RadioAreaFeature raf )
    {
        if ( raf instanceof RadioArea )
        {
            return ( (RadioArea) raf ).getName();
        }
        else if ( raf instanceof RadioAreaTransponder )
        {
            return ( (RadioAreaTransponder) raf ).getId();
        }
        else
        {
            return null;
        }
    }


    @Override
    public Collection<FeatureData> getTrackFeatures()
    {
        return this.trackFeatures;
    }


    @Override
    public Collection<FeatureData> getOtherScenarioFeatures()
    {
        return this.otherScenarioFeatures;
    }


    @Override
    public SharedTrackMapDialog getSTVDialog()
    {
        ScenarioModel scenarioModel = ScenarioManager.getInstance().getCurrentScenarioModel();
        // Builds a new dialog on every call from the current scenario's track network with
        // features and its trains.
        return new SharedTrackMapDialog( scenarioModel.getTrackNetworkDataWithFeatures(), scenarioModel.getTrains() );
    }


    @Override
    public TrackNetworkData getTrackNetworkData()
    {
        return ScenarioManager.getInstance().getCurrentScenarioModel().getTrackNetworkDataWithFeatures();
    }


    @Override
    public TrackMapModel getTrackMapModel()
    {
        ScenarioModel scenarioModel = ScenarioManager.getInstance().getCurrentScenarioModel();
        // A fresh model is built on each call, loaded with the track network first and then the
        // scenario's trains.
        TrackMapModel model = new TrackMapModel();
        model.setTrackNetworkData( scenarioModel.getTrackNetworkDataWithFeatures() );
        model.addTrainsToTrack( scenarioModel.getTrains() );
        return model;
    }


    @Override
    public SegmentPosition getReferencePosition()
    {
        return this.referencePosition;
    }
}
