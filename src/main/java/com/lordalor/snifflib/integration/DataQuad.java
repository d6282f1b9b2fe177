package com.lordalor.snifflib.integration;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
The trapezoid integral of each column of Y over the points X (sorted ascending), taken over the
points that lie between the lower and upper limits. The result is a row with one integral per
column of Y.
*/

public class DataQuad extends PointWiseQuadratureAlgorithm
{
	public DataQuad(DblMatrix X, DblMatrix Y)
	{
		super(X, Y);
	}

	public DblMatrix getIntegral()
	{
		double lo = getLowerLimit().getDoubleAt(0).doubleValue();
		double hi = getUpperLimit().getDoubleAt(0).doubleValue();
		int n = XData.getN();
		// Y is read as n-entry columns one after another; e.g. 10 points and 30 entries give 3
		// columns.
		int ncol = YData.getN() / n;
		DblMatrix out = new DblMatrix(new int[]{1, ncol});
		for(int c = 0; c < ncol; c++){
			double s = 0.0;
			for(int k = 1; k < n; k++){
				double x0 = XData.getDoubleAt(k-1).doubleValue();
				double x1 = XData.getDoubleAt(k).doubleValue();
				// Intervals that a limit cuts through are left out, not clipped.
				if(x0 < lo || x1 > hi) continue;
				s += 0.5*(x1 - x0)*(YData.getDoubleAt(k-1 + n*c).doubleValue() + YData.getDoubleAt(k + n*c).doubleValue());
			}
			out.setDoubleAt(s, c);
		}
		return out;
	}
}
