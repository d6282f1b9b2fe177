package com.lordalor.snifflib.functions;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * A real valued function of a single real variable.
*/
public abstract class UniMultiFunction extends AbstractFunction{

	/**
	 * Not yet ready to handle multi dimensional outputs.
	 */
	private final int rangeDimension = 1;

	public UniMultiFunction(){
	}
	/**
	 * Plots values of multivariate function over univariate domain.
	 */
	public void plotOver(DblMatrix[] X){
		// This calls the array overload of getValueAt, which this class leaves abstract, so
		// subclasses must supply it.
		DblMatrix Y = this.getValueAt(X);
		Y.show("Response");
	}

}
