package com.lordalor.snifflib.util;

import java.util.EventObject;

/**
 * A change of a gridded region: the element concerned and an id (0 added, 1 removed).
 */
public class GriddedRegionEvent extends EventObject {

	private GridElement element;
	private int id;

	public GriddedRegionEvent(GriddedRegion source, GridElement element, int id){
		super(source);
		this.element = element;
		this.id = id;
	}

	public GridElement getGridElement(){
		return this.element;
	}

	/**
	 * 0 when the element was added, 1 when it was removed.
	 */
	public int getID(){
		return this.id;
	}
}
