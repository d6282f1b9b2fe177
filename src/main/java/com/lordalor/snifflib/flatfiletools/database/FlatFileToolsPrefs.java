package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryPrefs;

import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Preferences of the flat file tools: user file ~/.myflatfileprefs, system file named by
 * FLATFILEPREFS (null when unset).
 */
public class FlatFileToolsPrefs extends RepositoryPrefs {

	public FlatFileToolsPrefs(){
		super();
		setConfigFiles("FLATFILEPREFS", ".myflatfileprefs");
	}

	public HashSet getFileChooserConfigs(){
		// The key "flatfile" selects this tool's entries; FlatFileSetPrefs uses "flatfileset".
		return toolFileChooserConfigs("flatfile");
	}

	public LinkedHashMap getDefaultConfig(){
		return toolDefaultConfig("flatfile");
	}
}
