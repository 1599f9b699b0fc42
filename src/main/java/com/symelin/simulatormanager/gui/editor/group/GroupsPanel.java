/*
 * Runs a Swing tool for building named groups of items. It opens on an options screen with New,
 * Open and Delete; choosing one sets a Mode and shows an editor holding two filterable lists:
 * available items and items in the group. Moving items between the lists only changes the
 * GroupModel. Listeners on the model then rebuild both lists and recompute button states, so
 * attachListeners must be called before model changes show up. The controller loads, saves and
 * deletes groups, and the privileges decide which of those actions are enabled. Subclasses supply
 * item descriptions and group selection, and must call updateAllItemsList(Collection) to fill the
 * available list.
 */
package com.symelin.simulatormanager.gui.editor.group;

import com.symelin.eventscript.gui.IModelListenerHandler;
import com.symelin.foundation.ListenerManager;
import com.symelin.gui.components.Buttons;
import com.symelin.gui.components.FilteringControl;
import com.symelin.gui.components.MessagePanel;
import com.symelin.gui.components.TextFields;
import com.symelin.gui.i18n.CommonStrings;
import com.symelin.gui.i18n.L10nWrapper;
import com.symelin.gui.icon.EditingIcons;
import com.symelin.gui.layout.Layout;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.types.Privilege;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.border.TitledBorder;

/**
 * G is the group type that selectGroup returns and controller.loadGroup receives. T is the item
 * type held by the model and shown in both lists. Subclasses must provide getLocalisedDesc and
 * selectGroup, and may override equivalent, the filter factories and the save and delete
 * notifications.
 */
public abstract class GroupsPanel<G, T> extends JPanel implements IModelListenerHandler {
	/**
	 * The three privileges may be null, and checkPrivilege treats null as no restriction.
	 */
	private final Privilege privilegeGroupDelete;
	private final Privilege privilegeGroupNew;
	private final Privilege privilegeGroupSave;
	private final String toolName;
	private final String toolDescription;
	private final String newGroupAction;
	private final String openGroupAction;
	private final String deleteGroupAction;

	private final GroupsController<G, T> controller;
	
	/* Models */
	private Collection<T> allItems = Collections.emptyList();
	private final GroupModel<T> model;

	/* View */
	private JPanel editGroupPanel;
	/** List showing entries belonging to the group. Contains localised String representation of entries. */
	private final JList<L10nWrapper<T>> itemsInGroupJList = new JList<>();
	/**
	 * List showing entries belonging in the universe that don't belong to the group.
	 * Contains localised String representation of entries.
	 */
	private final JList<L10nWrapper<T>> availableItemsJList = new JList<>();

	private final JButton newGroupButton = Buttons.createAddItemToListButton();
	private final JButton modifyGroupButton = Buttons.createEditItemInListButton();
	private final JButton deleteGroupButton = Buttons.createDeleteCurrentButton();

	private final JTextField groupNameBox = new JTextField(40);

	private final JButton saveAsButton = new JButton(EditingIcons.SAVE_NEW);
	private final JButton saveButton = new JButton(EditingIcons.SAVE);
	private final JButton deleteButton = new JButton(EditingIcons.DELETE);
	private final JButton clearAllButton = new JButton(EditingIcons.CANCEL);

	private final JButton addAllButton = new JButton();
	private final JButton addButton = new JButton();
	private final JButton removeButton = new JButton();
	private final JButton removeAllButton = new JButton();
	
	/**
	 * Both filters are created during field initialisation, before the constructor body runs,
	 * because jbInit places their panels in the editor.
	 */
	private final Filter<T> availableFilter = createAvailableItemFilter();
	private final Filter<T> groupedFilter = createGroupItemFilter();

	private final MessagePanel messagePanel = new MessagePanel();

	/**
	 * Listeners on the GroupModel.
	 */
	private final ListenerManager listeners;
	
	/**
	 * Null means the options screen is showing. ADD and EDIT count as saving modes and DELETE as
	 * delete mode in updateButtonStates.
	 */
	private Mode mode;
	
	/** The modes of the panel; no mode (null) shows the options panel. */
	private enum Mode {
		ADD, EDIT, DELETE
	}

