package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * The gamma function, elementwise.
 */
public interface GammaAlgorithm{
	/**
	 * One value per element of z, in the same shape.
	 */
	public DblMatrix gamma(DblMatrix z);
	}
