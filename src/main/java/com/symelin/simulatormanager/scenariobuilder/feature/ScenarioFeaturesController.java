/*
 * Drives adding, editing, re-stating and deleting the scenario's features for a table view,
 * picking an editor plugin per feature type and writing results into ScenarioFeaturesModel. Each
 * add or edit request first sets the edit model's mode and state, then asks the chosen editor for
 * a candidate and hands it to processEdit, which saves or cancels it. clearRequest then returns
 * the edit model to WAITING with no selected row. Name clashes are checked through an IContext
 * built from track features, the other scenario features and radio features. Deletion looks up
 * scripts that use or watch the feature, asks the user, refuses while feature state links exist,
 * and removes the scriptlets before the feature.
 */
package com.symelin.simulatormanager.scenariobuilder.feature;

import com.symelin.common.dataobjects.DBFeature;
import com.symelin.common.log.Tracer;
import com.symelin.common.registry.Registry;
import com.symelin.contentutils.scenario.gui.inspect.FeatureDataTable;
import com.symelin.eventscript.EventScriptCollection;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.foundation.functional.Functional;
import com.symelin.foundation.functional.IUnaryPredicate;
import com.symelin.framework.plugin.PluginLoader;
import com.symelin.gui.components.TableSelectionDialog;
import com.symelin.gui.components.table.ConfigurableTableModel;
import com.symelin.gui.components.table.IColumnConfig;
import com.symelin.gui.components.table.ImageIconColumnConfig;
import com.symelin.gui.components.table.TextColumnConfig;
import com.symelin.gui.i18n.CommonStrings;
import com.symelin.gui.i18n.Plurals;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.gui.model.EditMode;
import com.symelin.simulatormanager.gui.model.EditState;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.controller.TableEditController;
import com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioFeatureTableModel;
import com.symelin.simulatormanager.scenariobuilder.fsl.FeatureStateLinksModel;
import com.symelin.simulatormanager.scenariobuilder.gui.model.EditsControlModel;
import com.symelin.simulatormanager.scenariobuilder.model.FeatureEditModel;
import com.symelin.simulatormanager.scenariobuilder.model.manager.RadioFeatureInfo;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.LinkEntry;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.WrappedScriptlet;
import com.symelin.trackdatautils.model.Feature;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.awt.Image;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class ScenarioFeaturesController extends TableEditController
{
	
	/**
	 * Icon column for the feature type picker; a type with no image gives a null cell rather than
	 * an empty icon.
	 */
	private static final IColumnConfig<FeatureTypeData, ImageIcon> IMAGE_COL = new ImageIconColumnConfig<FeatureTypeData>()
	{
		public String getColumnName()
		{
			return SimulatorManagerI18N.t( "Image" );
		}

		public int getPreferredWidth()
		{
			return 30;
		}

		@Override
		public int getMinHeight()
		{
			// Borrows the minimum row height from the shared feature data table so images render
			// at the same size in both tables.
			return FeatureDataTable.IMAGE_COL.getMinHeight();
		}

		@Override
		public ImageIcon cellValue( FeatureTypeData row )
		{
			Image image = FeatureDataTable.getImage( row.getId() );
			return image == null ? null : new ImageIcon( image );
		}

	};
	
	private static final IColumnConfig<FeatureTypeData, String> TYPE_NAME_COL = new TextColumnConfig<FeatureTypeData>()
	{
		public String getColumnName()
		{
			return SimulatorManagerI18N.t( "Feature Type" );
		}

		public int getPreferredWidth()
		{
			return 200;
		}

		@Override
		public String cellValue( FeatureTypeData row )
		{
			// Shows the localised type name rather than the raw name, which is still what editor
			// lookup and filtering use.
			return FeatureNameTypeStatePanel.localiseFeatureTypeName( row );
		}
		
	};
	
	private final ScenarioFeaturesModel featuresModel;
	private final RadioFeatureTableModel radioFeatureTableModel;
	private final EditsControlModel editModel;
	private final IFeatureEditorPlugin defaultFeatureEditor;
	/**
	 * Maps a feature type name to the editor registered for it; types with no entry fall back to
	 * defaultFeatureEditor in getEditor.
	 */
	private final Map<String, IFeatureEditorPlugin> editors = new HashMap<>();

	/**
	 * Holds the editor's candidate only while processEdit runs saveRequest, so onSaveRequest can
	 * read it; it is null at all other times.
	 */
	private FeatureData feature;
	/**
	 * Tells onSaveRequest and canChangeFeature whether the current candidate is new (no existing
	 * feature to exclude from name checks) or an edit of an existing one.
	 */
	private boolean addingFeature = false;
	
	public ScenarioFeaturesController(ScenarioFeaturesModel features, EditsControlModel edit, RadioFeatureTableModel radioFeatures)
	{
		//-- Initialise the features resources and associate the model and view
		this.featuresModel = features;
		this.editModel     = edit;
		this.radioFeatureTableModel = radioFeatures;
		try
		{
			defaultFeatureEditor = PluginLoader.loadPlugin(
					IFeatureEditorPlugin.class, "simulatormanager.scenarioBuilder.features.editor.default", DefaultFeatureEditorPlugin.class );
			//-- Check the registry for any feature editors.
			List<IFeatureEditorPlugin> featureEditors = PluginLoader.loadPlugins(
					IFeatureEditorPlugin.class,"simulatormanager.scenarioBuilder.features.editor");
			// The loop index is 1-based because registry keys are numbered from 1: the plugin at
			// list position 0 reads its types from "1.featureTypes", position 1 from
			// "2.featureTypes", and so on.
			for(int i = 1; i <= featureEditors.size(); i++)
			{
				IFeatureEditorPlugin editor = featureEditors.get( i - 1 );
				String[] typeNames = Registry.getInstance().getStrings(
						"simulatormanager.scenarioBuilder.features.editor", i +".featureTypes");
				for(String type : typeNames)
				{
					// A type may belong to only one editor; a second claim fails construction
					// rather than letting the later plugin silently win.
					if(editors.containsKey( type ))
					{
						throw new IllegalStateException( MessageFormat.format(
								"{0} has been associated with the feature type ''{1}'' but that type is already associated to an editor!",
								editor.getClass().getCanonicalName(), type ) );
					}
					else
					{
						editors.put( type, editor );
					}
				}
			}
			// Position Marker gets its own editor only if no registered plugin already claimed
			// that type name.
			editors.computeIfAbsent( "Position Marker", name -> new PositionMarkerEditor() );
			// The dump is sorted by type name so the debug log reads the same on every run
			// regardless of HashMap order.
			if(Tracer.getInstance().isDebugEnabled())
			{
				StringBuilder sb = new StringBuilder();
				sb.append( "Feature Plugin Info:" ).append( CommonStrings.NEW_LINE );
				sb.append( "Default Feature Editor: " ).append( defaultFeatureEditor.getClass().getCanonicalName() ).append( CommonStrings.NEW_LINE );
				List<String> types = new ArrayList<String>( editors.keySet() );
				Collections.sort( types );
				types.forEach( t -> sb.append( t ).append( " is associated with: " ).append( editors.get( t ).getClass().getCanonicalName() ).append( CommonStrings.NEW_LINE ) );
				Tracer.getInstance().debug( sb.toString() );
			}
		}
		catch( PluginLoader.PluginLoadFailedException e )
		{
			// Any plugin load failure makes the controller unusable, so it is turned into an
			// unchecked error at construction.
			throw new IllegalStateException( "Could not load feature editors.", e );
		}
	}

	//region Edit Model Methods
	
	@Override
	public void setSelectedIndex(int index)
	{
		this.featuresModel.setChangeIndex(index);
	}
	
	@Override
	public void addRequest()
	{
		// With no type given, the user picks one from a dialog (see doAddRequest(IContext)).
		doAddRequest(buildContextForAdding());
	}
	
	public void addRequest(SegmentPosition referencePos)
	{
		doAddRequest(buildContextForAdding(referencePos));
	}

	/**
	 * Looks the type up by name in the current scenario's track network data and then skips the
	 * type selection dialog.
	 */
	public void addRequest(String featureTypeName, SegmentPosition referencePos)
	{
		ScenarioModel scenarioModel = ScenarioManager.getInstance().getCurrentScenarioModel();
		FeatureTypeData featureType = scenarioModel.getTrackNetworkData().getFeatureTypeData(featureTypeName);
		addRequest(featureType, referencePos);
	}
	
	public void addRequest(FeatureTypeData featureType, SegmentPosition referencePos)
	{
		// A caller-supplied type must exist; a null here would otherwise reach the editor.
		Objects.requireNonNull(featureType);
		doAddRequest(buildContextForAdding(referencePos), () -> featureType);
	}
	
	private void doAddRequest(IContext context)
	{
		// The supplier shows a modal picker limited to user-selectable types and returns whatever
		// row was selected, which doAddRequest treats as no type when null.
		doAddRequest(context, () ->
		{
			ScenarioModel scenarioModel = ScenarioManager.getInstance().getCurrentScenarioModel();
			Collection<FeatureTypeData> featureTypes = scenarioModel.getTrackNetworkData().getFeatureTypeDatas();
			final ConfigurableTableModel<FeatureTypeData> tableModel = new ConfigurableTableModel<FeatureTypeData>(IMAGE_COL, TYPE_NAME_COL);
			tableModel.setData(getUserSelectableFeatureTypes(featureTypes));
			final TableSelectionDialog<FeatureTypeData> selectType = new TableSelectionDialog<>(SimulatorManagerFrame.getInstance(), SimulatorManagerI18N.t("Select Feature Type"), true, tableModel);
			selectType.setVisible(true);
			return selectType.getSelectedItem();
		});
	}
	
	private void doAddRequest(IContext context, Supplier<FeatureTypeData> getType)
	{
		// The mode must be DEFINING before processEdit, because onSaveRequest tests for DEFINING
		// to decide between appending a new feature and replacing the row at the change index.
		editModel.setEditMode(EditMode.DEFINING);
		editModel.setEditState(EditState.MODIFIED);
		addingFeature = true;
		// The type is obtained only after the mode is set, so the edit model already shows the add
		// in progress while the picker dialog is open.
		FeatureTypeData type = getType.get();
		if(type != null)
		{
			processEdit(getEditor(type).newFeature(type, context));
		}
		// Runs whether or not a type was chosen or saved, so every add request ends in
		// WAITING/UNMODIFIED with no selected row.
		clearRequest();
	}
	
	private static Collection<FeatureTypeData> getUserSelectableFeatureTypes(Collection<FeatureTypeData> allFeatureTypes)
	{
		// Hides read-only types, Position Marker (which has its own entry points) and any type in
		// a radio group from the picker.
		return allFeatureTypes.stream()
				.filter(FeatureTypeData::isModifiable)
				.filter(f -> !f.getName().equals( "Position Marker" ))
				.filter(t -> !RadioFeatureInfo.RADIO_GROUP_NAMES.contains(t.getGroup()))
				.collect(Collectors.toList());
	}
	
	public void edit(FeatureData original)
	{
		// Throws IllegalArgumentException if the feature is not in the model; otherwise it becomes
		// the selected row that editRequest reads.
		this.featuresModel.edit(original);
		editRequest();
	}
	
	@Override
	public void editRequest()
	{
		// EDITING makes onSaveRequest replace the row at the change index instead of appending.
		editModel.setEditMode(EditMode.EDITING);
		editModel.setEditState(EditState.UNMODIFIED);
		addingFeature = false;
		FeatureData original = featuresModel.getFeatureAt(this.featuresModel.getChangeIndex());
		// The context excludes the original by ID so that keeping its current name does not count
		// as a clash.
		processEdit(getEditor(original.getTypeData()).editFeature(original, buildContextForEditing(original, null)));
		clearRequest();
	}

	public void setFeatureState(FeatureData feature, FeatureTypeStateData state)
	{
		// Only scenario-based features live in the model, so anything else could not be found by
		// replace.
		if(!feature.isScenarioBased())
		{
			throw new IllegalArgumentException( "Only scenario features can be edited!" );
		}

		FeatureEditModel model = new FeatureEditModel( feature );
		model.setFeatureState( state );
		// Builds the updated feature against the track network including features, then swaps it
		// in at the original's index without going through an editor or changing the edit mode.
		FeatureData updated = model.createFeature( ScenarioManager.getInstance().getCurrentScenarioModel().getTrackNetworkDataWithFeatures() );
		featuresModel.replace( feature, updated );
	}
	
	private IFeatureEditorPlugin getEditor(FeatureTypeData type)
	{
		return editors.getOrDefault( type.getName(), defaultFeatureEditor );
	}
	
	@Override
	public void onDeleteRequest()
	{
		int selectedIdx = this.featuresModel.getChangeIndex();

		// A change index of -1 means no row is selected, so nothing is deleted; unlike
		// delete(FeatureData) there is no yes/no confirmation here.
		if(-1 != selectedIdx) {
			doDelete(featuresModel.getFeatureAt(selectedIdx));
		}
		
		clearRequest();
	}


	public void delete(FeatureData feature) {
		// Confirms the delete with the user first; doDelete may ask a second question if scripts
		// depend on the feature.
		int answer = JOptionPane.showConfirmDialog(SimulatorManagerFrame.getInstance(),
		                                           FeaturesPanel.CONFIRM_DELETED_DIALOG_MESSAGE,
		                                           FeaturesPanel.CONFIRM_DELETED_DIALOG_TITLE, JOptionPane.YES_NO_OPTION,
		                                           JOptionPane.QUESTION_MESSAGE);
		if (answer == JOptionPane.YES_OPTION) {
			doDelete(feature);
		}
	}
	
	private void doDelete(FeatureData feature)
	{
		boolean proceed = true;

		final List<Scriptlet> affectedScriptlets = getAffectedScriplets( feature );
		final List<Scriptlet> watchingScriptlets = getWatchingScriplets( feature );

		// Removes from the watching list any scriptlet already in the affected list, so each
		// scriptlet is counted once in the message and removed only once; a second removal would
		// not find it and would be logged as an error.
		affectedScriptlets.forEach( scriptlet -> {
			if( watchingScriptlets.contains( scriptlet ))
			{
				watchingScriptlets.remove( scriptlet );
			}
		} );

		// if there is a script using this feature or if this feature is being watched by a script, inform the user
		if( !affectedScriptlets.isEmpty() || !watchingScriptlets.isEmpty() )
		{
			Object[] options = { SimulatorManagerI18N.t("Yes"), SimulatorManagerI18N.t("No") };
			String message;

			// The message is chosen by the two counts; for example 3 using scripts and 1 watching
			// script falls to the "used in {0} scripts and watched by a script" branch with {0} =
			// 3.
			if( !affectedScriptlets.isEmpty() && watchingScriptlets.isEmpty() )
			{
				message = Plurals.formatPlurals(affectedScriptlets.size(),
					SimulatorManagerI18N.t("This feature is used in a script.\nIf you delete this feature, the associated script will be removed.\nDo you wish to proceed?"),
					SimulatorManagerI18N.t("This feature is used in {0} scripts.\nIf you delete this feature, associated scripts will be removed.\nDo you wish to proceed?"));
			}
			else if( !watchingScriptlets.isEmpty() && affectedScriptlets.isEmpty() )
			{
				message = Plurals.formatPlurals(watchingScriptlets.size(),
					SimulatorManagerI18N.t( "This feature is being watched by a script.\nIf you delete this feature, the watching script will be removed.\nDo you wish to proceed?"),
					SimulatorManagerI18N.t("This feature is being watched by {0} scripts.\nIf you delete this feature, watching scripts will be removed.\nDo you wish to proceed?"));
			}
			else if( affectedScriptlets.size() == 1 && watchingScriptlets.size() == 1 )
			{
				message =  SimulatorManagerI18N.t( "This feature is used in a script and watched by a script.\nIf you delete this feature, the associated and watching script will be removed.\nDo you wish to proceed?" );
			}
			else if( affectedScriptlets.size() > 1 && watchingScriptlets.size() == 1 )
			{
				message = MessageFormat.format(
					SimulatorManagerI18N.t( "This feature is used in {0} scripts and watched by a script.\nIf you delete this feature, associated scripts and watching script will be removed.\nDo you wish to proceed?"), affectedScriptlets.size() );
			}
			else if( affectedScriptlets.size() == 1 && watchingScriptlets.size() > 1 )
			{
				message =  MessageFormat.format(
					SimulatorManagerI18N.t("This feature is used in a script and watched by {0} scripts.\nIf you delete this feature, associated script and watching scripts will be removed.\nDo you wish to proceed?"), watchingScriptlets.size());
			}
			else
			{
				message = MessageFormat.format(
					SimulatorManagerI18N.t("This feature is used in {0} scripts and watched by {1} scripts.\nIf you delete this feature, associated and watching scripts will be removed.\nDo you wish to proceed?"), affectedScriptlets.size(), watchingScriptlets.size() );
			}

			// "No" is the default button; closing the dialog also gives an answer other than
			// YES_OPTION, which cancels the delete.
			int answer = JOptionPane.showOptionDialog(SimulatorManagerFrame.getInstance(),
				message,
				SimulatorManagerI18N.t("Feature In Use"),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
			if (answer == JOptionPane.YES_OPTION) {
				proceed = true;
			} else {
				proceed = false;
			}
		}

		if(proceed) {

			// A feature with state links is never deleted, and in that case its scriptlets are
			// kept as well since nothing below runs.
			if(canDeleteFeature(feature)) {

                // Scriptlets go before the feature so no remaining script refers to a feature that
                // is gone.
                deleteScriptlets( affectedScriptlets );
                deleteScriptlets( watchingScriptlets );

                featuresModel.delete(feature);
			} else {
				JOptionPane.showMessageDialog(null, SimulatorManagerI18N.t("This feature has feature state links.  Please remove feature state " +
						"links before removing this feature."),
						SimulatorManagerI18N.t("Error"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

    private void deleteScriptlets( List<Scriptlet> scriptlets )
    {
        EventScriptCollection eventScriptCollection = ScenarioManager.getInstance().getCurrentEventScripts();
        // The size before removal feeds the assertion below, which only runs when Java assertions
        // are enabled.
        int originalSize = eventScriptCollection.getScriptlets().size();
        for( Scriptlet scriptlet : scriptlets )
        {
            // A scriptlet missing from the collection is logged rather than thrown, so deletion of
            // the rest and of the feature still proceeds.
            if( eventScriptCollection.contains( scriptlet ) )
            {
                eventScriptCollection.remove( scriptlet );
            }
            else
            {
                Tracer.getInstance().errorFmt( "Attempted to remove a scriptlet from the event script collection which apparently isn't in there. The scriptlet: %s The collection: %s", scriptlet, eventScriptCollection );
            }
        }

        int resultSize = eventScriptCollection.getScriptlets().size();
        assert (originalSize - scriptlets.size()) == resultSize;

    }

	//endregion
	
	private void processEdit(FeatureData candidate)
	{
		// A null candidate means the editor produced nothing, so the request is cancelled instead
		// of saved.
		if (candidate != null)
		{
		    feature = candidate;
			saveRequest();
		}
		else
		{
			cancelRequest();
		}
		// Cleared afterwards so a later save cannot pick up a stale candidate.
		feature = null;
	}
	
	//region Edit Transitions
	
	@Override
	public void cancelRequest()
	{
		// Has the same effect as clearRequest: no selection, WAITING mode, UNMODIFIED state.
		this.featuresModel.setChangeIndex( -1 );
		editModel.setEditMode(EditMode.WAITING);
		editModel.setEditState(EditState.UNMODIFIED);
	}
	
	@Override
	public boolean onSaveRequest()
	{
		boolean success = false;
		// canChangeFeature either returns true or throws, so success is true whenever this method
		// returns normally.
		if(canChangeFeature(feature))
		{
            // The DEFINING check uses the mode set by doAddRequest or editRequest; a new feature
            // is appended, an edited one replaces the row at the model's change index.
            featuresModel.applyScenarioFeaturesChanges(feature, editModel.getEditMode().equals(EditMode.DEFINING));
            editModel.setEditMode(EditMode.WAITING);
            editModel.setEditState(EditState.UNMODIFIED);
            if(addingFeature)
            {
                scenarioManager.setFeatureAdded();
            }
            success = true;
		}
		return success;
	}

	@Override
	public void clearRequest()
	{
		/*
		 * Helper method - DO NOT call onSaveRequest() from here. Partial updates
		 * (e.g. resetting the view) MUST be done in onSaveRequest().
		 */
		this.featuresModel.setChangeIndex( -1 );
		editModel.setEditMode(EditMode.WAITING);
		editModel.setEditState(EditState.UNMODIFIED);
	}
	
	//endregion
	
	//region Helpers
	
	public boolean canAddFeature(FeatureData feature)
	{
		return canAddFeature(feature.getName());
	}
	
	public boolean canAddFeature(String name)
	{
		// Checks the name against every scenario feature, every track feature and every radio
		// feature, since no target is excluded when adding.
		return buildContextForAdding()
				.testFeatureNameLegality(name)
				.equals(IContext.NameLegality.LEGAL);
	}
	
	IContext buildContextForAdding()
	{
		return buildContextForEditing(null, null);
    }

	IContext buildContextForAdding(SegmentPosition refPos)
	{
		return buildContextForEditing(null, refPos);
	}
	
	IContext buildContextForEditing(@Nullable FeatureData target,  @Nullable SegmentPosition refPos)
	{


		// Copied because getScenarioFeatures returns an unmodifiable list and the target may need
		// removing below.
		List<FeatureData> otherScenarioFeatures = new ArrayList<>(this.featuresModel.getScenarioFeatures());
		if(target != null)
		{
			// These names won't clash as they are the name of the target anyway, so
			// we just need to temporarily remove this feature from the list.
			otherScenarioFeatures.removeIf(f -> f.getID() == target.getID());
		}
		// Track network features are unwrapped to their data so the context compares the same kind
		// of object as the scenario features.
		Collection<FeatureData> trackFeatures = ScenarioManager.getInstance().getCurrentScenarioModel()
				.getTrackNetworkModel().getFeatures().stream().map(Feature::getData).collect(Collectors.toList());
		return new Context(trackFeatures, otherScenarioFeatures, this.radioFeatureTableModel.getFeatures(), refPos);
    }
	
	private boolean canChangeFeature(FeatureData feature)
	{
		// When adding, no existing feature is excluded; when editing, the feature's own ID is
		// excluded so its unchanged name stays legal.
		IContext context = buildContextForEditing( this.addingFeature ? null : feature, null );
		if(!IContext.NameLegality.LEGAL.equals( context.testFeatureNameLegality( feature.getName() ) ))
		{
			// The user sees a generic error before the exception, since the editor is expected to
			// have rejected illegal names already.
			JOptionPane.showMessageDialog( null, SimulatorManagerI18N.t( "There was an unexpected error while saving." ), SimulatorManagerI18N.t( "Error" ), JOptionPane.ERROR_MESSAGE );
			throw new IllegalStateException( MessageFormat.format( "The Feature name \"{0}\" is already in use! The Feature Editor should have prevented this issue reaching this class.", feature.getName() ) );
		}
		return true;
	}
	
	private List<Scriptlet> getAffectedScriplets(final FeatureData feature)
	{
		// Wraps every scriptlet of the current event scripts, keeps those whose content uses the
		// feature, then unwraps them to the raw scriptlets that deleteScriptlets removes.
		List<WrappedScriptlet> scriptEntries = WrappedScriptlet.parse(ScenarioManager.getInstance().getCurrentEventScripts().getScriptlets());
		
		List<WrappedScriptlet> filteredList = Functional.filter(scriptEntries, new IUnaryPredicate<WrappedScriptlet>()
		{
			@Override
			public boolean evaluate( WrappedScriptlet scriptlet )
			{
				return scriptlet.isUsingFeature( feature );
			}
		});
		
		return WrappedScriptlet.getScriplets(filteredList);
	}
	
	private List<Scriptlet> getWatchingScriplets(final FeatureData feature)
	{
		// Same scan as getAffectedScriplets but keeps scriptlets that watch the feature rather
		// than use it.
		List<WrappedScriptlet> scriptEntries = WrappedScriptlet.parse(ScenarioManager.getInstance().getCurrentEventScripts().getScriptlets());
		
		List<WrappedScriptlet> filteredList = Functional.filter(scriptEntries, new IUnaryPredicate<WrappedScriptlet>()
        {
            @Override
            public boolean evaluate( WrappedScriptlet scriptlet )
            {
                return scriptlet.isWatchingFeature( feature );
            }
        });
		
		return WrappedScriptlet.getScriplets(filteredList);
	}
	
	private boolean canDeleteFeature(final FeatureData feature)
	{
		// A DBFeature carrying only the feature ID is enough for the link entries to match
		// against.
		final DBFeature dbFeature = new DBFeature();
		dbFeature.setFeatureId(feature.getID());
		final List<LinkEntry> linkEntries = FeatureStateLinksModel.getInstance().getFeatureStateLinkingEntries();
		
		// findIf yields null when no link entry uses the feature, so any non-null result blocks
		// the delete.
		final boolean foundEntry = null != Functional.findIf(linkEntries, new  IUnaryPredicate<LinkEntry>()
				{

					@Override
					public boolean evaluate(LinkEntry linkEntry)
					{
						return linkEntry.isUsingFeature(dbFeature);
					}
				});
		
		return !foundEntry;
	}
	
	//endregion

}
