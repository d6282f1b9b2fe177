package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.sqldig.database.SQLConfig;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * The repositories of parameter sets: the user file ~/.myparametersetrepos and the system file
 * named by PARAMETERSETCONFIG. A set's protocol names the connection classes, the first is used.
 */
public class ParameterSetConfig extends SQLConfig {

	public ParameterSetConfig(){
		super();
		// Set before SysConfigFile is read, since that lookup uses this name. If the variable is
		// unset, getenv gives null.
		ConfigEnvironmentVariable = "PARAMETERSETCONFIG";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".myparametersetrepos");
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		// The protocol entry is a comma-separated list of connection classes.
		this.setSplitString(",");
	}

	public Class supportedInterface(){
		return ParameterSetStorage.class;
	}

	public LinkedHashMap getDefaultConfig(){
		LinkedHashMap configmap = super.getDefaultConfig();
		configmap.put("database",System.getProperty("user.home").concat(File.separator).concat("parametersDB"));
		// XML comes first, so a default repository opens as a folder of parameter-set files.
		configmap.put("protocol", "com.lordalor.snifflib.statmodeltools.database.ParameterSetXMLConnection,com.lordalor.snifflib.statmodeltools.database.ParameterSetSQLConnection");
		return configmap;
	}
}
