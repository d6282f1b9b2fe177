package com.lordalor.snifflib.semantics.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryPrefs;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Preferences of the word tools: user file ~/.mywordprefs, system file named by WORDPREFS (null
 * when unset).
 */
public class WordStoragePrefs extends RepositoryPrefs{

	public WordStoragePrefs(){
		super();
		ConfigEnvironmentVariable = "WORDPREFS";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".mywordprefs");
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		setSplitString(",");
	}

	public HashSet getFileChooserConfigs(){
		HashSet out = super.getFileChooserConfigs();
		out.add("iconmapfile");
		out.add("wordcommenttemplates");
		return out;
	}

	public LinkedHashMap getDefaultConfig(){
		LinkedHashMap configmap = new LinkedHashMap();
		configmap.put("lastrepository", "default");
		configmap.put("domainname", "com.yourdomain");
		configmap.put("iconmapfile", System.getProperty("user.home").concat(File.separator).concat(".myDomainIconMappings"));
		configmap.put("createdon", today());
		configmap.put("createdby", userName());
		configmap.put("wordcommenttemplates", System.getProperty("user.home").concat(File.separator).concat(".wordcommenttemplates"));
		configmap.put("wordcommentview", "texmaker \"${FILENAME}\"");
		return configmap;
	}
}
