package com.lordalor.snifflib.xppauttools.database;

import com.lordalor.snifflib.sqldig.database.SQLConfig;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * The repositories of XppBetty batch jobs: user file ~/.myxppbettyrepos, system file named by
 * XPPBETTYCONFIG (null when unset). By default a repository is a folder of XML files
 * (~/XppBettyDB) reached through XppBettyXMLConnection.
 */
public class XppBettyConfig extends SQLConfig{

	public XppBettyConfig(){
		super();
		ConfigEnvironmentVariable = "XPPBETTYCONFIG";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".myxppbettyrepos");
		// System.getenv returns null when XPPBETTYCONFIG is unset, so there is then no system
		// file.
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		setSplitString(",");
	}

	public Class supportedInterface(){
		return XppBettyStorage.class;
	}

	public static Class getPreferencesClass(){
		return XppBettyPrefs.class;
	}

	public HashSet getDomainNameFilterConfigs(){
		HashSet out = super.getDomainNameFilterConfigs();
		out.add("protocol");
		return out;
	}

	public HashSet getFileChooserConfigs(){
		HashSet out = new HashSet();
		// The database folder is picked with a file chooser and enabled with a yes/no choice.
		out.add("database");
		return out;
	}

	public HashSet getYesNoConfigs(){
		HashSet out = new HashSet();
		out.add("enabled");
		return out;
	}

	public LinkedHashMap getDefaultConfig(){
		LinkedHashMap configmap = super.getDefaultConfig();
		configmap.put("database", System.getProperty("user.home").concat(File.separator).concat("XppBettyDB"));
		// The connection class used for a repository unless its protocol setting names another.
		configmap.put("protocol", "com.lordalor.snifflib.xppauttools.database.XppBettyXMLConnection");
		return configmap;
	}
}
