/*
 * Event object carrying the REQUEST or REMOVE type, with the firing SelectionList as source.
 */
package com.lordalor.snifflib.graphics;

import java.util.EventObject;

public class SelectionListEvent extends EventObject{

	private int type;

	public SelectionListEvent(SelectionList source, int t){
		super(source);
		type = t;
	}

	public int getType(){
		return type;
	}

}
