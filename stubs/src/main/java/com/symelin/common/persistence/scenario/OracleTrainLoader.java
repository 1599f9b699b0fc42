// Stand-in for the maker's com.symelin.common.persistence library (OracleTrainLoader): reads train consists from the database.
package com.symelin.common.persistence.scenario;

import com.symelin.common.document.train.Consist;

/**
 * Reads the consist of a train (the TRAIN row with its elements and cars).
 */
public interface OracleTrainLoader {

    /**
     * @param aTrainId a train id
     * @return the train's consist, or null if there is no such train
     */
    Consist getConsist(int aTrainId);

    /**
     * @param aDescription a train description (the consist name)
     * @return the consist of the train with that description, or null if there is none
     */
    Consist getConsist(String aDescription);
}
