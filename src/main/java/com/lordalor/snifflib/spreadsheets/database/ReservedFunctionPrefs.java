package com.lordalor.snifflib.spreadsheets.database;

import com.lordalor.snifflib.reposconfig.database.ReposPrefs;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Preferences of the reserved function editor: user file ~/.myreservedfunctionprefs, system file
 * named by RESERVEDFUNCTIONPREFS (null when unset). Keys: lastrepository, domainname (the prefix of
 * new function names), iconmapfile, createdon, createdby, the template files and viewer commands
 * of the comment and of the script.
 */
public class ReservedFunctionPrefs extends ReposPrefs{

	public ReservedFunctionPrefs(){
		super();
		ConfigEnvironmentVariable = "RESERVEDFUNCTIONPREFS";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".myreservedfunctionprefs");
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		setSplitString(",");
	}

	public HashSet getFileChooserConfigs(){
		HashSet out = super.getFileChooserConfigs();
		out.add("iconmapfile");
		return out;
	}

	/** The template folders of the comment and of the script. */
	public HashSet getDirectoryChooserConfigs(){
		HashSet out = super.getDirectoryChooserConfigs();
		out.add("reservedfunctioncommenttemplates");
		out.add("reservedfunctionscripttemplates");
		return out;
	}

	public LinkedHashMap getDefaultConfig(){
		String home = System.getProperty("user.home").concat(File.separator);
		LinkedHashMap configmap = new LinkedHashMap();
		configmap.put("lastrepository", "default");
		configmap.put("domainname", "com.yourdomain");
		configmap.put("iconmapfile", home.concat(".myDomainIconMappings"));
		configmap.put("createdon", today());
		configmap.put("createdby", userName());
		configmap.put("reservedfunctioncommenttemplates", home.concat(".reservedfunctioncommenttemplates"));
		configmap.put("reservedfunctioncommentview", "texmaker \"${FILENAME}\"");
		configmap.put("reservedfunctionscripttemplates", home.concat(".reservedfunctionscripttemplates"));
		configmap.put("reservedfunctionscriptview", "gedit \"${FILENAME}\"");
		return configmap;
	}
}
