/*
 * Evaluates the tricube kernel (1 − |d|^3)^3 at each element with |d| < 1, and divides by
 * NormalizingFactor when the true-density flag is set.
 */
package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
The post function of the Lowess Algorithm.
*/

public class TricubeWeightAlgorithm extends AbstractWeightAlgorithm{

	private static final double NormalizingFactor = 1.1571428571428573;


	public DblMatrix getWeight(DblMatrix D){

		DblMatrix W = new DblMatrix(D.Size);
		double temp = 0.0;
		for(int k=0; k<D.getN();k++){
			temp = D.getDoubleAt(k);
			temp = Math.abs(temp);
			// The bound is strict, so |d| = 1 is skipped. For example, d = 0.5 gives 0.875^3 ≈
			// 0.670.
			if(temp < 1){
				temp = Math.pow(temp, 3.0);
				temp = Math.pow(1 - temp, 3.0);
				if(isTrueDensity()){
					temp = temp / NormalizingFactor;
				}
				W.setDoubleAt(new Double(temp), k);
			}
		}

		return W;
	}
}
