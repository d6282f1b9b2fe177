/*
 * Keeps a parameter set in an in-memory ParameterSetDOM and saves it to an XML file. Read calls
 * answer straight from the DOM, while each changing call first edits the DOM and then rewrites the
 * whole file named by getXMLFilename. Copying and display go through the transfer agent.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXML;
import com.lordalor.snifflib.statmodeltools.workbench.ParameterSetFrame;

import java.util.Vector;

public class ParameterSetXML extends RepositoryStorageXML implements ParameterSetStorage{

	public ParameterSetXML(RepositoryConnectivity conn, String storagename){
		super(conn, storagename);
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

	public Vector parameterNames(){
		return ((ParameterSetDOM)(this.getDOM())).parameterNames();
	}

	public void addParam(String name){
		((ParameterSetDOM)(this.getDOM())).addParam(name);
		// Saving after each edit keeps the file in step with the DOM, at the cost of one full
		// rewrite per change.
		writeXML(this.getXMLFilename());
	}

	public int numberOfParams(){
		return ((ParameterSetDOM)(this.getDOM())).numberOfParams();
	}

	public void removeParam(String name){
		((ParameterSetDOM)(this.getDOM())).removeParam(name);
		writeXML(this.getXMLFilename());
	}

	/**
	 * Reads never touch the file and see whatever the DOM currently holds.
	 */
	public String getParam(String name){
		return ((ParameterSetDOM)(this.getDOM())).getParam(name);
	}

	public void setParam(String name, String value){
		((ParameterSetDOM)(this.getDOM())).setParam(name, value);
		writeXML(this.getXMLFilename());
	}

	public void setAllParam(String value){
		((ParameterSetDOM)(this.getDOM())).setAllParam(value);
		writeXML(this.getXMLFilename());
	}
	public boolean hasParameter(String s){
		return ((ParameterSetDOM)(this.getDOM())).hasParameter(s);
	}

	/**
	 * Each step saves the file, so loading n parameters writes it 1 + 2n times; three names give
	 * seven writes.
	 */
	public void setUsingDblParamSet(DblParamSet X){
		clearParameters();
		String pnames[] = X.parameterSet();
		for(int j = 0; j<pnames.length; j++){
			addParam(pnames[j]);
			DblMatrix val = X.getParam(pnames[j]);
			setParam(pnames[j], val.getDoubleAt(0).toString());
		}
	}

	public void clearParameters(){
		((ParameterSetDOM)(this.getDOM())).clearParameters();
		writeXML(this.getXMLFilename());
	}

	public DblParamSet getDblParamSet(){
		return ((ParameterSetDOM)(this.getDOM())).getDblParamSet();
	}

	public void copyParameters(RepositoryStorage that){
		((ParameterSetTransferAgent)this.transferAgent).copyParameters(that);
	}
	public void show(){
		((ParameterSetTransferAgent)this.transferAgent).show();
	}
	public void show(String n){
		((ParameterSetTransferAgent)this.transferAgent).show(n);
	}

}
