/*
 * Runs KernelDensityEstimator on a two-humped sample, evaluates the fitted density across the data
 * range and plots it through Gnuplot; nothing is asserted, so the test fails only if an exception
 * is thrown.
 */
package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblSort;
import com.lordalor.snifflib.graphics.GnuplotSnifflibGraphicsFilter;
import com.lordalor.snifflib.graphics.SnifflibGraphics;
import com.lordalor.snifflib.stats.NormalDistribution;

import org.junit.Test;

public class KDETest{

	@Test
	public void testWeirdDensityEstimation(){
		NormalDistribution V = new NormalDistribution();
		DblMatrix X = V.random(50);
		V.setMean( new DblMatrix(2.0));
		// Joining the two 50-draw samples gives 100 values, so setData picks 0.15*100 = 15
		// histogram bins, which lies inside the 10 to 100 clamp.
		X = X.concat(V.random(50), 1);
		DblSort Sort = new DblSort(DblMatrix.vec(X), 1);;
		Sort.sort();
		X = Sort.getSorted();
		System.out.println("Starting here");
		KernelDensityEstimator K = new KernelDensityEstimator();
		System.out.println("Finished there");
		K.setData(X);
		DblMatrix mx = DblMatrix.Max(X);
		DblMatrix mn = DblMatrix.Min(X);
		DblMatrix[] xx = new DblMatrix[1];
		// The 15 points stay within [min, max], where predictUnNormalized fills in the regression
		// estimate; points outside that range would get zero density.
		xx[0] = DblMatrix.span(mn,mx, 15);
		DblMatrix Y = K.predict(xx);
		SnifflibGraphics GNU = new SnifflibGraphics(new GnuplotSnifflibGraphicsFilter());
		GNU.plot( xx[0], Y);
		GNU.xlabel("X");
		GNU.ylabel("Density");
		GNU.paintAll();
	}

}
