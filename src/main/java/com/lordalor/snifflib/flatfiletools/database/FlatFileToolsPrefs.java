package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryPrefs;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Preferences of the flat file tools: user file ~/.myflatfileprefs, system file named by
 * FLATFILEPREFS (null when unset).
 */
public class FlatFileToolsPrefs extends RepositoryPrefs {

	public FlatFileToolsPrefs(){
		super();
		ConfigEnvironmentVariable = "FLATFILEPREFS";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".myflatfileprefs");
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		setSplitString(",");
	}

	public HashSet getFileChooserConfigs(){
		HashSet out = super.getFileChooserConfigs();
		out.add("iconmapfile");
		out.add("flatfilecommenttemplates");
		return out;
	}

	public LinkedHashMap getDefaultConfig(){
		LinkedHashMap configmap = new LinkedHashMap();
		configmap.put("lastrepository", "default");
		configmap.put("domainname", "com.yourdomain");
		configmap.put("iconmapfile", System.getProperty("user.home").concat(File.separator).concat(".myDomainIconMappings"));
		configmap.put("createdon", today());
		configmap.put("createdby", userName());
		configmap.put("flatfilecommenttemplates", System.getProperty("user.home").concat(File.separator).concat(".flatfilecommenttemplates"));
		configmap.put("flatfilecommentview", "texmaker \"${FILENAME}\"");
		return configmap;
	}
}
