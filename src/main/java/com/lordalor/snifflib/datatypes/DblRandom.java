package com.lordalor.snifflib.datatypes;

import java.util.Random;

/**
 * Draws of random matrices, reproducible from a seed.
 */
public class DblRandom{

	private Random random;

	public DblRandom(){
		this.random = new Random();
	}

	public DblRandom(long seed){
		this.random = new Random(seed);
	}

	/** Standard normal draws filling a matrix of the given size. */
	public DblMatrix normRand(int[] size){
		DblMatrix out = new DblMatrix(size);
		// Draws fill the elements by linear index, so one seed and one size always give the same
		// matrix.
		for(int i = 0; i < out.getN(); i++) out.setDoubleAt(random.nextGaussian(), i);
		return out;
	}
}
