package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
The biweight kernel (1-d^2)^2 on [-1,1], zero outside; as a true density it is divided by 16/15.
*/

public class BiweightWeightAlgorithm extends AbstractWeightAlgorithm{

	public DblMatrix getWeight(DblMatrix D){
		// 16/15 is the integral of (1-d^2)^2 over [-1,1].
		return polynomialWeight(D, 2.0, 16.0/15.0);
	}
}
