/*
 * Lets the user edit a track feature's name, state and geometry, with the geometry picked on a
 * map. Name edits from the setup panel pass through updateName(String), state edits go straight to
 * the model, and map selections reach the model through selectionListener. Model changes come back
 * through the ListenerManager to the update methods, and each of them calls updateReceived to
 * revalidate and switch saving on or off. Callers must call attachListeners after construction for
 * model changes and user edits to be tracked, and detachListeners when done. doSave only records
 * that save was pressed, and the caller reads it through savePressed().
 */
package com.symelin.simulatormanager.scenariobuilder.gui;

import com.symelin.eventscript.gui.IModelListenerHandler;
import com.symelin.foundation.Callback;
import com.symelin.foundation.ListenerManager;
import com.symelin.foundation.Model;
import com.symelin.foundation.SwingModelListener;
import com.symelin.gui.components.MessagePanel;
import com.symelin.gui.container.Windows;
import com.symelin.gui.dialog.Dialogs;
import com.symelin.gui.layout.Layout;
import com.symelin.signaltrackviewer.gui.TrackPanelView;
import com.symelin.signaltrackviewer.gui.icon.SignalTrackViewerIcons;
import com.symelin.signaltrackviewer.gui.selection.PolygonMultipleSelectionEditor;
import com.symelin.simulatormanager.scenariobuilder.feature.FeatureNameTypeStatePanel;
import com.symelin.simulatormanager.scenariobuilder.feature.IContext;
import com.symelin.simulatormanager.scenariobuilder.model.FeatureEditModel;
import com.symelin.trackdatautils.model.FeatureType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import static com.symelin.simulatormanager.i18n.SimulatorManagerI18N.t;

/**
 * A popup dialog, providing details and a map view for, and allowing the editing of, a track geometry feature.
 */
public final class GeometricFeatureEditDialog extends AbstractEditDialog implements IModelListenerHandler {

	
	private final FeatureEditModel model;
	private final IContext context;

	/**
	 * Look up a nice feature type name in our resources.
	 * 
	 * @param featureType The FeatureType we want a user-friendly name for.
	 * @return A friendly name that can be put in front of users.
	 */
	@Deprecated
	public static String localiseFeatureTypeName(FeatureType featureType) {
		return FeatureNameTypeStatePanel.localiseFeatureTypeName(featureType.getName());
	}

	private final FeatureNameTypeStatePanel setupPanel;

	/**
	 * Stays true until attachListeners runs. While it is true, updateReceived does not set
	 * modified, so the constructor's first validation pass does not count as a user change.
	 */
	private boolean initialising = true;

	private final PolygonMultipleSelectionEditor selectionEditor = new PolygonMultipleSelectionEditor();

	private final MessagePanel messagePanel = new MessagePanel();

	private final ListenerManager listeners;


	/**
	 * Read by checkForUserChanges. Once set to true it is never reset.
	 */
	private boolean modified = false;

	private boolean savePressed = false;

	/**
	 * Subscribed in layOutDialog. Each selection update replaces the model geometry with the
	 * editor's current selection, which is passed through a raw Collection cast.
	 */
	private final Object selectionListener = new Object() {
		@Callback public void update(PolygonMultipleSelectionEditor e) {
			model.setGeometry((Collection) e.getSelection());
		}
	};

	
	public GeometricFeatureEditDialog(IContext aContext, final FeatureEditModel aModel) {
		super(aContext.getParentWindow(), t("Feature"));
		setIconImage(SignalTrackViewerIcons.FEATURE_BI);

		model = Objects.requireNonNull(aModel);
		context = Objects.requireNonNull(aContext);

		// Name edits go through updateName(String), which ignores a name equal to the model's.
		// State edits call the model setter directly.
		setupPanel = new FeatureNameTypeStatePanel(model.getFeatureType(), this::updateName, model::setFeatureState);

		// Maps each model change kind to its update method. The listeners are only built here and
		// are not attached until attachListeners.
		listeners = new ListenerManager.Builder(model, SwingModelListener::new)
				.add(this::updateName, FeatureEditModel.Change.NAME_CHANGE, true)
				.add(this::updateFeatureState, FeatureEditModel.Change.STATE_CHANGE, true)
				.add(this::updateGeometry, FeatureEditModel.Change.GEOMETRY_CHANGE, true)
				.build();
		// Seeds the map editor with a new list holding the model's geometry, so the editor does
		// not hold the model's own collection.
		selectionEditor.setSelection(new ArrayList<>(model.getGeometry()));

		

		layOutDialog(aContext);

		// Runs while initialising is still true, so it sets the first message and the save state
		// without marking the dialog modified.
		updateReceived();

		prepareTransactionalDialog();
		Dialogs.makeRelativelyBig(this);
		Windows.setFocusEmphasisGlassPane(this);

	}

