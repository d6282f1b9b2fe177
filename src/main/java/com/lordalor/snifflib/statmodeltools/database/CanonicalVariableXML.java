/*
 * Keeps a canonical variable's named coefficients, with their values as strings, in an XML
 * repository item. Reads are answered from the DOM without touching the file. copyCoefficients
 * hands off to CanonicalVariableTransferAgent, which clears the target and then adds and sets each
 * coefficient of the source in the source's order.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.statmodeltools.workbench.CanonicalVariableFrame;

import java.util.Vector;

/**
 * A canonical variable's coefficients in its CanonicalVariableDOM; every mutating call rewrites
 * the whole XML file right after changing the DOM, as ParameterSetXML does.
 */
public class CanonicalVariableXML extends ParameterSetXML implements CanonicalVariableStorage{

	public CanonicalVariableXML(RepositoryConnectivity conn, String storagename){
		super(conn, storagename);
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

	/**
	 * The cast matches getDOMStorageClass, which names the DOM class this storage is built on.
	 */
	private CanonicalVariableDOM cv(){
		return (CanonicalVariableDOM) this.getDOM();
	}

	public Vector coefficientNames(){
		return cv().coefficientNames();
	}

	/**
	 * Each add or set rewrites the file, so filling n coefficients one at a time costs 2n writes;
	 * setUsingDblParamSet does the same filling with one write.
	 */
	public void addCoefficient(String name){
		cv().addCoefficient(name);
		writeXML(this.getXMLFilename());
	}

	public void removeCoefficient(String name){
		cv().removeCoefficient(name);
		writeXML(this.getXMLFilename());
	}

	public String getCoefficient(String name){
		return cv().getCoefficient(name);
	}

	public void setCoefficient(String name, String value){
		cv().setCoefficient(name, value);
		writeXML(this.getXMLFilename());
	}

	public boolean hasCoefficient(String s){
		return cv().hasCoefficient(s);
	}

	public void clearCoefficients(){
		cv().clearCoefficients();
		writeXML(this.getXMLFilename());
	}

	public int numberOfCoefficients(){
		return cv().numberOfCoefficients();
	}

	/** Replaces the coefficients in the DOM (whose clearParameters keeps them) and writes once. */
	public void setUsingDblParamSet(DblParamSet X){
		cv().setUsingDblParamSet(X);
		writeXML(this.getXMLFilename());
	}

	/**
	 * The cast holds only while transferAgent is the CanonicalVariableTransferAgent that
	 * getStorageTransferAgentClass names.
	 */
	public void copyCoefficients(RepositoryStorage that){
		((CanonicalVariableTransferAgent)this.transferAgent).copyCoefficients(that);
	}
}
