package com.lordalor.snifflib.invprobs;

/**
 * Says that a model parameter was added (type 0), removed (type 1) or changed its value (type 2),
 * and which parameter.
 */
public class ParameterChangeEvent{

	public static final int ADDED = 0;
	public static final int REMOVED = 1;
	public static final int CHANGED = 2;

	private int type;
	private String parameter;

	public ParameterChangeEvent(int type, String parameter){
		this.type = type;
		this.parameter = parameter;
	}

	public int getType(){
		return this.type;
	}

	public String getParameterName(){
		return this.parameter;
	}
}
