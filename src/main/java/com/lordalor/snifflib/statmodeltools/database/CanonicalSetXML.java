/*
 * Keeps the canonical set in an in-memory CanonicalSetDOM from getDOM and persists it as XML. Each
 * method forwards to the same-named DOM method. Every method that changes the set then rewrites
 * the whole file named by getXMLFilename, while getElement, sizeOfSet and getElementsFromSet only
 * read the in-memory document.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXML;
import com.lordalor.snifflib.statmodeltools.workbench.CanonicalSetFrame;

import java.util.Vector;

public class CanonicalSetXML extends RepositoryStorageXML implements CanonicalSetStorage{

	public CanonicalSetXML(RepositoryConnectivity conn, String repos){
		super(conn, repos);
	}

	public Class getDefaultGraphicalEditorClass(){
		return CanonicalSetFrame.class;
	}

	public Class getStorageTransferAgentClass(){
		return CanonicalSetTransferAgent.class;
	}

	public Class getDOMStorageClass(){
		return CanonicalSetDOM.class;
	}

	public void addElementsToSet(int j, Vector elems){
		((CanonicalSetDOM) this.getDOM()).addElementsToSet(j,elems);
		this.writeXML(this.getXMLFilename());
	}

	public void addElementToSet(int j, RepositoryElement elem){
		((CanonicalSetDOM) this.getDOM()).addElementToSet(j,elem);
		this.writeXML(this.getXMLFilename());
	}

	/**
	 * Passes through the DOM's boolean result after saving the file.
	 */
	public boolean addElementToSet(RepositoryElement elem){
		boolean out = ((CanonicalSetDOM) this.getDOM()).addElementToSet(elem);
		this.writeXML(this.getXMLFilename());
		return out;
	}

	public void clearSet(){
		((CanonicalSetDOM) this.getDOM()).clearSet();
		this.writeXML(this.getXMLFilename());
	}

	/**
	 * Reads the in-memory DOM, so the result reflects changes made through this object even before
	 * any file reload.
	 */
	public RepositoryElement getElement(int j){
		return ((CanonicalSetDOM) this.getDOM()).getElement(j);
	}

	public RepositoryElement removeElement(int k){
		RepositoryElement out = ((CanonicalSetDOM) this.getDOM()).removeElement(k);
		this.writeXML(this.getXMLFilename());
		return out;
	}

	public int sizeOfSet(){
		return ((CanonicalSetDOM) this.getDOM()).sizeOfSet();
	}

	public RepositoryElement setElement(int k, RepositoryElement elem){
		RepositoryElement out = ((CanonicalSetDOM) this.getDOM()).setElement(k,elem);
		this.writeXML(this.getXMLFilename());
		return out;
	}

	/**
	 * Writes the file after polling, even when the DOM's poll returns nothing.
	 */
	public RepositoryElement poll(){
	RepositoryElement head = ((CanonicalSetDOM) this.getDOM()).poll();
	this.writeXML(this.getXMLFilename());
		return head;
	}

	public void offer(RepositoryElement elem){
	((CanonicalSetDOM) this.getDOM()).offer(elem);
	this.writeXML(this.getXMLFilename());
	}

	public Vector getElementsFromSet(int i, int j){
	return ((CanonicalSetDOM) this.getDOM()).getElementsFromSet(i,j);
	}


}
