/*
 * Diffusion coefficient backed by an AbstractFunction, which defaults to the constant 0.01. The
 * time overload builds an array one longer than x, with the coordinates first and time last, and
 * evaluates the function on it.
 */
package com.lordalor.snifflib.pde;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.functions.AbstractFunction;
import com.lordalor.snifflib.testfun.Constant;

public class DefaultDiffusionCoefficient extends AbstractDiffusionCoefficient {

	protected AbstractFunction function;

	public DefaultDiffusionCoefficient(){
		function= new Constant(.01);
	}

	public DefaultDiffusionCoefficient(AbstractFunction fun){
		function = fun;
	}

	public DblMatrix getValueAt(DblMatrix[] x){
		return function.getValueAt(x);
	}

	public DblMatrix getValueAt(DblMatrix[] x, DblMatrix time){
		DblMatrix[] Z = new DblMatrix[x.length+1];
		for(int j=0;j<x.length;j++){
			Z[j] = x[j];
		}
		Z[x.length] = time;
		return function.getValueAt(Z);
	}

}
