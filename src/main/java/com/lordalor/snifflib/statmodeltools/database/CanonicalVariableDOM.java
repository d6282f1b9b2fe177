/*
 * Keeps a canonical variable's coefficients in an XML DOM: under storageRoot sits one Coefficients
 * element holding Coefficient elements, each with a CoefficientName and a CoefficientValue
 * attribute. specifyStorage writes that skeleton with a single placeholder entry, and
 * addCoefficient grows it by cloning the one Coefficient element found in templateDOM. Every
 * lookup goes back through getCoefficientsRoot, which searches storageRoot afresh on each call.
 * The parameter-set methods (addParam, getParam, setParam and the rest) map onto the coefficient
 * methods, so generic parameter-set code and coefficient code edit the same elements. Values stay
 * strings and are parsed to doubles only in getDblParamSet.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.statmodeltools.workbench.CanonicalVariableFrame;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** This is xml used to store the paramset 
*/

public class CanonicalVariableDOM extends ParameterSetDOM implements CanonicalVariableStorage {

/**
 * Holds the Coefficients element found by the latest getCoefficientsRoot call; it is overwritten
 * on every lookup, not read back as a cache.
 */
private  Element coefficientsRoot;


/**
 * clearCoefficients runs right after super(), so the Coefficients element must already be under
 * storageRoot by then or getCoefficientsRoot throws; the new object then holds zero Coefficient
 * entries.
 */
public CanonicalVariableDOM(){
	super();
	this.clearCoefficients();
	}

public Class getDefaultGraphicalEditorClass(){
	return CanonicalVariableFrame.class;
	}

public Class getStorageTransferAgentClass(){
	return CanonicalVariableTransferAgent.class;
	}

public Class getDOMStorageClass(){
	return CanonicalVariableDOM.class;
	}


public String getRootElementName(){
	return "CanonicalVariable";
	}

/**
 * Writes one Coefficients element with exactly one Coefficient, named untitled and valued 0; if
 * templateDOM is built from this skeleton, a second entry here would make every addCoefficient
 * throw, since it demands exactly one.
 */
protected void specifyStorage(Document doc,Element root){
	
	Element el = doc.createElement("Coefficients");
	Element pb = doc.createElement("Coefficient");
	Attr att = doc.createAttribute("CoefficientName");
	att.setValue("untitled");
	pb.setAttributeNode(att);
	att = doc.createAttribute("CoefficientValue");
	att.setValue("0");
	pb.setAttributeNode(att);
	el.appendChild(pb);
	root.appendChild(el);

	} 


/**
 * Searches all descendants of storageRoot, not only direct children, and insists on exactly one
 * Coefficients element: zero, two or more all throw.
 */
protected Element getCoefficientsRoot(){
	NodeList ff = storageRoot.getElementsByTagName("Coefficients");
	Element Result = null;
	if(ff.getLength() != 1){
		throw new RuntimeException("The root Coefficients Element could not be found.");
		}
	else{
		Result = (Element) ff.item(0);
		this.coefficientsRoot = Result;
		}

	return coefficientsRoot;
	}


protected Element getParametersRoot(){
        return this.getCoefficientsRoot();
        }


/**
 * Linear scan in document order that returns the first Coefficient whose CoefficientName equals
 * name exactly (case-sensitive), or null when none does; a null name never matches and also gives
 * null.
 */
protected Element getCoefficientElement(String name) {
	Element rootBlock = this.getCoefficientsRoot();
	NodeList ff = rootBlock.getElementsByTagName("Coefficient");
	Element out=null;
	for(int j = 0;j < ff.getLength();j++){
		Element parmnode = (Element) ff.item(j);
		String n = parmnode.getAttribute("CoefficientName");
		if(n.equals(name)){
			out = parmnode;
			break;
			}
		}
	return out;
	}


/**
 * Strips children from the end until none are left, leaving an empty Coefficients element in place
 * for later additions.
 */
public void clearCoefficients(){
	Element tr = this.getCoefficientsRoot();
	Element exp = null;
	while(tr.hasChildNodes()){
		exp = (Element) tr.getLastChild();
		tr.removeChild(exp);
		}
	return;
	}

/**
 * The deep clone keeps the template's CoefficientValue and only the name is set, then it is
 * appended after existing entries; adding the same name twice gives two entries, and lookups by
 * name see only the first.
 */
public void addCoefficient(String name){
	NodeList dummyexps = templateDOM.getElementsByTagName("Coefficient");
	if(dummyexps.getLength() != 1){
		throw new RuntimeException("Template has been corrupted. Wrong number of support elements.");
		}
	else{
		Element newexp = (Element) ((Element) dummyexps.item(0)).cloneNode(true);
		Element rootSupport = this.getCoefficientsRoot();
		newexp.setAttribute("CoefficientName",name);
		rootSupport.appendChild(newexp);
		}
	return;
	}

/**
 * Counts every Coefficient element below the root, duplicates included; zero right after
 * clearCoefficients.
 */
public int numberOfCoefficients(){
	Element rootBlock = this.getCoefficientsRoot();
	NodeList ff = rootBlock.getElementsByTagName("Coefficient");
	return ff.getLength();
	}


/**
 * Names come back in document order, which for entries made by addCoefficient is the order they
 * were added.
 */
public Vector coefficientNames(){
	Vector out = new Vector();
	Element rootBlock = this.getCoefficientsRoot();
	NodeList ff = rootBlock.getElementsByTagName("Coefficient");
	for(int j = 0;j < ff.getLength();j++){
		Element parmnode = (Element) ff.item(j);
		String n = parmnode.getAttribute("CoefficientName");
		out.add(n);
		}
	return out;
	}


/**
 * An absent name is ignored without error; with duplicates only the first matching element is
 * removed.
 */
public void removeCoefficient(String name){
	Element exp = this.getCoefficientElement(name);

	if(exp!=null){
		Element rootSupport = this.getCoefficientsRoot();
		rootSupport.removeChild(exp);
		}

	return;
	}


/**
 * Unlike hasCoefficient, a missing name throws a RuntimeException instead of returning null.
 */
public String getCoefficient(String name){
	String value=null;
	Element exp = this.getCoefficientElement(name);
	if(exp!=null){
		value = exp.getAttribute("CoefficientValue");
		return value;
		}
	else{
		throw new RuntimeException("Coefficient named "+name+" does not exist in set.  You should add it first.");
	        }

	}

/**
 * Only updates an existing entry, so addCoefficient must come first or this throws.
 */
public void setCoefficient(String name,String value){
	Element exp = this.getCoefficientElement(name);
	if(exp!=null){
		exp.setAttribute("CoefficientValue",value);
		}
	else{
		throw new RuntimeException("Coefficient named "+name+" does not exist in set."); 
	        } 
	return;
	}


/**
 * Hands the copy to the transfer agent, which must be a CanonicalVariableTransferAgent or the cast
 * throws ClassCastException.
 */
public void copyCoefficients(RepositoryStorage that){
	((CanonicalVariableTransferAgent)this.transferAgent).copyCoefficients(that);
	return;
	}


/**
 * Non-throwing presence check built on the same first-match lookup as getCoefficient.
 */
public boolean hasCoefficient(String s){
	boolean out = false;
	Element exp = getCoefficientElement(s);
	if(exp!=null){
		out = true;
		}
	return out;
	}


/**
 * Replaces all entries with the set's parameters: each name is added, then given the text of its
 * matrix's first element, so a matrix whose element 0 is 2.5 becomes CoefficientValue 2.5;
 * elements past index 0 are not stored.
 */
public void setUsingDblParamSet(DblParamSet X){
	
	this.clearCoefficients();
	String [] pnames = X.parameterSet();
	for(int j = 0;j < pnames.length;j++){
		this.addCoefficient(pnames[j]);
		DblMatrix val = X.getParam(pnames[j]);
		this.setCoefficient(pnames[j],val.getDoubleAt(0).toString());
		}

	}




/**
 * These parameter methods forward to the coefficient ones, so generic parameter-set callers read
 * and write the same Coefficient elements.
 */
public Vector parameterNames(){
	return this.coefficientNames();
	}



public void addParam(String name){
	this.addCoefficient(name);
	}


public void removeParam(String name){
	this.removeCoefficient(name);
	}


/**
 * Same lookup and same missing-name exception as getCoefficient.
 */
public String getParam(String name){
	String value=null;
	Element exp = this.getCoefficientElement(name);
	if(exp!=null){
		value = exp.getAttribute("CoefficientValue");
		return value;
		}
	else{
		throw new RuntimeException("Coefficient named "+name+" does not exist in set.  You should add it first.");
	        }

	}


public void setParam(String name,String value){
	Element exp = this.getCoefficientElement(name);
	if(exp!=null){
		exp.setAttribute("CoefficientValue",value);
		}
	else{
		throw new RuntimeException("Coefficient named "+name+" does not exist in set. You should add it first."); 
	        } 
	return;
	}


/**
 * Writes value into every Coefficient, duplicates included; with no entries nothing changes.
 */
public void setAllParam(String value){

	Element rootBlock = this.getCoefficientsRoot();
	NodeList ff = rootBlock.getElementsByTagName("Coefficient");
	for(int j = 0;j < ff.getLength();j++){
		Element parmnode = (Element) ff.item(j);
		parmnode.setAttribute("CoefficientValue",value);
		}
	}


public boolean hasParameter(String s){
	return this.hasCoefficient(s);
	}

public void clearParameters(){
	return;
	}

public void copyParameters(RepositoryStorage that){
	this.copyCoefficients(that);	
	}

public int numberOfParams(){
	return this.numberOfCoefficients();
	}

/**
 * Parses each CoefficientValue with new Double and stores it under its name; an empty or
 * non-numeric value throws NumberFormatException and no set is returned.
 */
public DblParamSet getDblParamSet(){

	Element rootBlock = this.getCoefficientsRoot();
	NodeList ff = rootBlock.getElementsByTagName("Coefficient");
	DblParamSet out = new DblParamSet();
	for(int j = 0;j < ff.getLength();j++){
		Element parmnode = (Element) ff.item(j);
		String name = parmnode.getAttribute("CoefficientName");
		String value = parmnode.getAttribute("CoefficientValue");
		out.setParam(name,new DblMatrix(new Double(value)));
		}

	return out;
	}

/**
 * Both show overloads defer to the transfer agent, cast to ParameterSetTransferAgent.
 */
public void show(){
	((ParameterSetTransferAgent)this.transferAgent).show();
	}
	
public void show(final String n){
	((ParameterSetTransferAgent)this.transferAgent).show(n);
	}

}
