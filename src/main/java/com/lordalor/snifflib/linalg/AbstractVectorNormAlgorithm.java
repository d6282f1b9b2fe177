/*
 * Abstract base whose subclasses map a matrix to a vector norm.
 */
package com.lordalor.snifflib.linalg;

import com.lordalor.snifflib.datatypes.DblMatrix;

public abstract class AbstractVectorNormAlgorithm implements VectorNormAlgorithm{
	
public abstract DblMatrix getNorm(DblMatrix X);

}
