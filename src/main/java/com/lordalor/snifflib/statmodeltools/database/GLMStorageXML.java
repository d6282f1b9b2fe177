/*
 * Backs a GLM storage with an XML file through the GLMStorageDOM returned by the inherited getDOM.
 * Model reads come straight from that DOM. Each method that changes the DOM then rewrites the file
 * with writeXML(getXMLFilename()). The file therefore matches memory after every such call, and a
 * batch of changes, such as a transfer agent run, writes the file once per change. getDataSet,
 * getStatisticalModel and getStatisticalModelClassName return null and never touch the DOM.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.datatypes.DataSet;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.invprobs.StatisticalModel;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.statmodeltools.workbench.GLMStorageFrame;

import java.util.Set;
import java.util.Vector;

public class GLMStorageXML extends StatisticalModelXML implements GLMStorage{

	/** Constructs the GLM storage using the given repository connectivity object and
	giving the storage the specified name.
	*/
	public GLMStorageXML(RepositoryConnectivity conn, String storagename){
		super(conn, storagename);
	}

	public Vector getParameterNames(){
		// The cast relies on getDOM returning the class named by getDOMStorageClass; any other DOM
		// type throws ClassCastException.
		return ((GLMStorageDOM) getDOM()).getParameterNames();
	}

	public DblParamSet getParameterSet(){
		return ((GLMStorageDOM) getDOM()).getParameterSet();
	}

	public void addDoubleParameter(String param){
		((GLMStorageDOM) getDOM()).addDoubleParameter(param);
		// Writes the whole document back, so the file holds this change before the method returns.
		writeXML(getXMLFilename());
	}

	public void removeDoubleParameter(String param){
		((GLMStorageDOM) getDOM()).removeDoubleParameter(param);
		writeXML(getXMLFilename());
	}

	public void setDoubleParameterValueFor(String param, String val){
		((GLMStorageDOM) getDOM()).setDoubleParameterValueFor(param,val);
		writeXML(getXMLFilename());
	}

	public String getDoubleParameterValueFor(String param){
		// A parameter that was added but never given a value comes back as whatever the DOM yields
		// for it.
		return ((GLMStorageDOM) getDOM()).getDoubleParameterValueFor(param);
	}

	public DataSet getDataSet(){
		return null;
	}

	public Class getDefaultGraphicalEditorClass(){
		return GLMStorageFrame.class;
	}

	public void setFlatFileSetStorageNickname(String nickname){
		((GLMStorageDOM) getDOM()).setFlatFileSetStorageNickname(nickname);
		// Each setter follows the same two steps: edit the DOM, then write the file. A method that
		// skips the write leaves its change in memory only.
		writeXML(getXMLFilename());
	}

	public String getFlatFileSetStorageNickname(){
		return ((GLMStorageDOM) getDOM()).getFlatFileSetStorageNickname();
	}

	public StatisticalModel getStatisticalModel(){
		return null;
	}

	public String getStatisticalModelClassName(){
		return null;
	}

	public void setStatisticalModelClassName(String classname){
		//nuttin'
	}

	public Class getStorageTransferAgentClass(){
		return GLMStorageTransferAgent.class;
	}

	/**
	 * Must name the same class that every cast in this storage uses.
	 */
	public Class getDOMStorageClass(){
		return GLMStorageDOM.class;
	}

	public String getModelLeftHandSide(){
		return ((GLMStorageDOM) getDOM()).getModelLeftHandSide();
	}

	public void setModelLeftHandSide(String varname){
		((GLMStorageDOM) getDOM()).setModelLeftHandSide(varname);
		writeXML(getXMLFilename());
	}

	public void addClassTerm(String varname){
		((GLMStorageDOM) getDOM()).addClassTerm(varname);
		writeXML(getXMLFilename());
	}

	public void removeClassTerm(String varname){
		((GLMStorageDOM) getDOM()).removeClassTerm(varname);
		writeXML(getXMLFilename());
	}

	public Vector getClassTerms(){
		return ((GLMStorageDOM) getDOM()).getClassTerms();
	}

	public void setAnalysisByTerms(String varname){
		((GLMStorageDOM) getDOM()).setAnalysisByTerms(varname);
		writeXML(getXMLFilename());
	}

	public String getAnalysisByTerms(){
		return ((GLMStorageDOM) getDOM()).getAnalysisByTerms();
	}

	public void setModelRightHandSideTerms(String varname){
		((GLMStorageDOM) getDOM()).setModelRightHandSideTerms(varname);
		writeXML(getXMLFilename());
	}

	public String getModelRightHandSideTerms(){
		return ((GLMStorageDOM) getDOM()).getModelRightHandSideTerms();
	}

	public void addVariable(String var){
		((GLMStorageDOM) getDOM()).addVariable(var);
		writeXML(getXMLFilename());
	}

	public void removeVariable(String var){
		((GLMStorageDOM) getDOM()).removeVariable(var);
		writeXML(getXMLFilename());
	}

	public Vector getVariables(){
		return  ((GLMStorageDOM) getDOM()).getVariables();
	}

	public void addRandomTerm(String varname){
		((GLMStorageDOM) getDOM()).addRandomTerm(varname);
		writeXML(getXMLFilename());
	}

	public void removeRandomTerm(String varname){
		((GLMStorageDOM) getDOM()).removeRandomTerm(varname);
		writeXML(getXMLFilename());
	}

	public Vector getRandomTerms(){
		return ((GLMStorageDOM) getDOM()).getRandomTerms();
	}

	/**
	 * The declared sets come directly from the DOM, whereas the SQL storage builds them from its
	 * lists.
	 */
	public Set getDeclaredVariables(){
		return ((GLMStorageDOM) getDOM()).getDeclaredVariables();
	}

	public void declareVariable(String var){
		((GLMStorageDOM) getDOM()).declareVariable(var);
		// Declaring and revoking also rewrite the file, just like the add and remove methods.
		writeXML(getXMLFilename());
	}

	public void revokeVariable(String var){
		((GLMStorageDOM) getDOM()).revokeVariable(var);
		writeXML(getXMLFilename());
	}

	public Set getDeclaredParameters(){
		return ((GLMStorageDOM) getDOM()).getDeclaredParameters();
	}

	public void declareParameter(String var){
		((GLMStorageDOM) getDOM()).declareParameter(var);
		writeXML(getXMLFilename());
	}

	public void revokeParameter(String var){
		((GLMStorageDOM) getDOM()).revokeParameter(var);
		writeXML(getXMLFilename());
	}

	public Vector getMappedVariables(){
		return ((GLMStorageDOM) getDOM()).getMappedVariables();
	}

	public void addMappedVariable(String var){
		((GLMStorageDOM) getDOM()).addMappedVariable(var);
		writeXML(getXMLFilename());
	}

	public void removeMappedVariable(String var){
		((GLMStorageDOM) getDOM()).removeMappedVariable(var);
		writeXML(getXMLFilename());
	}

	public String getDataSetColumnMappedFor(String modelvarname){
		return ((GLMStorageDOM) getDOM()).getDataSetColumnMappedFor(modelvarname);
	}

	public void setDataSetColumnMappedFor(String modelvarname, String datacolname){
		((GLMStorageDOM) getDOM()).setDataSetColumnMappedFor(modelvarname, datacolname);
		// Sets the data column for a mapped variable; the SQL storage expects the mapping to be
		// added first, as the transfer agent does.
		writeXML(getXMLFilename());
	}

}
