package com.lordalor.snifflib.util;

import java.util.Iterator;

/**
 * A region covered by grid elements, e.g. the simplices of a triangulation or the bars of a bar
 * chart. Listeners hear of elements added to or removed from it.
 */
public interface GriddedRegion {

	public Iterator gridIterator();

	public int getGridCount();

	/**
	 * index runs from 0 to getGridCount()-1.
	 */
	public GridElement getGridElement(int index);

	public void addGriddedRegionListener(GriddedRegionListener l);

	public void removeGriddedRegionListener(GriddedRegionListener l);

	/**
	 * Passes ev to each registered listener.
	 */
	public void fireGriddedRegionEvent(GriddedRegionEvent ev);
}
