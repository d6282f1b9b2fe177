package com.lordalor.snifflib.pde;

/**
 * Base of the diffusion coefficients that DiffusionCoefficient wraps: a value at a point, with or
 * without a time.
 */
public abstract class AbstractDiffusionCoefficient implements PDECoefficient{
}
