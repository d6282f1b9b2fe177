/*
 * Abstract base for LU factorization strategies, each built from a matrix; it exposes the L and U
 * factors, a swap factor, a singularity test and a solver.
 */
package com.lordalor.snifflib.linalg;

import com.lordalor.snifflib.datatypes.DblMatrix;

public abstract class AbstractLUAlgorithm implements LUAlgorithm{
	
public AbstractLUAlgorithm(DblMatrix X){}

public abstract int getSwapFactor();

public abstract DblMatrix getL();

public abstract DblMatrix getU();
public abstract boolean isSingular();
public abstract DblMatrix solveSystem(DblMatrix b);

}
