package com.lordalor.snifflib.groovytools.database;

import com.lordalor.snifflib.groovytools.workbench.GroovyScriptFrame;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStoragePostgreSQL;

import groovy.lang.Script;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
	// Backslashes are doubled before single quotes are doubled, so the quotes that get added are
	// not escaped a second time. For example, a\'b becomes a\\''b. A null n throws here, whereas
	// quoteLiteral passes null through.
	Pattern pattern = Pattern.compile("\\\\");
	String str = n;
	Matcher matcher = pattern.matcher(str);
	str = matcher.replaceAll("\\\\\\\\");
	pattern = Pattern.compile("'");
	matcher = pattern.matcher(str);
	str = matcher.replaceAll("''");
	setSingleEntry("script_details", "script_text", "script_id", name_id, str);
}

/**
 * Returns null for null input, so the stored entry may be set to null.
 */
private static String quoteLiteral(String s){
	if(s==null){
		return null;
	}
	String str = Pattern.compile("\\\\").matcher(s).replaceAll("\\\\\\\\");
	return Pattern.compile("'").matcher(str).replaceAll("''");
}

public void setCategory(String cat){
	setSingleEntry("script_details", "script_category", "script_id", name_id, quoteLiteral(cat));
}

public String getCategory(){
	return getSingleEntry("script_details", "script_category", "script_id", name_id);
}
public void setShortDescription(String desc){
	setSingleEntry("script_details", "script_shortdescription", "script_id", name_id, quoteLiteral(desc));
}

public String getShortDescription(){
	return getSingleEntry("script_details", "script_shortdescription", "script_id", name_id);
}


}
