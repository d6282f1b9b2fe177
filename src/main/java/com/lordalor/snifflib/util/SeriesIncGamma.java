package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * The incomplete gamma function by its power series, elementwise:
 * lower(x, alpha) = exp(-x) x^alpha sum_n x^n / (alpha (alpha+1) ... (alpha+n)).
 * It converges quickly for x below alpha + 1; CompositeIncGammaAlgorithm uses it there. Either
 * argument may be 1x1 and then goes with every element of the other. incGamma is the lower value.
 */
public class SeriesIncGamma extends AbstractIncGammaAlgorithm{
	private int maxiter;
	private double eps;

	public SeriesIncGamma(){
		super();
		this.maxiter = 1000;
		this.eps = 1E-15;
		}

	/**
	 * The log of the lower value, log(sum) - x + alpha log(x), for one x and alpha.
	 */
	private double logLower(double x, double a){
		double ap = a;
		// Term n is x^n/(a(a+1)...(a+n)), built from the previous term. For x = 1 and a = 1 the
		// sum is 1 + 1/2 + 1/6 + ... = e - 1, which gives lower = 1 - 1/e.
		double del = 1.0/a;
		double sum = del;
		for (int n=1; n<this.maxiter; n++){
			ap += 1.0;
			del *= x/ap;
			sum += del;
			// Stops once a term falls below 1e-15 of the sum, or after maxiter terms.
			if (Math.abs(del) < Math.abs(sum)*this.eps) break;
			}
		// At x = 0 the last log is -Infinity, so the lower value comes out as 0.
		return(Math.log(sum) - x + a*Math.log(x));
		}

	/**
	 * Elementwise: which 0 is the lower value, 1 the upper, 2 the normalised lower, 3 the
	 * normalised upper.
	 */
	private DblMatrix apply(DblMatrix x, DblMatrix alpha, int which){
		// The larger operand sets the size, and a 1x1 operand is repeated for every element.
		DblMatrix out = new DblMatrix(x.getN() >= alpha.getN() ? x.Size : alpha.Size);
		for (int i=0; i<out.getN(); i++){
			double xi = x.getDoubleAt(x.getN() == 1 ? 0 : i).doubleValue();
			double ai = alpha.getDoubleAt(alpha.getN() == 1 ? 0 : i).doubleValue();
			double lo = logLower(xi, ai);
			double v;
			if (which < 2){
				// upper = Gamma(alpha) - lower.
				v = (which == 0) ? Math.exp(lo) : Math.exp(LogGamma.logGamma(ai)) - Math.exp(lo);
				}
			else{
				// Subtracting log Gamma(alpha) before exponentiating keeps large alpha finite.
				double p = Math.exp(lo - LogGamma.logGamma(ai));
				v = (which == 2) ? p : 1.0 - p;
				}
			out.setDoubleAt(v, i);
			}
		return(out);
		}

	public DblMatrix lowerIncGamma(DblMatrix x, DblMatrix alpha){
		return(apply(x, alpha, 0));
		}

	public DblMatrix upperIncGamma(DblMatrix x, DblMatrix alpha){
		return(apply(x, alpha, 1));
		}

	public DblMatrix lowerNormIncGamma(DblMatrix x, DblMatrix alpha){
		return(apply(x, alpha, 2));
		}

	public DblMatrix upperNormIncGamma(DblMatrix x, DblMatrix alpha){
		return(apply(x, alpha, 3));
		}

	public DblMatrix incGamma(DblMatrix x, DblMatrix alpha){
		return(this.lowerIncGamma(x, alpha));
		}
	}
