/*
 * Configuration for timer repositories. The constructor sets where settings are read from, which
 * are the TIMERCONFIG environment variable and a file in the user's home, and sets a comma as the
 * separator. The other methods tell the base class which keys use a file chooser, which are yes/no
 * switches, which are domain filters, and what defaults a new repository gets.
 */
package com.lordalor.snifflib.timertools.database;

import com.lordalor.snifflib.sqldig.database.SQLConfig;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;

public class TimerToolsConfig extends SQLConfig {

	public TimerToolsConfig() {
		super();
		ConfigEnvironmentVariable = "TIMERCONFIG";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".mytimerrepos");
		// SysConfigFile is null when TIMERCONFIG is not set in the environment.
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		setSplitString(",");
	}

	public Class supportedInterface() {
		return TimerStorage.class;
	}

	public static Class getPreferencesClass() {
		Class out = TimerToolsPrefs.class;
		return out;
	}

	public HashSet getDomainNameFilterConfigs(){
		HashSet out = super.getDomainNameFilterConfigs();
		out.add("protocol");
		return out;
	}

	public HashSet getFileChooserConfigs() {
		HashSet out = new HashSet();
		out.add("database");
		return out;
	}

	public HashSet getYesNoConfigs() {
		HashSet out = new HashSet();
		out.add("enabled");
		return out;
	}

	public boolean isEnabled(String repos) {
		boolean out = false;
		// A null repository counts as enabled. Otherwise only a case-insensitive "yes" enables it:
		// "YES" does, "true" does not.
		if (repos == null) {
			out = true;
		} else {
			out = getConfigValue(repos, "enabled").equalsIgnoreCase("yes");
		}
		return out;
	}

	public LinkedHashMap getDefaultConfig() {
		LinkedHashMap configmap = new LinkedHashMap();
		configmap.put("host", "");
		configmap.put("user", "");
		configmap.put("password", "");
		configmap.put("database", System.getProperty("user.home").concat(File.separator).concat("TimersDB"));
		configmap.put("timeout", "300000");
		configmap.put("enabled", "yes");
		configmap.put("editor", "");
		// Both connection class names are joined with a comma, matching the split string set in
		// the constructor.
		configmap.put("protocol","com.lordalor.snifflib.timertools.database.TimerStorageXMLConnection,com.lordalor.snifflib.timertools.database.TimerStorageSQLConnection");
		return configmap;
	}

}
