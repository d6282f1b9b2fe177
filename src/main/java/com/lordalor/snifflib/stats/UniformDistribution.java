package com.lordalor.snifflib.stats;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.util.Random;

/**
 * Draws from the uniform distribution on [0, 1).
 */
public class UniformDistribution{

	private Random rand;

	public UniformDistribution(){
		// Unseeded, so the draws differ from one run to the next.
		rand = new Random();
	}

	/**
	 * A matrix of the given size filled with independent draws.
	 */
	public DblMatrix random(int[] size){
		DblMatrix out = new DblMatrix(size);
		// Fills by linear index over all getN elements, whatever the shape.
		for (int j=0;j<out.getN();j++){
			out.setDoubleAt(rand.nextDouble(), j);
		}
		return out;
	}
}
