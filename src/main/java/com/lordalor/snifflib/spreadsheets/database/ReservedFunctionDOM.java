/*
 * Keeps a function's metadata in attributes of the root element and its Groovy script as a text
 * node, and reads and writes them directly. Importing or writing Groovy files, parsing, evaluating
 * and comparing are all handed to the transfer agent. argCount is plain in-memory state that is
 * not written to the document. getName and getDescription are aliases that lead to the nickname
 * and to ShortDescription.
 */
package com.lordalor.snifflib.spreadsheets.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorageDOM;
import com.lordalor.snifflib.spreadsheets.DefaultSpreadsheetPanel;
import com.lordalor.snifflib.spreadsheets.DefaultSpreadsheetTable;
import com.lordalor.snifflib.spreadsheets.workbench.ReservedFunctionFrame;

import groovy.lang.Script;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A user-defined spreadsheet function held as an XML document: the root element ReservedFunction
 * carries the header and the attributes Category, ShortDescription, MinArgCount and MaxArgCount;
 * its Groovy element holds the script.
 */
public class ReservedFunctionDOM extends RepositoryStorageDOM implements ReservedFunctionStorage{

	/** The number of arguments of the call being evaluated. */
	private int argCount;

	public ReservedFunctionDOM(){
		super();
	}

	/**
	 * New documents start in category Misc. with one argument as both minimum and maximum. They
	 * also get an empty Groovy element, so the script text has a node to read and write.
	 */
	protected void specifyStorage(Document doc, Element root){
		root.setAttribute("Category", "Misc.");
		root.setAttribute("ShortDescription", "No description.");
		root.setAttribute("MinArgCount", "1");
		root.setAttribute("MaxArgCount", "1");
		Element el = doc.createElement("Groovy");
		el.appendChild(doc.createTextNode(""));
		root.appendChild(el);
	}

	public String getRootElementName(){
		return "ReservedFunction";
	}

	public Class getDefaultGraphicalEditorClass(){
		return ReservedFunctionFrame.class;
	}

	public Class getStorageTransferAgentClass(){
		return ReservedFunctionTransferAgent.class;
	}

	private ReservedFunctionTransferAgent agent(){
		// transferAgent comes from the base class. The cast relies on it being the
		// ReservedFunctionTransferAgent that getStorageTransferAgentClass names.
		return (ReservedFunctionTransferAgent) transferAgent;
	}

	public String getGroovyText(){
		return getTextNodeByElementName("Groovy");
	}

	public void setGroovyText(String text){
		setTextNodeByElementName("Groovy", text);
	}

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
		return storageRoot.getAttribute("Category");
	}

	public void setCategory(String category){
		storageRoot.setAttribute("Category", category);
	}

	public String getShortDescription(){
		return storageRoot.getAttribute("ShortDescription");
	}

	public void setShortDescription(String description){
		storageRoot.setAttribute("ShortDescription", description);
	}

	public int getMinArgCount(){
		// Integer.parseInt throws NumberFormatException when the attribute is not an integer,
		// including when it is absent, since DOM getAttribute then returns an empty string.
		return Integer.parseInt(storageRoot.getAttribute("MinArgCount"));
	}

	public void setMinArgCount(int count){
		storageRoot.setAttribute("MinArgCount", String.valueOf(count));
	}

	public int getMaxArgCount(){
		return Integer.parseInt(storageRoot.getAttribute("MaxArgCount"));
	}

	public void setMaxArgCount(int count){
		storageRoot.setAttribute("MaxArgCount", String.valueOf(count));
	}

	public int getArgCount(){
		return argCount;
	}

	public void setArgCount(int count){
		// This only sets the field, so the document and the stored file are not changed.
		argCount = count;
	}

	public String getFunctionName(){
		return getNickname();
	}

	public String getFunctionDescription(){
		return getShortDescription();
	}

	public String getName(){
		// Leads through getFunctionName to the nickname, the same text that toString returns.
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

	public int compareTo(Object that){
		// The order is decided entirely by the transfer agent.
		return agent().compareTo(that);
	}
}
