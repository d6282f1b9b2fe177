package com.lordalor.snifflib.util;

import static org.junit.Assert.assertEquals;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.stats.NormalDistribution;

import org.junit.Test;

/**
 * The normal density and draws, erf, erfc and invErf, and the incomplete gamma on both sides of
 * its switch from series to continued fraction.
 */
public class SpecialFunctionsTest{

	private static double at(DblMatrix X, int i){
		return X.getDoubleAt(i).doubleValue();
	}

	@Test
	public void distributionAndSpecialFunctions(){
		NormalDistribution n = new NormalDistribution(1.0, 2.0);
		// 0.3989422804 is 1/sqrt(2 pi). The peak at the mean is halved, so the second constructor
		// argument acts as the standard deviation, as the Std check also expects.
		assertEquals(0.3989422804/2.0, at(n.pdf(1.0),0), 1e-9);
		DblMatrix draws = n.random(4000);
		// The draws are unseeded. A tolerance of 0.15 is several standard errors of the mean,
		// since 2/sqrt(4000) is about 0.032.
		assertEquals(1.0, at(DblMatrix.Mean(draws),0), 0.15);
		assertEquals(2.0, at(draws.Std(),0), 0.15);

		Erf erf = new Erf();
		DblMatrix e = erf.erf(new DblMatrix("[0.5 -1 3]"));
		assertEquals(0.5204998778, at(e,0), 1e-9);
		assertEquals(-0.8427007929, at(e,1), 1e-9);
		assertEquals(0.9999779095, at(e,2), 1e-9);
		// This equals 1 - 0.9999779095, checked to a tolerance far below the value itself.
		assertEquals(2.209049700e-5, at(erf.erfc(new DblMatrix(3.0)),0), 1e-13);
		assertEquals(0.3, at(erf.invErf(erf.erf(new DblMatrix(0.3))),0), 1e-9);
		// Near -1 the inverse is steep, so the tolerance is looser.
		assertEquals(-1.8213863677, at(erf.invErf(new DblMatrix(-0.99)),0), 1e-5);

		// For alpha = 1 the normalised lower value is 1 - exp(-x).
		CompositeIncGammaAlgorithm g = new CompositeIncGammaAlgorithm();
		DblMatrix one = new DblMatrix(1.0);
		assertEquals(1.0-Math.exp(-0.5), at(g.lowerNormIncGamma(new DblMatrix(0.5), one),0), 1e-12);
		assertEquals(1.0-Math.exp(-5.0), at(g.lowerNormIncGamma(new DblMatrix(5.0), one),0), 1e-12);
		// For alpha = 1 the upper value is exp(-x).
		assertEquals(Math.exp(-5.0), at(g.upperIncGamma(new DblMatrix(5.0), one),0), 1e-12);
	}

	@Test
	public void rootFinderInvErfBelowErfOfOne(){
		// 0.5 < erf(1): the bracket must be [-1,1], not [-2,-1].
		assertEquals(0.4769362762, at(new RootFinderInvErfAlgorithm().invErf(new DblMatrix(0.5)),0), 1e-6);
	}
}
