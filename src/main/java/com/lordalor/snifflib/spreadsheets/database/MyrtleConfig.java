/*
 * Supplies settings for the Myrtle repository on top of SQLConfig. It points at a MYRTLECONFIG
 * environment variable and a per-user file, splits multi-valued settings on commas, and marks
 * which keys need a file chooser, a yes/no choice or domain-name filtering. It also gives defaults
 * for every key, with enabled set to yes.
 */
package com.lordalor.snifflib.spreadsheets.database;

import com.lordalor.snifflib.sqldig.database.SQLConfig;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;

public class MyrtleConfig extends SQLConfig {

	public MyrtleConfig(){
		super();
		this.ConfigEnvironmentVariable = "MYRTLECONFIG";
		// The per-user settings file is the home directory plus separator plus ".mymyrtlerepos",
		// so it is a hidden file directly in the home folder.
		this.UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".mymyrtlerepos");
		this.SysConfigFile = System.getenv(this.ConfigEnvironmentVariable);
		// A comma matches the default protocol value, which joins two connection class names with
		// a comma.
		this.setSplitString(",");
	}

	public Class	supportedInterface(){
		return MyrtleStorage.class;
	}

        public static Class getPreferencesClass(){
                Class out = com.lordalor.snifflib.spreadsheets.database.MyrtlePrefs.class;
                return out;
        }


	public HashSet getDomainNameFilterConfigs(){
		HashSet out = super.getDomainNameFilterConfigs();
		out.add("protocol");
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

	/**
	 * A null repository counts as enabled. Otherwise the stored "enabled" value must equal "yes",
	 * ignoring case, so "YES" passes and "true" does not.
	 */
	public boolean isEnabled(String repos){
		boolean out = false;
		if (repos == null){
			out = true;
		}else{		
			out =  this.getConfigValue(repos,"enabled").equalsIgnoreCase("yes");
		}
		return out;
	}
	


	public LinkedHashMap getDefaultConfig(){
		LinkedHashMap configmap = new LinkedHashMap();
        	configmap.put("host", "");
       	 	configmap.put("user", "");
        	configmap.put("password", "");
		configmap.put("database",System.getProperty("user.home").concat(File.separator).concat("MyrtleDB"));
		configmap.put("timeout","300000");//timeout of 5 mins
		configmap.put("enabled","yes");
        	configmap.put("editor", "");
        	configmap.put("protocol",com.lordalor.snifflib.spreadsheets.database.MyrtleXMLConnection.class.getName()+","+com.lordalor.snifflib.spreadsheets.database.MyrtleSQLConnection.class.getName());
		return configmap;
	}



}
