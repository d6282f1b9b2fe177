package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryPrefs;

import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Preferences of the Wedge window: user file ~/.mywedgeprefs, system file named by WEDGEPREFS (null when
 * unset).
 */
public class WedgePrefs extends RepositoryPrefs{

	public WedgePrefs(){
		super();
		setConfigFiles("WEDGEPREFS", ".mywedgeprefs");
	}

	public HashSet getFileChooserConfigs(){
		// The tool name "wedge" selects this window's shared preference entries.
		return toolFileChooserConfigs("wedge");
	}

	public LinkedHashMap getDefaultConfig(){
		return toolDefaultConfig("wedge");
	}
}
