package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * The natural log of the gamma function, elementwise.
 */
public interface LogGammaAlgorithm{
	/**
	 * Each element of z gives one log gamma value.
	 */
	public DblMatrix logGamma(DblMatrix z);
	}
