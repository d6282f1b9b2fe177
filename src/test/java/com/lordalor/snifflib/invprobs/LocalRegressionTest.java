package com.lordalor.snifflib.invprobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblRandom;
import com.lordalor.snifflib.integration.DataQuad;

import org.junit.Test;

/**
 * Lpreg's fit, derivative, confidence band and GCV span, and the kernel density estimate.
 */
public class LocalRegressionTest{

	/** Exact line data, descending, fitted with and without restricting each fit to its local data. */
	@Test
	public void linePredictedExactly(){
		// There are 41 points from 10 down to 0, 0.25 apart, in descending order.
		DblMatrix X = DblMatrix.span(10.0, 0.0, 41);
		DblMatrix Y = X.times(2.0).plus(1.0);
		// The points include both ends and points that fall between grid values, such as 4.2 and
		// 9.9.
		DblMatrix[] xx = new DblMatrix[]{new DblMatrix("[0; 0.25; 4.2; 9.9; 10]")};
		for(int k=0; k<2; k++){
			Lpreg reg = new Lpreg();
			// The first pass fits with useSufficient(true) and the second with false; both must
			// reproduce the line to 1e-6.
			reg.useSufficient(k == 0);
			reg.setData(new DblMatrix[]{X}, Y);
			DblMatrix yy = reg.predict(xx);
			for(int i=0; i<xx[0].getN(); i++){
				assertEquals(2.0*xx[0].getDoubleAt(i) + 1.0, yy.getDoubleAt(i), 1e-6);
			}
		}
	}

	/** A local quadratic fit of y = 3x^2 - x gives y' = 6x - 1 and y'' = 6. */
	@Test
	public void derivativeOfLocalQuadratic(){
		DblMatrix X = DblMatrix.span(-2.0, 2.0, 41);
		DblMatrix Y = X.times(X).times(3.0).minus(X);
		Lpreg reg = new Lpreg(new DblMatrix[]{X}, Y);
		// span(0, 2, 3) is [0 1 2], the setting for the local quadratic fit described above, so
		// 3x^2 - x is matched exactly.
		reg.setModel(DblMatrix.span(0, 2, 3));
		DblMatrix[] xx = new DblMatrix[]{new DblMatrix("[-2; -0.55; 0; 1.3; 2]")};
		// At x = 1.3, for example, the expected first derivative is 6·1.3 - 1 = 6.8.
		DblMatrix d1 = reg.derivative(xx, 1);
		DblMatrix d2 = reg.derivative(xx, 2);
		for(int i=0; i<xx[0].getN(); i++){
			assertEquals(6.0*xx[0].getDoubleAt(i) - 1.0, d1.getDoubleAt(i), 1e-6);
			assertEquals(6.0, d2.getDoubleAt(i), 1e-6);
		}
		// With a quadratic model the third derivative must be exactly zero.
		assertEquals(0.0, reg.derivative(xx, 3).getDoubleAt(0), 0.0);
	}

	/** The 95% band around the fit of a noisy sine holds the sine at most points. */
	@Test
	public void confidenceBandCoversSine(){
		// There are 125 points over four full sine periods.
		DblMatrix X = DblMatrix.span(0.0, 8.0*Math.PI, 125);
		DblMatrix S = DblMatrix.sin(X);
		// The fixed seed keeps the noise, and so the band, the same on every run.
		DblMatrix Y = S.plus(new DblRandom(1L).normRand(X.Size).times(.1));
		Lpreg reg = new Lpreg(new DblMatrix[]{X}, Y);
		DblMatrix[] xx = new DblMatrix[]{X};
		DblMatrix yy = reg.predict(xx);
		DblMatrix[] ci = reg.diagnosticsSingleThread(xx).getPredCI();
		// ci holds offsets from the prediction: ci[0] gives the lower bound, ci[1] the upper. in
		// is 1 where the true sine lies inside the band.
		DblMatrix in = S.geq(yy.plus(ci[0])).and(S.leq(yy.plus(ci[1])));
		// 0.85·125 = 106.25, so at least 107 of the 125 points must be covered.
		assertTrue(DblMatrix.Sum(in).getDoubleAt(0) >= 0.85*125);
		assertTrue(DblMatrix.test(ci[1].gt(0.0)));
	}

	/** GCV chooses a wider span when the same sine carries ten times the noise. */
	@Test
	public void gcvWidensSpanForNoisierData(){
		DblMatrix X = DblMatrix.span(0.0, 8.0*Math.PI, 125);
		// One noise draw is reused at scales 0.1 and 1.0, so only the noise level differs between
		// the two fits.
		DblMatrix noise = new DblRandom(2L).normRand(X.Size);
		double[] span = new double[2];
		for(int k=0; k<2; k++){
			DblMatrix Y = DblMatrix.sin(X).plus(noise.times(k == 0 ? 0.1 : 1.0));
			Lpreg reg = new Lpreg(new DblMatrix[]{X}, Y);
			NNBandwidth bw = (NNBandwidth) reg.getBandwidthMethod();
			GCVSmoothMethod gcv = new GCVSmoothMethod(reg);
			bw.setSmoothMethod(gcv);
			// The span is read only after a prediction at x = 1 has been made with GCV set.
			reg.predict(new DblMatrix[]{new DblMatrix(1.0)});
			span[k] = gcv.getSmoothParameter(reg, new DblMatrix(1.0)).getDoubleAt(0);
		}
		assertTrue(span[1] > span[0]);
	}

	/** Two well separated modes: high density at both, low between, and an integral of 1. */
	@Test
	public void kernelDensityHasTwoModesAndUnitArea(){
		DblRandom R = new DblRandom(3L);
		// This gives 200 points, 100 drawn around 0 and 100 around 6.
		DblMatrix X = R.normRand(new int[]{100, 1}).concat(R.normRand(new int[]{100, 1}).plus(6.0), 1);
		KernelDensityEstimator kde = new KernelDensityEstimator();
		kde.setData(X);
		// The grid reaches one unit past the data on each side, with 2001 points, so the numerical
		// integral sees nearly all of the mass.
		DblMatrix xx = DblMatrix.span(DblMatrix.Min(X).minus(1.0), DblMatrix.Max(X).plus(1.0), 2001);
		DblMatrix f = kde.predict(new DblMatrix[]{xx});
		assertEquals(1.0, new DataQuad(xx, f).getIntegral().getDoubleAt(0), 0.01);
		double between = kde.predict(new DblMatrix(3.0)).getDoubleAt(0);
		assertTrue(kde.predict(new DblMatrix(0.0)).getDoubleAt(0) > 3*between);
		assertTrue(kde.predict(new DblMatrix(6.0)).getDoubleAt(0) > 3*between);
		// Far from the data the estimate must be exactly zero, not merely small.
		assertEquals(0.0, kde.predict(new DblMatrix(-20.0)).getDoubleAt(0), 0.0);
	}
}
