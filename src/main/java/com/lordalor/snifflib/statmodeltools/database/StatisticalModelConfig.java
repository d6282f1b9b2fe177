package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.sqldig.database.SQLConfig;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * The repositories of statistical model specifications: the user file ~/.mystatmodelrepos and the
 * system file named by STATISTICALMODELCONFIG.
 */
public class StatisticalModelConfig extends SQLConfig {

	public StatisticalModelConfig(){
		super();
		// Set before SysConfigFile is read, since that lookup uses this name. If the variable is
		// unset, getenv gives null.
		ConfigEnvironmentVariable = "STATISTICALMODELCONFIG";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".mystatmodelrepos");
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		this.setSplitString(",");
	}

	public LinkedHashMap getDefaultConfig(){
		LinkedHashMap configmap = super.getDefaultConfig();
		// Only the database folder is set here; every other entry keeps the parent's default.
		configmap.put("database",System.getProperty("user.home").concat(File.separator).concat("StatisticalModelDB"));
		return configmap;
	}
}
