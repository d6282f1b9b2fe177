package com.lordalor.snifflib.util;

import java.util.EventListener;

/**
 * Hears of elements added to or removed from a gridded region.
 */
public interface GriddedRegionListener extends EventListener {

	/**
	 * Called with the event for each addition to or removal from the region.
	 */
	public void actionPerformed(GriddedRegionEvent ev);
}
