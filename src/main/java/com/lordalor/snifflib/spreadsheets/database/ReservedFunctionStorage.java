package com.lordalor.snifflib.spreadsheets.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.spreadsheets.ReservedFunction;

import groovy.lang.Script;

import java.io.File;

/**
 * A user-defined spreadsheet function, whatever the backend: a stored item whose nickname is the
 * function's name and whose Groovy script computes it. The script reads Args (the Object[] of
 * arguments), ParentPanel and ParentTable (the calling DefaultSpreadsheetPanel and table) and
 * sets ReturnObject. A negative argument count means any number.
 */
public interface ReservedFunctionStorage extends RepositoryStorage, ReservedFunction{

	public String getGroovyText();

	/**
	 * In ReservedFunctionXML each call rewrites the item's file.
	 */
	public void setGroovyText(String text);

	/** Replaces the script's text by the content of the file. */
	public void importGroovyFile(File file);

	/** Writes the script's text to the file. */
	public void writeGroovyFile(File file);

	/** The script's text compiled by a GroovyShell. */
	public Script parseGroovyScript();

	public void setCategory(String category);

	public String getShortDescription();

	public void setShortDescription(String description);

	/**
	 * Min and max bound how many arguments a call may pass; a negative value means any number.
	 */
	public void setMinArgCount(int count);

	public void setMaxArgCount(int count);

	/** The name a formula calls the function by: its nickname. */
	public String getFunctionName();

	/** The one-line description shown in the function library. */
	public String getFunctionDescription();
}
