package com.lordalor.snifflib.linalg;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * A norm of a vector.
 */
public interface VectorNormAlgorithm{

public abstract DblMatrix getNorm(DblMatrix X);
}
