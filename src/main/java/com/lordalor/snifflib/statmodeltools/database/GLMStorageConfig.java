package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.sqldig.database.SQLConfig;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * The repositories of GLM specifications: the user file ~/.myglmrepos and the system file named by
 * GLMSTORAGECONFIG. A set's protocol names the connection classes, the first is used.
 */
public class GLMStorageConfig extends SQLConfig {

	public GLMStorageConfig(){
		super();
		// Set before SysConfigFile is read, since that lookup uses this name. If the variable is
		// unset, getenv gives null.
		ConfigEnvironmentVariable = "GLMSTORAGECONFIG";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".myglmrepos");
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		// The protocol entry is a comma-separated list of connection classes.
		this.setSplitString(",");
	}

	public Class supportedInterface(){
		return GLMStorage.class;
	}

	public LinkedHashMap getDefaultConfig(){
		LinkedHashMap configmap = super.getDefaultConfig();
		configmap.put("database",System.getProperty("user.home").concat(File.separator).concat("GLMStorageDB"));
		// XML comes first, so a default repository opens as a folder of files.
		configmap.put("protocol", "com.lordalor.snifflib.statmodeltools.database.GLMStorageXMLConnection,com.lordalor.snifflib.statmodeltools.database.GLMStorageSQLConnection");
		return configmap;
	}
}
