package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.linalg.LUFact;
import com.lordalor.snifflib.stats.NormalDistribution;

import java.util.Arrays;
import java.util.Comparator;

/**
Local polynomial regression of Y on one predictor X[0]. At each point x the bandwidth method (an
NNBandwidth until set) gives the bandwidth h and the local data; the data get the weights
W((X-x)/h) (tricube) and a weighted least squares fit of the model, the powers of (X-x) set by
setModel ([0 1 2], local quadratic, until set). The coefficient of power v times v! is the v-th
derivative at x. setData sorts the data by X[0]. With useSufficient(true) only the window's
points (the local data) enter each fit. With useSufficient(false) all the points enter, with their
weights; near a gap in x that can take in points outside the window but within h.
*/

public class Lpreg{

	public DblMatrix[] X;
	public DblMatrix Y;
	private double[] xs;
	private double[] ys;
	private int[] powers;
	private AbstractBandwidthMethod bandwidthMethod;
	private Weight weight;
	private boolean sufficient;

	public Lpreg(){
		weight = new Weight();
		powers = new int[]{0, 1, 2};
		sufficient = false;
	}

	public Lpreg(DblMatrix[] X, DblMatrix Y){
		this();
		setData(X, Y);
	}

	public void setData(DblMatrix[] Xin, DblMatrix Yin){
		// The row count comes from X[0]. Y and every other column must hold at least n entries.
		final int n = Xin[0].getN();
		xs = new double[n];
		ys = new double[n];
		Integer[] order = new Integer[n];
		for(int k=0; k<n; k++){
			order[k] = Integer.valueOf(k);
		}
		final DblMatrix X0 = Xin[0];
		// One index permutation sorts X[0], so Y and all X columns get the same reordering.
		// Double.compare puts NaN last.
		Arrays.sort(order, new Comparator<Integer>(){
			public int compare(Integer a, Integer b){
				return Double.compare(X0.getDoubleAt(a.intValue()).doubleValue(), X0.getDoubleAt(b.intValue()).doubleValue());
			}
		});
		X = new DblMatrix[Xin.length];
		for(int j=0; j<Xin.length; j++){
			X[j] = new DblMatrix(n);
			for(int k=0; k<n; k++){
				X[j].setDoubleAt(Xin[j].getDoubleAt(order[k].intValue()).doubleValue(), k);
			}
		}
		Y = new DblMatrix(n);
		for(int k=0; k<n; k++){
			// xs and ys are plain copies of the sorted data; the local fits read these, not the
			// matrices.
			xs[k] = X[0].getDoubleAt(k).doubleValue();
			ys[k] = Yin.getDoubleAt(order[k].intValue()).doubleValue();
			Y.setDoubleAt(ys[k], k);
		}
		// The first data set creates an NNBandwidth. Later calls keep the chosen method and pass
		// it the new data.
		if(bandwidthMethod == null){
			bandwidthMethod = new NNBandwidth(this);
		}
		else{
			bandwidthMethod.update(this);
		}
	}

	/**
	The powers of (X-x) in the local model, e.g. [0 1 2] for local quadratic fits.
	*/
	public void setModel(DblMatrix p){
		powers = new int[p.getN()];
		for(int k=0; k<powers.length; k++){
			powers[k] = p.getDoubleAt(k).intValue();
		}
		// With no data yet there is no bandwidth method to tell.
		if(bandwidthMethod != null){
			bandwidthMethod.update(this);
		}
	}

	public AbstractBandwidthMethod getBandwidthMethod(){
		return bandwidthMethod;
	}

	/**
	 * The method is kept as given; setData and setModel call its update later.
	 */
	public void setBandwidthMethod(AbstractBandwidthMethod b){
		bandwidthMethod = b;
	}

	public void useSufficient(boolean x){
		sufficient = x;
	}

	public DblMatrix predict(DblMatrix[] xx){
		return derivative(xx, 0);
	}

