package com.lordalor.snifflib.integration;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * An ordinary differential equation dy/dt = f(t,y): the updaters step it through getDerivative,
 * with y a column holding one value per component.
 */
public interface Ode
{
	/**
	 * f(t,y), shaped like y.
	 */
	public DblMatrix getDerivative(DblMatrix t, DblMatrix y);

	/**
	 * A short description of the equation and its parameters.
	 */
	public String about();
}
