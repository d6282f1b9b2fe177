package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageDOM;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A trace held as XML: one "Trace" block of "Element" children with the attributes
 * Configuration, Repository and Nickname. An element's index is its place in the block, so
 * removing one moves the later ones up. A new trace starts empty.
 */
public class MCMCTraceDOM extends RepositoryStorageDOM implements MCMCTraceStorage{

	public MCMCTraceDOM(){
		super();
		this.clearTrace();
	}

	public Class getDOMStorageClass(){
		return MCMCTraceDOM.class;
	}

	public String getRootElementName(){
		return "MCMCTrace";
	}

	/**
	 * The blank Element fixes the three attributes an entry has. addElementToTrace clones the
	 * first Element of templateDOM and overwrites those attributes.
	 */
	protected void specifyStorage(Document doc, Element root){
		Element el = doc.createElement("Trace");
		Element elem = doc.createElement("Element");
		elem.setAttribute("Configuration", "");
		elem.setAttribute("Repository", "");
		elem.setAttribute("Nickname", "");
		el.appendChild(elem);
		root.appendChild(el);
	}

	/**
	 * Exactly one Trace element must exist anywhere under the root. None or several throw.
	 */
	private Element getTraceRoot(){
		NodeList ff = storageRoot.getElementsByTagName("Trace");
		if(ff.getLength() != 1){
			throw new RuntimeException("The root Trace Element could not be found.");
		}
		return (Element) ff.item(0);
	}

	/**
	 * All Element descendants of the block, in document order. Their positions are the indices
	 * used below.
	 */
	private NodeList elements(){
		return this.getTraceRoot().getElementsByTagName("Element");
	}

	public void addElementToTrace(RepositoryElement elem){
		Element el = (Element) templateDOM.getElementsByTagName("Element").item(0).cloneNode(true);
		el.setAttribute("Configuration", elem.getConfiguration());
		el.setAttribute("Repository", elem.getRepository());
		el.setAttribute("Nickname", elem.getNickname());
		this.getTraceRoot().appendChild(el);
	}

	/** The element at j, or null when there is none. */
	public RepositoryElement getElement(int j){
		// Valid indices run from 0 to size minus one. With three entries, j = 3 or j = -1 gives
		// null.
		if(j < 0 || j >= this.sizeOfTrace()){
			return null;
		}
		Element el = (Element) this.elements().item(j);
		return new RepositoryElement(el.getAttribute("Configuration"), el.getAttribute("Repository"), el.getAttribute("Nickname"));
	}

	/** Removes and returns the element at k (null when there is none); the later ones move up. */
	public RepositoryElement removeElement(int k){
		RepositoryElement out = this.getElement(k);
		if(out != null){
			// Looks the node up again by index. The block must hold it as a direct child for
			// removeChild to succeed.
			this.getTraceRoot().removeChild(this.elements().item(k));
		}
		return out;
	}

	public int sizeOfTrace(){
		return this.elements().getLength();
	}

	public void clearTrace(){
		Element root = this.getTraceRoot();
		// Removes every child node, whitespace text included, not only Element entries.
		while(root.hasChildNodes()){
			root.removeChild(root.getLastChild());
		}
	}

	/**
	 * Takes the oldest entry, or null on an empty trace.
	 */
	public RepositoryElement poll(){
		return this.removeElement(0);
	}

	public void offer(RepositoryElement elem){
		this.addElementToTrace(elem);
	}
}
