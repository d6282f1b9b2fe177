package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.sqldig.database.SQLConfig;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * The repositories of Wedge jobs: the user file ~/.mywedgerepos and the system file named by
 * WEDGECONFIG; by default the folder ~/WedgeDB.
 */
public class WedgeConfig extends SQLConfig{

	public WedgeConfig(){
		super();
		ConfigEnvironmentVariable = "WEDGECONFIG";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".mywedgerepos");
		// Null when WEDGECONFIG is unset.
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		this.setSplitString(",");
	}

	/** The script categories the Wedge window offers in its script editors. */
	public static String[] preferredScriptCategories(){
		// A new array on each call, so a caller may change it without affecting others.
		String[] out = {"MCMC Initializer", "MCMC Likelihood", "MCMC Prior"};
		return out;
	}

	public Class supportedInterface(){
		return WedgeStorage.class;
	}

	public static Class getPreferencesClass(){
		return WedgePrefs.class;
	}

	public HashSet getFileChooserConfigs(){
		HashSet out = super.getFileChooserConfigs();
		// The database path is picked with a file chooser, and enabled takes a yes or no answer.
		out.add("database");
		return out;
	}

	public HashSet getYesNoConfigs(){
		HashSet out = super.getYesNoConfigs();
		out.add("enabled");
		return out;
	}

	public LinkedHashMap getDefaultConfig(){
		LinkedHashMap configmap = super.getDefaultConfig();
		configmap.put("database", System.getProperty("user.home").concat(File.separator).concat("WedgeDB"));
		// The connection class is given by its full name. Moving or renaming WedgeXMLConnection
		// needs this string changed too.
		configmap.put("protocol", "com.lordalor.snifflib.mcmctools.database.WedgeXMLConnection");
		return configmap;
	}
}
