/*
 * Supplies boundary values by delegating both getValueAt overloads to a wrapped
 * AbstractBoundaryCondition; the no-argument and function constructors wrap a new
 * DefaultBoundaryCondition, while the third wraps the given condition as is.
 */
package com.lordalor.snifflib.pde;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.functions.AbstractFunction;

public class NeummanCondition implements BoundaryCoefficient{
	
	protected AbstractBoundaryCondition realcondition;

	public NeummanCondition(){
		this.realcondition = new DefaultBoundaryCondition();
	}

	public NeummanCondition(AbstractFunction fun){
		this.realcondition = new DefaultBoundaryCondition(fun);
	}

	public NeummanCondition(AbstractBoundaryCondition cond){
		this.realcondition = cond;
	}

	public DblMatrix getValueAt(DblMatrix[] x){
		return(this.realcondition.getValueAt(x));
	}

	public DblMatrix getValueAt(DblMatrix[] x, DblMatrix time){
		return(this.realcondition.getValueAt(x,time));
	}

}
