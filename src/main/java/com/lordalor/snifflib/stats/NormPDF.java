/*
 * Evaluates the Gaussian density elementwise over a DblMatrix, using the parameters mu and sigma
 * held in the inherited parameter store. The constructors default to mu 0 and sigma 1, or wrap
 * plain numbers as DblMatrix values.
 */
package com.lordalor.snifflib.stats;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.invprobs.StatisticalModel;

public class NormPDF extends StatisticalModel{

	public NormPDF(){
		super();
		setParam("mu", new DblMatrix(new Double(0.0)));
		setParam("sigma", new DblMatrix(new Double(1.0)));
	}
	
	public NormPDF(DblMatrix mu, DblMatrix sigma){
		super();
		setParam("mu", mu);
		setParam("sigma", sigma);
	}

	public NormPDF(double mu, DblMatrix sigma){
		super();
		setParam("mu", new DblMatrix(mu));
		setParam("sigma", sigma);
	}

	public NormPDF(DblMatrix mu, double sigma){
		super();
		setParam("mu", mu);
		setParam("sigma", new DblMatrix(sigma));
	}
	
	public NormPDF(double mu, double sigma){
		super();
		setParam("mu", new DblMatrix(mu));
		setParam("sigma", new DblMatrix(sigma));
	}

	/**
	 * Only the first matrix in X is used as the argument.
	 */
	public DblMatrix getPredictionAt(DblMatrix[] X){
		return getValueAt(X[0]);
	}
	

	public DblMatrix getValueAt(DblMatrix X){

		DblMatrix MU = (DblMatrix)Params.Dblget("mu");
		DblMatrix SIGMA = (DblMatrix) Params.Dblget("sigma");

		// Computes exp(-(x-mu)^2/(2 sigma^2)) / (sqrt(2π)·sigma); for mu 0, sigma 1 and x 0 this
		// gives 1/sqrt(2π) ≈ 0.3989.
		DblMatrix OUT = DblMatrix.exp(X.minus(MU).pow(2).divideBy(SIGMA.pow(2).times(-2.0)));
		OUT = OUT.divideBy(DblMatrix.sqrt(DblMatrix.PI.times(2)).times(SIGMA));


                return OUT;

        }

	public String about(){

		String out = new String("Gaussian probability density function.  "+
		"Parameters are 'mu' (mean) and 'sigma' (standard deviation).");
		return out;

	}

}
