/*
 * Coefficient that forwards evaluation, with or without a time argument, to an internal
 * DefaultDiffusionCoefficient, so it evaluates to the constant 0.01.
 */
package com.lordalor.snifflib.pde;

import com.lordalor.snifflib.datatypes.DblMatrix;

public class DiffusionCoefficient implements PDECoefficient{

	protected AbstractDiffusionCoefficient realcoefficient;

	public DiffusionCoefficient(){
		realcoefficient = new DefaultDiffusionCoefficient();
	}

	public DblMatrix getValueAt(DblMatrix[] X){
		return realcoefficient.getValueAt(X);
	}
	
	public DblMatrix getValueAt(DblMatrix[] X, DblMatrix T){
		return realcoefficient.getValueAt(X,T);
	}

}
