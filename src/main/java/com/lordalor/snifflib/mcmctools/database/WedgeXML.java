/*
 * Adapts a WedgeDOM to an XML repository. The four getters read from the DOM returned by getDOM().
 * The four setters update that DOM and then call writeXML with getXMLFilename(), so a set is saved
 * at once while a get never writes. It reports the same editor and transfer agent classes as
 * WedgeDOM.
 */
package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.mcmctools.workbench.WedgeFrame;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXML;

/**
 * A Wedge job in an XML repository: its WedgeDOM, written to the item's file after each change.
 */
public class WedgeXML extends RepositoryStorageXML implements WedgeStorage{

	public WedgeXML(RepositoryConnectivity conn, String storagename){
		super(conn, storagename);
	}

	public Class getDefaultGraphicalEditorClass(){
		return WedgeFrame.class;
	}

	public Class getStorageTransferAgentClass(){
		return WedgeTransferAgent.class;
	}

	public Class getDOMStorageClass(){
		return WedgeDOM.class;
	}

	/**
	 * The cast assumes getDOM() returns the WedgeDOM named by getDOMStorageClass. Any other object
	 * would throw ClassCastException before anything is written.
	 */
	public void setInitializerScript(RepositoryElement elem){
		((WedgeDOM)getDOM()).setInitializerScript(elem);
		writeXML(getXMLFilename());
	}

	public RepositoryElement getInitializerScript(){
		return ((WedgeDOM)getDOM()).getInitializerScript();
	}

	public void setLikelihoodScript(RepositoryElement elem){
		((WedgeDOM)getDOM()).setLikelihoodScript(elem);
		writeXML(getXMLFilename());
	}

	public RepositoryElement getLikelihoodScript(){
		return ((WedgeDOM)getDOM()).getLikelihoodScript();
	}

	public void setPriorScript(RepositoryElement elem){
		((WedgeDOM)getDOM()).setPriorScript(elem);
		writeXML(getXMLFilename());
	}

	public RepositoryElement getPriorScript(){
		return ((WedgeDOM)getDOM()).getPriorScript();
	}

	public void setMCMCRun(RepositoryElement elem){
		((WedgeDOM)getDOM()).setMCMCRun(elem);
		writeXML(getXMLFilename());
	}

	public RepositoryElement getMCMCRun(){
		return ((WedgeDOM)getDOM()).getMCMCRun();
	}
}
