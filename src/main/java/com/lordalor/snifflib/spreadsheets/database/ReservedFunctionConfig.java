/*
 * Says where repositories of user-defined functions are configured and what a new repository entry
 * holds by default. Values are split on commas, and supportedInterface ties these repositories to
 * ReservedFunctionStorage.
 */
package com.lordalor.snifflib.spreadsheets.database;

import com.lordalor.snifflib.sqldig.database.SQLConfig;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * The repositories of user-defined spreadsheet functions: user file ~/.myreservedfunctionrepos,
 * system file named by RESERVEDFUNCTIONCONFIG (null when unset). By default a folder of XML files,
 * ~/ReservedFunctionDB, reached through ReservedFunctionXMLConnection.
 */
public class ReservedFunctionConfig extends SQLConfig{

	public ReservedFunctionConfig(){
		super();
		ConfigEnvironmentVariable = "RESERVEDFUNCTIONCONFIG";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".myreservedfunctionrepos");
		// System.getenv returns null when the variable is unset, which leaves no system file.
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		setSplitString(",");
	}

	public Class supportedInterface(){
		return ReservedFunctionStorage.class;
	}

	public HashSet getDomainNameFilterConfigs(){
		// Keeps the filters of SQLConfig and adds protocol to them.
		HashSet out = super.getDomainNameFilterConfigs();
		out.add("protocol");
		return out;
	}

	/**
	 * Only the database setting gets a file chooser, since its default is a folder path.
	 */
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
	 * A null repository counts as enabled. Otherwise only "yes", in any case, enables it; any
	 * other value disables it.
	 */
	public boolean isEnabled(String repos){
		if(repos == null){
			return true;
		}
		return getConfigValue(repos, "enabled").equalsIgnoreCase("yes");
	}

	public LinkedHashMap getDefaultConfig(){
		LinkedHashMap configmap = new LinkedHashMap();
		configmap.put("host", "");
		configmap.put("user", "");
		configmap.put("password", "");
		// The default database is the folder ReservedFunctionDB under the user's home directory.
		configmap.put("database", System.getProperty("user.home").concat(File.separator).concat("ReservedFunctionDB"));
		configmap.put("timeout", "300000");
		configmap.put("enabled", "yes");
		configmap.put("editor", "");
		// The default protocol is the class name of the XML connection, so a new entry reads a
		// folder of XML files.
		configmap.put("protocol", ReservedFunctionXMLConnection.class.getName());
		return configmap;
	}
}
