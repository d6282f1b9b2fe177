package com.lordalor.snifflib.integration;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * The logistic equation dy/dt = r*y*(1 - y/K): y grows at the rate r while it is small and levels
 * off at the carrying capacity K. With no arguments r = 1 and K = 1.
 */
public class Logistic implements Ode
{
	protected DblMatrix r;
	protected DblMatrix K;

	public Logistic()
	{
		this(new DblMatrix(1.0),new DblMatrix(1.0));
	}

	public Logistic(DblMatrix r, DblMatrix K)
	{
		this.r = r;
		this.K = K;
	}

	public DblMatrix getDerivative(DblMatrix t, DblMatrix y)
	{
		// With r = 1 and K = 1, y = 0.5 gives 0.5*(1-0.5) = 0.25; y = 0 and y = K give no growth.
		return y.times(r).times(DblMatrix.ONE.minus(y.divideBy(K)));
	}

	public String about()
	{
		return "Logistic growth dy/dt = r*y*(1-y/K) with r = "+r.getDoubleAt(0)+" and K = "+K.getDoubleAt(0)+".";
	}
}
