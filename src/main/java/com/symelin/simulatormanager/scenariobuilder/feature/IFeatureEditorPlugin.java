package com.symelin.simulatormanager.scenariobuilder.feature;

import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeData;

/**
 * Plugin for editing features using either a default or custom feature data editor.
 */
public interface IFeatureEditorPlugin {

    /**
     * Creates a new feature of the given type.
     * @param aType - Feature type.
     * @param context - the editing context.
     * @return the newly created feature, or null.
     */
    public FeatureData newFeature( FeatureTypeData aType,
                                   IContext context );

    /**
     * Edits an existing feature.
     * @param aOriginal - original feature.
     * @param context - the editing context.
     * @return the newly edited feature, or null.
     */
    public FeatureData editFeature( FeatureData aOriginal,
                                    IContext context );

}
