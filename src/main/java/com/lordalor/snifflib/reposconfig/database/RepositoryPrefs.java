package com.lordalor.snifflib.reposconfig.database;

import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * The preferences of a repository tool; the same role as ReposPrefs, under the name the
 * getPreferencesClass() users cast to.
 */
public class RepositoryPrefs extends ReposPrefs {

	public RepositoryPrefs(){
		super();
	}

	/** The file chooser keys of the tool named tool: the common ones and its comment templates. */
	protected HashSet toolFileChooserConfigs(String tool){
		// The common set is extended. Keys carry the tool name as prefix: tool "x" adds
		// "xcommenttemplates".
		HashSet out = commonFileChooserConfigs();
		out.add(tool + "commenttemplates");
		return out;
	}

	/**
	 * The defaults of the tool named tool: the common ones, its comment templates in the home
	 * folder and the command viewing them.
	 */
	protected LinkedHashMap toolDefaultConfig(String tool){
		LinkedHashMap configmap = commonDefaultConfig();
		// A dot-file in the home folder, e.g. ".xcommenttemplates" for tool "x".
		configmap.put(tool + "commenttemplates", homeFile("." + tool + "commenttemplates"));
		// ${FILENAME} stays literal here. The quotes keep a path with spaces as one argument.
		configmap.put(tool + "commentview", "texmaker \"${FILENAME}\"");
		return configmap;
	}
}
