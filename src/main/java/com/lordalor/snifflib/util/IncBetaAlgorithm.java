package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * The incomplete beta function of x with parameters a and b.
 */
public interface IncBetaAlgorithm{
	/**
	 * x is the argument; a and b are the two parameters.
	 */
	public DblMatrix incBeta(DblMatrix x, DblMatrix a, DblMatrix b);
	}
