package com.lordalor.snifflib.pde;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * Base of the diffusion coefficients looked up by position and time: the coefficient is its
 * default value everywhere.
 */
public abstract class AbstractDiffusionCoef implements DiffusionCoefInterface{

	protected DblMatrix defaultValue;

	public AbstractDiffusionCoef(Double N){
		setDefaultValue(N);
	}

	/**
	 * x and time are ignored; each call returns the same defaultValue object. A coefficient that
	 * varies with position or time must override this.
	 */
	public DblMatrix getCoef(DblMatrix x, DblMatrix time){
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
