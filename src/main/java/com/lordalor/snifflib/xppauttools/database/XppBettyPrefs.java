package com.lordalor.snifflib.xppauttools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryPrefs;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Preferences of the XppBetty window: user file ~/.myxppbettyprefs, system file named by
 * XPPBETTYPREFS (null when unset). xppautpath is the xppaut command (xppaut on the PATH by
 * default), threadpool the number of xppaut runs at a time (at least 1; the number of processors
 * by default).
 */
public class XppBettyPrefs extends RepositoryPrefs{

	public XppBettyPrefs(){
		super();
		ConfigEnvironmentVariable = "XPPBETTYPREFS";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".myxppbettyprefs");
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		setSplitString(",");
	}

	public HashSet getFileChooserConfigs(){
		HashSet out = super.getFileChooserConfigs();
		out.add("iconmapfile");
		out.add("xppautpath");
		out.add("xppbettycommenttemplates");
		return out;
	}

	public HashSet getIntegerConfigs(){
		HashSet out = super.getIntegerConfigs();
		out.add("threadpool");
		return out;
	}

	public LinkedHashMap getDefaultConfig(){
		LinkedHashMap configmap = new LinkedHashMap();
		configmap.put("lastrepository", "default");
		configmap.put("domainname", "com.yourdomain");
		configmap.put("iconmapfile", System.getProperty("user.home").concat(File.separator).concat(".myDomainIconMappings"));
		configmap.put("createdon", today());
		configmap.put("createdby", userName());
		configmap.put("xppbettycommenttemplates", System.getProperty("user.home").concat(File.separator).concat(".xppbettycommenttemplates"));
		configmap.put("xppbettycommentview", "texmaker \"${FILENAME}\"");
		configmap.put("xppautpath", "xppaut");
		configmap.put("threadpool", Integer.toString(Runtime.getRuntime().availableProcessors()));
		return configmap;
	}
}
