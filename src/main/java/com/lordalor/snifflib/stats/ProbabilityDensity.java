package com.lordalor.snifflib.stats;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.invprobs.StatisticalModel;

/**
 * A probability distribution as a StatisticalModel: the likelihood of the data Y is the density
 * at Y, so fitting the model's parameters by its summed negative log likelihood is maximum
 * likelihood estimation. Subclasses give the density and the distribution function.
 */
public abstract class ProbabilityDensity extends StatisticalModel{

	public ProbabilityDensity(){
		super();
	}

	public abstract DblMatrix pdf(DblMatrix X);

	public abstract DblMatrix cdf(DblMatrix X);

	/**
	 * The density at the first matrix of X.
	 */
	public DblMatrix getPredictionAt(DblMatrix[] X){
		return pdf(X[0]);
	}

	public DblMatrix likelihood(){
		return pdf(getY());
	}

	public DblMatrix negLogLikelihood(){
		return DblMatrix.log(pdf(getY())).times(-1.0);
	}

	public String about(){
		return "Probability density of the data Y given the model parameters.";
	}
}
