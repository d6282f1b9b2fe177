package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.functions.AbstractFunction;
import com.lordalor.snifflib.integration.FunQuad;
import com.lordalor.snifflib.integration.TrapzAnalyticQuadratureAlgorithm;

/**
 * One-dimensional density estimate: the data are binned, the Anscombe transform of the counts is
 * smoothed by local polynomial regression and transformed back, then divided by the area C.
 */
public class KernelDensityEstimator{

	private DblMatrix[] Xdata = null;
	private DblMatrix mn;
	private DblMatrix mx = null;
	private DblMatrix C; //this is the overall area under the KDE.
	private DblMatrix xnew; //store the bins locations used to create the histogram.
	private DblMatrix ynew; //store the number of counts in each bin used to create the histogram.
	private DblMatrix ynewTrans; //store the Anscombe transform of the number of counts in each bin.
	private Lpreg reg;
	private boolean SINGULAR_DATA_ENCOUNTERED;

	public KernelDensityEstimator(){
		mn = null;
		xnew = null;
		ynew = null;
		ynewTrans = null;
		C = null;
		reg = null;
		SINGULAR_DATA_ENCOUNTERED = false;
	}

	/**
	 * Returns {lower, upper} whose share of the area is prob. With singular data both ends are the
	 * single observed value.
	 */
	public DblMatrix[] getConfidenceRegion(DblMatrix prob){
		DblMatrix[] OUT = null;
		if(SINGULAR_DATA_ENCOUNTERED){
			OUT = new DblMatrix[2];
			OUT[0] = xnew.getDblAt(0);
			OUT[1] = xnew.getDblAt(0);
		}
		else{
			//I will do a 2-parameter search over L and L+|U-L| with
			//constraint that integral from L to L+|U-L| is prob.
	
			ConfidenceRegionObjective model = new ConfidenceRegionObjective(prob);
			NMSimplex HPDOpt = new NMSimplex(model, model.getParams());
			HPDOpt.getOptions();
			HPDOpt.solve();
			DblParamSet best = HPDOpt.getBestEstimate();
			OUT = new DblMatrix[2];
			OUT[0] = best.getParam("theta_lower");
			// The width is searched as a log, so upper is always greater than lower.
			OUT[1] = OUT[0].plus( DblMatrix.exp(best.getParam("log_theta_diff")));
		}
		return OUT;
	}

	/**
	 * Starts from lower = min and width = full data range, so setData must have run and the range
	 * must be nonzero for the log.
	 */
	public class ConfidenceRegionObjective implements OptimizableScalar{
		private DblMatrix desired_prob;
		private DblParamSet Params = new DblParamSet();
		public ConfidenceRegionObjective(DblMatrix prob){
			DblMatrix.abs(mx.minus(mn)).times(.10);
			Params.Dblput("theta_lower", mn);
			Params.Dblput("log_theta_diff", DblMatrix.log(DblMatrix.abs(mx.minus(mn))));
			desired_prob = prob;
		}
		public DblParamSet getParams(){
			return Params;
		}
		public DblMatrix getParam(String name){
			return Params.Dblget(name);
		}
		public boolean hasParameter(String name){
			return Params.hasParameter(name);
		}
		public void setParam(String name, DblMatrix value){
			Params.Dblput(name, value);
		}
		public void replaceParams(DblParamSet X){
			Params = X;
		}
		public String[] parameterSet(){
			String[] OUT = (String[]) Params.keySet().toArray(new String[0]);
			return OUT;
		}

		public DblMatrix getValueAt(DblMatrix X){
			DblMatrix out = DblMatrix.INF;
			return out;
		}
		/**
		 * Penalty is (area(L,U)/C - desired_prob)^2, zero when the interval holds exactly the
		 * wanted share.
		 */
		public DblMatrix getValueToMinimize(){
			DblMatrix L = this.getParam("theta_lower");
			DblMatrix U = L.plus( DblMatrix.exp(this.getParam("log_theta_diff")));
			DblMatrix PARTA = predict(L);
			PARTA = PARTA.plus( predict(U));
			PARTA = DblMatrix.pow( PARTA, 2.0);
			DblMatrix PARTB = getNormalizingConstant(L,U).divideBy(C);
			PARTB.show("Is this close to alpha?", "0.000000E0");
			// A negative area gets an infinite penalty so the simplex moves away from it.
			if( DblMatrix.test( PARTB.lt(0.0) ) ){
				System.out.println("Alpha density was negative. Returning infinite penalty.");
				return DblMatrix.INF;
			}
			PARTB = DblMatrix.pow(PARTB.minus(desired_prob),2);
			L.show("L", "0.000000E0");
			U.show("U", "0.000000E0");
			DblMatrix PENALTY = PARTB;
			PENALTY.show("PENALTY");
			return PENALTY;
		}
	}

