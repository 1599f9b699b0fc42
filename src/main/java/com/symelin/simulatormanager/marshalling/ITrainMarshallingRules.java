package com.symelin.simulatormanager.marshalling;

import com.symelin.common.database.validation.ValidateFailMessages;
import com.symelin.common.dataobjects.DBTrain;

/**
 * Marshalling rules to limit the size of the trains in Simulator Manager.
 *
 * The Simulator Manager interface to distinguish between the different sorts
 * of marshalling rules for different train and car types.
 */
public interface ITrainMarshallingRules {
 
	/**
	 * Get the number of trailing cars.
	 * @param  DBtrain train
	 * @return integer
	 */
	public int getMaxTrailingCarsInTrain(DBTrain train);

	/**
	 * Get the number of motor cars.
	 * @param  DBtrain train
	 * @return integer
	 */
	public int getMaxMotorCarsInTrain(DBTrain train);
	
    /**
	 * Get the total number of cars.
	 * @param  DBtrain train
	 * @return integer
	 */
	public int getMaxCarsInTrain(DBTrain train);
	
    /**
	 * Validates the train.
	 * @param  ValidateFailMessages msgs
	 * @param  DBTrain train
	 * @return boolean
	 */
	public boolean validateTrain(ValidateFailMessages msgs, DBTrain train);

}
