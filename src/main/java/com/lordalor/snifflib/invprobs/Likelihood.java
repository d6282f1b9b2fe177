/*
 * A contract for models that report their likelihood and negative log-likelihood.
 */
package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

public interface Likelihood{
	public DblMatrix negLogLikelihood();
	public DblMatrix likelihood();
}