	/**
	 * The texts, model and controller must be non-null, while the privileges may be null. The
	 * constructor builds the view and ends on the options screen, but it does not attach the model
	 * listeners; attachListeners does that.
	 */
	public GroupsPanel(String toolNameText, String toolDescText, String newGroupText, String openGroupText,
			String deleteGroupText, String allAvailableItemsText, String itemsInGroupText,
			@Nullable Privilege newGroup, @Nullable Privilege saveGroup, @Nullable Privilege deleteGroup,
			GroupModel<T> aModel, GroupsController<G, T> aController) {
		privilegeGroupDelete = deleteGroup;
		privilegeGroupNew = newGroup;
		privilegeGroupSave = saveGroup;
		toolName = Objects.requireNonNull(toolNameText);
		toolDescription = Objects.requireNonNull(toolDescText);
		newGroupAction = Objects.requireNonNull(newGroupText);
		openGroupAction = Objects.requireNonNull(openGroupText);
		deleteGroupAction = Objects.requireNonNull(deleteGroupText);
		model = Objects.requireNonNull(aModel);
		controller = Objects.requireNonNull(aController);
		
		jbInit(allAvailableItemsText, itemsInGroupText);
		
		// An item-list change refreshes both lists, because the available list excludes whatever
		// is currently in the group. A clear only recomputes the buttons.
		listeners = new ListenerManager.Builder(model)
		.add((m, c) -> updateGroupName(), GroupModel.Change.GROUP_NAME_CHANGED, false)
		.add((m, c) -> {
			updateItemList();
			updateAllItemsList();
		}, GroupModel.Change.GROUP_ITEMLIST_CHANGED, true)
		.add((m, c) -> updateButtonStates(), GroupModel.Change.GROUP_CLEARED, false).build();
	}
	
	/**
	 * Returns whether the current user has sufficient privileges to allow use of the group tool.
	 * @return true if the tool can be used, false otherwise
	 */
	public boolean isToolUsageAllowed(){
		// Usage is allowed if any single privilege is null or held. For example, if no new-group
		// privilege is given, this always returns true.
		return checkPrivilege(privilegeGroupNew) || checkPrivilege(privilegeGroupSave) || checkPrivilege(privilegeGroupDelete);
	}
	
	/**
	 * @param privilege the privilege to check for - may be null
	 * @return true unless a privilege was specified and the user doesn't have it
	 */
	private boolean checkPrivilege(Privilege privilege) {
		return null == privilege || PrivilegeManager.getInstance().hasPrivilege(privilege);
	}
	
	public void attachListeners() {
		listeners.attachToModel();
	}

	public void detachListeners() {
		listeners.detachFromModel();
	}
	
