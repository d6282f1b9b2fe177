package com.lordalor.snifflib.integration;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.functions.AbstractFunction;

/**
The one-stop interface to integrating a function: give it the algorithm, the function and the
limits, then ask for getIntegral().
*/

public class FunQuad implements QuadratureAlgorithm
{
	private TrapzAnalyticQuadratureAlgorithm realAlgorithm;

	/**
	 * Every call goes straight to alg, so the integral and its caching are alg's.
	 */
	public FunQuad(TrapzAnalyticQuadratureAlgorithm alg)
	{
		realAlgorithm = alg;
	}

	public void setFunction(AbstractFunction f)
	{
		realAlgorithm.setFunction(f);
	}

	public DblMatrix getIntegral()
	{
		return realAlgorithm.getIntegral();
	}

	public void setUpperLimit(DblMatrix U)
	{
		realAlgorithm.setUpperLimit(U);
	}

	public DblMatrix getUpperLimit()
	{
		return realAlgorithm.getUpperLimit();
	}

	public void setLowerLimit(DblMatrix L)
	{
		realAlgorithm.setLowerLimit(L);
	}

	public DblMatrix getLowerLimit()
	{
		return realAlgorithm.getLowerLimit();
	}
}
