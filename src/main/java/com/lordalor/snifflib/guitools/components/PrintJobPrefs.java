package com.lordalor.snifflib.guitools.components;

import com.lordalor.snifflib.reposconfig.database.ReposPrefs;

/**
 * Preferences of print jobs, kept like every other tool's preferences in a "default" set read
 * from a system and a user file; DefaultPrintJobPrefs names the files, keys and default values.
 */
public class PrintJobPrefs extends ReposPrefs{

	/**
	 * This class adds no keys or defaults of its own to ReposPrefs.
	 */
	public PrintJobPrefs(){
		super();
	}
}
