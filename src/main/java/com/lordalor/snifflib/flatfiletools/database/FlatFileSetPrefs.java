package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryPrefs;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Preferences of the FlatFileSet tools: user file ~/.myflatfilesetprefs, system file named by
 * FLATFILESETPREFS (null when unset).
 */
public class FlatFileSetPrefs extends RepositoryPrefs {

	public FlatFileSetPrefs(){
		super();
		ConfigEnvironmentVariable = "FLATFILESETPREFS";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".myflatfilesetprefs");
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		setSplitString(",");
	}

	public HashSet getFileChooserConfigs(){
		HashSet out = super.getFileChooserConfigs();
		out.add("iconmapfile");
		out.add("flatfilesetcommenttemplates");
		return out;
	}

	public LinkedHashMap getDefaultConfig(){
		LinkedHashMap configmap = new LinkedHashMap();
		configmap.put("lastrepository", "default");
		configmap.put("domainname", "com.yourdomain");
		configmap.put("iconmapfile", System.getProperty("user.home").concat(File.separator).concat(".myDomainIconMappings"));
		configmap.put("createdon", today());
		configmap.put("createdby", userName());
		configmap.put("flatfilesetcommenttemplates", System.getProperty("user.home").concat(File.separator).concat(".flatfilesetcommenttemplates"));
		configmap.put("flatfilesetcommentview", "texmaker \"${FILENAME}\"");
		return configmap;
	}
}
