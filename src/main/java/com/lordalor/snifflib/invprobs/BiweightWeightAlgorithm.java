package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
The biweight kernel (1-d^2)^2 on [-1,1], zero outside; as a true density it is divided by 16/15.
*/

public class BiweightWeightAlgorithm extends AbstractWeightAlgorithm{

	private static final double NormalizingFactor = 16.0/15.0;

	public DblMatrix getWeight(DblMatrix D){

		DblMatrix W = new DblMatrix(D.Size);
		double temp = 0.0;
		for(int k=0; k<D.getN();k++){
			temp = D.getDoubleAt(k);
			if( (temp <= 1) & (temp >= -1)) {
				temp = Math.pow(1.0 - temp*temp, 2.0);
				if(isTrueDensity()){
					temp = temp / NormalizingFactor;
				}
				W.setDoubleAt(temp, k);
			}
		}

		return W;
	}
}
