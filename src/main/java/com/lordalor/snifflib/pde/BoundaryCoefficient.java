package com.lordalor.snifflib.pde;

/**
 * A coefficient given on the boundary of a grid, read at a point with or without a time.
 */
public interface BoundaryCoefficient extends PDECoefficient{
}
