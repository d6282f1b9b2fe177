package com.lordalor.snifflib.timertools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryPrefs;

import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Preferences of the timer tools: user file ~/.mytimerprefs, system file named by TIMERPREFS
 * (null when unset).
 */
public class TimerToolsPrefs extends RepositoryPrefs {

	public TimerToolsPrefs(){
		super();
		// The environment variable name comes first, then the user file name in the home
		// directory.
		setConfigFiles("TIMERPREFS", ".mytimerprefs");
	}

	public HashSet getFileChooserConfigs(){
		// "timer" selects this tool's entries.
		return toolFileChooserConfigs("timer");
	}

	public LinkedHashMap getDefaultConfig(){
		// "timer" selects this tool's entries.
		return toolDefaultConfig("timer");
	}
}
