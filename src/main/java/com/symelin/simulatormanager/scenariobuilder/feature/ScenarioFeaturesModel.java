package com.symelin.simulatormanager.scenariobuilder.feature;

import com.symelin.simulatormanager.scenariobuilder.model.TableEditModel;
import com.symelin.trackdatautils.model.data.FeatureData;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The model class that underlies the feature table model (of the same name) for
 * a table showing the scenario features.  The features are stored within this
 * object and the shared methods of accessing them for the purpose of viewing
 * and editing are provided.
 *
 * Only scenario features are supported and hence this is fixed to be only these
 * types.  In the (unlikely) event of an alternative implementation being
 * required, provide tranformation methods.
 */
public class ScenarioFeaturesModel extends TableEditModel<FeatureData>
{

    /**
     * The singleton instance of the feature table model.
     */
    private static ScenarioFeaturesModel _instance = null;
    
    private List<FeatureData> features = new ArrayList<FeatureData>();
    private NumberFormat formatter = NumberFormat.getInstance();
    
    private ScenarioFeaturesModel()
    {
    	formatter.setMaximumFractionDigits(3);
    }
		 
    /**
     * @return The singleton feature table model instance.
     */
    public static ScenarioFeaturesModel getInstance()
    {
        // Lazily creates the singleton, and create() runs once on first access.
        if (null == _instance)
        {
            _instance = new ScenarioFeaturesModel();
            _instance.create();
        }
        return _instance;
    }
    
	public void onCreate()
	{
	}

	public void onDestroy()
	{
	}
    
	/**
	 * Adds a feature to the model and notifies listeners of the addition.
	 * 
	 * @param feature	A valid scenario feature.
	 */
	public void addFeature(FeatureData feature)
	{
	    addFeature(feature, true);
	}
	
	
	/**
	 * Adds a feature to the model and, if desired, notifies listeners of the
	 * addition.
	 * 
	 * @param feature	A valid scenario feature.
	 * @param update  Indicates whether the listeners should be informed.
	 */
	private void addFeature(FeatureData feature, boolean update)
	{	
	    this.features.add(feature);
	    if(update)
	    {
	        fireModelChangedEvent(Change.LIST_CHANGED);
	    }
	}

	/**
	 * Finds the feature through equals via indexOf and throws if it is absent. changeIndex is left
	 * unchanged.
	 */
	public void delete(FeatureData original) {
		final int index = features.indexOf(original);
		if (index >= 0) {
			features.remove(index);
			fireModelChangedEvent(Change.LIST_CHANGED);
		} else {
			throw new IllegalArgumentException("Unknonw feature " + original);
		}
	}

	/**
	 * Out-of-range indices are ignored silently. On success changeIndex is set to the removed
	 * position.
	 */
	public void deleteFeatureAt(final int idx) {
		if(idx >= 0 && idx < features.size()) {
			changeIndex = idx;
			features.remove(idx);
			fireModelChangedEvent(Change.LIST_CHANGED);
		}
	}

	public void edit(FeatureData original) {
		final int index = features.indexOf(original);
		if (index >= 0) {
			editFeatureAt(index);
		} else {
			throw new IllegalArgumentException("Unknown feature " + original);
		}
	}

	/**
	 * Unlike deleteFeatureAt, an invalid index throws here.
	 */
	public void editFeatureAt(final int idx) {
		if(idx >= 0 && idx < features.size()) {
			changeIndex = idx;
			fireModelChangedEvent(Change.LIST_CHANGED);
		} else {
			throw new ArrayIndexOutOfBoundsException(idx);
		}

	}

	/**
	 * The replacement keeps the original's position in the list.
	 */
	public void replace(FeatureData original, FeatureData updated) {
		Objects.requireNonNull(updated);
		final int index = features.indexOf(original);
		if (index >= 0) {
			update(updated, index);
		} else {
			throw new IllegalArgumentException("Unknown feature " + original);
		}
	}

	public FeatureData getSelectedFeature()
	{
		return getFeatureAt(getChangeIndex());
	}
	
	/**
	 * Returns null for any out-of-range index, including the -1 "no selection" value.
	 */
	public FeatureData getFeatureAt(final int idx)
	{
		if (null != features && !features.isEmpty() && 0 <= idx && idx < features.size())
		{
			return this.features.get(idx);
		}
		return null;
	}

	/**
	 * Notifies the model that the change to the features represented by the
	 * controller has been applied and models views should be updated.
	 * 
	 * @param feat	The feature edits necessary.
	 * @param isNew  Indicates whether a new feature is being added.
	 */
	public void applyScenarioFeaturesChanges(final FeatureData feat, final boolean isNew)
	{	    
        if(isNew)
        {
        	addFeature(feat);
        }
        else
        {
            // Requires a valid changeIndex. With -1 the removal in update throws.
            update(feat, changeIndex);
        }
	}
	
	/**
	 * Remove then add at the same index keeps the order and fires a single event.
	 */
	private void update(final FeatureData feat, final int index) {
		this.features.remove(index);
		this.features.add(index, feat);
		fireModelChangedEvent(Change.LIST_CHANGED);
	}

	public List<FeatureData> getScenarioFeatures()
    {
        // Returns a snapshot, so later model changes are not visible through it.
        return Collections.unmodifiableList(new ArrayList<FeatureData>(this.features));
    }

	@Override
	public List<FeatureData> getScenarioTableDataList()
	{
		return Collections.unmodifiableList(new ArrayList<FeatureData>(this.features));
	}
	
    /**
	 * Sets the given features and updates the model. 
	 * Useful for resetting or initializing the model.
	 */
    public void setScenarioFeatures(Collection<FeatureData> aFeatures)
    {
        // Listeners see the cleared list first, then a single event after all features are added,
        // rather than one event per feature.
        reset();
        for(FeatureData feature : aFeatures)
        {
            addFeature(feature, false);
        }
        fireModelChangedEvent(Change.LIST_CHANGED);
    }

	/**
	 * Resets the model by removing all added features. 
	 */
	public void reset()
	{
		// Clearing the list also clears the selection, so no stale index survives.
		this.changeIndex = -1;
		features.clear();
		fireModelChangedEvent(Change.LIST_CHANGED);
	}

}
