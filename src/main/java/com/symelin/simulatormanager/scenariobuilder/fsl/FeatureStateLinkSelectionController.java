package com.symelin.simulatormanager.scenariobuilder.fsl;

import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.LinkEntry;

/**
 * Controller for the portion that handles the selection of the save-able
 * and apply-able units for a LinkEntry
 *
 */
public class FeatureStateLinkSelectionController {
	private FeatureStateLinkEditModel featureStateLinkSelectionModel;

	/**
	 * Constructor
	 */
	public FeatureStateLinkSelectionController() {
		// The controller holds no state; it uses the shared edit-model instance.
		this.featureStateLinkSelectionModel = FeatureStateLinkEditModel.getInstance();
	}
		
	public void updateFeatureStateLinkName(String name) {
		this.featureStateLinkSelectionModel.setFeatureStateLinkName(name);
	}
	
	public void updateFeatureStateLinkSelection(LinkEntry entry) {
		// Reselecting an entry equal to the working copy does nothing; see setLinkEntry.
		this.featureStateLinkSelectionModel.setLinkEntry(entry);
	}
	
}
