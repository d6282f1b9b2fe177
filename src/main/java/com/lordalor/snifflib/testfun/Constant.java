package com.lordalor.snifflib.testfun;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.functions.AbstractFunction;

/**
 * A function whose value is its constant everywhere: the result has the shape of the (first)
 * argument and every element equal to the constant.
 */
public class Constant extends AbstractFunction{

	private double value;

	public Constant(double value){
		this.value = value;
	}

	public DblMatrix getValueAt(DblMatrix X){
		// Only the shape of X is used, never its values.
		return DblMatrix.fill(value, X.Size);
	}

	public DblMatrix getValueAt(DblMatrix[] X){
		// Matrices after the first are ignored; an empty array throws
		// ArrayIndexOutOfBoundsException.
		return DblMatrix.fill(value, X[0].Size);
	}
}
