package com.symelin.simulatormanager.marshalling;

/**
 * Unlimited number of cars in Marshalling rules.
 */
public class UnlimitedMarshallingRules extends LimitedCarMarshallingRules {
	
	public UnlimitedMarshallingRules() {
		// Car counts are ints, so the upper bound check can never fail.
		super(Integer.MAX_VALUE);
	}
	
	

}
