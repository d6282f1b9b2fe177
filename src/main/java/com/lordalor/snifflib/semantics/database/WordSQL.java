package com.lordalor.snifflib.semantics.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageSQL;
import com.lordalor.snifflib.semantics.workbench.WordStorageEditorFrame;

import java.util.Vector;

/**
 * Word storage over an SQL repository. In this class the write methods do nothing,
 * getPartsOfSpeech returns an empty Vector and getName returns null.
 */
public class WordSQL extends RepositoryStorageSQL implements WordStorage{

	public WordSQL(RepositoryConnectivity conn, String storagename){
		super(conn,storagename);
	}

	public void clearAll() {
	}



	public Class getDefaultGraphicalEditorClass(){
		return WordStorageEditorFrame.class;
	}

	public Class getStorageTransferAgentClass(){
		return WordTransferAgent.class;
	}

	public Class getDOMStorageClass(){
		return WordSQL.class;
	}

	public void addPartOfSpeech(String abbrev){}

	public void removePartOfSpeech(String abbrev){}

	public void setName(String n){}

	public Vector getPartsOfSpeech(){
		Vector out = new Vector();

		return out;
	}

	public String getName(){
		return null;
	}
}
