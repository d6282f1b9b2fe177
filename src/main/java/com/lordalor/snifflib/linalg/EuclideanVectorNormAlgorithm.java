/*
 * Computes the Euclidean norm, the square root of the summed squares; for example, [3 4] gives 5.
 */
package com.lordalor.snifflib.linalg;

import com.lordalor.snifflib.datatypes.DblMatrix;

public class EuclideanVectorNormAlgorithm extends AbstractVectorNormAlgorithm{

	public DblMatrix getNorm(DblMatrix X){
		return DblMatrix.sqrt(DblMatrix.Sum(X.pow(2)));
	}	
}
