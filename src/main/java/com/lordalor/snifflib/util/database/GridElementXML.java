/*
 * Exposes a grid element kept as XML storage through the GridElementStorage interface by
 * delegating every grid call to the storage's DOM, cast to GridElementDOM, and every listener call
 * to the inherited transferAgent, cast to GridElementTransferAgent. Methods that change the
 * element, such as labels, coordinates, child grids, imports and clearing, follow the DOM call
 * with writeXML(getXMLFilename()), so each change is written out at once. Reads and exports go to
 * the DOM alone and write nothing. Both casts rely on the inherited objects having the classes
 * named by getDOMStorageClass and getStorageTransferAgentClass.
 */
package com.lordalor.snifflib.util.database;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXML;
import com.lordalor.snifflib.util.GridElement;
import com.lordalor.snifflib.util.GriddedRegionEvent;
import com.lordalor.snifflib.util.GriddedRegionListener;
import com.lordalor.snifflib.util.VertexEvent;
import com.lordalor.snifflib.util.VertexListener;

import java.io.File;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class GridElementXML extends RepositoryStorageXML implements GridElementStorage {

	public GridElementXML(RepositoryConnectivity conn, String storagename) {
		super(conn,storagename);
	}

	/**
	 * Always returns null, so no graphical editor class is offered for this storage.
	 */
	public Class getDefaultGraphicalEditorClass() {
		Class out = null;
		out = null;
		return out;
	}

	/**
	 * Names the agent class that the listener methods below cast transferAgent to; an agent of
	 * another class would make those casts throw ClassCastException.
	 */
	public Class getStorageTransferAgentClass() {
		return GridElementTransferAgent.class;
	}

	/**
	 * Names the DOM class that every grid method casts getDOM() to.
	 */
	public Class getDOMStorageClass() {
		return GridElementDOM.class;
	}

	/**
	 * Listener registration and event firing live in the transfer agent, not in the DOM, so they
	 * are not followed by a write.
	 */
	public void addVertexListener(VertexListener l) {
		((GridElementTransferAgent)transferAgent).addVertexListener(l);
	}

	public void removeVertexListener(VertexListener l) {
		((GridElementTransferAgent)transferAgent).removeVertexListener(l);
	}

	public void fireVertexEvent(VertexEvent dv) {
		((GridElementTransferAgent)transferAgent).fireVertexEvent(dv);
	}

	public void addGriddedRegionListener(GriddedRegionListener l) {
		((GridElementTransferAgent)transferAgent).addGriddedRegionListener(l);
	}

	public void removeGriddedRegionListener(GriddedRegionListener l) {
		((GridElementTransferAgent)transferAgent).removeGriddedRegionListener(l);
	}

	public void fireGriddedRegionEvent(GriddedRegionEvent dv) {
		((GridElementTransferAgent)transferAgent).fireGriddedRegionEvent(dv);
	}

	public int childCount() {
		return ((GridElementDOM)getDOM()).childCount();
	}

	public RepositoryElement getCoordinateRepositoryElement() {
		return ((GridElementDOM)getDOM()).getCoordinateRepositoryElement();
	}

	public void setCoordinateRepositoryElement(RepositoryElement elem) {
		((GridElementDOM)getDOM()).setCoordinateRepositoryElement(elem);
		// Writing after the DOM change makes the file reflect the new coordinate element; without
		// it the change would stay in memory only.
		writeXML(getXMLFilename());
	}

	public void addChildGridElement(RepositoryElement elem) {
		((GridElementDOM)getDOM()).addChildGridElement(elem);
		writeXML(getXMLFilename());
	}

	public void removeChildGridElement(RepositoryElement elem) {
		((GridElementDOM)getDOM()).removeChildGridElement(elem);
		writeXML(getXMLFilename());
	}

	public RepositoryElement getChildGridElement(int k) {
		return ((GridElementDOM)getDOM()).getChildGridElement(k);
	}

	public void setParentGridElement(RepositoryElement elem) {
		((GridElementDOM)getDOM()).setParentGridElement(elem);
		writeXML(getXMLFilename());
	}

	/**
	 * Each import overload passes its header or data files and skip count straight to the DOM,
	 * then writes once after the whole import.
	 */
	public void importAsChildUNG(String idxident,File hdrFile, File datFile, int nskips) {
		((GridElementDOM)getDOM()).importAsChildUNG(idxident,hdrFile, datFile, nskips);
		writeXML(getXMLFilename());
	}

	public void importAsChildUNG(
		Set targets, File hdrFile, File datFile, 
		int nskips
	) {
		((GridElementDOM)getDOM()).importAsChildUNG(targets, hdrFile, datFile, nskips);
		writeXML(getXMLFilename());
	}

	public void importVerticesUNG(String idxident,File datFile, int nskips) {
		((GridElementDOM)getDOM()).importVerticesUNG(idxident,datFile, nskips);
		writeXML(getXMLFilename());
	}

	public void importVerticesUNG(String idxident,File datFile) {
		((GridElementDOM)getDOM()).importVerticesUNG(idxident,datFile);
		writeXML(getXMLFilename());
	}

	public void importAsChildUNG(File headrFile, File datFile) {
		((GridElementDOM)getDOM()).importAsChildUNG(headrFile, datFile);
		writeXML(getXMLFilename());
	}

	public void importAsChildUNG(File headrFile, File datFile,int nskips) {
		((GridElementDOM)getDOM()).importAsChildUNG(headrFile, datFile,nskips);
		writeXML(getXMLFilename());
	}

	/**
	 * Export only reads the DOM, so unlike the imports it does not call writeXML; it returns
	 * whatever File array the DOM produces.
	 */
	public File[] exportUNG(File hdrFile, File datFile) {
		return ((GridElementDOM)getDOM()).exportUNG(hdrFile, datFile);
	}

	public File[] exportUNG() {
		return ((GridElementDOM)getDOM()).exportUNG();
	}

	/**
	 * The whole vector goes in through one DOM call and a single write, rather than one write per
	 * element as repeated addChildGridElement calls would cost.
	 */
	public void addAllChildGridElements(Vector elems) {
		((GridElementDOM)getDOM()).addAllChildGridElements(elems);
		writeXML(getXMLFilename());
	}

	public Vector getChildGridElements() {
		return ((GridElementDOM)getDOM()).getChildGridElements();
	}

	public void clearChildGrids() {
		((GridElementDOM)getDOM()).clearChildGrids();
		writeXML(getXMLFilename());
	}

	public void clearGridCoordinates() {
		((GridElementDOM)getDOM()).clearGridCoordinates();
		writeXML(getXMLFilename());
	}

	public DblMatrix getXData() {
		return ((GridElementDOM)getDOM()).getXData();
	}

	public DblMatrix getYData() {
		return ((GridElementDOM)getDOM()).getYData();
	}

	public DblMatrix getCoords() {
		return ((GridElementDOM)getDOM()).getCoords();
	}

	/**
	 * The label, alternate and long-name setters each write the file; this class has no comment
	 * setter, so getComment only reads what the DOM already holds.
	 */
	public void setLabel(String Label) {
		((GridElementDOM)getDOM()).setLabel(Label);
		writeXML(getXMLFilename());
	}

	public void setAlternate(String Alternate) {
		((GridElementDOM)getDOM()).setAlternate(Alternate);
		writeXML(getXMLFilename());
	}


	public void setLongName(String LongName) {
		((GridElementDOM)getDOM()).setLongName(LongName);
		writeXML(getXMLFilename());
	}

	public String getLabel() {
		return ((GridElementDOM)getDOM()).getLabel();
	}

	public String getComment() {
		return ((GridElementDOM)getDOM()).getComment();
	}

	public String getAlternate() {
		return ((GridElementDOM)getDOM()).getAlternate();
	}

	public String getLongName() {
		return ((GridElementDOM)getDOM()).getLongName();
	}

	/**
	 * Grid and geometry queries from here on are plain reads delegated to the DOM; none of them
	 * writes the file.
	 */
	public Iterator gridIterator() {
		return ((GridElementDOM)getDOM()).gridIterator();
	}

	public int getGridCount() {
		return ((GridElementDOM)getDOM()).getGridCount();
	}

	public GridElement getGridElement(int index) {
		return ((GridElementDOM)getDOM()).getGridElement(index);
	}

	public GridElement getParent() {
		return ((GridElementDOM)getDOM()).getParent();
	}

	public Vector verticesOf() {
		return ((GridElementDOM)getDOM()).verticesOf();
	}

	public Vector subFacesOf() {
		return ((GridElementDOM)getDOM()).subFacesOf();
	}

	public int getDimension() {
		return ((GridElementDOM)getDOM()).getDimension();
	}

	public Integer getIndex(int j) {
		return ((GridElementDOM)getDOM()).getIndex(j);
	}

	public int size() {
		return ((GridElementDOM)getDOM()).size();
	}

	public DblMatrix getCoordsOf(Integer row)	{
		return ((GridElementDOM)getDOM()).getCoordsOf(row);
	}

	public DblMatrix getPerimeter() {
		return ((GridElementDOM)getDOM()).getPerimeter();
	}

	public DblMatrix getVolume() {
		return ((GridElementDOM)getDOM()).getVolume();
	}

	public DblMatrix getCentroid() {
		return ((GridElementDOM)getDOM()).getCentroid();
	}


}
