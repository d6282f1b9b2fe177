package com.lordalor.snifflib.timertools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryPrefs;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Preferences of the timer tools: user file ~/.mytimerprefs, system file named by TIMERPREFS
 * (null when unset).
 */
public class TimerToolsPrefs extends RepositoryPrefs {

	public TimerToolsPrefs(){
		super();
		ConfigEnvironmentVariable = "TIMERPREFS";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".mytimerprefs");
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		setSplitString(",");
	}

	public HashSet getFileChooserConfigs(){
		HashSet out = super.getFileChooserConfigs();
		out.add("iconmapfile");
		out.add("timercommenttemplates");
		return out;
	}

	public LinkedHashMap getDefaultConfig(){
		LinkedHashMap configmap = new LinkedHashMap();
		configmap.put("lastrepository", "default");
		configmap.put("domainname", "com.yourdomain");
		configmap.put("iconmapfile", System.getProperty("user.home").concat(File.separator).concat(".myDomainIconMappings"));
		configmap.put("createdon", today());
		configmap.put("createdby", userName());
		configmap.put("timercommenttemplates", System.getProperty("user.home").concat(File.separator).concat(".timercommenttemplates"));
		configmap.put("timercommentview", "texmaker \"${FILENAME}\"");
		return configmap;
	}
}
