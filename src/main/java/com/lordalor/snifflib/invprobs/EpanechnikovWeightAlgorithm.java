package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
The Epanechnikov kernel 1-d^2 on [-1,1], zero outside; as a true density it is divided by 4/3.
*/

public class EpanechnikovWeightAlgorithm extends AbstractWeightAlgorithm{

	public DblMatrix getWeight(DblMatrix D){
		return polynomialWeight(D, 1.0, 4.0/3.0);
	}
}
