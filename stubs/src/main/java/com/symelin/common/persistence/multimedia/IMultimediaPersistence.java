// Stand-in for the maker's com.symelin.common.persistence library (IMultimediaPersistence): where multimedia clips are kept.
package com.symelin.common.persistence.multimedia;

import com.symelin.common.document.multimedia.Multimedia;
import com.symelin.persistence.PersistenceResult;

import java.io.File;
import java.util.Collection;

/**
 * Stores, lists and removes the multimedia clips that scripts can play.
 */
public interface IMultimediaPersistence {

    /**
     * @return all stored clips
     */
    Collection<Multimedia> loadMultimedia();

    /**
     * Stores a new clip and its file.
     * @param aMultimedia the clip (its name must be unused)
     * @param aFile the media file
     * @return the outcome
     */
    PersistenceResult addMultimedia(Multimedia aMultimedia, File aFile);

    /**
     * @param aMultimedia a stored clip
     * @return true if a scenario's scripts play the clip
     */
    boolean assocatedWithAnyScenario(Multimedia aMultimedia);

    /**
     * Removes a clip and its file, unless a scenario uses it.
     * @param aMultimedia a stored clip
     * @return the outcome
     */
    PersistenceResult deleteMultimedia(Multimedia aMultimedia);
}
