package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
The Epanechnikov kernel 1-d^2 on [-1,1], zero outside; as a true density it is divided by 4/3.
*/

public class EpanechnikovWeightAlgorithm extends AbstractWeightAlgorithm{

	private static final double NormalizingFactor = 4.0/3.0;

	public DblMatrix getWeight(DblMatrix D){

		DblMatrix W = new DblMatrix(D.Size);
		double temp = 0.0;
		for(int k=0; k<D.getN();k++){
			temp = D.getDoubleAt(k);
			if( (temp <= 1) & (temp >= -1)) {
				temp = 1.0 - temp*temp;
				if(isTrueDensity()){
					temp = temp / NormalizingFactor;
				}
				W.setDoubleAt(temp, k);
			}
		}

		return W;
	}
}
