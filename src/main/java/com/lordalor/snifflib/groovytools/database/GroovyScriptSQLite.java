/*
 * Backs each script accessor with one cell of script_details. Every getter and setter passes the
 * table, its column, the key column script_id and the inherited name_id to the inherited
 * getSingleEntry or setSingleEntry, so no value is held in this object. File import, file export
 * and parsing are handed to the inherited transferAgent, cast to GroovyScriptTransferAgent.
 */
package com.lordalor.snifflib.groovytools.database;

import com.lordalor.snifflib.groovytools.workbench.GroovyScriptFrame;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageSQLite;

import groovy.lang.Script;

import java.io.File;

/**
 * A stored Groovy script in an SQLite repository (GroovyScriptSQLiteConnection): the header in
 * names and storage, the script in the row of script_details keyed by script_id (the name_id).
 * Values are bound as they are, quotes and backslashes included.
 */
public class GroovyScriptSQLite extends RepositoryStorageSQLite implements GroovyScriptStorage {

	public GroovyScriptSQLite(RepositoryConnectivity conn, String storagename){
		super(conn, storagename);
	}

	public Class getDefaultGraphicalEditorClass(){
		return GroovyScriptFrame.class;
	}

	/**
	 * The three file and parse methods below cast transferAgent to this class, so an agent of any
	 * other class makes them throw ClassCastException.
	 */
	public Class getStorageTransferAgentClass(){
		return GroovyScriptTransferAgent.class;
	}

	public Class getDOMStorageClass(){
		return GroovyScriptDOM.class;
	}

	public void importGroovyFile(File x){
		((GroovyScriptTransferAgent)transferAgent).importGroovyFile(x);
	}

	public void writeGroovyFile(File x){
		((GroovyScriptTransferAgent)transferAgent).writeGroovyFile(x);
	}

	public Script parseGroovyScript(){
		return ((GroovyScriptTransferAgent)transferAgent).parseGroovyScript();
	}

	public String getGroovyText(){
		// Reads the one column of the row whose script_id equals this script's name_id.
		return getSingleEntry("script_details", "script_text", "script_id", name_id);
	}

	public void setGroovyText(String n){
		// script_id is the primary key of script_details, so text, category and short description
		// share one row per script.
		setSingleEntry("script_details", "script_text", "script_id", name_id, n);
	}

	public String getCategory(){
		return getSingleEntry("script_details", "script_category", "script_id", name_id);
	}

	public void setCategory(String cat){
		setSingleEntry("script_details", "script_category", "script_id", name_id, cat);
	}

	public String getShortDescription(){
		return getSingleEntry("script_details", "script_shortdescription", "script_id", name_id);
	}

	public void setShortDescription(String desc){
		setSingleEntry("script_details", "script_shortdescription", "script_id", name_id, desc);
	}
}
