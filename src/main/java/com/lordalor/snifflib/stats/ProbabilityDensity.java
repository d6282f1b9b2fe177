package com.lordalor.snifflib.stats;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.invprobs.StatisticalModel;

/**
 * A probability distribution as a StatisticalModel whose prediction is its density. Subclasses
 * give the density.
 */
public abstract class ProbabilityDensity extends StatisticalModel{

	/**
	 * The density evaluated at X, as each subclass defines it.
	 */
	public abstract DblMatrix pdf(DblMatrix X);

	/**
	 * The density at the first matrix of X.
	 */
	public DblMatrix getPredictionAt(DblMatrix[] X){
		// Matrices after the first are ignored; an empty array throws
		// ArrayIndexOutOfBoundsException.
		return pdf(X[0]);
	}

	public String about(){
		return "Probability density of the data Y given the model parameters.";
	}
}
