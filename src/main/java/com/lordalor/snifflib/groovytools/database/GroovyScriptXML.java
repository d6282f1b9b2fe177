/*
 * Each getter reads straight from the GroovyScriptDOM that getDOM returns, and each setter changes
 * that DOM and then rewrites the whole item file with writeXML(getXMLFilename()). File import,
 * file export and parsing are handed to the inherited transferAgent, cast to
 * GroovyScriptTransferAgent.
 */
package com.lordalor.snifflib.groovytools.database;

import com.lordalor.snifflib.groovytools.workbench.GroovyScriptFrame;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXML;

import groovy.lang.Script;

import java.io.File;

/**
 * A stored Groovy script in an XML repository: its GroovyScriptDOM, written to the item's file
 * after each change.
 */
public class GroovyScriptXML extends RepositoryStorageXML implements GroovyScriptStorage {

	public GroovyScriptXML(RepositoryConnectivity conn, String storagename){
		super(conn, storagename);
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

	public String getGroovyText(){
		return ((GroovyScriptDOM) getDOM()).getGroovyText();
	}

	public void setGroovyText(String text){
		((GroovyScriptDOM) getDOM()).setGroovyText(text);
		// Each setter call costs one full file write. So the three setters that
		// GroovyScriptTransferAgent.transferStorageCommands calls write the file three times.
		writeXML(getXMLFilename());
	}

	/**
	 * The agent stores the file's content through its target's setGroovyText, so the file write of
	 * that setter follows.
	 */
	public void importGroovyFile(File file){
		((GroovyScriptTransferAgent) transferAgent).importGroovyFile(file);
	}

	public void writeGroovyFile(File file){
		((GroovyScriptTransferAgent) transferAgent).writeGroovyFile(file);
	}

	public Script parseGroovyScript(){
		// The agent compiles the text from its target's getGroovyText, so the result reflects the
		// DOM as it is now.
		return ((GroovyScriptTransferAgent) transferAgent).parseGroovyScript();
	}

	public String getCategory(){
		return ((GroovyScriptDOM) getDOM()).getCategory();
	}

	public void setCategory(String category){
		((GroovyScriptDOM) getDOM()).setCategory(category);
		writeXML(getXMLFilename());
	}

	public String getShortDescription(){
		return ((GroovyScriptDOM) getDOM()).getShortDescription();
	}

	public void setShortDescription(String description){
		((GroovyScriptDOM) getDOM()).setShortDescription(description);
		writeXML(getXMLFilename());
	}
}
