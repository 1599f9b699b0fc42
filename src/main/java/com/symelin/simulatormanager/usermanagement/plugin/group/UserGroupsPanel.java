/*
 * Supplies the user-specific parts of the generic GroupsPanel: its texts, a UserGroupsController
 * working on the same model, the filter for the available-users list, the display name, the test
 * for whether two users are the same, and the group picker. Each time the panel is shown, all
 * users are reloaded into the available list. The filter combines two role checkboxes with a text
 * control, and any change to them calls availableItemsFilterUpdated. includeItem applies the role
 * checks first and then matches the text against the display name, and shownItems reports back to
 * the text control whether anything matched.
 */
package com.symelin.simulatormanager.usermanagement.plugin.group;

import com.symelin.common.dataobjects.DBSimUser;
import com.symelin.common.dataobjects.DBSimUserManager;
import com.symelin.common.dataobjects.DBUserGroup;
import com.symelin.common.dataobjects.DBUserGroupManager;
import com.symelin.contentutils.scenario.gui.formatter.DBSimUserFormatter;
import com.symelin.gui.components.FilteringControl;
import com.symelin.gui.i18n.L10nWrapper;
import com.symelin.gui.layout.Layout;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.gui.SelectWithoutFilterDialog;
import com.symelin.simulatormanager.gui.editor.group.GroupModel;
import com.symelin.simulatormanager.gui.editor.group.GroupsPanel;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The panel lets you create and edit user groups.
 *
 */
public final class UserGroupsPanel extends GroupsPanel<DBUserGroup, DBSimUser> {

	/**
	 * @param model the model the panel and its controller work on
	 */
	public UserGroupsPanel(GroupModel<DBSimUser> model) {
		// The controller is created on the same model object as the panel, so edits in the panel
		// are what the controller saves.
		super(SimulatorManagerI18N.t("User Groups"),
                SimulatorManagerI18N.t("This tool organises simulator Users into groups so it is easier to find them."),
				SimulatorManagerI18N.t("New User Group"), SimulatorManagerI18N.t("Edit User Group"),
				SimulatorManagerI18N.t("Delete User Group"), SimulatorManagerI18N.t("All Available Users"),
				SimulatorManagerI18N.t("Users In Current Group"), null, null, null, model, new UserGroupsController(model));

		// The user list is reloaded each time the panel becomes visible, so users added since the
		// last showing appear.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				DBSimUserManager allUsers = new DBSimUserManager();
				allUsers.load();
				updateAllItemsList(allUsers);

			}
		});
	}
	@Override
	protected Filter<DBSimUser> createAvailableItemFilter() {
		return new AvailableUsersFilter();
	}

	private final class AvailableUsersFilter implements Filter<DBSimUser> {

		/**
		 * Both role boxes start selected, so at first every user passes the role checks.
		 */
		private final JCheckBox showInstructorsCheckBox = new JCheckBox(SimulatorManagerI18N.t("Show Instructors"));
		private final JCheckBox showTraineesCheckBox = new JCheckBox(SimulatorManagerI18N.t("Show Trainees"));
		private final FilteringControl filter = new FilteringControl(ignored -> availableItemsFilterUpdated());

		AvailableUsersFilter() {
			showInstructorsCheckBox.setSelected(true);
			showTraineesCheckBox.setSelected(true);
			ActionListener l = e -> availableItemsFilterUpdated();
			showInstructorsCheckBox.addActionListener(l);
			showTraineesCheckBox.addActionListener(l);
		}

		/**
		 * Creates user Filter components.
		 *
		 * @return A panel with the filter components
		 */
		@Override
        public JPanel getPanel() {
			JPanel filterPanel = new JPanel();
			filterPanel.setLayout(new GridBagLayout());
			// The text filter spans both columns of row 0, and the two checkboxes sit side by side
			// in row 1.
			filterPanel.add(filter, new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
			filterPanel.add(showInstructorsCheckBox,
					new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
			filterPanel.add(showTraineesCheckBox,
					new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
			return filterPanel;
		}
		@Override
        public boolean includeItem(DBSimUser t) {
			// A user for whom isInstructor is false counts as a trainee, so clearing both boxes
			// hides every user.
			if (!showInstructorsCheckBox.isSelected() && t.isInstructor()) {
				return false;
			}
			if (!showTraineesCheckBox.isSelected() && !t.isInstructor()) {
				return false;
			}
			// The text is matched against the same display name the list shows, so what the user
			// types lines up with what they see.
			return filter.matches(getLocalisedDesc(t));
		}

		@Override
        public void shownItems(Collection<DBSimUser> filtered) {
			// An empty result switches the text control to its no-match state.
			filter.updateForResult(filtered.isEmpty() ? FilteringControl.FilterResult.NO_ITEMS_MATCH
					: FilteringControl.FilterResult.SOME_ITEMS_MATCH);
		}
	}

	@Override
	protected String getLocalisedDesc(DBSimUser item) {
		return DBSimUserFormatter.getDisplayName(item);
	}

	@Override
	protected boolean equivalent(DBSimUser a, DBSimUser b) {
		// Users count as the same when their ids match, so objects from separate loads, for
		// example the group members and the full user list, are paired up.
		return a.getUserId() == b.getUserId();
	}

	@Override
	protected DBUserGroup selectGroup() {
		DBUserGroupManager dbGroupManager = new DBUserGroupManager();
		dbGroupManager.load();
		// The dialog is modal (true), so setVisible blocks until it closes, and the groups are
		// offered sorted by their names.
		SelectWithoutFilterDialog<DBUserGroup> dialog =
                new SelectWithoutFilterDialog<>(
						SimulatorManagerFrame.getInstance(), SimulatorManagerI18N.t("Select User Group"), true);
		dialog.setSelectionList(L10nWrapper.asSortedList(dbGroupManager, entry -> entry.getUserGroupName()));
		dialog.setVisible(true);
		return dialog.getSelectedItem();
	}

}
