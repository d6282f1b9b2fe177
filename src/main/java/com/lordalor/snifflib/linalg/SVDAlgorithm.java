package com.lordalor.snifflib.linalg;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * A singular value decomposition U W V' of a matrix.
 */
public interface SVDAlgorithm{

public abstract DblMatrix nullspace();
public abstract DblMatrix getU();
public abstract DblMatrix getV();
public abstract DblMatrix getW();
public abstract boolean isSingular();
public abstract DblMatrix solveSystem(DblMatrix b);
public abstract DblMatrix conditionNumber();
}
