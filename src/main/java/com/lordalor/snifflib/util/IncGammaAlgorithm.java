package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * The incomplete gamma function of x and alpha, and its value divided by Gamma(alpha).
 */
public interface IncGammaAlgorithm{
	public DblMatrix incGamma(DblMatrix x, DblMatrix alpha);
	/**
	 * The same value divided by Gamma(alpha), so it lies between 0 and 1.
	 */
	public DblMatrix normIncGamma(DblMatrix x, DblMatrix alpha);
	}
