/*
 * Contract for a coefficient evaluated at a position and time, with a default value settable from
 * four numeric types.
 */
package com.lordalor.snifflib.pde;

import com.lordalor.snifflib.datatypes.DblMatrix;

public interface DiffusionCoefInterface{

	public DblMatrix getCoef(DblMatrix x, DblMatrix time);
	public void setDefaultValue(DblMatrix N);
	public void setDefaultValue(int N);
	public void setDefaultValue(double N);
	public void setDefaultValue(Double N);
	public DblMatrix getDefaultValue();
}
