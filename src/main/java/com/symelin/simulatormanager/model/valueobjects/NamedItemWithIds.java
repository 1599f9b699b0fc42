package com.symelin.simulatormanager.model.valueobjects;

import java.util.ArrayList;
import java.util.List;

//
// NamedItemWithIds
// ================
//
/**
 * Class to store a combination id and name
 *
 * 
 */
public class NamedItemWithIds
{
	// Data elements
	/** the id */
	int id;
	/** the name */
	String name;
	/** any other ids */
	List<Integer> otherIds=new ArrayList<Integer>();

	/**
	 * Constructor
	 * @param aId
	 * @param aDescription
	 */
	public NamedItemWithIds(int aId,String aDescription)
	{
		this.id=aId;
		this.name=aDescription;
	}

	//
	// getName
	// =======
	//
	public String getName()
	{
		return name;
	}

	//
	// setName
	// =======
	//
	public void setName(String aName)
	{
		this.name=aName;
	}
	
	//
	// getId
	// =====
	//
	public int getId()
	{
		return id;
	}
	
	//
	// setId
	// =====
	//
	public void setId(int aId)
	{
		this.id=aId;
	}

	//
	// getOtherIds
	// ===========
	//
	public List<Integer> getOtherIds()
	{
		// This returns the live list, so changes by callers alter this item.
		return otherIds;
	}

	//
	// setOtherIds
	// ===========
	//
	public void setOtherIds(List<Integer> aOtherIds)
	{
		// This copies the elements into the owned list. Passing this item's own list empties it. A
		// null argument throws after the list is already cleared.
		otherIds.clear();
		otherIds.addAll(aOtherIds);
	}

	//
	// addOtherId
	// ==========
	//
	public void addOtherId(int aOtherId)
	{
		otherIds.add(Integer.valueOf(aOtherId));
	}

	
}
