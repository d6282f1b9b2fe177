package com.lordalor.snifflib.util;

import java.util.EventListener;

/**
 * Hears of vertices added to or removed from a grid element.
 */
public interface VertexListener extends EventListener {

	/**
	 * Called with the event for each vertex added or removed.
	 */
	public void actionPerformed(VertexEvent ev);
}
