package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
The canonical 'one-stop-shop' interface to the various WeightAlgorithms.  Create a Weight object, specify WeightAlgorithm by setAlgorithm(AbstractWeightAlgorithm) then get values of that algorithm at arguments contained in a DblMatrix using the getWeight() method.
*/

public class Weight implements WeightAlgorithm {
	private AbstractWeightAlgorithm realAlgorithm;

	public Weight(){
		// Tricube is the algorithm until setAlgorithm is called.
		realAlgorithm = new TricubeWeightAlgorithm();
	}

	public void setAlgorithm(AbstractWeightAlgorithm x){
		// The true-density flag lives in the algorithm object. Set it again after swapping
		// algorithms.
		realAlgorithm = x;
	}

	public AbstractWeightAlgorithm getAlgorithm(){
		return realAlgorithm;
	}

	public void useTrueDensity(boolean x){
		// This forwards to the current algorithm only.
		realAlgorithm.useTrueDensity(x);
	}

	public boolean isTrueDensity(){
		return realAlgorithm.isTrueDensity();
	}

	public DblMatrix getWeight(DblMatrix D){
		return realAlgorithm.getWeight(D);
	}
}
