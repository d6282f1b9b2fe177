package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * The natural log of the gamma function for positive arguments, elementwise, by the Lanczos
 * approximation (g = 7, nine terms; about 15 significant digits).
 */
public class LogGamma implements LogGammaAlgorithm{

	private static final double[] COEF = {0.99999999999980993, 676.5203681218851,
		-1259.1392167224028, 771.32342877765313, -176.61502916214059, 12.507343278686905,
		-0.13857109526572012, 9.9843695780195716e-6, 1.5056327351493116e-7};

	public DblMatrix logGamma(DblMatrix z){
		DblMatrix out = new DblMatrix(z.Size);
		for (int i=0; i<z.getN(); i++){
			out.setDoubleAt(logGamma(z.getDoubleAt(i).doubleValue()), i);
			}
		return(out);
		}

	/**
	 * For z <= 0 the result need not be finite: at z = 0, x+1 is zero.
	 */
	static double logGamma(double z){
		// The series is in z-1, so z = 1 gives x = 0 and logGamma(1) = 0 up to rounding.
		double x = z-1.0;
		double sum = COEF[0];
		for (int k=1; k<COEF.length; k++){
			sum += COEF[k]/(x+k);
			}
		// t = x + g + 1/2 with g = 7.
		double t = x+7.5;
		return(0.5*Math.log(2*Math.PI) + (x+0.5)*Math.log(t) - t + Math.log(sum));
		}
	}
