/*
 * Evaluates the triweight kernel (1 − d^2)^3 at each element in [-1, 1], and divides by
 * NormalizingFactor when the true-density flag is set.
 */
package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
The post function of the TriweightWeight Algorithm.
*/

public class TriweightWeightAlgorithm extends AbstractWeightAlgorithm{

	private static final double NormalizingFactor = 32.0/35.0;


	public DblMatrix getWeight(DblMatrix D){

		DblMatrix W = new DblMatrix(D.Size);
		double temp = 0.0;
		for(int k=0; k<D.getN();k++){
			temp = D.getDoubleAt(k);
			// Both bounds are included, so d = ±1 gives 0. For example, d = 0.5 gives 0.75^3 ≈
			// 0.422.
			if( (temp <= 1) & (temp >= -1)) {
				temp = 1.0 - Math.pow(temp, 2.0);
				temp = Math.pow(Math.abs(temp), 3.0);
				if(isTrueDensity()){
					temp = temp / NormalizingFactor;
				}
				W.setDoubleAt(new Double(temp), k);
			}
		}

		return W;
	}

}
