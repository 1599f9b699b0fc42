/*
 * Opens the standard feature edit dialog to create or edit a feature and turns the outcome into
 * FeatureData. New features start at the context's reference position when one exists, taking its
 * segment, offset and orientation.
 */
package com.symelin.simulatormanager.scenariobuilder.feature;

import com.symelin.simulatormanager.scenariobuilder.gui.FeatureEditDialog;
import com.symelin.simulatormanager.scenariobuilder.model.FeatureEditModel;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeData;

public final class DefaultFeatureEditorPlugin implements IFeatureEditorPlugin
{

    @Override
    public FeatureData newFeature( FeatureTypeData aType,
                                   IContext aContext )
    {
        FeatureEditModel model = new FeatureEditModel( aType );
        
        SegmentPosition referencePosition = aContext.getReferencePosition();
        if ( referencePosition != null )
        {
            model.setSegment( referencePosition.getSegment() );
            model.setPositionOffset( referencePosition.getOffset() );
            model.setOrientation( referencePosition.getOrientation() );
        }
        
        return showDialog( model, aContext );
    }


    @Override
    public FeatureData editFeature( FeatureData aOriginal,
                                    IContext aContext )
    {
        return showDialog( new FeatureEditModel( aOriginal ), aContext );
    }


    /**
     * Runs the model lifecycle around the dialog: create before showing, and listeners attached
     * only while it is visible. On save the feature is built against the context's track network;
     * otherwise the edits are discarded and null is returned. destroy runs on both paths.
     */
    private FeatureData showDialog( FeatureEditModel model,
                                    IContext aContext )
    {
        FeatureData feature = null;

        model.create();
        FeatureEditDialog featureDialog = new FeatureEditDialog( aContext, model );
        featureDialog.attachListeners();
        featureDialog.setVisible( true );
        featureDialog.detachListeners();
        if ( featureDialog.savePressed() )
        {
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