	public void setData(DblMatrix X){
		DblMatrix[] Xin = new DblMatrix[1];
		Xin[0] = X;
		this.setData(Xin);
	}	

	/**
	 * Only one predictor is accepted. Max and min are taken before binning and bound every later
	 * prediction.
	 */
	public void setData( DblMatrix[] X){
		if(X.length>1){
			throw new RuntimeException("Sorry, multivariate density estimation not implemented yet.");
		}
		Xdata = X;	

		mx = DblMatrix.Max(Xdata[0]);
		mn = DblMatrix.Min(Xdata[0]);
		mx.show("Max", "0.000000E00");
		mn.show("Min", "0.000000E00");
		
		// All values equal: no bins are built, just one point with count 1, and C is the number of
		// observations.
		if(DblMatrix.test(mx.eq(mn))){
			System.out.println("Yes the data are singular!!");
			SINGULAR_DATA_ENCOUNTERED = true;
			xnew = mn; //just a scalar value to use to predict.
			ynew = new DblMatrix(1.0);
			ynewTrans = DblMatrix.anscombe(ynew);
			C = new DblMatrix( new Double(Xdata[0].getN()));
		}
		else{
			//We have to do a density estimation based on
			//fixed length bins.	
			int nbins = new Double(.15*Xdata[0].getN()).intValue();
			if(nbins>100){
				nbins = 100;
			}
			if(nbins<10){
				nbins = 10;
			}
			int Nbins = nbins;
			DblMatrix intervalWidth = DblMatrix.abs(mx.minus(mn)).divideBy(Nbins); 
			DblMatrix intervalHalfWidth = intervalWidth.times(.5);
			// Layout is Nbins padding centres left, Nbins data bin centres, then Nbins padding
			// centres right. The padding entries get no count in the loop.
			xnew = new DblMatrix(Nbins + 2*Nbins);
			ynew = new DblMatrix(Nbins + 2*Nbins);
			DblMatrix lower = mn;
			DblMatrix upper = lower.plus(intervalWidth);
			DblMatrix MAP = new DblMatrix(Xdata[0].getN());
			DblMatrix Xcount = Xdata[0].copy();
			int oldCount = Xcount.getN();
			for(int j=0;j<Nbins;j++){
				// The first bin is closed at both ends so the minimum is counted. Later bins are
				// (lower, upper], so a value on a shared edge lands in one bin only.
				if(j==0){
					MAP = Xcount.geq(lower).and(Xcount.leq(upper));
				}
				else{
					MAP = Xcount.gt(lower).and(Xcount.leq(upper));
				}
				// Remove the elements of Xcount that fall in this bin;
				// the bin count is the drop in the number of elements.
				Xcount = Xcount.getMap(MAP.minus(1.0).times(-1.0) );
				int newCount = Xcount.getN(); 
				int binCount = oldCount - newCount;
				oldCount = newCount;
				// Bin centre: with min 0 and width 0.5 the centres are 0.25, 0.75, ...
				DblMatrix last = lower.plus(intervalHalfWidth);
				xnew.setDblAt(last, j+Nbins);
				ynew.setDoubleAt( new Double(binCount), j+Nbins);	
				//update lower and upper
				lower = upper;
				upper = lower.plus(intervalWidth);
				//update xnew outside of the data range:
				//Nbins tic marks to the left and Nbins tic marks to the right,
				//spaced one interval width apart.
				xnew.setDblAt( mn.minus(intervalWidth.times(j+1)), Nbins-j-1);
				xnew.setDblAt( mx.plus(intervalWidth.times(j+1)), xnew.getN()-Nbins+j);
			}
			DblMatrix Z = xnew.concat(ynew, 2);
			Z.show("Here is the histogram data!!", "0.000000E0");
			// The Anscombe transform stabilises the variance of counts before regression. The 0.3
			// smoothing parameter drives the nearest-neighbour bandwidth.
			ynewTrans = DblMatrix.anscombe(ynew); 
			reg = new Lpreg();
			DblMatrix[] Xnew = new DblMatrix[1];
			Xnew[0] = xnew;
			reg.setData(Xnew, ynewTrans);
			NNBandwidth BW = new NNBandwidth( reg );
			FixedSmoothMethod SM = new FixedSmoothMethod(reg);
			SM.setSmoothParameter(0.3);
			BW.setSmoothMethod(SM);
			reg.setBandwidthMethod(BW);
	
			// Area is taken across the whole padded grid, not just the data range.
			C = getNormalizingConstant();
			if( DblMatrix.test( C.lt(0.0) ) ){
				throw new RuntimeException("Normalizing constant can not be negative.");
			}
			if( DblMatrix.test( C.leq(0.0)) ){
				throw new RuntimeException("Normalizing constant is less than or equal to zero.");
			}
		}
		// Checked for both branches; the singular C equals the sample size.
		if(DblMatrix.test( C.eq(0.0) ) ){
			throw new RuntimeException("Normalizing constant must not evaluate to zero.");
		}
	}

