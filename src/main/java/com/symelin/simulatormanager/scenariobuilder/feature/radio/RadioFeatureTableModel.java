package com.symelin.simulatormanager.scenariobuilder.feature.radio;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBTrackNetwork;
import com.symelin.content.i18n.FeatureTypesI18N;
import com.symelin.content.i18n.TrackNetworksI18N;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.model.TableEditModel;
import com.symelin.simulatormanager.scenariobuilder.model.manager.RadioFeatureManager;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel;
import com.symelin.simulatormanager.units.UnitConverters;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Singleton model of the radio feature table. tableDataList must stay in the same order as
 * features, because setChangeIndex maps a table row index straight into features.
 */
public final class RadioFeatureTableModel
	extends TableEditModel<RadioFeatureTableModel.RadioTableData>
{
	// Data
	private RadioAreaFeature selectedEntry = null;
	private List<RadioTableData> tableDataList = new LinkedList<RadioTableData>();

	private ScenarioManager scenarioManager = null;
	private ScenarioModel scenarioModel = null;
	private RadioFeatureManager radioFeatureManager = null;

	/**
	 * Contains the list of radio area features loaded from the scenario, or
	 * track
	 */
	private List<RadioAreaFeature> features = null;

	/**
	 * Contains the list of RadioFeatures which have been deleted.
	 *
	 * @see #getDeletedFeatures()
	 */
	private List<RadioAreaFeature> deletedFeatures = null;

	//----------------------------------------------------------------------
	// Constructor
	//----------------------------------------------------------------------

	/**
	 * We use a singleton
	 */
	private RadioFeatureTableModel()
	{

	}

	@Override
	protected void onCreate()
	{
		// The scenario listener is registered here, and it loads the features whenever the current
		// scenario changes.
		features = new ArrayList<>();
		deletedFeatures = new ArrayList<>();
		this.radioFeatureManager = RadioFeatureManager.getInstance();
		this.scenarioManager = ScenarioManager.getInstance();
		this.scenarioManager.addModelListener(scenarioChangeCallback, ScenarioManager.Change.CURRENT_SCENARIO_CHANGED,
			true);
	}

	@Override
	protected void onDestroy()
	{
		scenarioManager.removeModelListener(scenarioChangeCallback);
		if (scenarioModel != null)
		{
			scenarioModel.removeModelListener(trackUpdateCallback);
		}
		features.clear();
		features = null;

		deletedFeatures.clear();
		deletedFeatures = null;

		// Resetting the singleton makes the next getInstance build and create a fresh model.
		RadioFeatureTableModel.instance = null;
	}

	private static RadioFeatureTableModel instance = null;

	public static synchronized RadioFeatureTableModel getInstance()
	{
		if (instance == null)
		{
			instance = new RadioFeatureTableModel();
			instance.create();
		}

		return instance;
	}

	//----------------------------------------------------------------------
	// Getters
	//----------------------------------------------------------------------

	public RadioAreaFeature getSelectedEntry()
	{
		return selectedEntry;
	}

	@Override
	public List<RadioTableData> getScenarioTableDataList()
	{
		// Returns a snapshot, so later row rebuilds do not show through to callers.
		return Collections.unmodifiableList(new ArrayList<>(tableDataList));
	}

	/**
	 * Prepares the table record data for a RadioAreaFeature.
	 *
	 * @param entry
	 *             RadioAreaFeature - that is the basis for the record
	 */
	private void addTableData(final RadioAreaFeature entry)
	{
		tableDataList.add(createTableData(entry));
	}

	/**
	 * Returns the data record that represents the passed radio area feature.
	 *
	 * @param entry
	 *             RadioAreaFeature
	 * @return the corresponding RadioTableData entry
	 */
	private RadioTableData createTableData(final RadioAreaFeature entry)
	{
		// set the feature type
		String feature = "";
		if (entry instanceof RadioArea)
		{
			feature = MessageFormat.format(SimulatorManagerI18N.t("Area Code ({0})"),
				((RadioArea)entry).getFormattedAreaCode());
		}
		else if (entry instanceof RadioAreaBlackspot)
		{
			feature = MessageFormat.format(SimulatorManagerI18N.t("Blackspot ({0})"),
				((RadioAreaBlackspot)entry).getRadioArea().getFormattedAreaCode());
		}
		else if (entry instanceof RadioAreaTransponder)
		{
			feature = MessageFormat.format(SimulatorManagerI18N.t("Transponder ({0} / {1})"),
				((RadioAreaTransponder)entry).getRadioArea1().getFormattedAreaCode(), ((RadioAreaTransponder)entry)
					.getRadioArea2().getFormattedAreaCode());
		}

		// set the name of the item
		String name = "";
		if (entry instanceof RadioArea)
		{
			name = ((RadioArea)entry).getName();
		}
		else if (entry instanceof RadioAreaTransponder)
		{
			name = ((RadioAreaTransponder)entry).getId();
		}

		// if the item is a transponder set the location on track string
		String position = "";
		if (entry instanceof RadioAreaTransponder)
		{
			RadioAreaTransponder transponder = (RadioAreaTransponder)entry;
			// The offset is converted and then the unit label is appended with no space between
			// them. The result fills "{1}" in "{segment} at {1}".
			String measurement = UnitConverters.OFFSET_CONV.convertToFormatted(transponder.getOffset())
				+ UnitConverters.OFFSET_CONV.getLabel();
			position = MessageFormat.format(SimulatorManagerI18N.t("{0} at {1}"),
				TrackNetworksI18N.getText(transponder.getSegment().getSegmentName()), measurement);
		}

		// add the initial state to the item
		String initialState = FeatureTypesI18N.getText(entry.getInitialState().getFeatureTypeStateName());
		// set default source
		String source = SimulatorManagerI18N.t("Track");
		if (entry.getFeatureSource() == RadioAreaFeature.Source.SCENARIO)
		{
			source = SimulatorManagerI18N.t("Scenario");
		}
		return new RadioTableData(feature, name, position, initialState, source);
	}

	/**
	 * Runtime table data used to display the radio feature table data.
	 */
	public class RadioTableData
	{

		String feature;
		String name;
		String position;
		String initialState;
		String source;

		public RadioTableData(final String aFeature, final String aName, final String aPosition,
			final String anInitialState, final String aSource)
		{
			this.feature = aFeature;
			this.name = aName;
			this.position = aPosition;
			this.initialState = anInitialState;
			this.source = aSource;
		}

		/**
		 * @return the feature
		 */
		public String getFeature()
		{
			return feature;
		}

		/**
		 * @return the initialState
		 */
		public String getInitialState()
		{
			return initialState;
		}

		/**
		 * @return the name
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * @return the position
		 */
		public String getPosition()
		{
			return position;
		}

		/**
		 * @return the source
		 */
		public String getSource()
		{
			return source;
		}

	}

	/**
	 * @see com.symelin.simulatormanager.scenariobuilder.model.TableEditModel#
	 * setChangeIndex(int)
	 */
	@Override
	public void setChangeIndex(final int index)
	{
		// Any index out of range, including -1, clears the selection.
		if (index >= 0 && index < features.size())
		{
			selectedEntry = features.get(index);
		}
		else
		{
			selectedEntry = null;
		}
		super.setChangeIndex(index);
		
		// When a scenario radio record is selected allow editing
		if (selectedEntry == null || selectedEntry.getFeatureSource() == RadioAreaFeature.Source.SCENARIO)
		{
			setPermission(Permission.WRITE);
		}
		else
		{
			setPermission(Permission.READ_ONLY);
		}
	}

	/**
	 * Adds the passed RadioAreaFeature to the model.
	 *
	 * @param aFeature
	 *             RadioAreaFeature.
	 */
	public void addFeature(final RadioAreaFeature aFeature)
	{
		if (aFeature != null)
		{
			addFeatureSilently(aFeature);
			fireModelChangedEvent(Change.LIST_CHANGED);
		}
	}

	/**
	 * To generate the user table data again
	 */
	public void updateFeatureList()
	{
		tableDataList.clear();
		for (RadioAreaFeature feature: features)
		{
			addTableData(feature);
		}
		fireModelChangedEvent(Change.LIST_CHANGED);
	}
	
	/**
	 * Adds the RadioAreaFeature to the model without firing the list changed
	 * event.
	 *
	 * @param aFeature
	 *             RadioAreaFeature.
	 */
	private void addFeatureSilently(final RadioAreaFeature aFeature)
	{
		features.add(aFeature);
		addTableData(aFeature);
	}

	/**
	 * Removes the RadioAreaFeature from the model.
	 *
	 * @param aFeature
	 *             RadioAreaFeature to remove.
	 */
	public void removeFeature(final RadioAreaFeature aFeature)
	{
		// This leaves tableDataList unchanged and fires no event, so callers must call
		// updateFeatureList afterwards. A feature that is not in the list is still recorded as
		// deleted.
		if (aFeature != null)
		{
			// Remove from model and record it as deleted.
			features.remove(aFeature);

			deletedFeatures.add(aFeature);
		}
	}

	/**
	 * @return the total number of features in the model
	 */
	public int getFeatureCount()
	{
		return features.size();
	}

	/**
	 * Returns an unmodifiable list of all the radio area features currently in
	 * the model.
	 *
	 * @return List; of RadioAreaFeature
	 */
	public List<RadioAreaFeature> getFeatures()
	{
		return Collections.unmodifiableList(features);
	}

	/**
	 * Returns an unmodifiable list of the deleted radio area features. The list
	 * is cleared when the model is cleared.
	 *
	 * @return List; of <code>RadioAreaFeature</code> objects that have been
	 *         deleted.
	 */
	public List<RadioAreaFeature> getDeletedFeatures()
	{
		return Collections.unmodifiableList(deletedFeatures);
	}

	/**
	 * Clears out the current model by clearing out all the record collections.
	 */
	private void clear()
	{
		// Pending deletions are dropped too, so the caller must finish reading getDeletedFeatures
		// before the scenario or track changes.
		tableDataList.clear();
		features.clear();
		deletedFeatures.clear();
		fireModelChangedEvent(Change.LIST_CHANGED);
	}

	/**
	 * Called after RadioFeatureManager has been initialized with a scenario and
	 * its track network
	 */
	private void loadFeatures()
	{
		// Features are added silently and followed by a single event, so listeners refresh once
		// per load.
		for (RadioAreaFeature feature : radioFeatureManager.getRadioFeatures())
		{
			addFeatureSilently(feature);
		}
		fireModelChangedEvent(Change.LIST_CHANGED);
	}

	/**
	 * IModelListener for Scenario Manager
	 */
	private IModelListener scenarioChangeCallback = new IModelListener()
	{

		@Override
		public void update(final Model model, final Enum<?> whatChanged)
		{
			scenarioModel = scenarioManager.getCurrentScenarioModel();
			int scenarioId = scenarioModel.getScenarioId();
			// A positive id is a user scenario, loaded from its stored radio features; otherwise
			// the model is emptied.
			if (scenarioId > 0)
			{
				// If it is user scenario, always generate from the scenario
				clear();
				DBScenario scenario = scenarioManager.getScenario(scenarioId);
				radioFeatureManager.generateScenarioRadioFeatures(scenario);
				loadFeatures();
			}
			else
			{
				clear();
				radioFeatureManager.clearCache();
			}
			// Register to track data update
			scenarioModel.addModelListener(trackUpdateCallback, ScenarioModel.Change.SCENARIO_TRACKNETWORK_CHANGED,
				false);
		}
	};

	/**
	 * IModelListener of Track data update
	 */
	private IModelListener trackUpdateCallback = new IModelListener()
	{
		@Override
		public void update(final Model model, final Enum<?> whatChanged)
		{
			DBTrackNetwork trackNetwork = scenarioModel.getTrackNetwork();
			if (trackNetwork == null)
			{
				// Nothing to show
				clear();
				radioFeatureManager.clearCache();
			}
			else
			{
				// clear() runs before the scenario features are collected below; the reverse order
				// would wipe the deletedFeatures entries added there.
				clear();
				int scenarioId = scenarioModel.getScenarioId();
				if (scenarioId <= 0)
				{
					// It is default scenario.
					radioFeatureManager.generateTrackNetworkRadioFeatures(trackNetwork);
					loadFeatures();
				}
				else
				{
					// First generate the scenario radio feature collection
					DBScenario scenario = scenarioManager.getScenario(scenarioId);
					// Generated first so getRadioFeatures returns the scenario's features, whether
					// they are loaded directly or marked as deleted.
					radioFeatureManager.generateScenarioRadioFeatures(scenario);
					if(scenario.getTrackNetworkId() == trackNetwork.getTrackNetworkId())
					{
						// If the scenario track network is same as model's, just load it 
						loadFeatures();
					}
					else
					{
						// If in Scenario Builder user changes the track network of current scenario...
						List<RadioAreaFeature> features = radioFeatureManager.getRadioFeatures();
						for(int i = 0; i < features.size(); i++)
						{
							RadioAreaFeature feature = features.get(i);
							if(feature.getFeatureSource() == RadioAreaFeature.Source.SCENARIO)
							{
								// Add the scenario features to deleted list
								deletedFeatures.add(feature);
							}
						}
						// Generate the new collection of features based on new track data and load to model
						radioFeatureManager.generateTrackNetworkRadioFeatures(trackNetwork);
						loadFeatures();
					}
				}
			}
		}
	};

}
