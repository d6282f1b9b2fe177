package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
The smoothing parameter that minimises the generalised cross-validation score n*RSS/(n - tr L)^2
of the fit at the data, L the smoother matrix. The spans tried take in K of the n points, K from
the model size plus 2 to n: 30 evenly spaced K, then every K next to the best of those; the
initial parameter is kept unless one of them scores lower. The result is cached until the
regression's data or model change. While a span is being scored, the regression's bandwidth method
is handed that span, so the search does not call itself.
*/

public class GCVSmoothMethod extends AbstractSmoothMethod{

	private static final int STEPS = 30;
	private DblMatrix initial;
	private DblMatrix candidate;
	private DblMatrix best;

	public GCVSmoothMethod(Lpreg reg){
		super(reg);
		initial = new DblMatrix(0.5);
	}

	public void setInitialSmoothParameter(DblMatrix s){
		initial = s;
		best = null;
	}

	public DblMatrix getSmoothParameter(Lpreg Reg, DblMatrix thisxx){
		// Set only while score runs, so the fit being scored uses the trial span instead of
		// starting another search.
		if(candidate != null){
			return candidate;
		}
		if(best == null){
			best = search(Reg);
		}
		return best;
	}

	public void update(Lpreg R){
		best = null;
	}

	private double score(Lpreg Reg, double s){
		double[] st;
		candidate = new DblMatrix(s);
		try{
			st = Reg.fitStatistics();
		}
		finally{
			// Cleared even if the fit throws; otherwise later calls would keep returning the trial
			// value.
			candidate = null;
		}
		int n = Reg.X[0].getN();
		// E.g. n = 100, st[0] = 2 and st[1] = 10 give den 90 and g = 200/8100, about 0.0247.
		double den = n - st[1];
		double g = n*st[0]/(den*den);
		// den <= 0 means the fit uses at least as many degrees of freedom as there are points;
		// such spans never win.
		if(Double.isNaN(g) || den <= 0){
			return Double.POSITIVE_INFINITY;
		}
		return g;
	}

	private DblMatrix search(Lpreg Reg){
		int n = Reg.X[0].getN();
		int kmin = Math.min(n, Reg.getModelSize() + 2);
		double bestS = initial.getDoubleAt(0).doubleValue();
		double bestG = score(Reg, bestS);
		int bestK = -1;
		// A stride of at least 1; e.g. n = 200 and kmin = 5 give step 6, trying K = 5, 11, ...,
		// 197.
		int step = Math.max(1, (n - kmin)/STEPS);
		for(int K=kmin; K<=n; K+=step){
			// (K-0.5)/n takes in exactly K points once NNBandwidth rounds it up.
			double g = score(Reg, (K - 0.5)/n);
			if(g < bestG){
				bestG = g;
				bestS = (K - 0.5)/n;
				bestK = K;
			}
		}
		// bestK stays -1 when the initial parameter beats every K, and then there is no
		// refinement.
		if(bestK > 0){
			int k0 = bestK;
			// Every K strictly between the coarse neighbours of the best one, clipped to [kmin,
			// n].
			for(int K=Math.max(kmin, k0-step+1); K<=Math.min(n, k0+step-1); K++){
				double g = score(Reg, (K - 0.5)/n);
				if(g < bestG){
					bestG = g;
					bestS = (K - 0.5)/n;
				}
			}
		}
		return new DblMatrix(bestS);
	}
}
