package com.lordalor.snifflib.spreadsheets.database;

import com.lordalor.snifflib.reposconfig.database.ReposPrefs;

import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Preferences of the reserved function editor: user file ~/.myreservedfunctionprefs, system file
 * named by RESERVEDFUNCTIONPREFS (null when unset). Keys: lastrepository, domainname (the prefix of
 * new function names), iconmapfile, createdon, createdby, the template files and viewer commands
 * of the comment and of the script.
 */
public class ReservedFunctionPrefs extends ReposPrefs{

	public ReservedFunctionPrefs(){
		super();
		// The first argument names the environment variable that gives the system file; the second
		// is the user file's name in the home folder.
		setConfigFiles("RESERVEDFUNCTIONPREFS", ".myreservedfunctionprefs");
	}

	/**
	 * Only the common file choosers; the template keys hold folders and are listed by
	 * getDirectoryChooserConfigs.
	 */
	public HashSet getFileChooserConfigs(){
		return commonFileChooserConfigs();
	}

	/** The template folders of the comment and of the script. */
	public HashSet getDirectoryChooserConfigs(){
		HashSet out = super.getDirectoryChooserConfigs();
		out.add("reservedfunctioncommenttemplates");
		out.add("reservedfunctionscripttemplates");
		return out;
	}

	public LinkedHashMap getDefaultConfig(){
		LinkedHashMap configmap = commonDefaultConfig();
		// Each template folder key set here is also returned by getDirectoryChooserConfigs, so the
		// two lists must stay in step.
		configmap.put("reservedfunctioncommenttemplates", homeFile(".reservedfunctioncommenttemplates"));
		configmap.put("reservedfunctioncommentview", "texmaker \"${FILENAME}\"");
		configmap.put("reservedfunctionscripttemplates", homeFile(".reservedfunctionscripttemplates"));
		configmap.put("reservedfunctionscriptview", "gedit \"${FILENAME}\"");
		return configmap;
	}
}
