/*
 * Keeps an XPP ODE model (equations text, set-file text, parameters and initial conditions) in
 * repository XML storage. It also runs XPP through a transfer agent. Model reads and changes are
 * cast to XppOdeDOM and passed to the DOM returned by getDOM(). Each method that changes the model
 * then calls writeXML(getXMLFilename()), so the stored XML file matches the DOM after every edit.
 * Reads and the write*File exports leave the stored XML file untouched. Running XPP and option
 * overrides go to the transferAgent, cast to XppOdeTransferAgent.
 */
package com.lordalor.snifflib.xppauttools.database;

import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXML;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetStorage;

import java.io.File;
import java.util.Vector;

public class XppOdeXML extends RepositoryStorageXML implements XppOdeStorage {

public XppOdeXML(RepositoryConnectivity conn, String storagename) {
	super(conn,storagename);
	}

	/**
	 * Overrides are handed to the transfer agent, not the DOM, and writeXML is not called, so they
	 * do not reach the XML file through this method.
	 */
	public void putOptionOverride(String opt, String val){
		((XppOdeTransferAgent)transferAgent).putOptionOverride(opt,val);
	}
	public void removeOptionOverride(String opt){
		((XppOdeTransferAgent)transferAgent).removeOptionOverride(opt);
	}

	/**
	 * The two class hooks name XppOdeTransferAgent and XppOdeDOM, the types every cast in this
	 * class expects. If either is changed without changing the casts, the first call that casts
	 * fails with ClassCastException.
	 */
	public Class getStorageTransferAgentClass(){
		return XppOdeTransferAgent.class;
	}

	public Class getDOMStorageClass(){
		return XppOdeDOM.class;
	}


	/**
	 * Each import loads the file into the DOM, then rewrites the whole storage XML file at
	 * getXMLFilename().
	 */
	public void importSetFile(File file){
		((XppOdeDOM)getDOM()).importSetFile(file);
		writeXML(getXMLFilename());

	}

	public void importOdeFile(File file){
		((XppOdeDOM)getDOM()).importOdeFile(file);
		writeXML(getXMLFilename());
	}

	public void importICFile(File file){
		((XppOdeDOM)getDOM()).importICFile(file);
		writeXML(getXMLFilename());
	}

	public void importParFile(File file){
		((XppOdeDOM)getDOM()).importParFile(file);
		writeXML(getXMLFilename());
	}

	/**
	 * The exports only read the DOM into the given file, and the storage XML file is not
	 * rewritten.
	 */
	public void writeOdeFile(File x){
		((XppOdeDOM)getDOM()).writeOdeFile(x);
	}

	public void writeSetFile(File x){
		((XppOdeDOM)getDOM()).writeSetFile(x);
	}

	public void writeParFile(File x){
		((XppOdeDOM)getDOM()).writeParFile(x);
	}

	public void writeICFile(File x){
		((XppOdeDOM)getDOM()).writeICFile(x);
	}




	/**
	 * Plain getters read straight from the DOM. They see any edit made through the setters below.
	 */
	public String getOdeText(){
		return ((XppOdeDOM)getDOM()).getOdeText();
	}
	public void setOdeText(String s){
		((XppOdeDOM)getDOM()).setOdeText(s);
		writeXML(getXMLFilename());
	}

	public String getSetFileText(){
		return ((XppOdeDOM)getDOM()).getSetFileText();
	}

	public void setSetFileText(String s){
		((XppOdeDOM)getDOM()).setSetFileText(s);
		writeXML(getXMLFilename());
	}

	public String getXppParameter(String name){
		return ((XppOdeDOM)getDOM()).getXppParameter(name);
	}

	/**
	 * The double is stored as the text Double.toString gives, for example 0.5 becomes "0.5" and
	 * 1e-7 becomes "1.0E-7". That is the same value the String overload would store.
	 */
	public void setXppParameter(String name, double val){
		((XppOdeDOM)getDOM()).setXppParameter(name,Double.toString(val));
		writeXML(getXMLFilename());
	}

