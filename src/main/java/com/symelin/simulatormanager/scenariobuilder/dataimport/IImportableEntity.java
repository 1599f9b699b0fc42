package com.symelin.simulatormanager.scenariobuilder.dataimport;

import com.symelin.trackdatautils.model.SegmentPosition;

import java.util.Collection;

import javax.swing.ImageIcon;

/**
 * An entity that can be imported into a currently active scenario
 *
 * @param <T> The underlying entity type
 */
interface IImportableEntity<T> {

	/** @return The underlying entity */
	T getEntity();

	/** @return The script mapping key for this entity */
	ClassAndTextKey getScriptMapKey();
	
	/** @return The type of this entity */
	IEntityType getType();

	/** @return Name of the entity */
	String getName();

	/** @return Description of the entity (e.g. simproperty state) */
	String getDescription();

	/** @return Image used to represent the entity - most overridden classes do not implement this */
	ImageIcon getImageIcon();
	
	/** @return The segment positions implied by the object's location */
	Collection<SegmentPosition> getSegmentPositions();
	
	/** @return Does the name for this object need to be entered before it can be imported? */
	boolean renameRequired();
	
	/** @return Is a new name acceptable for the import process? */
	boolean newNameAcceptable(String newName);
	
	/**
	 * Import the entity
	 * @param newName New name for this name if it's a simproperty, scenario viewpoint etc.
	 * @param selectedPositions The selected segment positions to bind to (if relevant)
	 * @return The imported object
	 */
	T doImport(String newName, Collection<SegmentPosition> selectedPositions);
	
}
