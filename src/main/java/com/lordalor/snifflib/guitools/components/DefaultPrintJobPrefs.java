/*
 * Points the inherited preference lookup at a per-user file in the home directory and at a system
 * file named by an environment variable, and sets the split string to a comma. Typed getters give
 * the print command, author, options and job date format. Each getter passes the repository name
 * and a fixed key to getConfigValue.
 */
package com.lordalor.snifflib.guitools.components;

import java.io.File;
import java.util.LinkedHashMap;

/**
*Default print preferences gets its info from the user's .myprinterprefs file, or
*from the PRINTERSPREFS environmental variable
*/

public class DefaultPrintJobPrefs extends PrintJobPrefs{

	public DefaultPrintJobPrefs(){
		super();
		ConfigEnvironmentVariable = "PRINTERSPREFS";
		UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".myprinterprefs");
		// System.getenv returns null when the variable is not set.
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		setSplitString(",");
	}

	public String getJobDateFormat(String repos){
		String fmt = this.getConfigValue(repos,"printjobdateformat");
		return fmt;
	}

	public String getJobAuthor(String repos){
		String author = this.getConfigValue(repos,"printauthor");
		return author;
	}

	public String getJobOptions(String repos){
		String author = this.getConfigValue(repos,"printoptions");
		return author;
	}

        /**
         * Maps each of the four keys the getters read to a default value, kept in insertion order.
         */
        public LinkedHashMap getDefaultConfig(){
		LinkedHashMap configmap = new LinkedHashMap();
		configmap.put("printcommand","lpr");
		configmap.put("printauthor","nobody");
		configmap.put("printoptions","");
		configmap.put("printjobdateformat","EEE, d MMM yyyy HH:mm:ss Z");
		return configmap;
	}
	
	
	public String getPrintCommand(String repos){
		String prncmd = this.getConfigValue(repos,"printcommand");
		return prncmd; 
	}

}
