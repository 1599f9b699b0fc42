// Stand-in for the maker's com.symelin.eventscript GUI library (IBulkEditModel): all mappings for cloning a set of scripts.
package com.symelin.eventscript.gui.edit.clone.model;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.eventscript.clone.BulkEditMap;
import com.symelin.eventscript.gui.edit.common.model.IEditModel;
import com.symelin.eventscript.gui.edit.validation.ValidationResult;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;

import java.util.Collection;

/**
 * Edit model holding one mapping model for every item (event, feature, train, position, viewpoint, elapsed
 * time) that a set of scripts uses, from which the resulting {@link BulkEditMap} is built.
 */
public interface IBulkEditModel extends IEditModel {

    /** Changes fired by this model. */
    enum UpdateType {
        /** One of the item mappings changed. */
        MAPPING_CHANGED
    }

    /** Validation prompts of this model. */
    enum Prompt {
        /** No mapping differs from the original items. */
        NO_CHANGES
    }

    /** Result: nothing would change. */
    ValidationResult NO_CHANGES = new ValidationResult(false, Prompt.NO_CHANGES);

    /**
     * @param aSimProperty an event used by the scripts
     * @return its mapping model, or null
     */
    IStateBasedSimPropertyCloneMapEditModel getSimPropertyCloneMapEditModel(StateBasedSimProperty aSimProperty);

    /**
     * @return the event mapping models
     */
    Collection<IStateBasedSimPropertyCloneMapEditModel> getSimPropertyCloneMapEditModels();

    /**
     * @param aFeature a feature used by the scripts
     * @return its mapping model, or null
     */
    IFeatureCloneMapEditModel getFeatureCloneMapEditModel(FeatureData aFeature);

    /**
     * @return the feature mapping models
     */
    Collection<IFeatureCloneMapEditModel> getFeatureCloneMapEditModels();

    /**
     * @param aScenarioTrain a train used by the scripts
     * @return its mapping model, or null
     */
    IScenarioTrainCloneMapEditModel getScenarioTrainMapEditModel(ScenarioTrain aScenarioTrain);

    /**
     * @return the train mapping models
     */
    Collection<IScenarioTrainCloneMapEditModel> getScenarioTrainCloneMapEditModels();

    /**
     * @param aScenarioViewpoint a viewpoint used by the scripts
     * @return its mapping model, or null
     */
    IValueCloneMapEditModel<ScenarioViewpoint> getScenarioViewpointCloneMapEditModel(ScenarioViewpoint aScenarioViewpoint);

    /**
     * @return the viewpoint mapping models
     */
    Collection<IValueCloneMapEditModel<ScenarioViewpoint>> getScenarioViewpointCloneMapEditModels();

    /**
     * @param aSegmentPosition a track position used by the scripts
     * @return its mapping model, or null
     */
    IValueCloneMapEditModel<SegmentPosition> getSegmentPositionCloneMapEditModel(SegmentPosition aSegmentPosition);

    /**
     * @return the track position mapping models
     */
    Collection<IValueCloneMapEditModel<SegmentPosition>> getSegmentPositionCloneMapEditModels();

    /**
     * @param aTime an elapsed time (ms) used by the scripts
     * @return its mapping model, or null
     */
    IValueCloneMapEditModel<Long> getElapsedTimeCloneMapEditModel(Long aTime);

    /**
     * @return the elapsed time mapping models
     */
    Collection<IValueCloneMapEditModel<Long>> getElapsedTimeCloneMapEditModels();

    /**
     * @return the map of all chosen replacements
     */
    BulkEditMap createBulkEditMap();
}
