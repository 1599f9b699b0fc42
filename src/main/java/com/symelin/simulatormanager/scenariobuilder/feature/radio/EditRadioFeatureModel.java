package com.symelin.simulatormanager.scenariobuilder.feature.radio;

import com.symelin.foundation.Model;
import com.symelin.simulatormanager.manager.FeatureStateManager;
import com.symelin.simulatormanager.scenariobuilder.model.manager.RadioFeatureInfo;

import java.util.Objects;

/**
 * A model used for holding the latest edits on a radio area feature.
 * <p>
 * Holds edits made on three sub types of radio area features: radio areas, blackspots and transponders.
 */
public class EditRadioFeatureModel extends Model {
	/**
	 * Events that can be issued by the model.
	 */
	public enum Change {
		/**
		 * Edits became editable / uneditable.
		 */
		FEATURE_EDITABLE_CHANGED,

		/**
		 * Selected currently edited radio area sub-type has changed.
		 */
		FEATURE_TYPE_CHANGED,

		/**
		 * Radio Area sub-type edits changed.
		 */
		RADIO_AREA_CHANGED,

		/**
		 * Blackspot sub-type edits changed.
		 */
		BLACKSPOT_CHANGED,

		/**
		 * Transponder sub-type edits changed.
		 */
		TRANSPONDER_CHANGED
	}

	/**
	 * Possible selection states of available feature sub-types: none
	 * selected, radio area, blackspot or transponder selected.
	 */
	public static final int NONE = -1;

	public static final int RADIO_AREA = 1;

	public static final int BLACKSPOT = 2;

	public static final int TRANSPONDER = 3;

	/**
	 * Lazily created by getInstance and reset to null in onDestroy, so the next getInstance call
	 * builds and creates a fresh model.
	 */
	private static EditRadioFeatureModel instance = null;

	/**
	 * Feature state manager.
	 */
	private FeatureStateManager featureStateManager = null;

	/**
	 * Indicates whether edits are currently enabled.
	 */
	private boolean editable;

	/**
	 * Indicates which sub-type edits are currently shown.
	 */
	private int currentSelection = NONE;

	/**
	 * Edits for radio area sub-type currently shown.
	 */
	private RadioArea radioArea = null;

	/**
	 * Edits for blackspot sub-type currently shown.
	 */
	private RadioAreaBlackspot blackspot = null;

	/**
	 * Edits for transponder sub-type currently shown.
	 */
	private RadioAreaTransponder transponder = null;

	/**
	 * Feature currently being edited.
	 */
	private RadioAreaFeature editedFeature = null;

	/**
	 * Private so that getInstance is the only way to obtain the model. getInstance calls create()
	 * straight after construction.
	 */
	private EditRadioFeatureModel() {
		super();
	}

	/**
	 * Returns the singleton instance of this model.
	 * 
	 * @return the singleton instance of this model.
	 */
	public synchronized static EditRadioFeatureModel getInstance() {
		// Synchronized, so two threads calling first at the same time cannot each build an
		// instance.
		if (instance == null) {
			instance = new EditRadioFeatureModel();
			instance.create();
		}

		return instance;
	}

	/**
	 * Discards all edits to this model since last, and resets selections.
	 */
	public void discardEdits() {
		// clear() needs the three sub-type models that onCreate builds. FEATURE_EDITABLE_CHANGED
		// is fired again below even if setEditable already fired it, so listeners may receive it
		// twice. FEATURE_TYPE_CHANGED fires even when the selection was already NONE.
		clear();
		setEditable(true);
		currentSelection = NONE;

		// Fire events on model that we just reset.
		fireModelChangedEvent(Change.FEATURE_TYPE_CHANGED);
		fireModelChangedEvent(Change.FEATURE_EDITABLE_CHANGED);
	}

	/**
	 * Indicates whether edits to this model are currently allowed.
	 * 
	 * @param isEditable
	 *            reference to boolean indicating whether edits are allowed
	 */
	public void setEditable(final boolean isEditable) {
		// Fires only on a real change, so repeated calls with the same value are silent.
		if (editable != isEditable) {
			editable = isEditable;
			fireModelChangedEvent(Change.FEATURE_EDITABLE_CHANGED);
		}
	}

	/**
	 * Returns whether edits to this model are currently allowed.
	 * 
	 * @return whether edits are currently allowed
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * Sets the current sub-type being edited with this model.
	 * 
	 * @param aSelection
	 *            the current selection
	 */
	public void setCurrentType(final int aSelection) {
		// Switching type clears the edits of all three sub-types, not just the one being left.
		// Selecting the current type again keeps the edits. The value is not checked against the
		// constants above.
		if (aSelection != currentSelection) {
			// Clear all edits since last.
			clear();

			currentSelection = aSelection;
			fireModelChangedEvent(Change.FEATURE_TYPE_CHANGED);
		}
	}

	/**
	 * Returns the current sub-type being edited with this model.
	 * 
	 * @return the current selection
	 */
	public int getCurrentSelection() {
		return currentSelection;
	}

	/**
	 * Updates radio area edits with this model.
	 * 
	 * @param aRadioArea
	 *            the radio area, whose edits are to be shown
	 */
	public void setRadioArea(final RadioArea aRadioArea) {
		// A null argument installs a fresh, empty instance with the default state, never null. The
		// event always fires in this branch.
		if (aRadioArea == null) {
			radioArea = new RadioArea();
			radioArea.setInitialState(featureStateManager
					.getDefaultFeatureState(RadioFeatureInfo.RADIO_AREA_FEATURE_TYPE));
			fireModelChangedEvent(Change.RADIO_AREA_CHANGED);
		} else {
			// RadioArea.equals compares ids only. An area with the same id but a different name or
			// regions is therefore neither stored nor announced.
			if (!Objects.equals(aRadioArea, radioArea)) {
				radioArea = aRadioArea;
				fireModelChangedEvent(Change.RADIO_AREA_CHANGED);
			}
		}
	}

