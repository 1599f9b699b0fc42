package com.symelin.simulatormanager.trainbuilder.model;

import com.symelin.simulatormanager.model.objects.ICar;

import java.util.List;

/**
 * Interface to represent a {@code TrainModel}.
 */
public interface ITrainModel
{	
	/**
	 * Shared marker for an unknown train type. Compare against this constant rather than a literal
	 * so every implementation uses the same value.
	 */
	String UNKNOWN_TRAIN_TYPE = "";
	
	/**
	 * Returns the train type.
	 *
	 * @return {@code String} corresponding to the train type.
	 */
	String getTrainType();
	
	/**
	 * Returns the total mass.
	 *
	 * @return {@code double} corresponding to the total mass.
	 */
	double getTotalMass();

	/**
	 * Returns the total load.
	 *
	 * @return {@code double} corresponding to the total load.
	 */
	double getTotalLoad();

	/**
	 * Returns the total length.
	 *
	 * @return {@code double} corresponding to the total length.
	 */
	double getTotalLength();
	
	/**
	 * Returns the total number of trailing coaches.
	 *
	 * @return {@code int} corresponding to the total number of trailing coaches.
	 */
	int getTotalTrailingCars();
	
	/**
	 * Returns the total number of motor coaches.
	 *
	 * @return {@code int} corresponding to the total number of motor coaches.
	 */
	int getTotalMotorCars();
	
	/**
	 * Returns the total number of passengers.
	 *
	 * @return {@code int} corresponding to the total number of passengers.
	 */
	int getTotalPassengers();

	/**
	 * Gets a {@code {@link List}} of the cars in the train configuration.
	 *
	 * @return Configured {@code {@link List}} of {@code {@link ICar}} objects.
	 */
	List<ICar> getTrainCarConfigList();

}
