/*
 * Connects a stored word to the WordStorage interface: reads go straight to the WordDOM held by
 * the base class, and each change edits that DOM and then rewrites the item's XML file.
 */
package com.lordalor.snifflib.semantics.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXML;
import com.lordalor.snifflib.semantics.workbench.WordStorageEditorFrame;

import java.util.Vector;

/**
 * A stored word in an XML repository (WordStorageXMLConnection): its WordDOM, written to the
 * item's file after each change.
 */
public class WordXML extends RepositoryStorageXML implements WordStorage{

	public WordXML(RepositoryConnectivity conn, String storagename){
		super(conn, storagename);
	}

	public Class getDefaultGraphicalEditorClass(){
		return WordStorageEditorFrame.class;
	}

	public Class getStorageTransferAgentClass(){
		return WordTransferAgent.class;
	}

	public Class getDOMStorageClass(){
		return WordDOM.class;
	}

	/**
	 * The cast throws ClassCastException if getDOM returns anything but a WordDOM.
	 */
	private WordDOM word(){
		return (WordDOM)getDOM();
	}

	/**
	 * Each mutator writes the file once, so a WordTransferAgent copy of a word with 3 parts of
	 * speech writes it 5 times: setName, clearAll and three adds.
	 */
	public void addPartOfSpeech(String abbrev){
		word().addPartOfSpeech(abbrev);
		writeXML(getXMLFilename());
	}

	public void removePartOfSpeech(String abbrev){
		word().removePartOfSpeech(abbrev);
		writeXML(getXMLFilename());
	}

	public void setName(String n){
		word().setName(n);
		writeXML(getXMLFilename());
	}

	public String getName(){
		return word().getName();
	}

	public Vector getPartsOfSpeech(){
		return word().getPartsOfSpeech();
	}

	public void clearAll(){
		word().clearAll();
		writeXML(getXMLFilename());
	}
}
