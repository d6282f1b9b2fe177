package com.lordalor.snifflib.semantics.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageSQL;
import com.lordalor.snifflib.semantics.workbench.WordStorageEditorFrame;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Word storage over an SQL repository (WordStorageSQLConnection): the name in the table words,
 * the parts of speech in parts_of_speech. A new word is named "untitled" with the single part of
 * speech "N", as WordDOM's template.
 */
public class WordSQL extends RepositoryStorageSQL implements WordStorage{

	public WordSQL(RepositoryConnectivity conn, String storagename){
		super(conn,storagename);
		if(getSingleEntry("words", "name_id", "name_id", getNameID()) == null){
			setName("untitled");
			addPartOfSpeech("N");
		}
	}

	public void clearAll() {
		update("DELETE FROM parts_of_speech WHERE name_id=?;", null);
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

	/** Does nothing if the abbreviation is already present. */
	public void addPartOfSpeech(String abbrev){
		if(!getPartsOfSpeech().contains(abbrev)){
			update("INSERT INTO parts_of_speech (name_id, part_of_speech) VALUES (?,?);", abbrev);
		}
	}

	public void removePartOfSpeech(String abbrev){
		update("DELETE FROM parts_of_speech WHERE name_id=? AND part_of_speech=?;", abbrev);
	}

	public void setName(String n){
		setSingleEntry("words", "name", "name_id", getNameID(), n);
	}

	public Vector getPartsOfSpeech(){
		return getMultipleData("parts_of_speech", "part_of_speech", "name_id", getNameID());
	}

	public String getName(){
		return getSingleEntry("words", "name", "name_id", getNameID());
	}

	/** Runs cmd with this word's name_id and, unless null, abbrev as its parameters. */
	private void update(String cmd, String abbrev){
		try{
			PreparedStatement s = connection.prepareStatement(cmd);
			s.setString(1, getNameID());
			if(abbrev != null){
				s.setString(2, abbrev);
			}
			s.executeUpdate();
			s.close();
		}catch(SQLException err){
			throw new RuntimeException("Problem processing command: " + cmd, err);
		}
	}
}
