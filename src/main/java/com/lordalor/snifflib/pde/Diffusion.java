/*
 * Diffusion problem contract: adds paired setters and getters for boundary condition, initial
 * condition and diffusion coefficient to a PDE.
 */
package com.lordalor.snifflib.pde;

public interface Diffusion extends PartialDifferentialEquation{
	public void setBoundaryCondition(BoundaryCondition BC);
	public BoundaryCondition getBoundaryCondition();
	public void setInitialCondition(InitialCondition IC);
	public InitialCondition getInitialCondition();
	public void setDiffusionCoefficient(DiffusionCoefficient D);
	public DiffusionCoefficient getDiffusionCoefficient();
}
