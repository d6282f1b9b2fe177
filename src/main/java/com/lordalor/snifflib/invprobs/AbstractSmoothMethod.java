package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
Chooses the smoothing parameter of a local regression: the share of the data each local fit takes
in.
*/

public abstract class AbstractSmoothMethod{

	/**
	 * The regression is not kept here; each call passes it in again.
	 */
	public AbstractSmoothMethod(Lpreg reg){
	}

	/**
	The smoothing parameter for the regression Reg at the point thisxx.
	*/
	public abstract DblMatrix getSmoothParameter(Lpreg Reg, DblMatrix thisxx);

	/**
	Called when the regression's data or model change.
	*/
	public abstract void update(Lpreg R);
}
