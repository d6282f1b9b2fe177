/*
 * Sets up configuration for flat file repositories: where the config files are found, which keys
 * get special handling as domain filters, file choosers or yes/no values, whether a repository is
 * enabled, and each key's default value.
 */
package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.sqldig.database.SQLConfig;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
This class is a configuration class for the flat file tools repositories.
*/
public class FlatFileToolsConfig extends SQLConfig{
	
	public FlatFileToolsConfig(){
		super();
		ConfigEnvironmentVariable = "FLATFILECONFIG";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".myflatfilerepos");
		// The system file path comes from the FLATFILECONFIG variable and is null when it is
		// unset; the user file is .myflatfilerepos in the home directory.
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		// A comma separates list values, matching the two class names joined by a comma in the
		// default protocol value.
		setSplitString(",");		
	}

	public Class supportedInterface(){
		return null;
	}

	static public Class getPreferencesClass(){
		Class out = com.lordalor.snifflib.flatfiletools.database.FlatFileToolsPrefs.class;
		return out;
	}

	public HashSet getDomainNameFilterConfigs(){
		HashSet out = super.getDomainNameFilterConfigs();
		out.add("protocol");
		out.add("sortprotocol");
		return out;
	}

	public HashSet getFileChooserConfigs(){
		HashSet out = new HashSet();
		out.add("database");
		return out;
	}

	public HashSet getYesNoConfigs(){
		HashSet out = new HashSet();
		out.add("enabled");
		return out;
	}

	public boolean isEnabled(String repos){
		boolean out = false;
		// When no repository is named, the result counts as enabled; otherwise only an enabled
		// value of yes, in any case such as YES, counts.
		if(repos == null){
			out=true;
		}
		else{
			out = (getConfigValue(repos,"enabled").equalsIgnoreCase("yes"));
		}
		return out;
	}

	/**
	 * LinkedHashMap keeps the keys in the order they are put below.
	 */
	public LinkedHashMap getDefaultConfig(){
		//Define the default values for the configs.
		LinkedHashMap configmap = new LinkedHashMap();;
		configmap.put("host","");
		configmap.put("user","");
		configmap.put("password","");
		configmap.put("database",System.getProperty("user.home").concat(File.separator).concat("flatfilesDB"));
    configmap.put("timeout","300000");

		
		configmap.put("enabled","yes");
		configmap.put("editor", "");
	configmap.put("protocol","com.lordalor.snifflib.flatfiletools.database.FlatFileStorageXMLConnection"+","+"com.lordalor.snifflib.flatfiletools.database.FlatFileStorageSQLConnection");
	configmap.put("sortprotocol","com.lordalor.snifflib.flatfiletools.database.DefaultFlatFileSortUnit");

		return configmap;
	}
}
