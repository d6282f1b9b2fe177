package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * The inverse error function by its Maclaurin series, elementwise:
 * invErf(x) = sum_k c_k/(2k+1) (sqrt(pi) x/2)^(2k+1), with c_0 = 1 and
 * c_k = sum_{m<k} c_m c_(k-1-m) / ((m+1)(2m+1)). Terms are added until they fall below 1e-12 of the
 * sum or 2000 terms are used; near |x| = 1 the series converges slowly (about 1e-6 at |x| = 0.99).
 * invErf(1) and invErf(-1) are +Infinity and -Infinity.
 */
public class SeriesInvErfAlgorithm extends AbstractInvErfAlgorithm{
	private static double[] coef;
	private int maxiter;
	private double eps;

	public SeriesInvErfAlgorithm(){
		super();
		this.maxiter = 2000;
		this.eps = 1E-12;
		}

	private static synchronized double[] coefficients(int n){
		// Built once and rebuilt only when more terms are asked for. The method is synchronized,
		// so two threads never build the table at the same time.
		if (coef == null || coef.length < n){
			double[] c = new double[n];
			c[0] = 1.0;
			for (int k=1; k<n; k++){
				double s = 0.0;
				for (int m=0; m<k; m++){
					// This gives c_1 = 1 and c_2 = 1 + 1/6 = 7/6.
					s += c[m]*c[k-1-m]/((m+1.0)*(2.0*m+1.0));
					}
				c[k] = s;
				}
			coef = c;
			}
		return(coef);
		}

	public DblMatrix invErf(DblMatrix x){
		double[] c = coefficients(this.maxiter);
		DblMatrix out = new DblMatrix(x.Size);
		for (int i=0; i<x.getN(); i++){
			double xi = x.getDoubleAt(i).doubleValue();
			if (Math.abs(xi) == 1.0){
				// Plus or minus one times +Infinity gives the infinity with the right sign.
				out.setDoubleAt(xi*Double.POSITIVE_INFINITY, i);
				continue;
				}
			double z = Math.sqrt(Math.PI)*xi/2.0;
			double zz = z*z;
			double zp = z;
			double sum = 0.0;
			for (int k=0; k<this.maxiter; k++){
				double term = c[k]/(2*k+1)*zp;
				sum += term;
				if (Math.abs(term) <= this.eps*Math.abs(sum)) break;
				// zp runs through z, z^3, z^5, ..., matching the power 2k+1.
				zp *= zz;
				}
			out.setDoubleAt(sum, i);
			}
		return(out);
		}
	}
