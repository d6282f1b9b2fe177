/*
 * Computes the infinity norm, the largest absolute entry; for example, [3 -7 2] gives 7.
 */
package com.lordalor.snifflib.linalg;

import com.lordalor.snifflib.datatypes.DblMatrix;

public class InfinityVectorNormAlgorithm extends AbstractVectorNormAlgorithm{

	public DblMatrix getNorm(DblMatrix X){
		return DblMatrix.Max(DblMatrix.abs(X));
	}	
}
