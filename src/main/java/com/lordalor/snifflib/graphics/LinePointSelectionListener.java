package com.lordalor.snifflib.graphics;

import java.util.EventListener;

/**
 * Receives the points picked on the lines of a stats.Plot.
 */
public interface LinePointSelectionListener extends EventListener{

	/**
	 * Called with the line as source and the index of the picked point.
	 */
	public void actionPerformed(LinePointSelectionEvent ev);

}
