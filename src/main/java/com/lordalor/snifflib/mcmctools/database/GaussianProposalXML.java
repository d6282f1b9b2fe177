/*
 * Backs a Gaussian proposal with an XML item. The private dom() casts the base class's DOM to
 * GaussianProposalDOM, and every method forwards its arguments to it unchanged. Reads return the
 * DOM's answer without touching the file. The setters for the mixing, new and old parameter
 * elements and the log-normal marks each call writeXML(getXMLFilename()) straight after the DOM
 * call, so k such calls rewrite the file k times.
 */
package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.datatypes.database.DblMatrixStorage;
import com.lordalor.snifflib.mcmctools.workbench.GaussianProposalFrame;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXML;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetStorage;

import java.util.Collection;
import java.util.Vector;

/**
 * A Gaussian proposal in an XML repository: its GaussianProposalDOM, written to the item's file
 * after each change.
 */
public class GaussianProposalXML extends RepositoryStorageXML implements GaussianProposalStorage{

	public GaussianProposalXML(RepositoryConnectivity conn, String storagename){
		super(conn, storagename);
	}

	public Class getDefaultGraphicalEditorClass(){
		return GaussianProposalFrame.class;
	}

	public Class getStorageTransferAgentClass(){
		return GaussianProposalTransferAgent.class;
	}

	public Class getDOMStorageClass(){
		return GaussianProposalDOM.class;
	}

	/**
	 * Casts on every call, so a DOM of any other type makes each method throw ClassCastException;
	 * getDOMStorageClass has to keep naming GaussianProposalDOM.
	 */
	private GaussianProposalDOM dom(){
		return (GaussianProposalDOM)getDOM();
	}

	/**
	 * Unlike the setters below, this and setNewLikelihood only hand their storages to the DOM and
	 * call no writeXML, so the file is not rewritten by them.
	 */
	public void setNewProposal(ParameterSetStorage oldstorage, ParameterSetStorage proposalstorage){
		dom().setNewProposal(oldstorage, proposalstorage);
	}

	public void setNewLikelihood(DblMatrixStorage likestorage, ParameterSetStorage oldstorage, ParameterSetStorage proposalstorage){
		dom().setNewLikelihood(likestorage, oldstorage, proposalstorage);
	}

	public RepositoryElement getMixingParametersRepositoryElement(){
		return dom().getMixingParametersRepositoryElement();
	}

	/**
	 * The DOM is changed before writeXML so the written file holds the new element; swapping the
	 * two lines would write the previous state.
	 */
	public void setMixingParametersRepositoryElement(RepositoryElement elem){
		dom().setMixingParametersRepositoryElement(elem);
		writeXML(getXMLFilename());
	}

	public RepositoryElement getNewParametersRepositoryElement(){
		return dom().getNewParametersRepositoryElement();
	}

	public void setNewParametersRepositoryElement(RepositoryElement elem){
		dom().setNewParametersRepositoryElement(elem);
		writeXML(getXMLFilename());
	}

	public RepositoryElement getOldParametersRepositoryElement(){
		return dom().getOldParametersRepositoryElement();
	}

	public void setOldParametersRepositoryElement(RepositoryElement elem){
		dom().setOldParametersRepositoryElement(elem);
		writeXML(getXMLFilename());
	}

	public ParameterSetStorage getMixingParameterStorage(){
		return dom().getMixingParameterStorage();
	}

	public void setLogNormal(String pname){
		dom().setLogNormal(pname);
		writeXML(getXMLFilename());
	}

	public void unSetLogNormal(String pname){
		dom().unSetLogNormal(pname);
		writeXML(getXMLFilename());
	}

	public Vector getAllLogNormal(){
		return dom().getAllLogNormal();
	}

	/**
	 * Passes the whole collection to the DOM and writes once, whereas looping over setLogNormal
	 * for five names would write five times.
	 */
	public void setAllLogNormal(Collection pnames){
		dom().setAllLogNormal(pnames);
		writeXML(getXMLFilename());
	}

	public void unSetAllLogNormal(Collection pnames){
		dom().unSetAllLogNormal(pnames);
		writeXML(getXMLFilename());
	}

	public String isLogNormal(String pname){
		return dom().isLogNormal(pname);
	}
}
