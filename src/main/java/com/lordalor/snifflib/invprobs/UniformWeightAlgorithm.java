/*
 * Evaluates a box kernel: each element with |d| <= 1 gets 0.5 when the true-density flag is set,
 * and 1.0 otherwise.
 */
package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
The post function of the Uniform Weight Algorithm.
*/

public class UniformWeightAlgorithm extends AbstractWeightAlgorithm{

	private static final double NormalizingFactor = 2.0;


	public DblMatrix getWeight(DblMatrix D){

		DblMatrix W = new DblMatrix(D.Size);
		double temp = 0.0;
		for(int k=0; k<D.getN();k++){
			temp = D.getDoubleAt(k);
			temp = Math.abs(temp);
			// The bound is closed, so d = ±1 counts as inside; with true density, height 0.5 over
			// width 2 integrates to 1.
			if(temp <= 1){
				if(isTrueDensity()){
					temp = 0.5;
				}else{
					temp = 1.0;
				}
				W.setDoubleAt(new Double(temp), k);
			}
		}

		return W;
	}
}