	/**
	 * Attach all previously-configured listeners to their Models, and start tracking user modifications.
	 */
	public void attachListeners() {
		listeners.attachToModel();
		// The flag is cleared only after attaching, so from here on every update counts as a user
		// modification.
		initialising = false;
	}

	/**
	 * Detach all listeners from their Model.
	 */
	public void detachListeners() {
		listeners.detachFromModel();
	}

	public boolean savePressed() {
		return savePressed;
	}

	private void layOutDialog(IContext aContext) {

		Insets defaultInsets = new Insets(5,10,5,10);

		this.setLayout(new GridBagLayout());

		// Subscribed before the map view is built around the editor.
		selectionEditor.subscribe(selectionListener);

		TrackPanelView map =  new TrackPanelView(aContext.getTrackMapModel(),false, selectionEditor, null);

		// Components use grid rows 0, 2, 3 and 4. Only the map has a vertical weight (1.0), so it
		// takes all extra height.
		add(setupPanel, new GridBagConstraints(0,0,1,1,0.5,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
		add(messagePanel, new GridBagConstraints(0,2,2,1,1.0,0.0,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
		add(map, new GridBagConstraints(0,3,2,1,1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.BOTH,Layout.ZERO_INSETS,0,0));

		add(createSaveCancelPanel(), new GridBagConstraints(0,4,2,1,1.0,0.0,GridBagConstraints.SOUTH, GridBagConstraints.NONE, defaultInsets, 0, 0));

	}



	private void updateName(String name) {
		// Skips unchanged names, so neither the model nor revalidation is touched for them. The
		// name must not be null, or equals throws.
		if (!name.equals(model.getFeatureName())) {
			model.setFeatureName(name);
			updateReceived();
		}
	}

	private void enableFields(boolean enable) {
		setupPanel.setEnabled(enable);
	}

	private void updateFeatureState(Model aModel, @SuppressWarnings("unused") Enum<?> whatChanged) {
		// The state is pushed to the panel only when the model has a feature type.
		if (model.getFeatureType()!=null) {
			setupPanel.setFeatureState(model.getFeatureState());
		}
		updateReceived();
	}
	
	private void updateName(Model aModel, @SuppressWarnings("unused") Enum<?> whatChanged) {
		setupPanel.setFeatureName(model.getFeatureName());
		updateReceived();
	}
	
	private void updateGeometry(Model aModel, @SuppressWarnings("unused") Enum<?> whatChanged) {
		if (model.getGeometry()!=null) {
			
		}
		updateReceived();
	}
	
	
	/**
	 * Disables saving first, then enables it again only when checkValidity passes (it receives
	 * messagePanel so it can report problems) and the geometry is non-empty. For example, a valid
	 * name and state with no region selected leaves saving off and shows the select-a-region
	 * prompt.
	 */
	private void updateReceived() {
		if (!initialising) {
			modified = true;
		}
		setSaveable(false);
		
		if ( FeatureNameTypeStatePanel.checkValidity(context, model.getFeatureName(), model.getFeatureState(),messagePanel)) {
			if (model.getGeometry().isEmpty()) {
				messagePanel.setMessage(t("Please select a region for your Feature"));
			}else {
				messagePanel.setMessage(t("Press Ok to confirm these selections."),MessagePanel.IconType.OK);
				setSaveable(true);
			}
		}
		// Runs on every path, whatever the validation result.
		enableFields(true);
	}

	@Override
	protected final boolean doSave() {
		// Does not persist anything. It records the press and returns true.
		savePressed = true;
		return savePressed;
	}

	@Override
	protected boolean checkForUserChanges() {
		return modified;
	}


}
