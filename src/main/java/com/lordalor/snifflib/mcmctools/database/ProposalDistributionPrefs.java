package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryPrefs;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Preferences of the proposal editor: user file ~/.myproposalprefs, system file named by
 * PROPOSALPREFS.
 */
public class ProposalDistributionPrefs extends RepositoryPrefs{

	public ProposalDistributionPrefs(){
		super();
		ConfigEnvironmentVariable = "PROPOSALPREFS";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".myproposalprefs");
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		setSplitString(",");
	}

	public HashSet getFileChooserConfigs(){
		HashSet out = super.getFileChooserConfigs();
		out.add("iconmapfile");
		out.add("proposalcommenttemplates");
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
		configmap.put("proposalcommenttemplates", home.concat(".proposalcommenttemplates"));
		configmap.put("proposalcommentview", "texmaker \"${FILENAME}\"");
		return configmap;
	}
}
