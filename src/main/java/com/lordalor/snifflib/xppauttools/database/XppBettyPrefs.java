package com.lordalor.snifflib.xppauttools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryPrefs;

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
		// The system file is named by XPPBETTYPREFS and the user file is ~/.myxppbettyprefs in the
		// home folder.
		setConfigFiles("XPPBETTYPREFS", ".myxppbettyprefs");
	}

	public HashSet getFileChooserConfigs(){
		HashSet out = toolFileChooserConfigs("xppbetty");
		out.add("xppautpath");
		return out;
	}

	public HashSet getIntegerConfigs(){
		HashSet out = super.getIntegerConfigs();
		out.add("threadpool");
		return out;
	}

	public LinkedHashMap getDefaultConfig(){
		LinkedHashMap configmap = toolDefaultConfig("xppbetty");
		configmap.put("xppautpath", "xppaut");
		// For example, 8 processors available to the JVM give 8 runs at a time;
		// availableProcessors is never below 1.
		configmap.put("threadpool", Integer.toString(Runtime.getRuntime().availableProcessors()));
		return configmap;
	}
}
