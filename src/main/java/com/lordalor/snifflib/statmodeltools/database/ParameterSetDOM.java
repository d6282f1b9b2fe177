package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageDOM;
import com.lordalor.snifflib.statmodeltools.workbench.ParameterSetFrame;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A parameter set held as XML: one "Parameters" block of "Parameter" elements with the attributes
 * ParameterName and ParameterValue, in the order they were added. The template holds one
 * placeholder Parameter (value "1.0") that addParam clones; a new set starts empty.
 */
public class ParameterSetDOM extends RepositoryStorageDOM implements ParameterSetStorage{

	/**
	 * clearParameters removes the template's placeholder from this document, so a new set has no
	 * parameters. addParam still works because it clones from templateDOM.
	 */
	public ParameterSetDOM(){
		super();
		this.clearParameters();
	}

	public Class getDefaultGraphicalEditorClass(){
		return ParameterSetFrame.class;
	}

	public Class getStorageTransferAgentClass(){
		return ParameterSetTransferAgent.class;
	}

	public Class getDOMStorageClass(){
		return ParameterSetDOM.class;
	}

	public String getRootElementName(){
		return "ParameterSet";
	}

	/**
	 * The placeholder Parameter must stay the only Parameter in the template, or addParam throws.
	 */
	protected void specifyStorage(Document doc, Element root){
		Element el = doc.createElement("Parameters");
		Element par = doc.createElement("Parameter");
		par.setAttribute("ParameterName", "untitled");
		par.setAttribute("ParameterValue", "1.0");
		el.appendChild(par);
		root.appendChild(el);
	}

	/**
	 * The one block holding the parameters; subclasses that keep them under another name
	 * override this.
	 */
	protected Element getParametersRoot(){
		// More than one Parameters block, or none, is treated as a corrupt document.
		NodeList ff = storageRoot.getElementsByTagName("Parameters");
		if(ff.getLength() != 1){
			throw new RuntimeException("The root Parameters Element could not be found.");
		}
		return (Element) ff.item(0);
	}

	/** The first Parameter of that name, or null. */
	protected Element getParameterElement(String name){
		// Only the first match is returned. After duplicate addParam calls, removeParam and
		// setParam act on the earliest copy only.
		NodeList ff = this.getParametersRoot().getElementsByTagName("Parameter");
		for(int j = 0; j < ff.getLength(); j++){
			Element el = (Element) ff.item(j);
			if(el.getAttribute("ParameterName").equals(name)){
				return el;
			}
		}
		return null;
	}

	public Vector parameterNames(){
		Vector out = new Vector();
		NodeList ff = this.getParametersRoot().getElementsByTagName("Parameter");
		for(int j = 0; j < ff.getLength(); j++){
			out.add(((Element) ff.item(j)).getAttribute("ParameterName"));
		}
		return out;
	}

	public int numberOfParams(){
		return this.getParametersRoot().getElementsByTagName("Parameter").getLength();
	}

	/** Appends a clone of the template's placeholder under the name, as the SQL storages insert a row. */
	public void addParam(String name){
		NodeList dummy = templateDOM.getElementsByTagName("Parameter");
		if(dummy.getLength() != 1){
			throw new RuntimeException("Template has been corrupted. Wrong number of support elements.");
		}
		Element el = (Element) dummy.item(0).cloneNode(true);
		el.setAttribute("ParameterName", name);
		this.getParametersRoot().appendChild(el);
	}

	public void removeParam(String name){
		Element el = this.getParameterElement(name);
		if(el != null){
			el.getParentNode().removeChild(el);
		}
	}

	/** The value as text, or null when there is no such parameter. */
	public String getParam(String name){
		Element el = this.getParameterElement(name);
		return el == null ? null : el.getAttribute("ParameterValue");
	}

	/** Changes an existing parameter only, as the SQL storages update its row. */
	public void setParam(String name, String value){
		// A name that is not present is ignored silently.
		Element el = this.getParameterElement(name);
		if(el != null){
			el.setAttribute("ParameterValue", value);
		}
	}

	public void setAllParam(String value){
		NodeList ff = this.getParametersRoot().getElementsByTagName("Parameter");
		for(int j = 0; j < ff.getLength(); j++){
			((Element) ff.item(j)).setAttribute("ParameterValue", value);
		}
	}

	public boolean hasParameter(String name){
		return this.getParameterElement(name) != null;
	}

	public void clearParameters(){
		Element root = this.getParametersRoot();
		// Removes every child node, including any whitespace text between the Parameter elements.
		while(root.hasChildNodes()){
			root.removeChild(root.getLastChild());
		}
	}

	/**
	 * addParam must come before setParam, because setParam changes only existing elements. For
	 * example, a 1x1 matrix holding 2.5 is stored as "2.5".
	 */
	public void setUsingDblParamSet(DblParamSet X){
		this.clearParameters();
		String[] pnames = X.parameterSet();
		for(int j = 0; j < pnames.length; j++){
			this.addParam(pnames[j]);
			this.setParam(pnames[j], X.getParam(pnames[j]).getDoubleAt(0).toString());
		}
	}

	/** Each value must parse as a Double; the order is the document order. */
	public DblParamSet getDblParamSet(){
		// A missing or non-numeric ParameterValue makes the Double constructor throw
		// NumberFormatException.
		DblParamSet out = new DblParamSet();
		NodeList ff = this.getParametersRoot().getElementsByTagName("Parameter");
		for(int j = 0; j < ff.getLength(); j++){
			Element el = (Element) ff.item(j);
			out.setParam(el.getAttribute("ParameterName"), new DblMatrix(new Double(el.getAttribute("ParameterValue"))));
		}
		return out;
	}

	public void copyParameters(RepositoryStorage that){
		((ParameterSetTransferAgent)this.transferAgent).copyParameters(that);
	}
}