	public void setXppParameter(String name, String val){
		((XppOdeDOM)getDOM()).setXppParameter(name,val);
		writeXML(getXMLFilename());
	}

	public Vector getXppParameters(){
		return ((XppOdeDOM)getDOM()).getXppParameters();		
	}

	public Vector getXppInitialConditions(){
		return ((XppOdeDOM)getDOM()).getXppInitialConditions();		
	}

	public DblParamSet getXppParameterSet(){
		return ((XppOdeDOM)getDOM()).getXppParameterSet();
	}

	public DblParamSet getXppInitialConditionSet(){
		return ((XppOdeDOM)getDOM()).getXppInitialConditionSet();
	}

	/**
	 * Parameters and initial conditions are separate collections in the DOM, with matching get,
	 * set, has, add, remove and clear calls.
	 */
	public String getXppInitialCondition(String name){
		return ((XppOdeDOM)getDOM()).getXppInitialCondition(name);
	}

	public void setXppInitialCondition(String name, double val){
		((XppOdeDOM)getDOM()).setXppInitialCondition(name,Double.toString(val));
		writeXML(getXMLFilename());
	}

	public void setXppInitialCondition(String name, String val){
		((XppOdeDOM)getDOM()).setXppInitialCondition(name,val);
		writeXML(getXMLFilename());
	}

	public boolean hasXppInitialCondition(String name){
		return ((XppOdeDOM)getDOM()).hasXppInitialCondition(name);
	}

	public boolean hasXppParameter(String name){
		return ((XppOdeDOM)getDOM()).hasXppParameter(name);
	}




	/**
	 * The add, remove and clear methods persist each change right away. A loop of N edits
	 * therefore rewrites the XML file N times.
	 */
	public void removeXppInitialCondition(String name){
		((XppOdeDOM)getDOM()).removeXppInitialCondition(name);
		writeXML(getXMLFilename());
	}

	public void removeXppParameter(String name){
		((XppOdeDOM)getDOM()).removeXppParameter(name);
		writeXML(getXMLFilename());
	}

	public void addXppInitialCondition(String name){
		((XppOdeDOM)getDOM()).addXppInitialCondition(name);
		writeXML(getXMLFilename());
	}

	public void addXppParameter(String name){
		((XppOdeDOM)getDOM()).addXppParameter(name);
		writeXML(getXMLFilename());	
	}


	/**
	 * The DOM is rebuilt from the given ode file and then saved, like the imports above.
	 */
	public void replaceByOdeFile(File x){
		((XppOdeDOM)getDOM()).replaceByOdeFile(x);
		writeXML(getXMLFilename());
	}

	public void clearXppParameters(){
		((XppOdeDOM)getDOM()).clearXppParameters();
		writeXML(getXMLFilename());
	}

	public void clearXppInitialConditions(){
		((XppOdeDOM)getDOM()).clearXppInitialConditions();
		writeXML(getXMLFilename());
	}


	/**
	 * runXpp returns only a File. execXpp returns an XppResults holder, which has getters for an
	 * ode file and an output file.
	 */
	@Deprecated	
	public File runXpp(){
		return ((XppOdeTransferAgent)transferAgent).runXpp();
	}

	@Deprecated	
	public File runXpp(String cmds){
		return ((XppOdeTransferAgent)transferAgent).runXpp(cmds);
	}

	public XppResults execXpp(){
		return ((XppOdeTransferAgent)transferAgent).execXpp();
	}

	public XppResults execXpp(String cmds){
		return ((XppOdeTransferAgent)transferAgent).execXpp(cmds);
	}


	public void show(){
		((XppOdeDOM)getDOM()).show();
	}



	/**
	 * The two overloads go to different targets: a ParameterSetStorage goes to the DOM and a
	 * DblParamSet goes to the transfer agent. Neither one calls writeXML.
	 */
	public void setXppParamsFrom(ParameterSetStorage storage) {
		((XppOdeDOM)getDOM()).setXppParamsFrom(storage);
	}

	public void setXppParamsFrom(DblParamSet params) {
		((XppOdeTransferAgent)transferAgent).setXppParamsFrom(params);
	}


}
