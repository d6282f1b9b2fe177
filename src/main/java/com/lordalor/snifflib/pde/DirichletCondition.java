/*
 * Boundary value that forwards evaluation to an AbstractBoundaryCondition. The delegate is a
 * zero-valued default, one wrapping a given function, or one passed in directly, and time is
 * passed through unchanged.
 */
package com.lordalor.snifflib.pde;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.functions.AbstractFunction;

public class DirichletCondition implements PDECoefficient {

	protected AbstractBoundaryCondition realcondition;

	public DirichletCondition(){
		realcondition = new DefaultBoundaryCondition();
	}

	public DirichletCondition(AbstractFunction fun){
		realcondition = new DefaultBoundaryCondition(fun);
	}

	public DirichletCondition(AbstractBoundaryCondition cond){
		realcondition = cond;
	}

	public DblMatrix getValueAt(DblMatrix[] x){
		return realcondition.getValueAt(x);
	}

	public DblMatrix getValueAt(DblMatrix[] x, DblMatrix time){
		return realcondition.getValueAt(x,time);
	}

}
