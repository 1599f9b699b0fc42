package com.symelin.simulatormanager.scenariobuilder.dataimport;

import com.symelin.eventscript.document.Scriptlet;
import com.symelin.trackdatautils.model.SegmentPosition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A model for data selected during the Data Import Wizard.
 *
 * Data selected in the importer is stored within this model to allow umpteen
 * combinations of operations once it comes time to push all the data into the
 * scenario. This is due to the data emerging in any arbitrary order and from
 * different (disconnected) data sources, meaning that the import UI is very
 * transactional in nature.
 *
 */
final class ImportWizardModel {

    /* Transactional collections for holding import data and settings. Most are
     * populated on a step-by-step basis and resolved later.
     */
    private final Collection<IImportableEntity<?>> entitiesToImport =
            new ArrayList<>();
    /**
     * Scripts are kept apart from entities and have no rename mapping.
     */
    private final Collection<Scriptlet> scriptsToImport = new ArrayList<>();
    private final Collection<IImportableEntity<?>> entitiesToSwap =
            new ArrayList<>();
    /**
     * For each entity type, this maps source name to new name. Entries are keyed by source name,
     * so two entities of one type with the same name share one entry.
     */
    private final Map<IEntityType, Map<String, String>> nameMap =
            new HashMap<>();

    /**
     * Position mapping converts segment positions in the source scenario to
     * segment positions in the target scenario.
     */
    private final Map<SegmentPosition, SegmentPosition> positionMap =
            new HashMap<>();

    /* Getters / mutators (hidden from users) */
    /**
     * Gets the collection of entities selected for import.
     *
     * @return a collection of entities to import.
     */
    Collection<IImportableEntity<?>> getEntitiesToImport() {
        return Collections.unmodifiableCollection(entitiesToImport);
    }

    /**
     * Gets the collection of entities flagged for swap.
     *
     * @return a collection of entities to import, with the swappable flag.
     */
    Collection<IImportableEntity<?>> getEntitiesToSwap() {
        return Collections.unmodifiableCollection(entitiesToSwap);
    }

    /**
     * Gets the collection of Scripts to import.
     *
     * @return a collection of scripts to import.
     */
    Collection<Scriptlet> getScriptsToImport() {
        return Collections.unmodifiableCollection(scriptsToImport);
    }

    /**
     * Applies {@code selected} flags for the specified entities (i.e. marks for
     * import).
     *
     * @param entities a collection of entities which the caller wants to
     *                 import.
     */
    void flagEntitiesForImport(Collection<IImportableEntity<?>> entities) {
        // Checked only when assertions are enabled.
        assert !entities.contains(null);
        entitiesToImport.addAll(entities);
        // Populate the namemap with default names for these objects to reduce
        // checks downstream.
        for (IImportableEntity<?> ie : entities) {
            // putIfAbsent keeps a rename already made when an entity is flagged again.
            findNameMapForEntity(ie).putIfAbsent(ie.getName(), ie.getName());
        }
    }

    /**
     * Reverses {@code selected} flags for the specified entities (i.e removes
     * from the list to import), and removes the mappings to rename the
     * entities.
     *
     * @param entities a collection of entities which the caller no longer
     *                 wants to import.
     */
    void unflagEntitiesForImport(Collection<IImportableEntity<?>> entities) {
        // Flagging twice adds twice, because the list allows duplicates, but removeAll drops every
        // occurrence.
        entitiesToImport.removeAll(entities);
        for (IImportableEntity<?> ie : entities) {
            // The rename is discarded too, so flagging the entity again later starts from its
            // source name.
            findNameMapForEntity(ie).remove(ie.getName());
        }
    }

    /**
     * Renames the specified entity to {@code name}.
     *
     * @param entity the entity to rename.
     * @param name the new name to give this entity.
     * @return {@code true} if the new name has been given to the entity without
     * issues.
     */
    boolean renameEntity(IImportableEntity<?> entity, String name) {
        if (!entity.newNameAcceptable(name)) {
            return false;
        }

        Map<String, String> newNamesForEntityType = findNameMapForEntity(entity);
        // New names must be unique within the type, including the identity defaults. Renaming to
        // another flagged entity's source name fails, and so does renaming "A" to "A" while A maps
        // to A.
        if (newNamesForEntityType.values().contains(name)) {
            return false;
        }

        // This works even for an entity that was never flagged, adding a mapping for it.
        newNamesForEntityType.put(entity.getName(), name);
        return true;
    }

    /**
     * Returns the new name associated with the given importable entity.
     *
     * @param ie the entity.
     * @return the new name given to the entity.
     */
    String getEntityName(IImportableEntity<?> ie) {
        String ieName = ie.getName();

        // getOrDefault creates no map. Unknown types and unmapped names both fall back to the
        // source name.
        return nameMap.getOrDefault(ie.getType(), Collections.emptyMap())
                .getOrDefault(ieName, ieName);
    }

    /**
     * Finds the map of name mappings for the type of the specified entity.
     *
     * @param entity the entity whose type selects the map.
     * @return a map of mappings of source name to new name.
     */
    private Map<String, String> findNameMapForEntity(
            IImportableEntity<?> entity) {
        // Creates the per-type map on first use, so callers never receive null.
        return nameMap.computeIfAbsent(entity.getType(), k -> new HashMap<>());
    }

    void mapPosition(SegmentPosition original, SegmentPosition mapped) {
        // The first mapping wins; to change it, unmapPosition must be called first.
        positionMap.putIfAbsent(original, mapped);
    }

    void unmapPosition(SegmentPosition original) {
        positionMap.remove(original);
    }

    public SegmentPosition getPositionMapping(SegmentPosition original) {
        // Returns null for a position that has not been mapped.
        return positionMap.get(original);
    }

    /**
     * Gets the mapping between segment positions.
     *
     * @return a map of mappings of segment positions from foreign scenario to
     * segment positions in current scenario.
     */
    public Map<SegmentPosition, SegmentPosition> getPositionMap() {
        // A read-only view, not a copy; it reflects later map and unmap calls.
        return Collections.unmodifiableMap(positionMap);
    }

    /**
     * Flags specified {@code IImportableEntity}s for swap, during import.
     *
     * @param aEntities the entities to flag.
     */
    void flagEntitiesToSwap(Collection<IImportableEntity<?>> aEntities) {
        // Duplicates are not filtered; unflagEntitiesToSwap removes all copies.
        entitiesToSwap.addAll(aEntities);
    }

    /**
     * Reverses the swap status for specified {@code IImportableEntity}s.
     *
     * @param aEntities the entities to unflag.
     */
    void unflagEntitiesToSwap(Collection<IImportableEntity<?>> aEntities) {
        entitiesToSwap.removeAll(aEntities);
    }

    /**
     * Flags a collection of {@code Scriptlet}s for import.
     *
     * @param aScripts the scriptlets to flag.
     */
    void flagScriptsForImport(Collection<Scriptlet> aScripts) {
        scriptsToImport.addAll(aScripts);
    }

    /**
     * Unselects a collection of {@code Scriptlet}s from the import collection.
     *
     * @param aScripts the scriptlets to unflag.
     */
    void unflagScriptsForImport(Collection<Scriptlet> aScripts) {
        scriptsToImport.removeAll(aScripts);
    }
}
