/*
 * Base for error-function algorithms, leaving erf and its complement erfc to subclasses.
 */
package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

public abstract class AbstractErfAlgorithm implements ErfAlgorithm{
		
	public abstract DblMatrix erf(DblMatrix x);
	public abstract DblMatrix erfc(DblMatrix x);

	}
