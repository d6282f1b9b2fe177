package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageDOM;
import com.lordalor.snifflib.statmodeltools.workbench.CanonicalSetFrame;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A canonical set held as XML: one "Elements" block of "Element" children with the attributes
 * Configuration, Repository and Nickname of a RepositoryElement. An element's index is its place
 * in the block, so removing one moves the later ones up: offer appends and poll takes the head,
 * a queue. A new set starts empty.
 */
public class CanonicalSetDOM extends RepositoryStorageDOM implements CanonicalSetStorage{

	public CanonicalSetDOM(){
		super();
		// Empties the Elements block, so a new set has size 0 whatever the template held.
		this.clearSet();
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

	public String getRootElementName(){
		return "CanonicalSet";
	}

	protected void specifyStorage(Document doc, Element root){
		// The one blank Element is the template that toNode clones, so new nodes carry the same
		// three attributes.
		Element el = doc.createElement("Elements");
		Element elem = doc.createElement("Element");
		elem.setAttribute("Configuration", "");
		elem.setAttribute("Repository", "");
		elem.setAttribute("Nickname", "");
		el.appendChild(elem);
		root.appendChild(el);
	}

	private Element getElementsRoot(){
		NodeList ff = storageRoot.getElementsByTagName("Elements");
		// There must be exactly one Elements block; none or several throws.
		if(ff.getLength() != 1){
			throw new RuntimeException("The root Elements Element could not be found.");
		}
		return (Element) ff.item(0);
	}

	private NodeList elements(){
		// getElementsByTagName gives a live list of all descendants. Indices are taken from it
		// fresh on each call, so they follow removals.
		return this.getElementsRoot().getElementsByTagName("Element");
	}

	private Element toNode(RepositoryElement elem){
		// Copies the template's Element and overwrites its three attributes.
		Element el = (Element) templateDOM.getElementsByTagName("Element").item(0).cloneNode(true);
		el.setAttribute("Configuration", elem.getConfiguration());
		el.setAttribute("Repository", elem.getRepository());
		el.setAttribute("Nickname", elem.getNickname());
		return el;
	}

	private static RepositoryElement toElement(Element el){
		// A missing attribute reads as "", as DOM getAttribute gives.
		return new RepositoryElement(el.getAttribute("Configuration"), el.getAttribute("Repository"), el.getAttribute("Nickname"));
	}

	/** Replaces the element at j, or appends when j is past the end. */
	public void addElementToSet(int j, RepositoryElement elem){
		// An index past the end appends at the end, not at j: with size 2, j = 5 lands at index 2.
		// A negative j neither replaces nor adds.
		if(j < this.sizeOfSet()){
			this.setElement(j, elem);
		}else{
			this.getElementsRoot().appendChild(this.toNode(elem));
		}
	}

	public boolean addElementToSet(RepositoryElement elem){
		this.addElementToSet(this.sizeOfSet(), elem);
		// This always returns true, as Collection.add does on a change.
		return true;
	}

	/** Puts the elements at first, first+1, ... in their order. */
	public void addElementsToSet(int first, Vector elems){
		for(int i = 0; i < elems.size(); i++){
			// With first = 1 on a set of 2 and three elements, index 1 is replaced and the other
			// two are appended at 2 and 3, because the size grows as they go.
			this.addElementToSet(first + i, (RepositoryElement) elems.get(i));
		}
	}

	public void clearSet(){
		Element root = this.getElementsRoot();
		// Removes every child, text nodes included, not only the Element nodes.
		while(root.hasChildNodes()){
			root.removeChild(root.getLastChild());
		}
	}

	/** The element at j, or null when there is none. */
	public RepositoryElement getElement(int j){
		if(j < 0 || j >= this.sizeOfSet()){
			return null;
		}
		return toElement((Element) this.elements().item(j));
	}

	/** Removes and returns the element at k (null when there is none); the later ones move up. */
	public RepositoryElement removeElement(int k){
		RepositoryElement out = this.getElement(k);
		if(out != null){
			// Removal shifts the later elements down by one, so index k then holds the next
			// element.
			this.getElementsRoot().removeChild(this.elements().item(k));
		}
		return out;
	}

	public int sizeOfSet(){
		return this.elements().getLength();
	}

	/** Replaces the element at k and returns the one it held, or null when there is none. */
	public RepositoryElement setElement(int k, RepositoryElement elem){
		RepositoryElement out = this.getElement(k);
		if(out != null){
			// replaceChild keeps the element's position, so the other indices do not move.
			this.getElementsRoot().replaceChild(this.toNode(elem), this.elements().item(k));
		}
		return out;
	}

	public RepositoryElement poll(){
		// On an empty set this returns null and changes nothing.
		return this.removeElement(0);
	}

	public void offer(RepositoryElement elem){
		this.addElementToSet(elem);
	}

	/** The elements from i to j inclusive, in order; indices outside the set are skipped. */
	public Vector getElementsFromSet(int i, int j){
		Vector out = new Vector();
		// Example: i = -2, j = 1 on a set of 3 gives indices 0 and 1. A j below i gives an empty
		// Vector.
		for(int k = Math.max(i, 0); k <= j && k < this.sizeOfSet(); k++){
			out.add(this.getElement(k));
		}
		return out;
	}
}
