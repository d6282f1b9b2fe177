/*
 * Configures word repositories. It reads the system config file from the path in the WORDCONFIG
 * environment variable and the user's from ~/.mywordrepos, and sets "," as the split string. It
 * also supplies default values and the groups of keys that get special handling: file chooser,
 * yes/no and domain-name filter.
 */
package com.lordalor.snifflib.semantics.database;

import com.lordalor.snifflib.sqldig.database.SQLConfig;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;

public class WordStorageConfig extends SQLConfig{

	public WordStorageConfig(){
		ConfigEnvironmentVariable = "WORDCONFIG";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".mywordrepos");
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
        setSplitString(",");
	}


    public Class supportedInterface(){
        return WordStorage.class;
    }

	public static Class getPreferencesClass(){
		Class out = WordStoragePrefs.class;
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

	public boolean isEnabled(String repos){
		boolean out = false;

		if(repos == null){
			out = true;
		}else{
			// A null repository counts as enabled; otherwise only an "enabled" value of yes, in
			// any letter case, counts.
			out =  this.getConfigValue(repos,"enabled").equalsIgnoreCase("yes");
		}

		return out;
	}

	public LinkedHashMap getDefaultConfig(){

		LinkedHashMap configmap = new LinkedHashMap();

		configmap.put("host","");
		configmap.put("user","");
		configmap.put("password","");
		configmap.put("database",System.getProperty("user.home").concat(File.separator).concat("wordDB") );
		configmap.put("timeout","300000");
		configmap.put("enabled","yes");
		configmap.put("editor","");
		// Two connection classes in one comma-separated value, matching the split string set in
		// the constructor.
		configmap.put("protocol","com.lordalor.snifflib.semantics.database.WordStorageXMLConnection,com.lordalor.snifflib.semantics.database.WordStorageSQLConnection");

		return configmap;
	}

}
