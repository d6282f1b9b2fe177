package com.lordalor.snifflib.spreadsheets;

import java.util.EventListener;

/**
 * Implemented by objects that react when a table's grabbed range changes.
 */
public interface  RangeGrabListener extends EventListener{
	
	/** Perform some action after the range grab is modified. */
	public void rangeGrabAction(RangeGrabEvent e);

}
