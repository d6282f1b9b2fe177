package com.lordalor.snifflib.linalg;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * A QR factorization of a matrix: Q orthogonal, R upper triangular, Q R equal to the matrix.
 */
public interface QRAlgorithm{

public abstract DblMatrix getQ();
public abstract DblMatrix getR();
public abstract DblMatrix getFullQ();
public abstract DblMatrix getFullR();
public abstract DblMatrix QtransDot(DblMatrix b);
public abstract void update();
public abstract boolean isSingular();
public abstract DblMatrix solveSystem(DblMatrix b);
}
