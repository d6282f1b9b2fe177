/*
 * Wraps a trace DOM for an XML repository. getElement and sizeOfTrace read straight from the
 * MCMCTraceDOM returned by getDOM(). Each call that changes the trace edits that DOM first and
 * then calls writeXML with getXMLFilename().
 */
package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXML;

/**
 * A trace in an XML repository: its MCMCTraceDOM, written to the item's file after each change.
 */
public class MCMCTraceXML extends RepositoryStorageXML implements MCMCTraceStorage{

	public MCMCTraceXML(RepositoryConnectivity conn, String storagename){
		super(conn, storagename);
	}

	public Class getDOMStorageClass(){
		return MCMCTraceDOM.class;
	}

	public void addElementToTrace(RepositoryElement elem){
		((MCMCTraceDOM)getDOM()).addElementToTrace(elem);
		writeXML(getXMLFilename());
	}

	public RepositoryElement getElement(int j){
		return ((MCMCTraceDOM)getDOM()).getElement(j);
	}

	public RepositoryElement removeElement(int k){
		// The removed element is held before the write so the caller still receives it. The file
		// is written even when k is out of range and nothing was removed, in which case out is
		// null.
		RepositoryElement out = ((MCMCTraceDOM)getDOM()).removeElement(k);
		writeXML(getXMLFilename());
		return out;
	}

	public int sizeOfTrace(){
		return ((MCMCTraceDOM)getDOM()).sizeOfTrace();
	}

	public void clearTrace(){
		((MCMCTraceDOM)getDOM()).clearTrace();
		writeXML(getXMLFilename());
	}

	public RepositoryElement poll(){
		// On an empty trace the DOM's poll calls removeElement(0), which finds no element and
		// returns null, yet the write below still happens.
		RepositoryElement out = ((MCMCTraceDOM)getDOM()).poll();
		writeXML(getXMLFilename());
		return out;
	}

	public void offer(RepositoryElement elem){
		((MCMCTraceDOM)getDOM()).offer(elem);
		writeXML(getXMLFilename());
	}
}
