package com.lordalor.snifflib.mcmctools.database;

import java.io.File;

/**
 * The repositories of MCMC runs and their traces, read by MCMCServer and the Wedge window: the
 * user file ~/.mymcmcrunrepos and the system file named by MCMCRUNCONFIG, with the defaults of
 * MCMCConfig (the folder ~/MCMCDB).
 */
public class MCMCRunConfig extends MCMCConfig{

	public MCMCRunConfig(){
		// super() first sets the MCMCCONFIG values; the next three lines replace them and keep the
		// comma split and the defaults.
		super();
		ConfigEnvironmentVariable = "MCMCRUNCONFIG";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".mymcmcrunrepos");
		// Null when MCMCRUNCONFIG is not set.
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
	}

	public Class supportedInterface(){
		return MCMCRunStorage.class;
	}

	public static Class getPreferencesClass(){
		return MCMCRunPrefs.class;
	}
}
