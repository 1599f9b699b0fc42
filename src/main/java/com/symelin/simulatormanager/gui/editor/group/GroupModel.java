package com.symelin.simulatormanager.gui.editor.group;

import com.symelin.foundation.Model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;

/**
 * A group model is the representation for the object that groups its items (of the template type).
 * The model can be used as the edit model for the user interface of this object.
 * <T> The item type that is represented by this group.
 */
public final class GroupModel<T> extends Model
{
    /**
     * Events fired.
     */
    public enum Change {
        GROUP_NAME_CHANGED, // the name association has been changed
        GROUP_CLEARED, // the model has been reset.
        GROUP_ITEMLIST_CHANGED}; // the items have been changed.


    // PUBLIC

    public GroupModel()
    {
    }


    // PUBLIC METHODS

    public void setGroupId(int id)
    {
        groupId = id;
    }

    public int getGroupId()
    {
        return groupId;
    }

    public void setGroupName(String aName)
    {
        // Objects.equals treats two nulls as equal, so setting the same name again fires no event.
        if(!Objects.equals(name, aName))
        {
            name = aName;
            fireModelChangedEvent(Change.GROUP_NAME_CHANGED);
        }
    }

    public String getGroupName()
    {
        return name;
    }

    public void setItems(Collection<T> items)
    {
        if (null != items)
        {
            // Copied into a list, so later changes to the caller's collection are not seen.
            // Duplicates are kept, unlike in addEntry.
            this.items = new ArrayList<T>(items);
        }
        else this.items.clear();
        fireModelChangedEvent(Change.GROUP_ITEMLIST_CHANGED);
    }

    /**
     * Returns the items of this group.
     */
    public Collection<T> getItems()
    {
        // The live collection is returned, so changes made through it fire no event.
        return items;
    }

    /**
     * Adds the specified entry.
     * <b>Note</b> that the entry object represents the group subject (e.g. a vehicle).
     */
    public void addEntry(T entry)
    {
        // Null entries and entries already present are ignored, and no event fires.
        if(null != entry && !items.contains(entry))
        {
            items.add(entry);
            fireModelChangedEvent(Change.GROUP_ITEMLIST_CHANGED);
        }
    }

    /**
     * Removes the specified entry from this group.
     * <b>Note</b> that the entity is the group subject (e.g. a displayed vehicle).
     *
     */
    public void removeEntry(T entry)
    {
        // The event fires even when the entry was not present.
        items.remove(entry);
        fireModelChangedEvent(Change.GROUP_ITEMLIST_CHANGED);
    }

    public void removeAllEntries()
    {
        items.clear();
        fireModelChangedEvent(Change.GROUP_ITEMLIST_CHANGED);
    }

    /**
     * Resets the (editable) model of this definition.
     */
    public void clear()
    {
        // Each setter may fire its own event first, so GROUP_CLEARED always arrives last.
        setGroupId(0);
        setGroupName("");
        setItems(null);
        fireModelChangedEvent(Change.GROUP_CLEARED);
    }


    // PROTECTED

    @Override
    protected void onCreate()
    {}

    @Override
    protected void onDestroy()
    {}


    // PRIVATE FIELDS

    private int groupId = 0;
    /**
     * Starts empty rather than null, because save calls trim on the name.
     */
    private String name = "";
    // default list type for items
    private Collection<T> items = new HashSet<>();

}
