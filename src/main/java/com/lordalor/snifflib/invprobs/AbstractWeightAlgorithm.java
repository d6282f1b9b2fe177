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

	/**
	(1-d^2)^power on [-1,1], zero outside, divided by normalizingFactor as a true density.
	*/
	protected DblMatrix polynomialWeight(DblMatrix D, double power, double normalizingFactor){
		// Entries outside [-1,1] are never set, so they keep the matrix's initial value.
		DblMatrix W = new DblMatrix(D.Size);
		for(int k=0; k<D.getN(); k++){
			double temp = D.getDoubleAt(k);
			// The ends d = ±1 pass and weigh 0; NaN fails both tests and is left unset.
			if((temp <= 1) & (temp >= -1)){
				temp = Math.pow(1.0 - temp*temp, power);
				if(isTrueDensity()){
					temp = temp / normalizingFactor;
				}
				W.setDoubleAt(temp, k);
			}
		}
		return W;
	}
}
