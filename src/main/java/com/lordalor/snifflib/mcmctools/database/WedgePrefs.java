package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryPrefs;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Preferences of the Wedge window: user file ~/.mywedgeprefs, system file named by WEDGEPREFS.
 */
public class WedgePrefs extends RepositoryPrefs{

	public WedgePrefs(){
		super();
		ConfigEnvironmentVariable = "WEDGEPREFS";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".mywedgeprefs");
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		setSplitString(",");
	}

	public HashSet getFileChooserConfigs(){
		HashSet out = super.getFileChooserConfigs();
		out.add("iconmapfile");
		out.add("wedgecommenttemplates");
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
		configmap.put("wedgecommenttemplates", home.concat(".wedgecommenttemplates"));
		configmap.put("wedgecommentview", "texmaker \"${FILENAME}\"");
		return configmap;
	}
}
