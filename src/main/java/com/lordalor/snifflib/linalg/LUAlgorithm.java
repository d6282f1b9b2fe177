/*
 * Contract for LU factorizations: the L and U factors, a singularity test and a linear solve.
 */
package com.lordalor.snifflib.linalg;

import com.lordalor.snifflib.datatypes.DblMatrix;

public interface LUAlgorithm{
	
public abstract DblMatrix getL();
public abstract DblMatrix getU();
public abstract boolean isSingular();

public abstract DblMatrix solveSystem(DblMatrix b);
}
