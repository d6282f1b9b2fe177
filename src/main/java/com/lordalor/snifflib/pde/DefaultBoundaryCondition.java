/*
 * Boundary condition backed by an AbstractFunction, which defaults to the constant 0. The time
 * overload copies the coordinates into a new array with time added as the last argument before
 * evaluating the function.
 */
package com.lordalor.snifflib.pde;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.functions.AbstractFunction;
import com.lordalor.snifflib.testfun.Constant;

public class DefaultBoundaryCondition extends AbstractBoundaryCondition{

	protected AbstractFunction function;

	public DefaultBoundaryCondition(){
		function= new Constant(0.);
	}

	public DefaultBoundaryCondition(AbstractFunction fun){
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
