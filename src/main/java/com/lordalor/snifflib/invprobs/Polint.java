package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
The polynomial through the points (X, Y) evaluated by Neville's method. Y may hold several columns,
each interpolated on its own. predictAt(x) returns {y, dy}: the values at x (a row, one per column
of Y) and an estimate of their error, the last correction Neville's tableau added.
*/

public class Polint{

	private DblMatrix X, Y;

	public Polint(DblMatrix X, DblMatrix Y){
		this.X = X;
		this.Y = Y;
	}

	public DblMatrix[] predictAt(DblMatrix xx){
		double x = xx.getDoubleAt(0).doubleValue();
		int n = X.getN();
		// Y is read column-major, n rows per column, so 10 entries over 5 points make 2 columns.
		int m = Y.getN() / n;
		DblMatrix y = new DblMatrix(new int[]{1, m});
		DblMatrix dy = new DblMatrix(new int[]{1, m});
		double[] xa = new double[n];
		for(int i=0; i<n; i++){
			xa[i] = X.getDoubleAt(i).doubleValue();
		}
		// c and d are reused and refilled for each column.
		double[] c = new double[n];
		double[] d = new double[n];
		for(int col=0; col<m; col++){
			// Start from the point nearest x and walk the tableau towards the middle.
			int ns = 0;
			double dif = Math.abs(x - xa[0]);
			for(int i=0; i<n; i++){
				double dift = Math.abs(x - xa[i]);
				if(dift < dif){
					ns = i;
					dif = dift;
				}
				c[i] = Y.getDoubleAt(i + n*col).doubleValue();
				d[i] = c[i];
			}
			// After taking the nearest point's value, ns steps one below it, ready for the tableau
			// walk.
			double yv = c[ns--];
			double dyv = 0.0;
			for(int mm=1; mm<n; mm++){
				for(int i=0; i<n-mm; i++){
					double ho = xa[i] - x;
					double hp = xa[i+mm] - x;
					double w = c[i+1] - d[i];
					double den = ho - hp;
					if(den == 0.0){
						// Two equal x values would divide by zero in the next step.
						throw new RuntimeException("Two interpolation points share the value "+xa[i]+".");
					}
					den = w / den;
					d[i] = hp*den;
					c[i] = ho*den;
				}
				// The next correction comes from c if the path can still go up within the
				// shrinking column, else from d, moving ns down. This keeps the path centred on x.
				dyv = (2*(ns+1) < (n-mm)) ? c[ns+1] : d[ns--];
				yv += dyv;
			}
			y.setDoubleAt(yv, col);
			dy.setDoubleAt(dyv, col);
		}
		return new DblMatrix[]{y, dy};
	}
}
