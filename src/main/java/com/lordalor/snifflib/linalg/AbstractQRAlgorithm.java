/*
 * Abstract base for QR factorization strategies built from a matrix; subclasses supply reduced and
 * full Q and R, a Q-transpose product, an update step, a singularity test and a solver.
 */
package com.lordalor.snifflib.linalg;

import com.lordalor.snifflib.datatypes.DblMatrix;

public abstract class AbstractQRAlgorithm implements QRAlgorithm{
	
public AbstractQRAlgorithm(DblMatrix X){}

public abstract DblMatrix getQ();
public abstract DblMatrix getR();

public abstract DblMatrix getFullQ();
public abstract DblMatrix getFullR();

public abstract DblMatrix QtransDot(DblMatrix b);

public abstract void update();

public abstract boolean isSingular();
public abstract DblMatrix solveSystem(DblMatrix b);

}
