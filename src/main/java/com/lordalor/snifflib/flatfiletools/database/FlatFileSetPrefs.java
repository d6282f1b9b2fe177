package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryPrefs;

import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Preferences of the FlatFileSet tools: user file ~/.myflatfilesetprefs, system file named by
 * FLATFILESETPREFS (null when unset).
 */
public class FlatFileSetPrefs extends RepositoryPrefs {

	public FlatFileSetPrefs(){
		super();
		setConfigFiles("FLATFILESETPREFS", ".myflatfilesetprefs");
	}

	public HashSet getFileChooserConfigs(){
		// The key "flatfileset" selects this tool's entries; FlatFileToolsPrefs passes "flatfile"
		// for the same lookups.
		return toolFileChooserConfigs("flatfileset");
	}

	public LinkedHashMap getDefaultConfig(){
		return toolDefaultConfig("flatfileset");
	}
}
