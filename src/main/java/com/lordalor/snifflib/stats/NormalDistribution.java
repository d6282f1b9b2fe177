/*
 * Models a normal distribution whose mean and standard deviation are DblMatrix parameters stored
 * through the inherited parameter methods. It provides the density, the cumulative distribution,
 * its inverse (criticalValue), moments and random draws. The cdf and criticalValue rely on the
 * error function and its inverse from Erf. Every computation reads mu and sigma at call time, so
 * setters take effect on the next call.
 */
package com.lordalor.snifflib.stats;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.util.Erf;

import java.util.Random;

public class NormalDistribution extends ProbabilityDensity{

	private DblMatrix X;
	private Random rand;
	
	/**
	 * Each other constructor calls this() first so that rand and the defaults exist, then
	 * overwrites mu and sigma.
	 */
	public NormalDistribution(){
		super();
		setParam("mu", new DblMatrix(new Double(0.0)));
		setParam("sigma", new DblMatrix(new Double(1.0)));
		X = null;
		setValueToGet(1);
		rand = new Random();
	}
	
	public NormalDistribution(DblMatrix mu, DblMatrix sigma){
		this();
		setParam("mu", mu);
		setParam("sigma", sigma);
	}

	public NormalDistribution(double mu, DblMatrix sigma){
		this();
		setParam("mu", new DblMatrix(mu));
		setParam("sigma", sigma);
	}

	public NormalDistribution(DblMatrix mu, double sigma){
		this();
		setParam("mu", mu);
		setParam("sigma", new DblMatrix(sigma));
	}
	
	public NormalDistribution(double mu, double sigma){
		this();
		setParam("mu", new DblMatrix(mu));
		setParam("sigma", new DblMatrix(sigma));
	}
		
	public NormalDistribution(int mu, int sigma){
		this();
		setParam("mu", new DblMatrix(new Double(mu)));
		setParam("sigma", new DblMatrix(new Double(sigma)));
	}


	/**
	 * Each draw scales a standard normal sample: with Z = 0.5, sigma 2 and mu 1 the stored value
	 * is 2.0.
	 */
	public DblMatrix random(int N){
		DblMatrix out = new DblMatrix(N);
		DblMatrix sigma = getParam("sigma");
		DblMatrix mu = getParam("mu");
		DblMatrix Z;
		for (int j=0;j<N;j++){
			Z = new DblMatrix(rand.nextGaussian());
			Z = Z.times(sigma).plus(mu);
			out.setDblAt(Z, j);
		}
		return out;
	}

	public void setMean(DblMatrix u){
		if (u == null){
			throw new RuntimeException("Mean can not be null.");
		}
		setParam("mu", u);
	}

	public void setStd(DblMatrix sig){
		if (sig == null){
			throw new RuntimeException("Standard deviation can not be null.");
		}
		if (DblMatrix.test(sig.leq(0.0))){
			throw new IllegalArgumentException("Standard deviation must be greater than zero.");
		}
		setParam("sigma", sig);
	}

	/**
	 * Only sigma is stored, as the square root of the variance, so a variance of 4 becomes sigma 2
	 * and variance() returns 4 again.
	 */
	public void setVariance(DblMatrix sigsq){
		if (sigsq == null){
			throw new RuntimeException("Variance can not be null.");
		}
		if (DblMatrix.test(sigsq.leq(0.0))){
			throw new IllegalArgumentException("Variance must be greater than zero.");
		}
		setParam("sigma", DblMatrix.sqrt(sigsq));
	}

	public void setVariable(DblMatrix ff){
		X = ff;
	}

	public DblMatrix getVariable(){
		return X;
	}

	public DblMatrix criticalValue(double xx){
		return criticalValue(new DblMatrix(xx));
	}

	public DblMatrix criticalValue(Double xx){
		return criticalValue(new DblMatrix(xx));
	}
	
	/**
	 * Inverse cdf: x = mu + sigma·sqrt(2)·erfinv(2p-1). For p = 0.025, 2p-1 = -0.95, erfinv(-0.95)
	 * ≈ -1.386, and the result is about -1.96 for the standard normal.
	 */
	public DblMatrix criticalValue(DblMatrix p){
		Erf erf = new Erf();
		DblMatrix critz = erf.invErf(p.times(2.0).minus(1.0)).times(DblMatrix.SQRT2);
		critz = critz.times(getParam("sigma")).plus(getParam("mu"));
		return critz;
	}


	public DblMatrix pdf(double xx){
		return pdf(new DblMatrix(xx));
	}

	public DblMatrix pdf(Double xx){
		return pdf(new DblMatrix(xx));
	}
	
	public DblMatrix pdf(DblMatrix X){
		DblMatrix mu = getParam("mu");
		DblMatrix sigma = getParam("sigma");
		DblMatrix scale = sigma.times(DblMatrix.sqrt(DblMatrix.PI.times(2.0)));
		// Forms the exponent -(x-mu)^2/(2 sigma^2), and the next line divides exp of it by
		// sigma·sqrt(2π).
		DblMatrix OUT = X.minus(mu).pow(2).times(-1.0).divideBy(DblMatrix.TWO.times(sigma.pow(2)));
		OUT = DblMatrix.exp(OUT).divideBy(scale);

        return OUT;
	}
	
	/**
	 * The support is the whole real line, so only NaN entries are marked out, as 1 minus isNaN(X).
	 */
	public DblMatrix hasSupport(DblMatrix X){
		DblMatrix ONE = new DblMatrix(1.0);
		DblMatrix out = ONE.minus(DblMatrix.isNaN(X));
		return out;
	}
	
	public DblMatrix mean(){
		return getParam("mu");
	}

	public DblMatrix variance(){
		DblMatrix sigma = getParam("sigma");
		return sigma.pow(2.0);
	}
	
	public DblMatrix cdf(double xx){
		return cdf(new DblMatrix(xx));
	}
	
	public DblMatrix cdf(Double xx){
		return cdf(new DblMatrix(xx));
	}
	
	/**
	 * Computes 0.5·(1+erf(|z|/√2)) on the absolute value, then mirrors it for negative z. For z =
	 * -1: 0.5·(1+0.6827) = 0.8413, and 1-0.8413 gives 0.1587.
	 */
	public DblMatrix cdf(DblMatrix xx){
		DblMatrix ONE = new DblMatrix(1.0);
		DblMatrix Z = xx.minus(getParam("mu")).divideBy(getParam("sigma"));	
		Erf erf = new Erf();
		DblMatrix out = ONE.plus(erf.erf(DblMatrix.abs(Z).divideBy(Math.sqrt(2))));
		out = out.times(0.5);
		// Indexes Z and out together, which assumes they hold the same number of entries.
		for (int j=0;j<Z.getN();j++){
			if (Z.getDoubleAt(j) < 0){
				double val = out.getDoubleAt(j);
				out.setDoubleAt(1.0-val,j);
			}
		}
		return out;
	}	

}
