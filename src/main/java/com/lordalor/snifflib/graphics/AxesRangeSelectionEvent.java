package com.lordalor.snifflib.graphics;

import java.util.EventObject;

/**
 * Event whose source is the AxesRangeSelection that changed.
 */
public class AxesRangeSelectionEvent extends EventObject{
	/**
	 * The source is the selection whose value changed; listeners read it back with getSource.
	 */
	public AxesRangeSelectionEvent(AxesRangeSelection source){
		super(source);
	}
}
