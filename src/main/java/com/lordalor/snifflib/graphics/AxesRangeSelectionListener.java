package com.lordalor.snifflib.graphics;

import java.util.EventListener;

/**
 * Notified when the value of an AxesRangeSelection changes.
 */
public interface AxesRangeSelectionListener extends EventListener{
	/**
	 * Called when the selection's value changes; the event's source is that selection.
	 */
	public void stateChanged(AxesRangeSelectionEvent ev);
}
