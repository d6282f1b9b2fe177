/*
 * Sets up where canonical variable preferences live and what they default to: the constructor
 * names the environment variable that points at a system config file, places the per-user file in
 * the home directory and splits values on commas. getDefaultConfig returns insertion-ordered
 * defaults, including a comment viewer command chosen for the running operating system.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.ReposPrefs;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;

public class CanonicalVariablePrefs extends ReposPrefs{


public CanonicalVariablePrefs(){
	super();
	this.ConfigEnvironmentVariable = "CANONICALVARIABLEPREFS";
	this.UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".mycanonicalvariableprefs");
	// System.getenv returns null when CANONICALVARIABLEPREFS is unset, so SysConfigFile may be
	// null.
	this.SysConfigFile = System.getenv(ConfigEnvironmentVariable);
	this.setSplitString(",");
	return;
	}


/**
 * Extends the inherited file-chooser key set with iconmapfile.
 */
public HashSet getFileChooserConfigs(){
	HashSet out = super.getFileChooserConfigs();
	out.add("iconmapfile");
	return out;
	}


public LinkedHashMap getDefaultConfig(){

	LinkedHashMap configmap = new LinkedHashMap();
	configmap.put("lastrepository","default");
	configmap.put("domainname","com.yourdomain");
	configmap.put("iconmapfile",System.getProperty("user.home").concat(File.separator).concat(".myDomainIconMappings"));
	configmap.put("canonicalvarcommenttemplates",System.getProperty("user.home").concat(File.separator).concat(".canonicalvarcommenttemplates"));

	String App=null;

	//get default for viewer.
	if(this.isWindows()){
		// Fallback chain: Texmaker, then WordPad if Texmaker is absent, then Notepad if WordPad is
		// absent too; Notepad's path is not checked.
		App = "C:\\Program Files\\Texmaker\\texmaker.exe";
		File defaultApp = new File(App);
		if(!defaultApp.exists()){
			App = "C:\\Program Files\\Windows NT\\Accessories\\wordpad.exe";
			defaultApp = new File(App);
			}
		if(!defaultApp.exists()){
			App = "C:\\Program Files\\Windows NT\\Accessories\\notepad.exe";
			}
		//drop the .exe extension and double quote the app name.
		App = App.substring(0,App.length()-4);
		// For the Notepad fallback the stored command is the quoted path ending in notepad,
		// followed by a space and the quoted ${FILENAME} placeholder.
		App = "\"" + App + "\"";
		configmap.put("canonicalvarcommentview",App+" \"${FILENAME}\"");
		}
	else{
		// On a Mac, open -a launches Texmaker; other systems call texmaker directly.
		if(this.isMac()){
			configmap.put("canonicalvarcommentview","open -a texmaker \"${FILENAME}\"");
			}
		else{
			configmap.put("canonicalvarcommentview","texmaker \"${FILENAME}\"");
			}
		}

	//placeholder created and createdby tags.
	configmap.put("createdon","2009-00-00");
	configmap.put("createdby","nobody");

	return configmap;
	}


}
