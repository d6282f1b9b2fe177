package com.lordalor.snifflib.util.database;

import com.lordalor.snifflib.sqldig.database.SQLConfig;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Settings for grid element repositories, read from .mygridelementrepos in the user's home
 * directory and from the file named by GRIDELEMENTCONFIG. Entries holding several values are
 * split on commas.
 */
public class GridElementConfig extends SQLConfig {

	public GridElementConfig(){
		super();
		ConfigEnvironmentVariable = "GRIDELEMENTCONFIG";
		// The per-user file in the home directory, read alongside the system file.
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".mygridelementrepos");
		// Null when GRIDELEMENTCONFIG is unset.
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		setSplitString(",");
	}

	public Class supportedInterface(){
		return GridElementStorage.class;
	}

	public HashSet getDomainNameFilterConfigs(){
		HashSet out = super.getDomainNameFilterConfigs();
		// protocol is added to the base class's domain-name filter entries.
		out.add("protocol");
		return out;
	}

	public HashSet getFileChooserConfigs(){
		HashSet out = new HashSet();
		// database is picked with a file chooser. Its default is GridElementDB in the home
		// directory.
		out.add("database");
		return out;
	}

	public HashSet getYesNoConfigs(){
		HashSet out = new HashSet();
		// enabled takes yes or no, and defaults to yes.
		out.add("enabled");
		return out;
	}

	public LinkedHashMap getDefaultConfig(){
		LinkedHashMap configmap = new LinkedHashMap();
		configmap.put("host", "");
		configmap.put("user", "");
		configmap.put("password", "");
		configmap.put("database", System.getProperty("user.home").concat(File.separator).concat("GridElementDB"));
		configmap.put("timeout", "300000");
		configmap.put("enabled", "yes");
		configmap.put("editor", "");
		// The connection class used by default for repositories of this kind.
		configmap.put("protocol", "com.lordalor.snifflib.util.database.GridElementXMLConnection");
		return configmap;
	}
}
