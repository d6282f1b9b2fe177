package com.lordalor.snifflib.pde;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * Base of the initial conditions looked up by position: the initial value is the default value
 * everywhere.
 */
public abstract class AbstractInitialCondition implements InitialConditionInterface{

	protected DblMatrix defaultValue;

	public AbstractInitialCondition(Double N){
		setDefaultValue(N);
	}

	/**
	 * x is ignored; each call returns the same defaultValue object. A position-dependent condition
	 * must override this.
	 */
	public DblMatrix getCoef(DblMatrix x){
		return defaultValue;
	}

	public void setDefaultValue(DblMatrix N){
		defaultValue = N;
	}

	public void setDefaultValue(int N){
		setDefaultValue(new DblMatrix((double) N));
	}

	public void setDefaultValue(double N){
		setDefaultValue(new DblMatrix(N));
	}

	public void setDefaultValue(Double N){
		setDefaultValue(new DblMatrix(N));
	}

	public DblMatrix getDefaultValue(){
		return defaultValue;
	}
}
