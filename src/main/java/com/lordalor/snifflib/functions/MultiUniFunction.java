package com.lordalor.snifflib.functions;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * A real valued function of a single real variable.
*/
public abstract class MultiUniFunction extends AbstractFunction{

	/**
	 * Function can be one but not the other yet.
	 */
	private final int domainDimension = 1;

	public MultiUniFunction(){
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
		// Any array input is refused, so the inherited plotOver(DblMatrix[]) always throws on this
		// class.
		throw new IllegalArgumentException("Multivariate domain not provided for.");
	}

	/**
	 * Calculates the function at x.
	 */
	public DblMatrix getValueAt(int X){
		// The int is widened to a double and wrapped as a one element matrix, so scalar calls
		// reuse the matrix form.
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
