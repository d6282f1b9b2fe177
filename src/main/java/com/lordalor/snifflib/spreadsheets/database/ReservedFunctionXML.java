/*
 * Reads every field from the ReservedFunctionDOM that getDOM() returns, and each setter other than
 * setArgCount changes that DOM and then rewrites the whole XML file. Reading, writing and parsing
 * the script, evaluating and ordering are passed on to the ReservedFunctionTransferAgent held in
 * transferAgent. That agent keeps the parsed script until the text changes, so evaluate parses
 * again only after setGroovyText.
 */
package com.lordalor.snifflib.spreadsheets.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXML;
import com.lordalor.snifflib.spreadsheets.DefaultSpreadsheetPanel;
import com.lordalor.snifflib.spreadsheets.DefaultSpreadsheetTable;
import com.lordalor.snifflib.spreadsheets.workbench.ReservedFunctionFrame;

import groovy.lang.Script;

import java.io.File;

/**
 * A user-defined spreadsheet function in an XML repository: its ReservedFunctionDOM, written to
 * the item's file after each change.
 */
public class ReservedFunctionXML extends RepositoryStorageXML implements ReservedFunctionStorage{

	public ReservedFunctionXML(RepositoryConnectivity conn, String storagename){
		super(conn, storagename);
	}

	public Class getDefaultGraphicalEditorClass(){
		return ReservedFunctionFrame.class;
	}

	public Class getStorageTransferAgentClass(){
		return ReservedFunctionTransferAgent.class;
	}

	public Class getDOMStorageClass(){
		return ReservedFunctionDOM.class;
	}

	private ReservedFunctionDOM function(){
		return (ReservedFunctionDOM) getDOM();
	}

	/**
	 * The cast holds only while transferAgent is an instance of the class that
	 * getStorageTransferAgentClass names.
	 */
	private ReservedFunctionTransferAgent agent(){
		return (ReservedFunctionTransferAgent) transferAgent;
	}

	/**
	 * Writes the whole DOM back to the file named by getXMLFilename, not only the changed field.
	 */
	private void write(){
		writeXML(getXMLFilename());
	}

	public String getGroovyText(){
		return function().getGroovyText();
	}

	public void setGroovyText(String text){
		function().setGroovyText(text);
		write();
	}

	/**
	 * The agent reads the file and puts its text through the target's setGroovyText; a read
	 * failure comes back as a RuntimeException.
	 */
	public void importGroovyFile(File file){
		agent().importGroovyFile(file);
	}

	public void writeGroovyFile(File file){
		agent().writeGroovyFile(file);
	}

	public Script parseGroovyScript(){
		return agent().parseGroovyScript();
	}

	public String getCategory(){
		return function().getCategory();
	}

	public void setCategory(String category){
		function().setCategory(category);
		write();
	}

	public String getShortDescription(){
		return function().getShortDescription();
	}

	public void setShortDescription(String description){
		function().setShortDescription(description);
		write();
	}

	public int getMinArgCount(){
		return function().getMinArgCount();
	}

	public void setMinArgCount(int count){
		function().setMinArgCount(count);
		write();
	}

	public int getMaxArgCount(){
		return function().getMaxArgCount();
	}

	public void setMaxArgCount(int count){
		function().setMaxArgCount(count);
		write();
	}

	public int getArgCount(){
		return function().getArgCount();
	}

	public void setArgCount(int count){
		function().setArgCount(count);
	}

	/**
	 * The nickname is the function's only name, so renaming the item changes both how formulas
	 * call it and where it sorts.
	 */
	public String getFunctionName(){
		return getNickname();
	}

	public String getFunctionDescription(){
		return getShortDescription();
	}

	/**
	 * getName and getDescription chain through getFunctionName and getFunctionDescription, so each
	 * of the pairs gives the same text.
	 */
	public String getName(){
		return getFunctionName();
	}

	public String getDescription(){
		return getFunctionDescription();
	}

	public Object evaluate(Object[] args, DefaultSpreadsheetPanel panel, DefaultSpreadsheetTable table){
		return agent().evaluate(args, panel, table);
	}

	public String toString(){
		return getFunctionName();
	}

	/**
	 * Compares this nickname with the other function's getName, so functions from any backend can
	 * be ordered together.
	 */
	public int compareTo(Object that){
		return agent().compareTo(that);
	}
}
