/*
 * Base for inverse error-function algorithms; subclasses supply invErf.
 */
package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

public abstract class AbstractInvErfAlgorithm implements InvErfAlgorithm{
		
	public abstract DblMatrix invErf(DblMatrix x);

	}
