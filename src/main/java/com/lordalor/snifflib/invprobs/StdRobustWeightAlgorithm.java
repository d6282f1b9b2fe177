package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
A version of the robust weight (post) function with a self scaling attribute.
The scaling constant is estimated and a function value evaluated for the input D/estimated scaling constant. 
*/

public class StdRobustWeightAlgorithm extends TricubeWeightAlgorithm{

	public DblMatrix getWeight(DblMatrix D){
		// The scale is six times the median absolute value. For D = [1 -2 3] the median is 2 and
		// the scale is 12, so 3 maps to 0.25.
		DblMatrix scale = DblMatrix.median(DblMatrix.abs(D)).times(6.0);

		if (DblMatrix.test(scale.eq(0.0))){ return DblMatrix.J(D.getN());};
		
		// The inputs are divided by the scale before the tricube weight is taken, so values beyond
		// one scale get no weight written.
		DblMatrix W = super.getWeight(D.divideBy(scale));
		return W;
	}


}
