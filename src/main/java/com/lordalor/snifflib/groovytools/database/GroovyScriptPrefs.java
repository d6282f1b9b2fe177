package com.lordalor.snifflib.groovytools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryPrefs;

import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Preferences of the Groovy script editor: user file ~/.mygroovyscriptprefs, system file named by
 * GROOVYSCRIPTPREFS (null when unset). Keys: lastrepository, domainname, iconmapfile, createdon,
 * createdby, the template folders and viewer commands of the comment and of the script.
 */
public class GroovyScriptPrefs extends RepositoryPrefs {

	public GroovyScriptPrefs(){
		super();
		// The first argument is the environment variable naming the system file, the second the
		// file name in the home folder.
		setConfigFiles("GROOVYSCRIPTPREFS", ".mygroovyscriptprefs");
	}

	public HashSet getFileChooserConfigs(){
		HashSet out = toolFileChooserConfigs("groovy");
		out.add("groovyscripttemplates");
		return out;
	}

	public LinkedHashMap getDefaultConfig(){
		LinkedHashMap configmap = toolDefaultConfig("groovy");
		// By default, script templates are read from ~/.groovyscripttemplates.
		configmap.put("groovyscripttemplates", homeFile(".groovyscripttemplates"));
		configmap.put("groovyscriptview", "gedit \"${FILENAME}\"");
		return configmap;
	}
}
