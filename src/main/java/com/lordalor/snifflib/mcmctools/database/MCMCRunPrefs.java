package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryPrefs;

import java.util.LinkedHashMap;

/**
 * Preferences of MCMC runs: user file ~/.mymcmcrunprefs, system file named by MCMCRUNPREFS. They
 * name the config class and repository in which a run makes each storage it needs and finds
 * unset (parameter sets, proposal, mixing parameters, trace and the six likelihood, prior and
 * proposal matrices), whether a parameter trace is recorded and how many sets it holds.
 */
public class MCMCRunPrefs extends RepositoryPrefs{

	public MCMCRunPrefs(){
		super();
		setConfigFiles("MCMCRUNPREFS", ".mymcmcrunprefs");
	}

	public LinkedHashMap getDefaultConfig(){
		String params = "com.lordalor.snifflib.statmodeltools.database.ParameterSetConfig";
		String matrices = "com.lordalor.snifflib.datatypes.database.MatrixStorageConfig";
		// A fresh map rather than the superclass default, so only these keys appear.
		LinkedHashMap configmap = new LinkedHashMap();
		configmap.put("createdon", today());
		configmap.put("createdby", userName());
		configmap.put("defaultParamconfig", params);
		configmap.put("defaultParamrepos", "default");
		configmap.put("defaultMixingParamconfig", params);
		configmap.put("defaultMixingParamrepos", "default");
		configmap.put("defaultProposalconfig", "com.lordalor.snifflib.mcmctools.database.ProposalDistributionConfig");
		configmap.put("defaultProposalrepos", "default");
		// Flags and sizes are stored as strings, like the other preferences.
		configmap.put("defaultRecordParamTrace", "true");
		configmap.put("defaultParamTraceconfig", "com.lordalor.snifflib.mcmctools.database.MCMCRunConfig");
		configmap.put("defaultParamTracerepos", "default");
		// By default a parameter trace holds 100 parameter sets.
		configmap.put("defaultParamTracesize", "100");
		// Each name yields two keys, for example "defaultALIKEconfig" and "defaultALIKErepos",
		// which point to the matrix config and its "default" repository.
		String[] mats = {"ALIKE", "BLIKE", "APRIOR", "BPRIOR", "APROP", "BPROP"};
		for(int j = 0; j < mats.length; j++){
			configmap.put("default" + mats[j] + "config", matrices);
			configmap.put("default" + mats[j] + "repos", "default");
		}
		return configmap;
	}
}
