package com.lordalor.snifflib.groovytools.database;

import com.lordalor.snifflib.reposconfig.database.ReposPrefs;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Preferences of the Groovy script editor: user file ~/.mygroovyscriptprefs, system file named by
 * GROOVYSCRIPTPREFS (null when unset). Keys: lastrepository, domainname, iconmapfile, createdon,
 * createdby, the template folders and viewer commands of the comment and of the script.
 */
public class GroovyScriptPrefs extends ReposPrefs {

	public GroovyScriptPrefs(){
		super();
		ConfigEnvironmentVariable = "GROOVYSCRIPTPREFS";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".mygroovyscriptprefs");
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		setSplitString(",");
	}

	public HashSet getFileChooserConfigs(){
		HashSet out = super.getFileChooserConfigs();
		out.add("iconmapfile");
		out.add("groovycommenttemplates");
		out.add("groovyscripttemplates");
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
		configmap.put("groovycommenttemplates", home.concat(".groovycommenttemplates"));
		configmap.put("groovycommentview", "texmaker \"${FILENAME}\"");
		configmap.put("groovyscripttemplates", home.concat(".groovyscripttemplates"));
		configmap.put("groovyscriptview", "gedit \"${FILENAME}\"");
		return configmap;
	}
}
