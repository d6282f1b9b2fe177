/*
 * Contract for algorithms computing the error function and its complement.
 */
package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

public interface ErfAlgorithm{
	public DblMatrix erf(DblMatrix x);
	public DblMatrix erfc(DblMatrix x);
	}