	/**
	 * Trapezoid integral of the unnormalised density on [L, U]. For singular data the result is 1
	 * only when [L, U] contains the single value.
	 */
	public DblMatrix getNormalizingConstant(DblMatrix L, DblMatrix U){
		if( SINGULAR_DATA_ENCOUNTERED ){
			DblMatrix OUT = new DblMatrix(1);
			if(DblMatrix.test( L.leq(xnew)) && DblMatrix.test( U.geq(xnew))){
				OUT = new DblMatrix(1.0);
			}
			return OUT;
		}
		TrapzAnalyticQuadratureAlgorithm S = new TrapzAnalyticQuadratureAlgorithm();
		FunQuad Int = new FunQuad(S);
		AbstractFunction Fun = new AbstractFunction(){
			@Override
			public DblMatrix getValueAt(DblMatrix X){
				return predictUnNormalized(X);
			}
			@Override
			public DblMatrix getValueAt(DblMatrix[] X){
				return predictUnNormalized(X[0]);
			}
		};
		Int.setFunction(Fun);
		Int.setLowerLimit(L);
		Int.setUpperLimit(U);
		Int.getIntegral().show("Estimate of C:", "0.0000E0");
		return Int.getIntegral();
	}

	public DblMatrix getNormalizingConstant(){
		return getNormalizingConstant( DblMatrix.Min(xnew), DblMatrix.Max(xnew));
	}

	
	public DblMatrix predict( DblMatrix xx){
		DblMatrix[] Xin = new DblMatrix[1];
		Xin[0] = xx;
		return predict(Xin);
	}

	/**
	 * Needs setData first, since reg and C are built there.
	 */
	public DblMatrix predict( DblMatrix[] xx){
		return predictUnNormalized(xx).divideBy(C);
	}

	public DblMatrix predictUnNormalized( DblMatrix xx){
		DblMatrix[] Xin = new DblMatrix[1];
		Xin[0] = xx;
		return predictUnNormalized(Xin);
	}


	/***
	Predict the unnormalized KDE density. The Anscombe-transformed histogram
	counts are smoothed by local polynomial regression and transformed back;
	points outside the data range get zero density.
	***/
	public DblMatrix predictUnNormalized( DblMatrix[] xx){
		DblMatrix Density = null;
		if(SINGULAR_DATA_ENCOUNTERED){
			// With mn equal to mx this is an indicator: 1 at the single value, 0 elsewhere.
			Density = xx[0].geq(mn).and(xx[0].leq(mx));
		}
		else{
			// Only points inside [mn, mx] are passed to the regression.
			DblMatrix MAP = xx[0].geq(mn).and(xx[0].leq(mx));
			DblMatrix XX = xx[0].getMap(MAP);
			Density = new DblMatrix(xx[0].getN());
			Density.setMap(DblMatrix.ianscombe(reg.predict( new DblMatrix[]{ XX})), MAP);
		}
		return Density;
	}

	

	public DblMatrix derivative(DblMatrix[] xx, int v ){
		DblMatrix DensityPrime = new DblMatrix(xx[0].getN());
		return DensityPrime;
	}
}
