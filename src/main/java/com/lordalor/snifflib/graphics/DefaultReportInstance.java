package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;

/**
 * One report of a running computation: the parameters in use, the iteration count, the time
 * reached, the value computed there and the name of that value. The solver that reports fills it
 * with the setters and hands it to a DefaultReporter, whose listeners read it back.
 */
public class DefaultReportInstance implements ReportInstance{

	protected DblParamSet params;
	protected int iteration;
	protected DblMatrix time;
	protected DblMatrix value;
	protected String valueName;

	/**
	 * A new instance starts with empty parameters, iteration 0, time 0, and no value or name.
	 */
	public DefaultReportInstance(){
		params = new DblParamSet();
		iteration = 0;
		time = new DblMatrix(0.0);
		value = null;
		valueName = null;
	}

	public DblParamSet getParams(){
		return params;
	}

	public void setParams(DblParamSet p){
		// Keeps p itself; the getter hands back the same object.
		params = p;
	}

	public int getIteration(){
		return iteration;
	}

	public void setIteration(int i){
		iteration = i;
	}

	public DblMatrix getTime(){
		return time;
	}

	public void setTime(DblMatrix t){
		time = t;
	}

	/**
	 * The value as a row: one column for each variable the reporter names.
	 */
	public DblMatrix getValue(){
		return value;
	}

	public void setValue(DblMatrix v){
		value = v;
	}

	/**
	 * Null when no name was given; plots then call the value "Y".
	 */
	public String getValueName(){
		return valueName;
	}

	public void setValueName(String n){
		valueName = n;
	}
}
