/*
 * Edits features through the geometric feature edit dialog, using the same model lifecycle as the
 * default plugin but without seeding new features from the context's reference position.
 * showDialog creates the model and keeps the dialog's listeners attached only while it is visible.
 * When save was pressed it builds the feature against the context's track network; otherwise it
 * discards the edits and returns null. It destroys the model on both paths.
 */
package com.symelin.simulatormanager.scenariobuilder.feature;

import com.symelin.simulatormanager.scenariobuilder.gui.GeometricFeatureEditDialog;
import com.symelin.simulatormanager.scenariobuilder.model.FeatureEditModel;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeData;

public class GeometricFeatureEditorPlugin implements IFeatureEditorPlugin
{

    @Override
    public FeatureData newFeature( FeatureTypeData aType,
                                   IContext aContext )
    {
        return showDialog( new FeatureEditModel( aType ), aContext );
    }


    @Override
    public FeatureData editFeature( FeatureData aOriginal,
                                    IContext aContext )
    {
        return showDialog( new FeatureEditModel( aOriginal ), aContext );
    }


    private FeatureData showDialog( FeatureEditModel model,
                                    IContext aContext )
    {
        FeatureData feature = null;
        model.create();

        GeometricFeatureEditDialog featureDialog = new GeometricFeatureEditDialog( aContext, model );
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
