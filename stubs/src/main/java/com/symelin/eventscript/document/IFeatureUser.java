// Stand-in for the maker's com.symelin.eventscript library (IFeatureUser): a script element that refers to a track feature.
package com.symelin.eventscript.document;

import com.symelin.trackdatautils.model.data.FeatureData;

/**
 * A condition or action of a script that refers to a feature of the track network.
 */
public interface IFeatureUser {

    /**
     * @return the feature referred to
     */
    FeatureData getFeature();
}
