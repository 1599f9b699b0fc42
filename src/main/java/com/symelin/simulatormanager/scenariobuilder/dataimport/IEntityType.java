package com.symelin.simulatormanager.scenariobuilder.dataimport;

/**
 * An entity type - e.g. simproperty type, feature type, etc. with user facing
 * display strings (plural name, singular name)
 */
interface IEntityType {

	/** 
	 * Create an entity type
	 * @param name Name of the entity type
	 * @param filterText The text of the checkbox that controls the display of this entity
	 * @param toStringText The text to display when showing the object as a string
	 */
	static IEntityType of(final String name, final String filterText, final String toStringText) {
		// Equality is identity, so two calls with the same strings give unequal types. Filtering
		// by visibleEntityTypes and by the chosen type needs each type created once and shared.
		return new IEntityType() {
			@Override public String getName() { return name; }
			@Override public String getFilterText() { return filterText; }
			@Override public String toString() { return toStringText; }
		};
	}
	
	/** @return Name of this entity type, used for display in tables */
	String getName();
	
	/** 
	 * @return The text of the checkbox that controls the display of this entity 
	 *   in the list of entity types
	 */
	String getFilterText();
	
}
