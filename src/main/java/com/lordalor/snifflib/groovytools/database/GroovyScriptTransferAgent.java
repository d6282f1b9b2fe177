package com.lordalor.snifflib.groovytools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;

import groovy.lang.GroovyShell;
import groovy.lang.Script;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Copies a stored Groovy script into its target (the header, then text, category and short
 * description), and reads, writes and parses the target's script. The target is not read in the
 * constructor, as the editor panel hands itself over before its widgets exist.
 */
public class GroovyScriptTransferAgent extends RepositoryStorageTransferAgent {

	private GroovyScriptPrefs prefs;

	public GroovyScriptTransferAgent(RepositoryStorage target){
		super(target);
	}

	/** The Groovy script preferences, read on first use. */
	public GroovyScriptPrefs getPrefs(){
		// The preferences are built on first use, so constructing an agent reads no preference
		// files.
		if(prefs == null){
			prefs = new GroovyScriptPrefs();
			prefs.initialize();
		}
		return prefs;
	}

	public void transferStorageCommands(RepositoryStorage that){
		// The header is copied first, then the script fields; both this target and that must be
		// GroovyScriptStorage, or the casts throw ClassCastException.
		super.transferStorageCommands(that);
		GroovyScriptStorage from = (GroovyScriptStorage) that;
		GroovyScriptStorage to = (GroovyScriptStorage) target;
		to.setGroovyText(from.getGroovyText());
		to.setCategory(from.getCategory());
		to.setShortDescription(from.getShortDescription());
	}

	public void importGroovyFile(File file){
		try{
			((GroovyScriptStorage) target).setGroovyText(Files.readString(file.toPath()));
		}catch(IOException err){
			// The checked IOException is wrapped so the method keeps the interface's signature,
			// which has no throws clause.
			throw new RuntimeException("Problem reading Groovy file " + file + ".", err);
		}
	}

	public void writeGroovyFile(File file){
		try{
			// This replaces any existing file content; writeString and readString both use UTF-8,
			// so an export and a reimport agree.
			Files.writeString(file.toPath(), ((GroovyScriptStorage) target).getGroovyText());
		}catch(IOException err){
			throw new RuntimeException("Problem writing Groovy file " + file + ".", err);
		}
	}

	public Script parseGroovyScript(){
		// Each call uses a fresh GroovyShell, so parsed scripts share no state; parse compiles the
		// script but does not run it.
		return new GroovyShell().parse(((GroovyScriptStorage) target).getGroovyText());
	}
}
