/*
 * Creates and renames Position Marker features through a simple text input dialog instead of a
 * full editor. Both entry points reject any other feature type with IllegalArgumentException. New
 * markers also need a reference position, which supplies the segment, offset, orientation and a
 * default name. The feature is built against the context's track network only when the user
 * confirms a name.
 */
package com.symelin.simulatormanager.scenariobuilder.feature;

import com.symelin.content.i18n.TrackNetworksI18N;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.model.FeatureEditModel;
import com.symelin.simulatormanager.units.UnitConverters;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeData;

import javax.swing.JOptionPane;

final class PositionMarkerEditor
    implements
        IFeatureEditorPlugin
{

    @Override
    public FeatureData newFeature( FeatureTypeData aType,
                                   IContext aContext )
    {
        checkCompatibility( aType );

        SegmentPosition referencePosition = aContext.getReferencePosition();
        if ( referencePosition == null )
        {
            throw new IllegalArgumentException( "Must have a reference position!" );
        }

        FeatureEditModel model = new FeatureEditModel( aType );
        // Default name pattern: localised segment name, formatted offset and unit label, then A-B
        // when the orientation is alpha-valid and B-A otherwise; e.g. segment North, offset 120
        // and label m give North at 120m A-B.
        String defaultName = SimulatorManagerI18N.t( referencePosition.getOrientation().isAlphaValid() 
                                                                                                       ? "{0} at {1}{2} A-B" 
                                                                                                       : "{0} at {1}{2} B-A",
                                                     TrackNetworksI18N.getText( referencePosition.getSegment().getName() ),
                                                     UnitConverters.OFFSET_CONV.convertToFormatted( referencePosition.getOffset() ),
                                                     UnitConverters.OFFSET_CONV.getLabel() );
        model.setFeatureName( defaultName );
        model.setSegment( referencePosition.getSegment() );
        model.setPositionOffset( referencePosition.getOffset() );
        model.setOrientation( referencePosition.getOrientation() );

        return showDialog( model, aContext );
    }


    @Override
    public FeatureData editFeature( FeatureData aOriginal,
                                    IContext aContext )
    {
        checkCompatibility( aOriginal.getTypeData() );

        return showDialog( new FeatureEditModel( aOriginal ), aContext );
    }


    private void checkCompatibility( FeatureTypeData aType )
    {
        // Compares the raw, untranslated type name exactly, so a differently spelt or translated
        // name is rejected.
        if ( !aType.getName().equals( "Position Marker" ) )
        {
            throw new IllegalArgumentException( "Cannot edit other feature types!" );
        }
    }


    private FeatureData showDialog( FeatureEditModel model,
                                    IContext aContext )
    {
        FeatureData feature = null;

        model.create();

        // No parent component is given, and the default name is the initial text. Cancelling
        // returns null, which discards the edits and yields null. Any other text, including an
        // empty string, becomes the name without further checks.
        String name = JOptionPane.showInputDialog( SimulatorManagerI18N.t( "Please enter a name for this Position Marker" ), model.getFeatureName() );
        if ( name != null )
        {
            model.setFeatureName( name );
            feature = model.createFeature( aContext.getTrackNetworkData() );
        }
        else
        {
            model.discardEdits();
        }
        model.destroy();
        return feature;
    }
}
