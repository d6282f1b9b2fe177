/*
 * Carries a range string and an int event-type code from a SpreadsheetTable source to listeners;
 * RANGE_CHANGED (0) is the only code defined here.
 */
package com.lordalor.snifflib.spreadsheets;

import java.util.EventObject;

public class RangeGrabEvent extends EventObject{

	private int change;
	public static final int RANGE_CHANGED=0;
	private String range;

	public RangeGrabEvent(SpreadsheetTable src,String rng,int type){
		super(src);
		range=rng;
		change=type;
	}

	public String getRangeGrab(){
		return range;
	}

	public int getEventType(){
		return change;
	}

}
