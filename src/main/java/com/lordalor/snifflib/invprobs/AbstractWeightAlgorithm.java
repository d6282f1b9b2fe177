package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
The common part of the weight algorithms: the 'true density' flag, off until useTrueDensity(true).
Each subclass supplies getWeight.
*/

public abstract class AbstractWeightAlgorithm implements WeightAlgorithm{

	private boolean trueDensity = false;

	public void useTrueDensity(boolean x){
		trueDensity = x;
	}

	public boolean isTrueDensity(){
		return trueDensity;
	}

	public abstract DblMatrix getWeight(DblMatrix D);
}
