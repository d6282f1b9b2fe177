/*
 * Contract for an initial condition evaluated at a position, with a default value settable from
 * four numeric types.
 */
package com.lordalor.snifflib.pde;

import com.lordalor.snifflib.datatypes.DblMatrix;

public interface InitialConditionInterface{

	public DblMatrix getCoef(DblMatrix x);
	public void setDefaultValue(DblMatrix N);
	public void setDefaultValue(int N);
	public void setDefaultValue(double N);
	public void setDefaultValue(Double N);
	public DblMatrix getDefaultValue();
}
