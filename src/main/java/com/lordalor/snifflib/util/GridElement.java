package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.util.Vector;

/**
 * One cell of a gridded region (a simplex of a triangulation, a bar of a bar chart, a stored grid
 * element): its vertices by index, their coordinates and the cell's size measures.
 */
public interface GridElement {

	/**
	 * Coordinates of one vertex, named by its index as getIndex returns it.
	 */
	public DblMatrix getCoordsOf(Integer vert);

	/** The coordinates of all vertices, one row per vertex in getIndex order. */
	public DblMatrix getCoords();

	/** The number of vertices. */
	public int size();

	/**
	 * Index of the j-th vertex, for j from 0 to size()-1.
	 */
	public Integer getIndex(int j);

	public int getDimension();

	public Vector verticesOf();

	public Vector subFacesOf();

	public GridElement getParent();

	public DblMatrix getCentroid();

	public DblMatrix getVolume();

	public DblMatrix getPerimeter();

	public void setLabel(String l);

	public String getLabel();

	public void addVertexListener(VertexListener l);

	public void removeVertexListener(VertexListener l);

	public void fireVertexEvent(VertexEvent dv);
}