	/**
	 * Wires every button to its handler and builds the editor panel once. The New and Delete entry
	 * buttons are enabled by privilege when built, while Open is always enabled. The final reset
	 * leaves the panel on the options screen.
	 */
	private void jbInit(String allAvailableItemsText, String itemsInGroupText) {
		this.setLayout(new GridBagLayout());
		deleteGroupButton.setText(deleteGroupAction);
		deleteGroupButton.setEnabled(checkPrivilege(privilegeGroupDelete));
		deleteGroupButton.addActionListener(e -> setMode(Mode.DELETE));
		newGroupButton.setEnabled(checkPrivilege(privilegeGroupNew));
		newGroupButton.setText(newGroupAction);
		newGroupButton.addActionListener(e -> setMode(Mode.ADD));
		modifyGroupButton.setText(openGroupAction);
		modifyGroupButton.addActionListener(e -> setMode(Mode.EDIT));
		
		saveAsButton.setText(CommonStrings.SAVE_NEW);
		saveAsButton.addActionListener(e -> saveAsButtonActionPerformed());
		saveAsButton.setEnabled(checkPrivilege(privilegeGroupNew));

		saveButton.setText(CommonStrings.SAVE);
		saveButton.addActionListener(e -> saveButtonActionPerformed());
		// Save, Delete, Remove and Remove All start disabled; updateButtonStates enables them
		// later from the mode and the list contents.
		saveButton.setEnabled(false);

		deleteButton.setText(CommonStrings.DELETE);
		deleteButton.addActionListener(e -> deleteButtonActionPerformed());
		deleteButton.setEnabled(false);

		clearAllButton.setText(CommonStrings.CANCEL);
		clearAllButton.addActionListener(e -> clearAllButtonActionPerformed());
		
		addAllButton.setText(CommonStrings.ADD_ALL_ITEMS);
		addAllButton.addActionListener(e -> addAllButtonActionPerformed());

		addButton.setText(CommonStrings.ADD_ITEM);
		addButton.addActionListener(e -> addSelectionButtonActionPerformed());
		
		removeButton.setText(CommonStrings.REMOVE_ITEM);
		removeButton.setEnabled(false);
		removeButton.addActionListener(e -> removeSelectionButtonActionPerformed());

		removeAllButton.setText(CommonStrings.REMOVE_ALL_ITEMS);
		removeAllButton.setEnabled(false);
		removeAllButton.addActionListener(e -> removeAllButtonActionPerformed());

		groupNameBox.setBorder(BorderFactory.createLoweredBevelBorder());
		// Every edit in the name box is pushed into the model. The resulting name-change event
		// writes the text back through updateWithoutMovingCaret and refreshes the buttons.
		TextFields.addBasicDocumentListener(groupNameBox, model::setGroupName);

		// A click changes the selection and enables Add, so the button states are recomputed on
		// mouse release. A double click is handled separately to add the item.
		availableItemsJList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				GroupsPanel.this.allItemsJListMouseClicked(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				GroupsPanel.this.allItemsJListMouseReleased();
			}
		});

		itemsInGroupJList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				GroupsPanel.this.itemsInGroupJListMouseReleased();
			}
		});
		
		// Built once and re-added by each showEditor call, so the lists, filters and their
		// selections persist between modes.
		editGroupPanel =
				Layout.createGroupBuilderPanel(
				Layout.wrapWithTitledBorder(buildFilterablePanel(new JScrollPane(availableItemsJList), availableFilter.getPanel()), allAvailableItemsText),
				Layout.wrapWithTitledBorder(buildFilterablePanel(new JScrollPane(itemsInGroupJList), groupedFilter.getPanel()), itemsInGroupText),
				new JButton[] {addButton, removeButton, addAllButton, removeAllButton});
		editGroupPanel.setBorder(new TitledBorder(SimulatorManagerI18N.t("Edit Group")));
		
		reset();
	}

	/** Shows the panel with options to create, open and delete groups. */
	private void showOptions() {
		// Swaps the panel's only child. Without revalidate and repaint, Swing would keep showing
		// the old layout.
		removeAll();
		add(Layout.createIntroPanel(toolName, toolDescription,
				new JButton[] {newGroupButton, modifyGroupButton, deleteGroupButton}),
				new GridBagConstraints(0, 0, 1, 1, 0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						Layout.DEFAULT_INSETS, 0, 0));
		revalidate();
		repaint();
	}

	/** Shows a panel with options to edit, save, delete and clear a group. */
	private void showEditor() {
		// Rebuilds the surrounding panels on each call but reuses the same name box, list panel,
		// message panel and buttons.
		removeAll();
		JPanel buttonPanel = Layout.createSaveDeleteClearPanel(saveAsButton, saveButton, deleteButton, clearAllButton);

		JPanel editPanel = new JPanel(new GridBagLayout());
		editPanel.add(new JLabel(SimulatorManagerI18N.t("Group Name")), new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
		editPanel.add(groupNameBox, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
		editPanel.add(editGroupPanel, new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
		editPanel.add(messagePanel, new GridBagConstraints(0, 2, 2, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
		editPanel.add(buttonPanel, new GridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));

		add(editPanel,
				new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
		revalidate();
		repaint();
	}
	
	/** Places the filter panel above the given item component. */
	private JPanel buildFilterablePanel(JComponent items, Component filterPanel) {
		JPanel filterablePanel = new JPanel();
		filterablePanel.setLayout(new GridBagLayout());

		filterablePanel.add(filterPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
		filterablePanel.add(items, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));

		return filterablePanel;
	}
	
	/**
	 * Builds a (filter) panel, and returns a model for it. The returned model MUST
	 * ensure any required events result in the list of displayed items being updated.
	 * The returned model will not be used to obtain the set of items to display.
	 */
	protected Filter<T> createAvailableItemFilter() {
		// The callback runs on any change to the filter value and rebuilds the available list from
		// allItems.
		return new FilteringControlFilter(this::availableItemsFilterUpdated);
	}

	/**
	 * See documentation of {@link #createAvailableItemFilter}.
	 */
	protected Filter<T> createGroupItemFilter() {
		return new FilteringControlFilter(this::groupItemsFilterUpdated);
	}
	
	protected final void availableItemsFilterUpdated() {
		updateAllItemsList();
	}
	
	protected final void groupItemsFilterUpdated() {
		updateItemList();
	}
	
	private void updateGroupName() {
		String name = model.getGroupName();
		if(null != name) {
			TextFields.updateWithoutMovingCaret(groupNameBox, name);
		} else {
			groupNameBox.setText("");
		}
		updateButtonStates();
	}
	
	private void updateItemList() {
		// Every model item passing the group filter is shown, so the extra item predicate always
		// accepts.
		updateList(groupedFilter, model.getItems(), itemsInGroupJList, o -> true);
	}
	
	protected final void updateAllItemsList(Collection<T> items) {
		allItems = new ArrayList<>(items);
		updateAllItemsList();
	}
	
	private void updateAllItemsList() {
		// Hides any item that is equivalent to one already in the group. For example, with
		// allItems {A, B, C} and group {B}, only A and C are shown, subject to the text filter.
		updateList(availableFilter, allItems, availableItemsJList, o -> !model.getItems().stream().anyMatch(i -> equivalent(i, o)));
	}
	
	/**
	 * Apply the provided filter, then the itemFilter, then sort the results according to the value
	 * returned by {@link #getLocalisedDesc}.
	 */
	private void updateList(Filter<T> filter, Collection<T> items, JList<L10nWrapper<T>> list, Predicate<T> itemFilter) {
		// The panel filter is tested first; the item predicate runs only for items that pass it.
		Collection<T> filtered = items.stream()
		.filter(o -> filter.includeItem(o) && itemFilter.test(o))
		.collect(Collectors.toList());

		List<L10nWrapper<T>> sortedList = L10nWrapper.asSortedList(filtered, this::getLocalisedDesc);

		// Replacing the list data installs a new list model, and JList clears the selection when
		// its model changes. This is why the button states are recomputed after this line and not
		// before.
		list.setListData(new Vector<>(sortedList));
		updateButtonStates();
		// Receives the unsorted matching items, which are used only to report whether anything
		// matched.
		filter.shownItems(filtered);
	}
	
	protected abstract String getLocalisedDesc(T item);
	
	/**
	 * Used only to exclude group members from the available list; override it when items that are
	 * not equals() should still count as the same.
	 */
	protected boolean equivalent(T a, T b) {
		return a.equals(b);
	}

	/**
	 * Sets the current mode, which controls the view. Also clears the model and loads the relevant
	 * group for modes other than ADD and null (if applicable).
	 */
	private void setMode(Mode m) {
		// The model is cleared on every mode change, including entering ADD. For EDIT and DELETE,
		// if the user selects no group, the current view is left as it is.
		this.mode = m;
		model.clear();
		if(mode == null) {
			showOptions();
		} else if(m == Mode.ADD) {
			updateButtonStates();
			showEditor();
		} else {
			G group = selectGroup();
			if(group != null) {
				// The button states are computed after the controller has loaded the chosen group,
				// so the group's id and name are taken into account.
				controller.loadGroup(group);
				updateButtonStates();
				showEditor();
			}
		}
	}

	/** Shows a panel for the user to select a group. Returns null if none was selected. */
	protected abstract G selectGroup();
	
	private void saveAsButtonActionPerformed() {
		// save(true) is the Save As path. A true result means success and returns the panel to the
		// options screen via reset; a failure keeps the editor open with its contents.
		if(!controller.save(true)) {
			JOptionPane.showMessageDialog(this, SimulatorManagerI18N.t("There was an error while saving this Group."),
					SimulatorManagerI18N.t("Cannot Save"), JOptionPane.ERROR_MESSAGE);
		} else {
			postSaveNotification();
			reset();
		}
	}

	private void saveButtonActionPerformed() {
		// save(false) is the plain Save offered only in EDIT mode. Failures go through the
		// overridable failedSaveNotification hook.
		if(!controller.save(false)) {
			failedSaveNotification();
		} else {
			postSaveNotification();
			reset();
		}
	}
	
	protected void failedSaveNotification() {
		JOptionPane.showMessageDialog(this, SimulatorManagerI18N.t("There was an error while saving this Group."),
				SimulatorManagerI18N.t("Cannot Save"), JOptionPane.ERROR_MESSAGE);
	}
	
	protected void postSaveNotification() {
		JOptionPane.showMessageDialog(this, SimulatorManagerI18N.t("The Group was saved successfully."),
				SimulatorManagerI18N.t("Save"), JOptionPane.INFORMATION_MESSAGE);
	}

	private void deleteButtonActionPerformed() {
		// Only on success does the panel reset; a failed delete leaves the loaded group on screen.
		if(!controller.deleteGroup()) {
			failedDeleteNotification();
		} else {
			postDeleteNotification();
			reset();
		}
	}
	
	protected void failedDeleteNotification() {
		JOptionPane.showMessageDialog(this, SimulatorManagerI18N.t("There was an error while deleting this Group."),
			SimulatorManagerI18N.t("Cannot Delete"), JOptionPane.ERROR_MESSAGE);
	}
	
	protected void postDeleteNotification() {
		JOptionPane.showMessageDialog(this, SimulatorManagerI18N.t("The Group was deleted successfully."),
				SimulatorManagerI18N.t("Delete"), JOptionPane.INFORMATION_MESSAGE);
	}
	
	private void clearAllButtonActionPerformed() {
		reset();
	}

	/**
	 * Clears the model and then returns to the options screen, where setMode(null) clears it
	 * again.
	 */
	private void reset() {
		model.clear();
		setMode(null);
	}

	private void addAllButtonActionPerformed() {
		// Holds the list model current at the time of the click. Each addEntry can trigger a
		// rebuild that installs a new model in the JList, but this reference keeps the old,
		// unchanged one, so the indices stay valid. Only items passing the current filter are
		// added.
		ListModel<L10nWrapper<T>> list = availableItemsJList.getModel();
		if (list.getSize() > 0) {
			for (int i = 0; i < list.getSize(); ++i) {
				model.addEntry(list.getElementAt(i).getWrappedItem());
			}
		}
	}

	private void addSelectionButtonActionPerformed() {
		if(availableItemsJList.getModel().getSize() > 0 && availableItemsJList.getSelectedIndex() >= 0) {
			// The selected values are copied into a list before any entry is added, so the
			// rebuilds caused by adding do not affect the loop.
			availableItemsJList.getSelectedValuesList().stream().map(L10nWrapper::getWrappedItem)
				.forEach(model::addEntry);
		}
	}
	
	private void itemsInGroupJListMouseReleased() {
		updateButtonStates();
	}

	private void allItemsJListMouseReleased() {
		updateButtonStates();
	}
	
	private static boolean notNullOrEmpty(String s) {
		return s != null && !s.isEmpty();
	}

	private void allItemsJListMouseClicked(MouseEvent e) {
		// Reuses the Add button's action. doClick does nothing while the button is disabled, so a
		// double click adds items only in ADD or EDIT mode.
		if (e.getClickCount() >= 2 && !availableItemsJList.isSelectionEmpty()) {
			// Perform the add action to add the double-clicked item
			addButton.doClick(100);
		}
	}

	private void removeSelectionButtonActionPerformed() {
		if(itemsInGroupJList.getModel().getSize() > 0 && itemsInGroupJList.getSelectedIndex() >= 0) {
			itemsInGroupJList.getSelectedValuesList().stream().map(L10nWrapper::getWrappedItem)
				.forEach(model::removeEntry);
		}
	}

	private void removeAllButtonActionPerformed() {
		// The same old-model snapshot as in addAll applies: only the group items passing the group
		// filter are removed.
		ListModel<L10nWrapper<T>> list = itemsInGroupJList.getModel();
		if (list.getSize() > 0) {
			for (int i = 0; i < list.getSize(); ++i) {
				model.removeEntry(list.getElementAt(i).getWrappedItem());
			}
		}
	}

	/** Set the enabled state of the buttons based on the list contents. */
	private void updateButtonStates() {
		// Example: in ADD mode with the name "X", two grouped items and group id 0, Save As is
		// enabled if the new-group privilege is held, Save stays hidden, and the message says to
		// click Save As. In EDIT mode with a loaded id of 5, Save is enabled as well.
		final boolean itemsAvailable = availableItemsJList.getModel().getSize() > 0;
		final boolean groupNamed = notNullOrEmpty(model.getGroupName());
		final boolean groupEmpty = itemsInGroupJList.getModel().getSize() == 0;

		final boolean editMode = mode == Mode.EDIT;
		final boolean savingMode = mode == Mode.ADD || editMode;
		final boolean deleteMode = mode == Mode.DELETE;
		
		addButton.setEnabled(itemsAvailable && savingMode && !availableItemsJList.isSelectionEmpty());
		addAllButton.setEnabled(itemsAvailable && savingMode);

		removeButton.setEnabled(savingMode && !itemsInGroupJList.isSelectionEmpty());
		removeAllButton.setEnabled(savingMode && !groupEmpty);

		// A group must both exist in the dB _and_ be loaded into the model to permit resaving
		final boolean groupInDb = model.getGroupId() > 0;

		final boolean groupSavable = groupNamed && !groupEmpty;

		final boolean saveAsAllowed = groupSavable && savingMode && checkPrivilege(privilegeGroupNew);
		final boolean saveAllowed = groupSavable && groupInDb && editMode && checkPrivilege(privilegeGroupSave);
		final boolean deleteAllowed = groupNamed && groupInDb && deleteMode && checkPrivilege(privilegeGroupDelete);
		
		// The save buttons should only be enabled/visible if we are permitted to save the group
		saveAsButton.setVisible(savingMode);
		saveButton.setVisible(editMode);
		deleteButton.setVisible(deleteMode);

		saveAsButton.setEnabled(saveAsAllowed);
		saveButton.setEnabled(saveAllowed);
		deleteButton.setEnabled(deleteAllowed);
		
		// In saving modes the first matching case wins, in this order: empty group, missing name,
		// then whichever saves are allowed. The delete warning is set last, and since
		// deleteAllowed requires DELETE mode it never competes with the saving messages.
		MessagePanel.Message message = MessagePanel.Message.EMPTY_MESSAGE;
		if(savingMode) {
			if(groupEmpty) {
				message = new MessagePanel.Message(SimulatorManagerI18N.t(
					"Add items to your group by selecting items and pressing Add. Hold Ctrl or Shift to select multiple items. " +
					"Click Add All to add all of the available items to your group."),
					MessagePanel.IconType.INFO);
			} else if(!groupNamed) {
				message = new MessagePanel.Message(SimulatorManagerI18N.t("Please enter a name for this group."));
			} else if(saveAllowed && saveAsAllowed) {
				message = new MessagePanel.Message(
					SimulatorManagerI18N.t("Click Save or Save As to save your group."), MessagePanel.IconType.OK);
			} else if(saveAsAllowed) {
				message = new MessagePanel.Message(SimulatorManagerI18N.t("Click Save As to save your group."), MessagePanel.IconType.OK);
			} else if(saveAllowed) {
				message = new MessagePanel.Message(SimulatorManagerI18N.t("Click Save to save your group."), MessagePanel.IconType.OK);
			}
		}
		if(deleteAllowed) {
			message = new MessagePanel.Message(SimulatorManagerI18N.t("Deleting will permanently remove this group."), MessagePanel.IconType.WARNING);
		}
		messagePanel.setMessage(message);
	}
	
	/**
	 * Controls a filtering panel for a list of items.
	 */
	public interface Filter<T> {
		/**
		 * Return a panel containing the filtering controls.
		 */
		JPanel getPanel();

		/**
		 * Returns whether the item should be shown or not.
		 */
		boolean includeItem(T item);

		/**
		 * Notification from the GroupsPanel that items matching the filter are being shown.
		 */
		default void shownItems(Collection<T> filtered) {}
	}
	
	/**
	 * Matches against the same localised description that the lists display, so the filter text
	 * applies to what the user actually sees.
	 */
	private class FilteringControlFilter implements Filter<T> {
		private final FilteringControl filter;

		FilteringControlFilter(Runnable callback) {
			// The filter value itself is ignored; includeItem reads the control state again when
			// the list is rebuilt.
			filter = new FilteringControl(value -> callback.run());
		}
		
		@Override
		public JPanel getPanel() {
			JPanel filterPanel = new JPanel();
			filterPanel.setLayout(new GridBagLayout());
			filterPanel.add(filter, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));

			return filterPanel;
		}

		@Override
		public boolean includeItem(T t) {
			return filter.matches(getLocalisedDesc(t));
		}

		@Override
		public void shownItems(Collection<T> filtered) {
			// Reports only whether the result is empty. For example, an empty result sets
			// NO_ITEMS_MATCH, and any other result sets SOME_ITEMS_MATCH.
			filter.updateForResult(filtered.isEmpty() ? FilteringControl.FilterResult.NO_ITEMS_MATCH
					: FilteringControl.FilterResult.SOME_ITEMS_MATCH);
		}
	}
}
