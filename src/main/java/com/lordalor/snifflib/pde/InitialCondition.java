/*
 * Initial condition that forwards every call to a DefaultInitialCondition delegate, which is the
 * only place the default value is kept.
 */
package com.lordalor.snifflib.pde;

import com.lordalor.snifflib.datatypes.DblMatrix;

public class InitialCondition implements InitialConditionInterface{


	private AbstractInitialCondition realAlgorithm;

	public InitialCondition(){
		realAlgorithm = new DefaultInitialCondition();
		// The delegate is built with 0 and then given 1.0 as its default value.
		realAlgorithm.setDefaultValue( new Double(1.) );
	}

	//IMPLEMENT InitialConditionInterface

	public DblMatrix getCoef(DblMatrix X){
		return realAlgorithm.getCoef(X);
	}

	public void setDefaultValue(DblMatrix N){
		realAlgorithm.setDefaultValue(N);
	}

	public void setDefaultValue(int N){
		realAlgorithm.setDefaultValue(N);
	}

	public void setDefaultValue(double N){
		realAlgorithm.setDefaultValue(N);
	}

	public void setDefaultValue(Double N){
		realAlgorithm.setDefaultValue(N);
	}

	public DblMatrix getDefaultValue(){
		return realAlgorithm.getDefaultValue();
	}


}
