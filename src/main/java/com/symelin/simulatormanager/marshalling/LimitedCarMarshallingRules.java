package com.symelin.simulatormanager.marshalling;

import com.symelin.common.database.validation.ValidateFailMessages;
import com.symelin.common.dataobjects.DBTrain;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;

import java.text.MessageFormat;

/**
 * Set the limits for the maximum number of cars in the train.
 */
public class LimitedCarMarshallingRules implements ITrainMarshallingRules {

	/**
	 * One limit serves as the maximum for trailing cars, motor cars and total cars alike, whatever
	 * the train.
	 */
	private final int maxTrainElements;

	/**
	 * Constructor
	 * @param aMaxTrainElements
	 */
	protected LimitedCarMarshallingRules(int aMaxTrainElements) {
		this.maxTrainElements=aMaxTrainElements;
	}

	/**
	 * Get the number of trailing cars in the train.
	 * @param  DBTrain
	 * @return integer
	 */
	public int getMaxTrailingCarsInTrain(DBTrain train) {
		return maxTrainElements;
	}

	/**
	 * Get the number of motor cars in the train.
	 * @param  DBTrain
	 * @return integer
	 */
	public int getMaxMotorCarsInTrain(DBTrain train) {
		return maxTrainElements;
	}

	/**
	 * Get the total number of cars in the train.
	 * @param  DBTrain
	 * @return integer
	 */
	public int getMaxCarsInTrain(DBTrain train) {
		return maxTrainElements;
	}

	/**
	 * Validates the train.
	 * @param  ValidateFailMessages msgs
	 * @param  DBTrain train
	 * @return boolean
	 */
	public boolean validateTrain(ValidateFailMessages msgs, DBTrain train) {
		boolean validateOk = true;

		int numElements = train.getElements().getCount();
		// A count of zero or less is checked first, so each call adds at most one error message.
		if (numElements<=0) {
			msgs.addError(SimulatorManagerI18N.t("The train must have at least 1 car."));
			validateOk = false;
		} else if (numElements>maxTrainElements) {
			// With a limit of 8 and 9 elements, the message reads "The train cannot have more than
			// 8 cars."
			msgs.addError(MessageFormat.format(
				SimulatorManagerI18N.t("The train cannot have more than {0} cars."),maxTrainElements));
			validateOk = false;
		}
		return validateOk;
	}

	@Override
	public String toString() {
		// getSimpleName gives the runtime class, so a subclass prints as e.g.
		// "UnlimitedMarshallingRules(2147483647)".
		return this.getClass().getSimpleName()+"("+maxTrainElements+")";
	}

}
