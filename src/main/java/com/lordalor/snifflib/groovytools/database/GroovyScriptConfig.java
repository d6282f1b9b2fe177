/*
 * Configuration for Groovy script repositories, built on the SQL configuration. The user file is
 * .mygroovyscriptrepos in the home directory, and the system file path comes from the
 * GROOVYSCRIPTCONFIG environment variable. It names which settings get a file chooser or a yes/no
 * choice, adds the protocol settings to the domain-name filters and supplies the defaults for a
 * new repository.
 */
package com.lordalor.snifflib.groovytools.database;

import com.lordalor.snifflib.sqldig.database.SQLConfig;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;

public class GroovyScriptConfig extends SQLConfig{

public GroovyScriptConfig(){
	super();
	ConfigEnvironmentVariable = "GROOVYSCRIPTCONFIG";
	UsrConfigFile =System.getProperty("user.home").concat(File.separator).concat(".mygroovyscriptrepos");
	// System.getenv returns null when the variable is unset.
	SysConfigFile = System.getenv(ConfigEnvironmentVariable);
	setSplitString(",");
}

public Class supportedInterface(){
	return GroovyScriptStorage.class;
}

public static Class getPreferencesClass(){
	Class out = GroovyScriptPrefs.class;
	return out;
}
public HashSet getDomainNameFilterConfigs(){
	HashSet out = super.getDomainNameFilterConfigs();
	out.add("protocol");
	out.add("sortprotocol");
	return out;
}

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

public boolean isEnabled(String repos){
	boolean out=false;
	// A null repository counts as enabled. Otherwise the value must equal "yes" ignoring case, so
	// "YES" is enabled and "no" is not.
	if(repos==null){out=true;}
	else{
		out = getConfigValue(repos,"enabled").equalsIgnoreCase("yes");
	}
	return out;
}

public LinkedHashMap getDefaultConfig(){
	LinkedHashMap configmap = new LinkedHashMap();
	configmap.put("host","");
	configmap.put("user","");
	configmap.put("password","");
	configmap.put("database",System.getProperty("user.home").concat(File.separator).concat("GroovyScriptDB"));
	configmap.put("timeout","300000");
	configmap.put("enabled","yes");
	configmap.put("editor","");
	// Two connection class names separated by a comma, the split string set in the constructor.
	configmap.put("protocol","com.lordalor.snifflib.groovytools.database.GroovyScriptXMLConnection,com.lordalor.snifflib.groovytools.database.GroovyScriptPostgreSQLConnection");

	return configmap;
}


}
