package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * The inverse error function: invErf(erf(x)) = x.
 */
public interface InvErfAlgorithm{
	/**
	 * Defined for arguments in [-1, 1], the range of erf.
	 */
	public DblMatrix invErf(DblMatrix x);
	}
