/*
 * Builds the Feature Groups editing view on the generic groups panel. It supplies translated
 * labels, the three feature group privileges, the manager's current group model and a
 * FeatureGroupsController. It fills the available items with all known feature types, shows them
 * by their localised names and matches them by id. It also offers a dialog for picking an existing
 * group.
 */
package com.symelin.simulatormanager.settings.plugin.featuretypegroup;

import com.symelin.common.dataobjects.DBFeatureGroup;
import com.symelin.common.dataobjects.DBFeatureType;
import com.symelin.common.log.Tracer;
import com.symelin.content.i18n.FeatureTypesI18N;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.gui.editor.group.GroupsPanel;
import com.symelin.simulatormanager.gui.select.SelectFeatureGroupDialog;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.FeatureTypeManager;
import com.symelin.simulatormanager.types.Privilege;

import javax.swing.JOptionPane;

/**
 *         The view for the Feature Groups tool. A user interface to edit
 *         Feature Groups data.
 */
@SuppressWarnings("serial")
public class FeatureGroupsPanel extends GroupsPanel<DBFeatureGroup, DBFeatureType> {

	public FeatureGroupsPanel() {
		super(SimulatorManagerI18N.t("Feature Groups"), //$NON-NLS-1$
				SimulatorManagerI18N.t("This tool organises Feature types into groups which can be shown or hidden in the map view."), //$NON-NLS-1$
				SimulatorManagerI18N.t("New Feature Group"), //$NON-NLS-1$
				SimulatorManagerI18N.t("Edit Feature Group"), //$NON-NLS-1$
				SimulatorManagerI18N.t("Delete Feature Group"), //$NON-NLS-1$
				SimulatorManagerI18N.t("All Available Features"), //$NON-NLS-1$
				SimulatorManagerI18N.t("Features In Current Group"), //$NON-NLS-1$
				Privilege.FEATURE_GROUP_NEW, Privilege.FEATURE_GROUP_SAVE, Privilege.FEATURE_GROUP_DELETE,
				FeatureGroupManager.getInstance().getCurrentFeatureGroupModel(),
				new FeatureGroupsController());

		// The candidate items are the feature types held by FeatureTypeManager when the panel is
		// constructed.
		updateAllItemsList(FeatureTypeManager.getInstance().getFeatureTypeMap().values());
	}

	@Override
	protected String getLocalisedDesc(DBFeatureType item) {
		// Each item is shown by looking up its feature type name in the feature type translations.
		return FeatureTypesI18N.getText(item.getFeatureTypeName());
	}

	@Override
	protected boolean equivalent(DBFeatureType a, DBFeatureType b) {
		// Matching on id means two separate objects for the same feature type count as the same
		// item.
		return a.getFeatureTypeId() == b.getFeatureTypeId();
	}

	@Override
	protected void failedDeleteNotification() {
		// This is shown after a failed delete, and its message names use in the user interface
		// preferences as the reason.
		JOptionPane.showMessageDialog(this, SimulatorManagerI18N.t("This Feature Group cannot be deleted because it is used in the User Interface Preferences."), SimulatorManagerI18N.t("Cannot Delete"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$ 
	}

	@Override
	protected DBFeatureGroup selectGroup() {
		try {
			SelectFeatureGroupDialog selectFeatureGroupDialog = new SelectFeatureGroupDialog(SimulatorManagerFrame.getInstance());
			selectFeatureGroupDialog.setVisible(true);
			// A null result tells the caller that no group was chosen. This happens when the
			// dialog closes without a valid selection and when it cannot be shown at all.
			if (!selectFeatureGroupDialog.isValidSelection()) {
				return null;
			}
			return selectFeatureGroupDialog.getSelectedItem();
		} catch (Exception e) {
			Tracer.getInstance().error(e);
			// If the dialog cannot be built or shown, the error is logged and reported to the
			// user, and the method then returns null.
			JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(), SimulatorManagerI18N.t("Unable to display Feature Groups List."), SimulatorManagerI18N.t("Feature Group Selection"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}
}
