package com.lordalor.snifflib.invprobs;

/**
 * Says that a model parameter was added (type 0), removed (type 1) or changed its value (type 2),
 * and which parameter.
 */
public class ParameterChangeEvent{

	/**
	 * The type is stored as given; nothing limits it to 0, 1 or 2.
	 */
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
