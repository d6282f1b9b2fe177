/*
 * Keeps a flat file set in an XML file by passing each read and change to the FlatFileSetDOM that
 * getDOM() returns. Each changing method rewrites the file through writeXML(getXMLFilename())
 * right after the DOM call, while reads leave the file alone. It returns the same editor, transfer
 * agent and DOM classes as FlatFileSetSQL.
 */
package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.flatfiletools.workbench.FlatFileSetFrame;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXML;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class FlatFileSetXML extends RepositoryStorageXML implements FlatFileSetStorage {

	public FlatFileSetXML(RepositoryConnectivity conn, String storagename){
		super(conn,storagename);
	}

	public Class getDefaultGraphicalEditorClass(){
		return FlatFileSetFrame.class;
	}

	public Class getStorageTransferAgentClass(){
		return FlatFileSetTransferAgent.class;
	}
	
	public Class getDOMStorageClass(){
		return FlatFileSetDOM.class;
	}

	public void setSortProtocol(String proto){
		((FlatFileSetDOM)getDOM()).setSortProtocol(proto);
		// Saving right after the DOM change keeps the file in step with the document; every
		// mutator below follows the same order.
		writeXML(getXMLFilename());
	}

	public String getSortProtocol(){
		return ((FlatFileSetDOM)getDOM()).getSortProtocol();
	}

	public Vector getFlatFileNames(){
		return ((FlatFileSetDOM)getDOM()).getFlatFileNames();
	}

	/**
	 * The match ignores case: both FlatFileSet and FlatFile map to this class, and any other name
	 * gives null.
	 */
	protected Class getClassForLocalName(String name){
		Class out = null;
		if(name.equalsIgnoreCase("FlatFileSet")){
			out = FlatFileSetXML.class;
		}
		else if(name.equalsIgnoreCase("FlatFile")){
			out = FlatFileSetXML.class;
		}
		return out;
	}
	public void addFlatFile(int k, String storagenickname){
		((FlatFileSetDOM) getDOM()).addFlatFile(k, storagenickname);
		writeXML(getXMLFilename());
	}
	
	public void addFlatFile(String storagenickname){
		((FlatFileSetDOM) getDOM()).addFlatFile( storagenickname);
		writeXML(getXMLFilename());
	}
	
	public void addAllFlatFiles(int index, Collection s){
		((FlatFileSetDOM) getDOM()).addAllFlatFiles(index, s);
		writeXML(getXMLFilename());
	}
	
	public void addAllFlatFiles(Collection s){
		((FlatFileSetDOM) getDOM()).addAllFlatFiles(s);
		writeXML(getXMLFilename());
	}
	
	public int fileSetSize(){
		return ((FlatFileSetDOM) getDOM()).fileSetSize();
	}
	
	public void clearFlatFiles(){
		((FlatFileSetDOM) getDOM()).clearFlatFiles();
		writeXML(getXMLFilename());
	}
	
	public boolean containsFlatFile(String nickname){
		return ((FlatFileSetDOM)getDOM()).containsFlatFile(nickname);
	}
	
	public boolean containsAllFlatFiles(Collection nicknames){
		// Null gives false and an empty collection gives true; the check stops at the first
		// nickname the DOM lacks.
		if(nicknames == null){
			return false;
		}
		Iterator iter = nicknames.iterator();
		while(iter.hasNext()){
			if(!((FlatFileSetDOM)getDOM()).containsFlatFile((String) iter.next())){
				return false;
			}
		}
		return true;
	}
	
	public void removeFlatFile(int index){
		((FlatFileSetDOM)getDOM()).removeFlatFile(index);
		writeXML(getXMLFilename());
	}
	
	public void removeFlatFile(String nickname){
		((FlatFileSetDOM)getDOM()).removeFlatFile(nickname);
		writeXML(getXMLFilename());
	}
	
	public void removeAllFlatFiles(Collection nicknames){
		((FlatFileSetDOM)getDOM()).removeAllFlatFiles(nicknames);
		writeXML(getXMLFilename());
	}
	
	public int indexOfFlatFile(String nickname){
		return ((FlatFileSetDOM)getDOM()).indexOfFlatFile(nickname);
	}
}
