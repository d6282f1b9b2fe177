package com.lordalor.snifflib.integration;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.functions.AbstractFunction;

/**
The integral of a function between two limits by the trapezoid rule, refined by halving the step
until two successive estimates agree to a relative 1e-5 (at most 2^15 intervals). Each refinement
evaluates the function once, at all its new points together. The result is kept until the
function or a limit changes.
*/

public class TrapzAnalyticQuadratureAlgorithm implements QuadratureAlgorithm
{
	private static final double EPS = 1.0e-5;
	/**
	 * 16 levels: the estimate from the two ends, then 15 halvings, ending at 2^15 intervals.
	 */
	private static final int JMAX = 16;
	private AbstractFunction function;
	private DblMatrix UpperLimit;
	private DblMatrix LowerLimit;
	private DblMatrix Integral;

	public void setFunction(AbstractFunction f)
	{
		function = f;
		Integral = null;
	}

	public AbstractFunction getFunction()
	{
		return function;
	}

	public DblMatrix getIntegral()
	{
		if(Integral != null){
			return Integral;
		}
		double a = LowerLimit.getDoubleAt(0).doubleValue();
		double b = UpperLimit.getDoubleAt(0).doubleValue();
		DblMatrix ends = new DblMatrix(2);
		ends.setDoubleAt(a, 0);
		ends.setDoubleAt(b, 1);
		DblMatrix f = function.getValueAt(ends);
		double s = 0.5*(b - a)*(f.getDoubleAt(0).doubleValue() + f.getDoubleAt(1).doubleValue());
		// The number of intervals in the current estimate, which is also the number of new
		// midpoints at the next level.
		int npts = 1;
		for(int j = 2; j <= JMAX; j++){
			// The midpoints of the current intervals are the new points.
			double del = (b - a)/npts;
			DblMatrix x = DblMatrix.span(a + 0.5*del, b - 0.5*del, npts);
			double sum = DblMatrix.Sum(function.getValueAt(x)).getDoubleAt(0).doubleValue();
			double olds = s;
			// Halving the step averages the old estimate with the midpoint sum times the old
			// width; e.g. with one interval, s = (s + (b-a)*f((a+b)/2))/2.
			s = 0.5*(s + (b - a)*sum/npts);
			npts *= 2;
			// j > 5 means at least 32 intervals before any stop. The zero test ends the loop when
			// both estimates are exactly zero, where the relative test can never pass.
			if(j > 5 && (Math.abs(s - olds) <= EPS*Math.abs(olds) || (s == 0.0 && olds == 0.0))){
				break;
			}
		}
		Integral = new DblMatrix(s);
		return Integral;
	}

	public void setUpperLimit(DblMatrix U)
	{
		UpperLimit = U;
		Integral = null;
	}

	public DblMatrix getUpperLimit()
	{
		return UpperLimit;
	}

	public void setLowerLimit(DblMatrix L)
	{
		LowerLimit = L;
		Integral = null;
	}

	public DblMatrix getLowerLimit()
	{
		return LowerLimit;
	}
}
