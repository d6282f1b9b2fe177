/*
 * Checks a standard normal distribution (mu 0, sigma 1) against known reference values, each
 * within an absolute tolerance of 0.0001.
 */
package com.lordalor.snifflib.stats;

import com.lordalor.snifflib.datatypes.DblMatrix;

import junit.framework.TestCase;

public class NormalDistributionTest extends TestCase{

	public NormalDistributionTest(String test){
		super(test);
	}

	public NormalDistributionTest(){
		super();
	}

	public void setUp(){
	}

	public void tearDown(){

	}

	public void testNormalDistribution(){

		DblMatrix tol = new DblMatrix(0.0001);
		DblMatrix val, err;
		err = DblMatrix.ONE;

		NormalDistribution normdist;

		normdist = new NormalDistribution(0,1);
		
		val = normdist.cdf(0.0);
		err = DblMatrix.abs(val.minus(0.5));
		assertTrue(DblMatrix.test(err.lt(tol)));
		
		// 1 minus twice cdf(-k) is the probability within k standard deviations, checked against
		// 0.68268, 0.9545 and 0.9973 for k = 1, 2 and 3.
		val = DblMatrix.ONE.minus(normdist.cdf(-1.0).times(2));
		err = DblMatrix.abs(val.minus(0.68268));
		assertTrue(DblMatrix.test(err.lt(tol)));
	
		val = DblMatrix.ONE.minus(normdist.cdf(-2.0).times(2));
		err = DblMatrix.abs(val.minus(0.954500));
		assertTrue(DblMatrix.test(err.lt(tol)));

		val = DblMatrix.ONE.minus(normdist.cdf(-3.0).times(2));
		err = DblMatrix.abs(val.minus(0.99730));
		assertTrue(DblMatrix.test(err.lt(tol)));
	
		// criticalValue(0.025) and criticalValue(0.005) are lower quantiles, so they are negated
		// before comparing with 1.9599 and 2.57582.
		val = normdist.criticalValue(0.025).times(-1);
		err = DblMatrix.abs(val.minus(1.9599));
		assertTrue(DblMatrix.test(err.lt(tol)));

		val = normdist.criticalValue(0.005).times(-1);
		err = DblMatrix.abs(val.minus(2.57582));
		assertTrue(DblMatrix.test(err.lt(tol)));
	

	}

}
