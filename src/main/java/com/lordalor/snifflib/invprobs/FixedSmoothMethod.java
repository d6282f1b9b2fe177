/*
 * Returns one stored smoothing parameter whatever regression or point is asked about, so update
 * has nothing to reset.
 */
package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
One smoothing parameter for every point, 0.1 until set.
*/

public class FixedSmoothMethod extends AbstractSmoothMethod{

	private DblMatrix smooth;

	public FixedSmoothMethod(Lpreg reg){
		super(reg);
		smooth = new DblMatrix(0.1);
	}

	public void setSmoothParameter(DblMatrix s){
		smooth = s;
	}

	public void setSmoothParameter(double s){
		smooth = new DblMatrix(s);
	}

	public DblMatrix getSmoothParameter(Lpreg Reg, DblMatrix thisxx){
		return smooth;
	}

	/**
	 * Nothing here depends on the regression's data, so there is nothing to recompute.
	 */
	public void update(Lpreg R){
	}
}
