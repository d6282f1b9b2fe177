/*
 * Stores a Groovy script in PostgreSQL. The script text, category and short description are each
 * one column of the script_details table. They are read and written through getSingleEntry and
 * setSingleEntry in the row whose script_id equals the inherited name_id. File export, import and
 * parsing go through the transfer agent, and getDOMStorageClass names GroovyScriptDOM as the XML
 * form of the same storage.
 */
package com.lordalor.snifflib.groovytools.database;

import com.lordalor.snifflib.groovytools.workbench.GroovyScriptFrame;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStoragePostgreSQL;

import groovy.lang.Script;

import java.io.File;

public class GroovyScriptPostgreSQL extends RepositoryStoragePostgreSQL implements GroovyScriptStorage{

public GroovyScriptPostgreSQL(RepositoryConnectivity conn, String storagename){
	super(conn,storagename);
}

public Class getDefaultGraphicalEditorClass(){
	return GroovyScriptFrame.class;
}

public Class getStorageTransferAgentClass(){
	return GroovyScriptTransferAgent.class;
}

public Class getDOMStorageClass(){
	return GroovyScriptDOM.class;
}

/**
 * The inherited transferAgent is cast, so it must be a GroovyScriptTransferAgent or a
 * ClassCastException follows; the same holds for parseGroovyScript and importGroovyFile.
 */
public void writeGroovyFile(File x){
	((GroovyScriptTransferAgent)transferAgent).writeGroovyFile(x);
}

public Script parseGroovyScript(){
	return ((GroovyScriptTransferAgent)transferAgent).parseGroovyScript();
}

public void importGroovyFile(File x){
	((GroovyScriptTransferAgent)transferAgent).importGroovyFile(x);
}

public String getGroovyText(){
	return getSingleEntry("script_details", "script_text", "script_id", name_id);
}

public void setGroovyText(String n){
	setSingleEntry("script_details", "script_text", "script_id", name_id, n);
}

public void setCategory(String cat){
	setSingleEntry("script_details", "script_category", "script_id", name_id, cat);
}

public String getCategory(){
	return getSingleEntry("script_details", "script_category", "script_id", name_id);
}
public void setShortDescription(String desc){
	setSingleEntry("script_details", "script_shortdescription", "script_id", name_id, desc);
}

public String getShortDescription(){
	return getSingleEntry("script_details", "script_shortdescription", "script_id", name_id);
}


}
