/*
 * Event sent from a SpreadsheetEntry with an int change code; ENTRY_CHANGED (0) is the only code
 * defined here.
 */
package com.lordalor.snifflib.spreadsheets;

import java.util.EventObject;

public class SpreadsheetEntryEvent extends EventObject{

	protected int change;
	public static final int ENTRY_CHANGED=0;

	public SpreadsheetEntryEvent(SpreadsheetEntry src, int type){
		super(src);
		change=type;
	}

	public int getEventType(){
		return change;
	}

}
