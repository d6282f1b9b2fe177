package com.lordalor.snifflib.spreadsheets.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;
import com.lordalor.snifflib.spreadsheets.DefaultSpreadsheetPanel;
import com.lordalor.snifflib.spreadsheets.DefaultSpreadsheetTable;
import com.lordalor.snifflib.spreadsheets.ReservedFunction;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Copies a user-defined function into its target (the header and nickname, then script, category,
 * short description and argument counts), reads, writes and parses the target's script and runs
 * it. The target is not read in the constructor, as the editor panel hands itself over before its
 * widgets exist.
 */
public class ReservedFunctionTransferAgent extends RepositoryStorageTransferAgent{

	/** The script last parsed for evaluate and the text it was parsed from. */
	private Script script;
	/**
	 * Both fields stay null until the first evaluate; a changed text makes the two differ, which
	 * forces a reparse.
	 */
	private String scriptText;

	public ReservedFunctionTransferAgent(RepositoryStorage target){
		super(target);
	}

	private ReservedFunctionStorage function(){
		// The cast runs on each call, so a target that is not a ReservedFunctionStorage fails only
		// when first used, not in the constructor.
		return (ReservedFunctionStorage) target;
	}

	/**
	 * The nickname is the function's name, so it is copied too: the library's editor shows a
	 * function by transferring it in.
	 */
	public void transferStorageCommands(RepositoryStorage that){
		super.transferStorageCommands(that);
		ReservedFunctionStorage from = (ReservedFunctionStorage) that;
		ReservedFunctionStorage to = function();
		// The header comes first through super; the nickname follows because it is the function's
		// name.
		to.setNickname(from.getNickname());
		to.setGroovyText(from.getGroovyText());
		to.setCategory(from.getCategory());
		to.setShortDescription(from.getShortDescription());
		to.setMinArgCount(from.getMinArgCount());
		to.setMaxArgCount(from.getMaxArgCount());
	}

	public void importGroovyFile(File file){
		try{
			// Files.readString decodes UTF-8; bytes that are not valid UTF-8 raise an IOException,
			// which is wrapped like any read failure.
			function().setGroovyText(Files.readString(file.toPath()));
		}catch(IOException err){
			throw new RuntimeException("Problem reading Groovy file " + file + ".", err);
		}
	}

	public void writeGroovyFile(File file){
		try{
			// The file is created, or truncated if it exists, and written as UTF-8.
			Files.writeString(file.toPath(), function().getGroovyText());
		}catch(IOException err){
			throw new RuntimeException("Problem writing Groovy file " + file + ".", err);
		}
	}

	public Script parseGroovyScript(){
		// Each call uses a new GroovyShell; a syntax error throws from parse and is not wrapped.
		return new GroovyShell().parse(function().getGroovyText());
	}

	/**
	 * Runs the script with Args, ParentPanel and ParentTable bound and gives back the ReturnObject
	 * it set (null when it set none). A cell's text that reads as a number is handed over as a
	 * Double, as the built-in functions read it. The parsed script is kept until the text changes.
	 */
	public Object evaluate(Object[] args, DefaultSpreadsheetPanel panel, DefaultSpreadsheetTable table){
		// The arguments are copied, so the number conversion never changes the caller's array.
		Object[] values = new Object[args.length];
		for(int j=0;j<args.length;j++){
			values[j] = args[j];
			if(args[j] instanceof String){
				try{
					// Trimming lets padded text parse: " 2.5 " becomes 2.5, while "abc" stays a
					// String. Arguments that are not Strings pass through as they are.
					values[j] = Double.valueOf(((String) args[j]).trim());
				}catch(NumberFormatException err){
				}
			}
		}
		String text = function().getGroovyText();
		if(script == null || !text.equals(scriptText)){
			script = parseGroovyScript();
			scriptText = text;
		}
		Binding binding = new Binding();
		binding.setVariable("Args", values);
		binding.setVariable("ParentPanel", panel);
		binding.setVariable("ParentTable", table);
		// Presetting ReturnObject lets getVariable return null for a script that never sets it,
		// instead of throwing.
		binding.setVariable("ReturnObject", null);
		script.setBinding(binding);
		script.run();
		return binding.getVariable("ReturnObject");
	}

	/** Functions are ordered by name. */
	public int compareTo(Object that){
		// String.compareTo is case-sensitive, so "Sum" sorts before "avg".
		return function().getFunctionName().compareTo(((ReservedFunction) that).getName());
	}
}
