/*
 * Keeps a generalized linear model description as an XML DOM tree under the inherited storageRoot:
 * single text elements hold the left-hand side, right-hand-side terms, analysis-by terms and data
 * set nickname, and five container elements hold repeated children for variables, random terms,
 * class terms, double parameters and mapped variables. Each container child is identified by a
 * name attribute; lookups scan a container and return the first match or null. Add methods
 * deep-clone the one matching element from the inherited templateDOM, set its name, and append it
 * only when that name is absent.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.datatypes.DataSet;
import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.invprobs.StatisticalModel;
import com.lordalor.snifflib.statmodeltools.workbench.GLMStorageFrame;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GLMStorageDOM extends StatisticalModelDOM implements GLMStorage
{
	/**
	 * Each of these root fields is reassigned by its getter on every call, so it holds the last
	 * lookup rather than a lookup made once at construction.
	 */
	private Element classTermsRoot;
	private Element randomTermsRoot;
	private Element variablesRoot;
	private Element analysisByTermsRoot;
	private Element modelRightHandSideTermsRoot;
	private Element parameterRoot;
	private Element mappedVariablesRoot;

	/**
	 * After the superclass constructor runs, every container is emptied, so a new storage starts
	 * with no terms, variables, parameters or mappings while keeping the single-valued text
	 * elements.
	 */
	public GLMStorageDOM()
	{
		super();
		this.clearMappedVariables();
		this.clearRandomTerms();
		this.clearClassTerms();
		this.clearVariables();
		this.clearDoubleParameters();
	}

	public Class getDOMStorageClass(){
		return GLMStorageDOM.class;
	}

	public String getRootElementName(){
		return "GLMStorage";
	}

	public Class getStorageTransferAgentClass(){
		return GLMStorageTransferAgent.class;
	}


	public String getStatisticalModelClassName(){return null;}

	public void setStatisticalModelClassName(String clsName){}

	/**
	 * Removes children from last to first until none remain; every child must be an Element, or
	 * the cast throws ClassCastException.
	 */
	private void clearDoubleParameters(){
		Element par = getDoubleParametersRoot();
		Element chld = null;
		while(par.hasChildNodes()){
			chld = (Element) par.getLastChild();
			par.removeChild(chld);
		}

	}

	private void clearMappedVariables(){
		Element par = getMappedVariablesRoot();
		Element chld = null;
		while(par.hasChildNodes()){
			chld = (Element) par.getLastChild();
			par.removeChild(chld);
		}

	}

	private void clearVariables(){
		Element variables = getVariablesRoot();
		Element var = null;
		while(variables.hasChildNodes()){
			var = (Element) variables.getLastChild();
			variables.removeChild(var);
		}
	}

	private void clearRandomTerms(){
		Element randomTerms = getRandomTermsRoot();
		Element rndTrm = null;
		while(randomTerms.hasChildNodes()){
			rndTrm = (Element) randomTerms.getLastChild();
			randomTerms.removeChild(rndTrm);
		}
	}

	private void clearClassTerms(){
		Element classTerms = getClassTermsRoot();
		Element clsTrm = null;
		while(classTerms.hasChildNodes()){
			clsTrm = (Element) classTerms.getLastChild();
			classTerms.removeChild(clsTrm);
		}
	}

	/**
	 * getElementsByTagName searches all descendants of storageRoot, not just direct children, so
	 * exactly one ClassTerms element must exist anywhere in the tree or a RuntimeException is
	 * thrown.
	 */
	private Element getClassTermsRoot(){
		NodeList els = storageRoot.getElementsByTagName("ClassTerms");
		Element el = null;
		if( els.getLength() != 1 ){
			throw new RuntimeException("The root ClassTerms Element could not be found.");
		}
		el = (Element) els.item(0);
		this.classTermsRoot = el;
		return	this.classTermsRoot;
	}

	private Element getRandomTermsRoot(){
		NodeList els = storageRoot.getElementsByTagName("RandomTerms");
		Element el = null;
		if( els.getLength() != 1 ){
			throw new RuntimeException("The root RandomTerms Element could not be found.");
		}
		el = (Element) els.item(0);
		this.randomTermsRoot = el;
		return	this.randomTermsRoot;
	}

	private Element getVariablesRoot(){
		NodeList els = storageRoot.getElementsByTagName("Variables");
		Element el = null;
		if( els.getLength() != 1 ){
			throw new RuntimeException("The root Variables Element could not be found.");
		}
		el = (Element) els.item(0);
		this.variablesRoot = el;
		return	this.variablesRoot;
	}

	private Element getMappedVariablesRoot(){
		NodeList els = storageRoot.getElementsByTagName("MappedVariables");
		Element el = null;
		if( els.getLength() != 1 ){
			throw new RuntimeException("The root MappedVariables Element could not be found.");
		}
		el = (Element) els.item(0);
		this.mappedVariablesRoot = el;
		return	this.mappedVariablesRoot;
	}

	private Element getDoubleParametersRoot(){
		NodeList els = storageRoot.getElementsByTagName("Parameters");
		Element el = null;
		if( els.getLength() != 1 ){
			throw new RuntimeException("The root Parameters Element could not be found.");
		}
		el = (Element) els.item(0);
		this.parameterRoot = el;
		return	this.parameterRoot;
	}



	private Element getAnalysisByTermsRoot(){
		NodeList els = storageRoot.getElementsByTagName("AnalysisByTerms");
		Element el = null;
		if( els.getLength() != 1 ){
			throw new RuntimeException("The root AnalysisByTerms Element could not be found.");
		}
		el = (Element) els.item(0);
		this.analysisByTermsRoot = el;
		return	this.analysisByTermsRoot;
	}


	private Element getModelRightHandSideTermsRoot(){
		NodeList els = storageRoot.getElementsByTagName("ModelRightHandSideTerms");
		Element el = null;
		if( els.getLength() != 1 ){
			throw new RuntimeException("The root RightHandSizeTerms Element could not be found.");
		}
		el = (Element) els.item(0);
		this.modelRightHandSideTermsRoot = el;
		return	this.modelRightHandSideTermsRoot;
	}



	/**
	 * Builds the layout: four text elements, then five containers each holding exactly one sample
	 * child, which gives the add methods a single element per tag to clone.
	 */
	protected void specifyStorage(Document doc, Element ro){

		Element el = doc.createElement("ModelLeftHandSide");	
		el.appendChild( doc.createTextNode("Intensity") );
		ro.appendChild(el);


		el = doc.createElement("ModelRightHandSideTerms");
		el.appendChild( doc.createTextNode("Height + Weight + Height*Weight") );
		ro.appendChild(el);

		el = doc.createElement("AnalysisByTerms");
		el.appendChild( doc.createTextNode("Run") );
		ro.appendChild(el);

		el = doc.createElement("DataSet");
		el.appendChild( doc.createTextNode("com.yourdomain.dataset") );
		ro.appendChild(el);


		Element container = doc.createElement("Variables");
		el = doc.createElement("Variable");
		Attr attr = doc.createAttribute("VariableName");
		attr.setValue("Height");
		el.setAttributeNode(attr);
		container.appendChild(el);
		ro.appendChild(container);


		container = doc.createElement("RandomTerms");
		el = doc.createElement("RandomTerm");
		attr = doc.createAttribute("RandomTermName");
		attr.setValue("Weight");
		el.setAttributeNode(attr);
		container.appendChild(el);
		ro.appendChild(container);


		container = doc.createElement("ClassTerms");
		el = doc.createElement("ClassTerm");
		attr = doc.createAttribute("ClassTermName");
		attr.setValue("Run");
		el.setAttributeNode(attr);
		container.appendChild(el);
		ro.appendChild(container);


		// The Parameter sample carries both a name and a value attribute, so a clone of it already
		// has a ParameterValue.
		container = doc.createElement("Parameters");
		el = doc.createElement("Parameter");
		attr = doc.createAttribute("ParameterName");
		attr.setValue("height");
		el.setAttributeNode(attr);
		attr = doc.createAttribute("ParameterValue");
		attr.setValue("4.53");
		el.setAttributeNode(attr);
		container.appendChild(el);
		ro.appendChild(container);

		// A MappedVariable links a model variable (VariableName) to a data set column
		// (DataColumn); here Weight maps to Mass.
		container = doc.createElement("MappedVariables");
		el = doc.createElement("MappedVariable");
		attr = doc.createAttribute("DataColumn");
		attr.setValue("Mass");
		el.setAttributeNode(attr);
		attr = doc.createAttribute("VariableName");
		attr.setValue("Weight");
		el.setAttributeNode(attr);
		container.appendChild(el);
		ro.appendChild(container);

	}

	/**
	 * Linear scan in document order; returns the first ClassTerm whose ClassTermName equals term,
	 * or null if none matches. A null term throws NullPointerException once any child exists.
	 */
	protected Element getClassTerm(String term){
		Element found = null;
		NodeList matches = this.getClassTermsRoot().getElementsByTagName("ClassTerm");

		if( matches.getLength() > 0){
			String value;
			for(int i =0; i<matches.getLength(); i++){
				value = ((Element) matches.item(i)).getAttribute("ClassTermName");
				if( term.equals(value) ){
					found = (Element) matches.item(i);
					break;
				}
			}
		}
		return found;
	}

	/**
	 * Matches on ParameterName, the same as getDoubleParameter; removal and value access go
	 * through this one, while addDoubleParameter uses the other.
	 */
	protected Element getParameter(String term){
		Element found = null;
		NodeList matches = this.getDoubleParametersRoot().getElementsByTagName("Parameter");

		if( matches.getLength() > 0){
			String value;
			for(int i =0; i<matches.getLength(); i++){
				value = ((Element) matches.item(i)).getAttribute("ParameterName");
				if( term.equals(value) ){
					found = (Element) matches.item(i);
					break;
				}
			}
		}
		return found;
	}

	/**
	 * Matches on the model-side VariableName, not on DataColumn, so lookups and removals are keyed
	 * by model variable.
	 */
	protected Element getMappedVariable(String term){
		Element found = null;
		NodeList matches = this.getMappedVariablesRoot().getElementsByTagName("MappedVariable");

		if( matches.getLength() > 0){
			String value;
			for(int i =0; i<matches.getLength(); i++){
				value = ((Element) matches.item(i)).getAttribute("VariableName");
				if( term.equals(value) ){
					found = (Element) matches.item(i);
					break;
				}
			}
		}
		return found;
	}

	protected Element getVariable(String term){
		Element found = null;
		NodeList matches = this.getVariablesRoot().getElementsByTagName("Variable");

		if( matches.getLength() > 0){
			String value;
			for(int i =0; i<matches.getLength(); i++){
				value = ((Element) matches.item(i)).getAttribute("VariableName");
				if( term.equals(value) ){
					found = (Element) matches.item(i);
					break;
				}
			}
		}
		return found;
	}

	protected Element getRandomTerm(String term){
		Element found = null;
		NodeList matches = this.getRandomTermsRoot().getElementsByTagName("RandomTerm");

		if( matches.getLength() > 0){
			String value;
			for(int i =0; i<matches.getLength(); i++){
				value = ((Element) matches.item(i)).getAttribute("RandomTermName");
				if( term.equals(value) ){
					found = (Element) matches.item(i);
					break;
				}
			}
		}
		return found;
	}

	/**
	* Gets the left hand side of a model.
	*/
	public String getModelLeftHandSide(){
		String result;
		// Reads the text content of the ModelLeftHandSide element through the inherited helper.
		result = this.getTextNodeByElementName("ModelLeftHandSide");
		return result;
	}

	public void setModelLeftHandSide(String varname){
		this.setTextNodeByElementName("ModelLeftHandSide",varname);
	}

	/**
	 * No-op when the name is already present, so calling addClassTerm("Run") twice leaves one Run
	 * entry. The template must hold exactly one ClassTerm element or a RuntimeException is thrown.
	 */
	public void addClassTerm(String varname){
		
		Element elm = this.getClassTerm(varname);
		if( elm == null ){
			NodeList exps = this.templateDOM.getElementsByTagName("ClassTerm");
			if ( exps.getLength() != 1){
				throw new RuntimeException("Template has been corrupted. Wrong number of elements.");
			}
			// cloneNode(true) copies the template element with its attributes and children; only
			// ClassTermName is then overwritten.
			Element copy = (Element) exps.item(0).cloneNode(true);
			copy.setAttribute("ClassTermName",varname);
			Element root = this.getClassTermsRoot();
			root.appendChild(copy);
		}
	}

	public void removeClassTerm(String varname){
		Element found = this.getClassTerm(varname);
		if( found != null ){
			// Uses the cached field directly; getClassTerm just refreshed it via
			// getClassTermsRoot, so it is the current container.
			this.classTermsRoot.removeChild(found);
		}
	}

	/**
	 * Returns names in document order; an empty container yields an empty Vector rather than null.
	 */
	public Vector getClassTerms(){
		NodeList terms = this.getClassTermsRoot().getElementsByTagName("ClassTerm");
		Vector termsOut = new Vector();
		Element termName;
		if( terms.getLength() != 0){
			termsOut = new Vector();
			for(int i=0; i<terms.getLength(); i++){
				termName = (Element) terms.item(i);
				termsOut.add( termName.getAttribute("ClassTermName") );
			}
		}
		return termsOut;
	}

	public void setAnalysisByTerms(String varname){
		this.setTextNodeByElementName("AnalysisByTerms",varname);
	}

	public String getAnalysisByTerms(){
		String result;
		result = this.getTextNodeByElementName("AnalysisByTerms");
		return result;
	}

	public void setModelRightHandSideTerms(String varname){
		this.setTextNodeByElementName("ModelRightHandSideTerms",varname);
	}

	public String getModelRightHandSideTerms(){
		String result;
		result = this.getTextNodeByElementName("ModelRightHandSideTerms");
		return result;
	}

	/**
	 * Collects VariableName attributes in document order, empty Vector when there are none.
	 */
	public Vector getVariables(){
		NodeList terms = this.getVariablesRoot().getElementsByTagName("Variable");
		Vector termsOut = new Vector();
		Element termName;
		if( terms.getLength() != 0){
			termsOut = new Vector();
			for(int i=0; i<terms.getLength(); i++){
				termName = (Element) terms.item(i);
				termsOut.add( termName.getAttribute("VariableName") );
			}
		}
		return termsOut;
	}

	/**
	 * Adds a Variable only when the name is new, cloning the template's single Variable element;
	 * otherwise nothing changes.
	 */
	public void addVariable(String var){
		
		Element elm = this.getVariable(var);
		if( elm == null ){
			NodeList exps = this.templateDOM.getElementsByTagName("Variable");
			if ( exps.getLength() != 1){
				throw new RuntimeException("Template has been corrupted. Wrong number of elements.");
			}
			Element copy = (Element) exps.item(0).cloneNode(true);
			copy.setAttribute("VariableName",var);
			Element r = this.getVariablesRoot();
			r.appendChild(copy);
		}
	}

	public void removeVariable(String var){
		Element found = this.getVariable(var);
		if( found != null ){
			this.getVariablesRoot().removeChild(found);
		}
	}

	/**
	 * Same search as getParameter: first Parameter whose ParameterName equals expname, or null.
	 */
	protected Element getDoubleParameter(String expname){

		NodeList exps = this.getDoubleParametersRoot().getElementsByTagName("Parameter");
		Element result = null;
		for(int i=0; i<exps.getLength(); i++){
			Element Experiment = (Element) exps.item(i);
			String ExperimentName = Experiment.getAttribute("ParameterName");
			if( expname.equals(ExperimentName) ){
				result = Experiment;
				break;
			}
		}
		return result;
	}

	/**
	 * Adds a RandomTerm only when absent; requires exactly one RandomTerm in the template.
	 */
	public void addRandomTerm(String varname){
		Element chk = this.getRandomTerm(varname);

		if( chk == null ){
			NodeList exps = this.templateDOM.getElementsByTagName("RandomTerm");
			if ( exps.getLength() != 1){
				throw new RuntimeException("Template has been corrupted. Wrong number of elements.");
			}
			Element copy = (Element) exps.item(0).cloneNode(true);
			copy.setAttribute("RandomTermName",varname);
			Element root = this.getRandomTermsRoot();
			root.appendChild(copy);
		}
	}

	public Vector getParameterNames(){
		System.out.println("Getting parameter names /////////////////////////////////////////////////");
		NodeList terms = this.getDoubleParametersRoot().getElementsByTagName("Parameter");
		Vector termsOut = new Vector();
		Element termName;
		if( terms.getLength() != 0) {
			termsOut = new Vector();
			for(int i=0; i<terms.getLength(); i++){
				termName = (Element) terms.item(i);
				termsOut.add(termName.getAttribute("ParameterName") );
			}
		}
		return termsOut;
	}

	/**
	 * Converts each Parameter to a DblMatrix entry in the returned set. A value that new Double
	 * cannot parse, for example "abc", raises an exception that is caught, and the entry becomes
	 * 1.0 instead; "4.53" yields 4.53.
	 */
	public DblParamSet getParameterSet(){
		DblParamSet out = new DblParamSet();
		NodeList terms = this.getDoubleParametersRoot().getElementsByTagName("Parameter");
		Element termName;
		String term;
		String value;
		if( terms.getLength() != 0) {
			for(int i=0; i<terms.getLength(); i++){
				termName = (Element) terms.item(i);
				term = termName.getAttribute("ParameterName");
				value = termName.getAttribute("ParameterValue");
				try{
					out.setParam(term, new DblMatrix(new Double(value)));
				}
				catch(Exception err){
					out.setParam(term, new DblMatrix(1.0));
				}
			}
		}
		return out;
	}

	/**
	 * Only ParameterName is changed on the clone, so the new parameter starts with whatever
	 * ParameterValue the template element carries.
	 */
	public void addDoubleParameter(String param){
		Element chk = this.getDoubleParameter(param);
		if( chk == null ){
			NodeList exps = this.templateDOM.getElementsByTagName("Parameter");
			if ( exps.getLength() != 1){
				throw new RuntimeException("Template has been corrupted. Wrong number of elements.");
			}
			Element copy = (Element) exps.item(0).cloneNode(true);
			copy.setAttribute("ParameterName",param);
			Element root = this.getDoubleParametersRoot();
			root.appendChild(copy);
		}
	}

	public void removeDoubleParameter(String param){
		Element found = this.getParameter(param);
		if( found != null ){
			this.getDoubleParametersRoot().removeChild(found);
		}
	}

	/**
	 * The parameter must already exist: for an unknown name getParameter returns null and
	 * setAttribute throws NullPointerException.
	 */
	public void setDoubleParameterValueFor(String param, String val){
		Element found = this.getParameter(param);
		found.setAttribute("ParameterValue",val);
	}

	/**
	 * Same precondition as the setter: an unknown name throws NullPointerException.
	 */
	public String getDoubleParameterValueFor(String param){
		Element found = this.getParameter(param);
		return found.getAttribute("ParameterValue");
	}

	public DataSet getDataSet(){
		return null;
	}

	/**
	 * The nickname is kept as the text of the DataSet element and read back by the matching
	 * getter.
	 */
	public void setFlatFileSetStorageNickname(String s){
		this.setTextNodeByElementName("DataSet",s);
	}

	public String getFlatFileSetStorageNickname(){
		return this.getTextNodeByElementName("DataSet");
	}


	public Class getDefaultGraphicalEditorClass(){
		return GLMStorageFrame.class;	
	}

	public StatisticalModel getStatisticalModel(){
		return null;
	}

	/**
	 * Silently ignores names that are not present.
	 */
	public void removeRandomTerm(String varname){
		Element found = this.getRandomTerm(varname);
		if( found != null ){
			this.getRandomTermsRoot().removeChild(found);
		}
	}

	/**
	 * RandomTermName values in document order; empty Vector when there are none.
	 */
	public Vector getRandomTerms(){
		NodeList terms = this.getRandomTermsRoot().getElementsByTagName("RandomTerm");
		Vector termsOut = new Vector();
		Element termName;
		if( terms.getLength() != 0) {
			termsOut = new Vector();
			for(int i=0; i<terms.getLength(); i++){
				termName = (Element) terms.item(i);
				termsOut.add( termName.getAttribute("RandomTermName") );
			}
		}
		return termsOut;
	}

	/**
	 * Copying into a HashSet drops document order and collapses any repeated names.
	 */
	public Set getDeclaredVariables(){
		HashSet out = new HashSet(this.getVariables());
		return out;
	}

	/**
	 * Declaring and revoking variables are aliases for addVariable and removeVariable, so the same
	 * duplicate and absent-name rules apply.
	 */
	public void declareVariable(String var){
		this.addVariable(var);
	}

	public void revokeVariable(String var){
		this.removeVariable(var);
	}

	/**
	 * Built from getParameterNames, so order is lost and duplicate names collapse.
	 */
	public Set getDeclaredParameters(){
		HashSet out = new HashSet(this.getParameterNames());
		return out;
	}

	public void declareParameter(String var){
		this.addDoubleParameter(var);
	}

	public void revokeParameter(String var){
		this.removeDoubleParameter(var);
	}


	/**
	 * Returns model-side VariableName values, not the mapped data columns; use
	 * getDataSetColumnMappedFor for those.
	 */
	public Vector getMappedVariables(){
		NodeList terms = this.getMappedVariablesRoot().getElementsByTagName("MappedVariable");
		Vector termsOut = new Vector();
		Element termName;
		if( terms.getLength() != 0) {
			termsOut = new Vector();
			for(int i=0; i<terms.getLength(); i++){
				termName = (Element) terms.item(i);
				termsOut.add( termName.getAttribute("VariableName") );
			}
		}
		return termsOut;
	}

	/**
	 * Sets only VariableName; DataColumn keeps the template's value until
	 * setDataSetColumnMappedFor is called.
	 */
	public void addMappedVariable(String var){
		Element chk = this.getMappedVariable(var);
		if( chk == null ){
			NodeList exps = this.templateDOM.getElementsByTagName("MappedVariable");
			if ( exps.getLength() != 1){
				throw new RuntimeException("Template has been corrupted. Wrong number of elements.");
			}
			Element copy = (Element) exps.item(0).cloneNode(true);
			copy.setAttribute("VariableName",var);
			Element root = this.getMappedVariablesRoot();
			root.appendChild(copy);
		}
	}

	public void removeMappedVariable(String var){
		Element found = this.getMappedVariable(var);
		if( found != null ){
			this.getMappedVariablesRoot().removeChild(found);
		}
	}

	/**
	 * The mapping must exist: an unknown model variable makes getMappedVariable return null and
	 * this call throw NullPointerException.
	 */
	public String getDataSetColumnMappedFor(String modelvarname){
		Element found = this.getMappedVariable(modelvarname);
		return found.getAttribute("DataColumn");	
	}
	
	/**
	 * Overwrites the column of an existing mapping; add the mapping first, or the null lookup
	 * throws NullPointerException.
	 */
	public void setDataSetColumnMappedFor(String modelvarname,String datacolname){
		Element found = this.getMappedVariable(modelvarname);
		found.setAttribute("DataColumn",datacolname);
	}

}
