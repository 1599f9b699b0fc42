package com.symelin.simulatormanager.gui.editor.group;

import java.util.Objects;

/**
 * Generic controller class for editing grouped entities in a flexible edit dialog.
 *
 * @param <G> The group type - used in loadGroup. If the edit panel supports the specification a group only by an ID, Integer must be used.
 * @param <T> The item type of the group.
 *
 * A group definition is a set of items of a given domain template (this class does not know the type).
 * A domain item may be any entity, like a vehicle.
 */
public abstract class GroupsController<G, T>
{
    // PUBLIC

    public GroupsController(GroupModel<T> aModel)
    {
        // Fails at construction on null, since every method relies on the model.
        model = Objects.requireNonNull(aModel);
    }


    // PUBLIC METHODS

    public GroupModel<T> getModel()
    {
        return model;
    }

    /**
     * Creates or loads an existing group depending on the specified data object.
     *
     * @param group The group entity or group reference depending on the controller implementation
     */
    public abstract void loadGroup(G group);


    /**
     * Final, so the name is always trimmed before saveGroup runs.
     */
    public final boolean save(boolean newGroup)
    {
        GroupModel<T> defModel = model;
        // Surrounding whitespace is never saved. A changed name fires GROUP_NAME_CHANGED, and a
        // null name throws here.
        defModel.setGroupName(defModel.getGroupName().trim());
        return saveGroup(newGroup);
    }

    /**
     * Saves the group of this definition.
     *
     * @param createNew if a new specification is to be created or updated.
     * @return <c>true</c> if the save was successful.
     */
    abstract public boolean saveGroup(boolean createNew);

    /**
     * Removes the edit group/groupId object from the manager
     *
     * @return true if the deletion was successful
     */
    abstract public boolean deleteGroup();


    // PRIVATE

    private final GroupModel<T> model;
}
