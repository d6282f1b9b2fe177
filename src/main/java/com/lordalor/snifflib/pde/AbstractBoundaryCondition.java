package com.lordalor.snifflib.pde;

/**
 * Base of the boundary conditions that DirichletCondition and NeummanCondition wrap: a value at a
 * point, with or without a time.
 */
public abstract class AbstractBoundaryCondition implements PDECoefficient{
}
