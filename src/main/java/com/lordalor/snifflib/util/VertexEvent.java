package com.lordalor.snifflib.util;

import java.util.EventObject;

/**
 * A change of the vertices of a grid element; the id is 0 when a vertex was added, 1 when one was
 * removed.
 */
public class VertexEvent extends EventObject {

	private int id;

	/**
	 * The source is the grid element whose vertices changed.
	 */
	public VertexEvent(GridElement source, int id){
		super(source);
		this.id = id;
	}

	public int getID(){
		return this.id;
	}
}
