/*
 * Wraps a source object and an int kind code for script listeners; the codes defined here run from
 * 1 to 4, and the constructor does not check the value.
 */
package com.lordalor.snifflib.spreadsheets;

import java.util.EventObject;

public class ScriptEvent extends EventObject{
	
	public static int NAME_CHANGED=1;
	public static int RUN_STARTED=2;
	public static int RUN_STOPPED=3;
	public static int CONTENTS_MODIFIED=4;

	private int type;

	public ScriptEvent(Object obj,int kind){
		super(obj);
		type=kind;
	}

	public int getType(){
		return type;
	}

}