	/**
	The v-th derivative of the fit at each point of xx[0]; 0 where the model has no power v.
	*/
	public DblMatrix derivative(DblMatrix[] xx, int v){
		DblMatrix out = new DblMatrix(xx[0].Size);
		int j = indexOf(powers, v);
		if(j < 0){
			return out;
		}
		// fact is v!, so v=3 gives 6 and v=0 or 1 gives 1.
		double fact = 1.0;
		for(int k=2; k<=v; k++){
			fact *= k;
		}
		for(int i=0; i<xx[0].getN(); i++){
			LocalFit f = localFit(xx[0].getDoubleAt(i).doubleValue(), powers);
			// A local coefficient of 3 on d^2 gives a second derivative of 2!*3 = 6.
			out.setDoubleAt(fact*f.apply(j, ys), i);
		}
		return out;
	}

	/**
	Diagnostics at each point of xx[0]: the local coefficients (one row per point), the fitted
	values, their bias (from the next higher power), variance (residual variance from the fit at
	the data, times the sum of the squared smoother weights) and the 95% confidence band as offsets
	from the fit.
	*/
	public LpregDiagnostics diagnosticsSingleThread(DblMatrix[] xx){
		int n = xs.length;
		double[] st = fitStatistics();
		// The divisor is n - 2 tr(L) + tr(L'L), e.g. n=50, tr(L)=5, tr(L'L)=4 gives 44.
		double sigma2 = st[0]/(n - 2*st[1] + st[2]);
		int j0 = indexOf(powers, 0);
		// q is one above the highest power, so [0 1 2] gives 3. The extended fit with d^q
		// estimates the leading bias term.
		int q = 0;
		for(int k=0; k<powers.length; k++){
			q = Math.max(q, powers[k] + 1);
		}
		int[] ext = Arrays.copyOf(powers, powers.length + 1);
		ext[powers.length] = q;
		// z is used as the half-width factor of the band, ±z·sqrt(var).
		double z = -new NormalDistribution(0, 1).criticalValue(0.025).getDoubleAt(0).doubleValue();

		int N = xx[0].getN();
		DblMatrix beta = new DblMatrix(new int[]{N, powers.length});
		DblMatrix yhat = new DblMatrix(N);
		DblMatrix bias = new DblMatrix(N);
		DblMatrix var = new DblMatrix(N);
		DblMatrix lcl = new DblMatrix(N);
		DblMatrix ucl = new DblMatrix(N);
		for(int i=0; i<N; i++){
			double x0 = xx[0].getDoubleAt(i).doubleValue();
			LocalFit f = localFit(x0, powers);
			for(int j=0; j<powers.length; j++){
				// Column-major index, so row i holds the coefficients at point i and column j
				// holds power j.
				beta.setDoubleAt(f.apply(j, ys), i + N*j);
			}
			double ll = 0.0;
			double lq = 0.0;
			// Without power 0 the fit, variance and band stay 0, and the bias is 0 since lq stays
			// 0.
			if(j0 >= 0){
				yhat.setDoubleAt(f.apply(j0, ys), i);
				for(int k=0; k<f.idx.length; k++){
					ll += f.S[j0][k]*f.S[j0][k];
					// lq applies the fit's weights to d^q. Times the coefficient of d^q it gives
					// the bias of the fitted value.
					lq += f.S[j0][k]*Math.pow(f.d[k], q);
				}
			}
			// A second bandwidth call and fit are made at every point for the extended model.
			LocalFit fe = localFit(x0, ext);
			bias.setDoubleAt(fe.apply(powers.length, ys)*lq, i);
			var.setDoubleAt(sigma2*ll, i);
			lcl.setDoubleAt(-z*Math.sqrt(sigma2*ll), i);
			ucl.setDoubleAt(z*Math.sqrt(sigma2*ll), i);
		}
		LpregDiagnostics out = new LpregDiagnostics();
		out.setBeta(beta);
		out.setY(yhat);
		out.setPredBias(bias);
		out.setPredVar(var);
		out.setPredCI(new DblMatrix[]{lcl, ucl});
		return out;
	}

	/**
	{residual sum of squares, trace of L, trace of L'L} of the fit at the data, L the smoother
	matrix that maps Y to the fitted values.
	*/
	double[] fitStatistics(){
		int j0 = indexOf(powers, 0);
		double rss = 0.0;
		double trL = 0.0;
		double trLL = 0.0;
		// Every data point is refitted. trL adds only the weight a fit gives its own point, which
		// is the diagonal of L.
		for(int i=0; i<xs.length; i++){
			double yhat = 0.0;
			if(j0 >= 0){
				LocalFit f = localFit(xs[i], powers);
				yhat = f.apply(j0, ys);
				for(int k=0; k<f.idx.length; k++){
					if(f.idx[k] == i){
						trL += f.S[j0][k];
					}
					trLL += f.S[j0][k]*f.S[j0][k];
				}
			}
			// Without power 0, yhat stays 0 and rss becomes the sum of y squared.
			rss += (ys[i] - yhat)*(ys[i] - yhat);
		}
		return new double[]{rss, trL, trLL};
	}

