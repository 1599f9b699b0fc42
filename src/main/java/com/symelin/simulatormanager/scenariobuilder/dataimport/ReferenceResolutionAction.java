package com.symelin.simulatormanager.scenariobuilder.dataimport;

/**
 * For when a conflict is reached, describes which action should be
 * taken.
 *
 */
enum ReferenceResolutionAction {

    /**
     * The entity is imported.
     */
    IMPORT,
    /**
     * The entity being imported will replace, meaning the original entity
     * should be removed.
     */
    REPLACE
}
