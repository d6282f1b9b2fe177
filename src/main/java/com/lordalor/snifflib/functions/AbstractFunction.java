package com.lordalor.snifflib.functions;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * A mathematical function of one or more variables.
 */
public abstract class AbstractFunction{

	/**
	 * Dimension of output.
	 */
	protected int rangeDimension = 1;
	/**
	 * Dimension of input.
	 */
	protected int domainDimension = 1;

	/**
	 * Returns the dimension of the function's output.
	 */
	public int rangeDimension(){return this.rangeDimension;}
	/**
	 * Returns the dimension of the function's input.
	 */
	public int domainDimension(){return this.domainDimension;}
	/**
	 * Plot a univariate function over a univariate domain.
	 */
	public void plotOver(DblMatrix X){
		// The whole domain goes through getValueAt in one call, and the result matrix is shown
		// under the title "Response".
		DblMatrix Y = this.getValueAt(X);
		Y.show("Response");
	}
	/**
	 * Plot a multivariate function over a multivariate domain.
	 */
	public void plotOver(DblMatrix[] X){
		// This passes the array to the array overload of getValueAt, so a subclass that refuses
		// arrays throws here before anything is shown.
		DblMatrix Y = this.getValueAt(X);
		Y.show("Response");
	}


	/**
	 * Calculates the function.
	 */
	abstract public DblMatrix getValueAt(DblMatrix X);
	/**
	 * Calculates the function.
	 */
	abstract public DblMatrix getValueAt(DblMatrix[] X);

}