	int getModelSize(){
		return powers.length;
	}

	private static int indexOf(int[] a, int v){
		for(int k=0; k<a.length; k++){
			if(a[k] == v){
				return k;
			}
		}
		return -1;
	}

	/**
	The weighted least squares fit at x0 of the powers pw: S = (D'WD)^-1 D'W over the data idx,
	where D holds the powers of d = X-x0. S is NaN where D'WD is singular.
	*/
	private LocalFit localFit(double x0, int[] pw){
		// getLocal is read only after getBandwidth has been called for this x0.
		double h = bandwidthMethod.getBandwidth(this, new DblMatrix(x0)).getDoubleAt(0).doubleValue();
		LocalFit f = new LocalFit();
		if(sufficient){
			// The local data values are row indices into the sorted xs and ys.
			DblMatrix v = bandwidthMethod.getLocal()[0].Value;
			f.idx = new int[v.getN()];
			for(int k=0; k<f.idx.length; k++){
				f.idx[k] = v.getDoubleAt(k).intValue();
			}
		}
		else{
			f.idx = new int[xs.length];
			for(int k=0; k<f.idx.length; k++){
				f.idx[k] = k;
			}
		}
		int m = f.idx.length;
		int p = pw.length;
		f.d = new double[m];
		DblMatrix U = new DblMatrix(m);
		for(int k=0; k<m; k++){
			// Powers use the unscaled d and only the weights use d/h, so the coefficients and
			// derivatives are in data units.
			f.d[k] = xs[f.idx[k]] - x0;
			U.setDoubleAt(f.d[k]/h, k);
		}
		DblMatrix W = weight.getWeight(U);
		// B is D'W, stored p x m: B[j][k] = d_k^pw[j] · w_k.
		double[][] B = new double[p][m];
		for(int j=0; j<p; j++){
			for(int k=0; k<m; k++){
				B[j][k] = Math.pow(f.d[k], pw[j])*W.getDoubleAt(k).doubleValue();
			}
		}
		// A = D'WD, stored column-major at i + p*j.
		DblMatrix A = new DblMatrix(new int[]{p, p});
		for(int i=0; i<p; i++){
			for(int j=0; j<p; j++){
				double s = 0.0;
				for(int k=0; k<m; k++){
					s += B[i][k]*Math.pow(f.d[k], pw[j]);
				}
				A.setDoubleAt(s, i + p*j);
			}
		}
		f.S = new double[p][m];
		LUFact lu = new LUFact(A);
		// Fewer points with nonzero weight than powers makes A singular. The NaN then runs into
		// every value taken from this fit.
		if(lu.isSingular()){
			for(int j=0; j<p; j++){
				Arrays.fill(f.S[j], Double.NaN);
			}
			return f;
		}
		for(int j=0; j<p; j++){
			DblMatrix e = new DblMatrix(p);
			e.setDoubleAt(1.0, j);
			DblMatrix c = lu.solveSystem(e);
			// c is column j of the inverse of the symmetric D'WD, so also its row j.
			for(int i=0; i<p; i++){
				double ci = c.getDoubleAt(i).doubleValue();
				for(int k=0; k<m; k++){
					// Row j of S is the sum of c_i times row i of B, i.e. row j of (D'WD)^-1 D'W.
					f.S[j][k] += ci*B[i][k];
				}
			}
		}
		return f;
	}

	/**
	One local fit: the data indices it uses, their distances from the point, and the rows of its
	smoother, one per power.
	*/
	private static class LocalFit{
		int[] idx;
		double[] d;
		double[][] S;

		double apply(int j, double[] y){
			double s = 0.0;
			for(int k=0; k<idx.length; k++){
				s += S[j][k]*y[idx[k]];
			}
			return s;
		}
	}
}
