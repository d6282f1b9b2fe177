package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.Subscript;

/**
How a local regression finds, at each point, its bandwidth h and the local data it fits. The
smoothing method decides how much of the data a bandwidth takes in.
*/

public abstract class AbstractBandwidthMethod{

	protected AbstractSmoothMethod SmoothMethod;

	/**
	 * The regression argument is not kept; SmoothMethod is left for subclasses to set.
	 */
	public AbstractBandwidthMethod(Lpreg func){
	}

	/**
	The bandwidth at the point thisxx; afterwards getLocal, getXlocal and getYlocal describe the
	local data of that point.
	*/
	public abstract DblMatrix getBandwidth(Lpreg Reg, DblMatrix thisxx);

	/**
	Called when the regression's data or model change.
	*/
	public abstract void update(Lpreg R);

	/**
	The subscripts into the regression's data of the local data found by the last getBandwidth.
	*/
	public abstract Subscript[] getLocal();

	/**
	The local predictors of the last getBandwidth, less the point itself.
	*/
	public abstract DblMatrix[] getXlocal();

	/**
	 * Like getXlocal, it describes only the point of the last getBandwidth call.
	 */
	public abstract DblMatrix getYlocal();
}