	/**
	 * Returns the radio area for which edits are currently shown by this
	 * model.
	 * 
	 * @return the area, whose edits are shown
	 */
	public RadioArea getRadioArea() {
		return radioArea;
	}

	/**
	 * Updates blackspot edits with this model.
	 * 
	 * @param aBlackspot
	 *            the blackspot, whose edits are to be shown
	 */
	public void setBlackspot(final RadioAreaBlackspot aBlackspot) {
		if (aBlackspot == null) {
			blackspot = new RadioAreaBlackspot();
			blackspot.setInitialState(featureStateManager
					.getDefaultFeatureState(RadioFeatureInfo.BLACKSPOT_FEATURE_TYPE));

			fireModelChangedEvent(Change.BLACKSPOT_CHANGED);
		} else {
			// Blackspot equality compares the associated radio area, the regions and the DB
			// feature.
			if (!Objects.equals(aBlackspot, blackspot)) {
				blackspot = aBlackspot;
				fireModelChangedEvent(Change.BLACKSPOT_CHANGED);
			}
		}
	}

	/**
	 * Returns the blackspot for which edits are currently shown by this
	 * model.
	 * 
	 * @return the blackspot, whose edits are shown
	 */
	public RadioAreaBlackspot getBlackspot() {
		return blackspot;
	}

	/**
	 * Updates transponder edits with this model.
	 * 
	 * @param aTransponder
	 *            the transponder, whose edits are to be shown
	 */
	public void setTransponder(final RadioAreaTransponder aTransponder) {
		if (aTransponder == null) {
			transponder = new RadioAreaTransponder();
			transponder.setInitialState(featureStateManager
					.getDefaultFeatureState(RadioFeatureInfo.TRANSPONDER_FEATURE_TYPE));

			fireModelChangedEvent(Change.TRANSPONDER_CHANGED);
		} else {
			// Transponder equality compares ids only, so a transponder with the same id is ignored
			// here.
			if (!Objects.equals(aTransponder, transponder)) {
				transponder = aTransponder;
				fireModelChangedEvent(Change.TRANSPONDER_CHANGED);
			}
		}
	}

	/**
	 * Returns the transponder for which edits are currently shown by this
	 * model.
	 * 
	 * @return the transponder, whose edits are shown
	 */
	public RadioAreaTransponder getTransponder() {
		return transponder;
	}

	/**
	 * Updates this model after instructions to edit a specific radio area
	 * <tt>feature</tt>.
	 * 
	 * @param aFeature
	 *            the selected model to be edited
	 */
	public void editFeature(final RadioAreaFeature aFeature) {
		// aFeature must not be null. Only SCENARIO features can be edited. TRACK features are
		// shown read-only.
		final RadioAreaFeature.Source featureSource = aFeature.getFeatureSource();
		setEditable(featureSource == RadioAreaFeature.Source.SCENARIO);
		// setCurrentType must run before the setter. When the type changes it clears the current
		// sub-type models, and running it afterwards would wipe the copy just stored. A copy is
		// passed, so setter calls on the edited model do not alter aFeature's own fields.
		if (aFeature instanceof RadioArea) {
			setCurrentType(RADIO_AREA);
			setRadioArea(new RadioArea((RadioArea) aFeature));
		} else if (aFeature instanceof RadioAreaBlackspot) {
			setCurrentType(BLACKSPOT);
			setBlackspot(new RadioAreaBlackspot(
					(RadioAreaBlackspot) aFeature));
		} else if (aFeature instanceof RadioAreaTransponder) {
			setCurrentType(TRANSPONDER);
			setTransponder(new RadioAreaTransponder(
					(RadioAreaTransponder) aFeature));
		}

		// Remember which feature is being edited.
		editedFeature = aFeature;
	}

	/**
	 * Returns the radio area feature used as a basis for editing.
	 * 
	 * @return the reference to the radio area feature that used as a basis for
	 *         editing
	 */
	public RadioAreaFeature getEditedFeature() {
		return editedFeature;
	}

	/**
	 * Clears this model, removing all edits.
	 */
	public void clear() {
		// The three sub-type fields must be non-null, which holds from onCreate until onDestroy.
		// Each clear() fires that model's own events, not this model's RADIO_AREA_CHANGED and
		// similar events.
		radioArea.clear();
		blackspot.clear();
		transponder.clear();
		setDefaultInitialStates();
		editedFeature = null;
	}

	/**
	 * Sets default initial states as a starting point for editing.
	 */
	private void setDefaultInitialStates() {
		radioArea.setInitialState((featureStateManager.getDefaultFeatureState(RadioFeatureInfo.RADIO_AREA_FEATURE_TYPE)));
		blackspot.setInitialState((featureStateManager.getDefaultFeatureState(RadioFeatureInfo.BLACKSPOT_FEATURE_TYPE)));
		transponder.setInitialState((featureStateManager.getDefaultFeatureState(RadioFeatureInfo.TRANSPONDER_FEATURE_TYPE)));
	}

	@Override
	protected void onCreate() {
		// Must be assigned before setDefaultInitialStates, which reads the default states from it.
		featureStateManager = FeatureStateManager.getInstance();
		radioArea = new RadioArea();
		blackspot = new RadioAreaBlackspot();
		transponder = new RadioAreaTransponder();
		setDefaultInitialStates();
	}

	@Override
	protected void onDestroy() {
		radioArea = null;
		blackspot = null;
		transponder = null;
		instance = null;
	}
}
