package com.lordalor.snifflib.datatypes.database;

import com.lordalor.snifflib.sqldig.database.SQLConfig;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * The repositories of stored matrices: the user file ~/.mymatrixrepos and the system file named
 * by MATRIXSTORAGECONFIG. A set's protocol names the connection classes, the first is used.
 */
public class MatrixStorageConfig extends SQLConfig{

	public MatrixStorageConfig(){
		super();
		ConfigEnvironmentVariable = "MATRIXSTORAGECONFIG";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".mymatrixrepos");
		// This is null when the environment variable is unset.
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		// The comma separates the entries of a set, such as the protocol's connection classes.
		this.setSplitString(",");
	}

	public Class supportedInterface(){
		return DblMatrixStorage.class;
	}

	public LinkedHashMap getDefaultConfig(){
		LinkedHashMap configmap = super.getDefaultConfig();
		// By default, matrices are kept in the folder MatrixDB under the home directory.
		configmap.put("database", System.getProperty("user.home").concat(File.separator).concat("MatrixDB"));
		configmap.put("protocol", "com.lordalor.snifflib.datatypes.database.DblMatrixXMLConnection");
		return configmap;
	}
}
