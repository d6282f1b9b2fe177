/*
 * Contract for a PDE stepped in time: step size and time are set and read, and the initial
 * condition comes as object or matrix.
 */
package com.lordalor.snifflib.pde;

import com.lordalor.snifflib.datatypes.DblMatrix;

public interface FractionalStep extends PartialDifferentialEquation{
	public void setStep(DblMatrix step);
	public DblMatrix getStep();
	public void setTime(DblMatrix time);
	public DblMatrix getTime();
	public void setInitialCondition(InitialCondition IC);
	public void setInitialCondition(DblMatrix IC);
}
