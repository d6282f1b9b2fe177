package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.sqldig.database.SQLConfig;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * The repositories of MCMCs and their runs, the default config of MCMCProposalGatewayProcess: the
 * user file ~/.mymcmcrepos and the system file named by MCMCCONFIG. A set's protocol names the
 * connection classes, the first is used; by default runs are kept in the folder ~/MCMCDB, which
 * MCMCRunConfig's default set shares.
 */
public class MCMCConfig extends SQLConfig{

	public MCMCConfig(){
		super();
		// Set after super() so that these values replace whatever the base constructor left.
		ConfigEnvironmentVariable = "MCMCCONFIG";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".mymcmcrepos");
		// Null when MCMCCONFIG is not set in the environment.
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		// Values such as the protocol's list of connection classes are split on commas.
		this.setSplitString(",");
	}

	public Class supportedInterface(){
		return MCMCStorage.class;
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
		// MCMCRunConfig inherits this unchanged, so both configs default to the same folder.
		configmap.put("database", System.getProperty("user.home").concat(File.separator).concat("MCMCDB"));
		configmap.put("protocol", "com.lordalor.snifflib.mcmctools.database.MCMCStorageXMLConnection");
		return configmap;
	}
}
