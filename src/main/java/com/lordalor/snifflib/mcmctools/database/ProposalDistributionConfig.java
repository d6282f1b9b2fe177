/*
 * Sets where proposal distribution repositories live. The constructor names the user and system
 * config files. The overrides extend the inherited sets and defaults with a database folder, an
 * enabled flag and the connection class to use.
 */
package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.sqldig.database.SQLConfig;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * The repositories of proposal distributions: the user file ~/.myproposalrepos and the system
 * file named by PROPOSALCONFIG; by default the folder ~/ProposalDB.
 */
public class ProposalDistributionConfig extends SQLConfig{

	public ProposalDistributionConfig(){
		super();
		ConfigEnvironmentVariable = "PROPOSALCONFIG";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".myproposalrepos");
		// System.getenv returns null when PROPOSALCONFIG is unset, so SysConfigFile can be null.
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		this.setSplitString(",");
	}

	public Class supportedInterface(){
		return ProposalDistributionStorage.class;
	}

	public static Class getPreferencesClass(){
		return ProposalDistributionPrefs.class;
	}

	public HashSet getFileChooserConfigs(){
		HashSet out = super.getFileChooserConfigs();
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
		configmap.put("database", System.getProperty("user.home").concat(File.separator).concat("ProposalDB"));
		// A plain string spelling the full name of ProposalDistributionXMLConnection. The compiler
		// does not check it, so moving or renaming that class needs this string changed too.
		configmap.put("protocol", "com.lordalor.snifflib.mcmctools.database.ProposalDistributionXMLConnection");
		return configmap;
	}
}
