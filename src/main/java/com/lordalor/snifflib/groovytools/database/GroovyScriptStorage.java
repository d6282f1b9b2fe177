package com.lordalor.snifflib.groovytools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;

import groovy.lang.Script;

import java.io.File;

/**
 * A stored Groovy script, whatever the backend: the script's text, its category (e.g. "Math") and
 * a one-line description, besides the header every stored item has.
 */
public interface GroovyScriptStorage extends RepositoryStorage {

	public String getGroovyText();

	/**
	 * Backends differ in when a change is saved: the XML one rewrites its file at once.
	 */
	public void setGroovyText(String text);

	/** Replaces the script's text by the content of the file. */
	public void importGroovyFile(File file);

	/** Writes the script's text to the file. */
	public void writeGroovyFile(File file);

	/** The text compiled by a GroovyShell into a Script with an empty binding of its own. */
	public Script parseGroovyScript();

	/**
	 * The browser panel groups scripts by this value and files a null category under "Misc.".
	 */
	public String getCategory();

	public void setCategory(String category);

	public String getShortDescription();

	public void setShortDescription(String description);
}
