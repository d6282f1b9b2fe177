package com.lordalor.snifflib.functions;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * A real valued function of a single real variable.
*/
public abstract class UniUniFunction extends AbstractFunction{

	/**
	 * Function is one.
	 */
	private final int rangeDimension = 1;
	/**
	 * Function is one.
	 */
	private final int domainDimension = 1;

	public UniUniFunction(){
	}
	/**
	 * Plots a curve.
	 */
	public void plotOver(DblMatrix X){
		DblMatrix Y = this.getValueAt(X);
		Y.show("Response");
	}
	/**
	 * Can't yet handle multivariate domains.
	 */
	public DblMatrix getValueAt(DblMatrix[] X){
		// Any array input is refused, so plotOver(DblMatrix[]) always throws for this class and
		// its subclasses.
		throw new IllegalArgumentException("Multivariate domain not provided for.");
	}

	/**
	 * Calculates the function at x.
	 */
	public DblMatrix getValueAt(int X){
		// The int is widened to a double and wrapped as a one element matrix, so every scalar call
		// goes through the matrix form.
		DblMatrix out = this.getValueAt(new DblMatrix(new Double(X)));
		return out;
	}
	/**
	 * Calculates the function at x.
	 */
	public DblMatrix getValueAt(double X){
		DblMatrix out = this.getValueAt(new DblMatrix(new Double(X)));
		return out;
	}

}
