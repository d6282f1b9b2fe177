/*
 * Abstract base for SVD strategies, built with or without a matrix; subclasses supply U, V, W, a
 * nullspace, a singularity test, a solver and a condition number.
 */
package com.lordalor.snifflib.linalg;

import com.lordalor.snifflib.datatypes.DblMatrix;

public abstract class AbstractSVDAlgorithm implements SVDAlgorithm{
	
public AbstractSVDAlgorithm(DblMatrix X){}
public AbstractSVDAlgorithm(){}

public abstract DblMatrix nullspace();
public abstract DblMatrix getU();
public abstract DblMatrix getV();
public abstract DblMatrix getW();
public abstract boolean isSingular();

public abstract DblMatrix solveSystem(DblMatrix b);
public abstract DblMatrix conditionNumber();

}
