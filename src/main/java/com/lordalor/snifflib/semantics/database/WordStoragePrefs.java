package com.lordalor.snifflib.semantics.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryPrefs;

import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Preferences of the word tools: user file ~/.mywordprefs, system file named by WORDPREFS (null
 * when unset).
 */
public class WordStoragePrefs extends RepositoryPrefs{

	public WordStoragePrefs(){
		super();
		// The environment variable comes first and the user file name second, as the class comment
		// lists them.
		setConfigFiles("WORDPREFS", ".mywordprefs");
	}

	public HashSet getFileChooserConfigs(){
		// The tool key "word" picks this tool's entries.
		return toolFileChooserConfigs("word");
	}

	public LinkedHashMap getDefaultConfig(){
		return toolDefaultConfig("word");
	}
}
