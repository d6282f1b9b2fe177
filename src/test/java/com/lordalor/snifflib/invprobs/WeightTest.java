/*
 * Checks that six weight algorithms, each with true density on, integrate to about one. It samples
 * each over 1000 points spanning [-4, 4], stores the results as columns of V, integrates every
 * column with DataQuad, and requires each |integral − 1| to be under 0.01.
 */
package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.integration.DataQuad;

import junit.framework.TestCase;

public class WeightTest extends TestCase{
	
	public WeightTest(String test){
		super(test);
	}

	public WeightTest(){
	}

	public void setUp(){
	}

	public void tearDown(){
	}

	public void testWeight(){
		DblMatrix D = DblMatrix.span(-4, 4, 1000);
		Weight W = new Weight();
		int size[] = new int[2];
		size[0] = D.Size[0];
		size[1] = 6;
		DblMatrix V = new DblMatrix(size);
		W.setAlgorithm(new TriweightWeightAlgorithm());
		// useTrueDensity is called after each setAlgorithm because Weight forwards the flag only
		// to the algorithm it currently holds.
		W.useTrueDensity(true);
		V.setCol( W.getWeight(D), 0);

		W.setAlgorithm(new TricubeWeightAlgorithm());
		W.useTrueDensity(true);
		V.setCol(W.getWeight(D), 1);

		W.setAlgorithm(new EpanechnikovWeightAlgorithm());
		W.useTrueDensity(true);
		V.setCol( W.getWeight(D), 2);

		W.setAlgorithm(new UniformWeightAlgorithm());
		W.useTrueDensity(true);
		V.setCol( W.getWeight(D), 3);

		W.setAlgorithm(new BiweightWeightAlgorithm());
		W.useTrueDensity(true);
		V.setCol( W.getWeight(D), 4);

		W.setAlgorithm(new NormalWeightAlgorithm());
		W.useTrueDensity(true);
		V.setCol( W.getWeight(D), 5);

		DataQuad INT = new DataQuad(D, V);
		DblMatrix HOPEONES = INT.getIntegral();
		HOPEONES = DblMatrix.abs(HOPEONES.minus(1.0));
		HOPEONES.show("Should all be 1");
		
 		assertTrue( DblMatrix.test( DblMatrix.all(HOPEONES.lt(0.01),2) ) );
	}
}
