package com.lordalor.snifflib.integration;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
PointWiseQuadratureAlgorithm is a QuadratureAlgorithm for a function defined by a sequence of ordered pairs (X,Y). 
*/

public abstract class PointWiseQuadratureAlgorithm implements QuadratureAlgorithm
{
	private DblMatrix UpperLimit;
	private DblMatrix LowerLimit;
	private DblMatrix Integral;
	protected DblMatrix XData;
	protected DblMatrix YData;

	/**
	 * Leaves the data and both limits null, so they must be set before getIntegral.
	 */
	public PointWiseQuadratureAlgorithm()
	{
		super();
	}

	/**
	Sets the data points and the bounds to +- infinity.
	*/
	public PointWiseQuadratureAlgorithm(DblMatrix X, DblMatrix Y)
	{
		super();
		// X and Y are stored as given and paired point by point.
		XData = X;
		YData = Y;
		setUpperLimit(new DblMatrix(new Double(Double.POSITIVE_INFINITY)));
		setLowerLimit(new DblMatrix(new Double(Double.NEGATIVE_INFINITY)));
	}

	public void setYData(DblMatrix Y)
	{
		YData = Y;
	}
	public DblMatrix getYData()
	{
		return YData;
	}
	public void setXData(DblMatrix X)
	{
		XData = X;
	}
	public DblMatrix getXData()
	{
		return XData;
	}

	public abstract DblMatrix getIntegral();


	/**
	 * Limits are stored as given; nothing checks that the lower one is below the upper.
	 */
	public void setUpperLimit(DblMatrix U)
	{
		UpperLimit = U;
	}
	public DblMatrix getUpperLimit()
	{
		return UpperLimit;
	}
	public void setLowerLimit(DblMatrix L)
	{
		LowerLimit = L;
	}
	public DblMatrix getLowerLimit()
	{
		return LowerLimit;
	}
}
