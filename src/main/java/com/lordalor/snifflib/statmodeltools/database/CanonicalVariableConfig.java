/*
 * Configures the canonical variable repository. The user file .mycanonicalvariablerepos sits in
 * the home directory, the system file path comes from the CANONICALVARIABLECONFIG environment
 * variable, and multi-valued entries are split on commas.
 */
package com.lordalor.snifflib.statmodeltools.database;

import java.io.File;
import java.util.LinkedHashMap;

public class CanonicalVariableConfig extends ParameterSetConfig {

	public CanonicalVariableConfig(){
		super();
		ConfigEnvironmentVariable = "CANONICALVARIABLECONFIG";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".mycanonicalvariablerepos"); 
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		this.setSplitString(",");
	}

	public Class supportedInterface(){
		return CanonicalVariableStorage.class;
	}

	/**
	 * Adds this repository's defaults to the parent's map. Empty strings leave host, user,
	 * password and editor unset. The protocol value lists the XML connection class before the SQL
	 * one, separated by the same comma that setSplitString registers.
	 */
	public LinkedHashMap getDefaultConfig(){
			LinkedHashMap configmap = super.getDefaultConfig();
			configmap.put("host","");
			configmap.put("user","");
			configmap.put("password","");
			configmap.put("database",System.getProperty("user.home").concat(File.separator).concat("parametersDB"));
			configmap.put("timeout","300000");
			configmap.put("enabled","yes");
			configmap.put("editor","");
			configmap.put("protocol", "com.lordalor.snifflib.statmodeltools.database.CanonicalVariableXMLConnection,com.lordalor.snifflib.statmodeltools.database.CanonicalVariableSQLConnection");
			return configmap;
	}


}
