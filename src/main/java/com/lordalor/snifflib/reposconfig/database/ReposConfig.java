package com.lordalor.snifflib.reposconfig.database;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Named sets of key=value settings (one set per repository, or the "default" set of a prefs
 * class). initialize() reads the system file (its path in the environment variable
 * ConfigEnvironmentVariable names) and then the user file; a set read again keeps its place and
 * takes the newer values. The files hold a "[set]" line followed by "key=value" lines. The order
 * of the sets is kept and is their priority. Keys a set lacks read as getDefaultConfig()'s values.
 * Subclasses set ConfigEnvironmentVariable, UsrConfigFile, SysConfigFile and the split string in
 * their constructors and override getDefaultConfig() and the get*Configs() sets that choose each
 * key's editor widget.
 */
public class ReposConfig {

	protected String ConfigEnvironmentVariable;
	protected String UsrConfigFile;
	protected String SysConfigFile;
	/**
	 * Used through Pattern.quote, so it is matched literally and never as a regex.
	 */
	private String splitString;
	/** Set name to its LinkedHashMap of key to value, in priority order. */
	private LinkedHashMap repositories;

	public ReposConfig(){
		splitString = ",";
		repositories = new LinkedHashMap();
	}

	/**
	 * Reads the system and then the user file, whichever exist. With neither, the single set
	 * "default" holds the default values.
	 */
	public void initialize(){
		// Clears first, so calling initialize again rereads the files instead of merging into the
		// old sets.
		repositories.clear();
		// The system file is read first and the user file second, so a key in both ends with the
		// user's value. A set named in both keeps the place it got from the system file.
		if(SysConfigFile != null && new File(SysConfigFile).isFile()){
			importConfig(new File(SysConfigFile));
		}
		if(UsrConfigFile != null && new File(UsrConfigFile).isFile()){
			importConfig(new File(UsrConfigFile));
		}
		// Empty only when neither file gave a header or a key line, since key lines before any
		// header already create "default".
		if(repositories.isEmpty()){
			addRepository("default");
		}
	}

	/**
	 * Adds the sets of a config file, returning their names in file order. Blank lines and lines
	 * starting with '#' are skipped; lines before the first "[set]" belong to "default".
	 */
	public Vector importConfig(File f){
		Vector out = new Vector();
		// Key lines before the first header go to "default", which setConfigValue creates if
		// needed.
		String set = "default";
		try{
			BufferedReader in = new BufferedReader(new FileReader(f));
			String line;
			while((line = in.readLine()) != null){
				line = line.trim();
				// Lines are trimmed first, so an indented '#' line is also skipped.
				if(line.length() == 0 || line.startsWith("#")){
					continue;
				}
				if(line.startsWith("[") && line.endsWith("]")){
					// "[ name ]" gives the set "name"; "[]" gives a set named by the empty string.
					set = line.substring(1, line.length() - 1).trim();
					addRepository(set);
					// A header repeated within the file is listed only once.
					if(!out.contains(set)){
						out.add(set);
					}
				}else if(line.indexOf('=') > 0){
					int eq = line.indexOf('=');
					setConfigValue(set, line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
			in.close();
		}catch(IOException err){
			// Read failures, a missing file included, are rethrown unchecked with the cause kept.
			throw new RuntimeException("Problem reading configuration file " + f + ".", err);
		}
		return out;
	}

	/** Writes every set to the user file, replacing it, in the format importConfig reads. */
	public void saveConfig(){
		try{
			// FileWriter replaces the file's contents rather than appending.
			FileWriter writer = new FileWriter(UsrConfigFile);
			Iterator riter = repositories.keySet().iterator();
			while(riter.hasNext()){
				String repos = (String) riter.next();
				writer.write("[" + repos + "]\n");
				// Every set is written with every key from getConfigKeys(), so a key held by any
				// set, or only by the defaults, appears under all of them.
				Iterator kiter = getConfigKeys().iterator();
				while(kiter.hasNext()){
					String key = (String) kiter.next();
					writer.write(key + "=" + getConfigValue(repos, key) + "\n");
				}
				writer.write("\n");
			}
			writer.close();
		}catch(IOException err){
			throw new RuntimeException("Problem writing configuration file " + UsrConfigFile + ".", err);
		}
	}

	/**
	 * The value of key in set repos, or the default value when the set lacks the key. Null when
	 * there is no such set or key.
	 */
	public String getConfigValue(String repos, String key){
		LinkedHashMap set = (LinkedHashMap) repositories.get(repos);
		if(set == null){
			return null;
		}
		String out = (String) set.get(key);
		// A key the set lacks falls back to getDefaultConfig(), which is called anew on each
		// lookup.
		if(out == null){
			out = (String) getDefaultConfig().get(key);
		}
		return out;
	}

	/** Sets a value, adding the set (filled with defaults) when it is new. */
	public void setConfigValue(String repos, String key, String value){
		// A new set starts as a copy of the defaults, then the value is put over it.
		addRepository(repos);
		((LinkedHashMap) repositories.get(repos)).put(key, value);
	}

	/** The value split on the split string, each part trimmed; null when there is no value. */
	public String[] getSplitConfigValue(String repos, String key){
		String value = getConfigValue(repos, key);
		if(value == null){
			return null;
		}
		// With ",", "a, b ,c" gives {"a","b","c"}. String.split drops trailing empty parts.
		String[] out = value.split(Pattern.quote(splitString));
		for(int j = 0; j < out.length; j++){
			out[j] = out[j].trim();
		}
		return out;
	}

	/** The first part of a multi-valued setting, e.g. the connection class of "protocol". */
	public String getFirstSplitConfigValue(String repos, String key){
		String[] all = getSplitConfigValue(repos, key);
		return all == null ? null : all[0];
	}

	public void setSplitString(String s){
		splitString = s;
	}

	public String getSplitString(){
		return splitString;
	}

	/** The set names in priority order. */
	public Set getRepositories(){
		// A copy in priority order; changing it leaves the config as it is.
		return new LinkedHashSet(repositories.keySet());
	}

	public boolean hasRepository(String r){
		return repositories.containsKey(r);
	}

	/** Adds a set holding the default values at the end; an existing set is left as it is. */
	public void addRepository(String r){
		if(!repositories.containsKey(r)){
			// Each set gets its own copy of the defaults, so sets never share one map.
			repositories.put(r, new LinkedHashMap(getDefaultConfig()));
		}
	}

	public void removeRepository(String r){
		repositories.remove(r);
	}

	/** A copy of one set with every config key, or null when there is no such set. */
	public HashMap getConfig(String r){
		if(!repositories.containsKey(r)){
			return null;
		}
		// A LinkedHashMap, so the keys stay in getConfigKeys() order. A key neither the set nor
		// the defaults hold maps to null.
		LinkedHashMap out = new LinkedHashMap();
		Iterator iter = getConfigKeys().iterator();
		while(iter.hasNext()){
			String key = (String) iter.next();
			out.put(key, getConfigValue(r, key));
		}
		return out;
	}

	/** The default keys in their order, then any other key a set holds. */
	public Set getConfigKeys(){
		// Default keys come first in their own order, then extra keys in the order the sets are
		// met.
		LinkedHashSet out = new LinkedHashSet(getDefaultConfig().keySet());
		Iterator iter = repositories.values().iterator();
		while(iter.hasNext()){
			out.addAll(((LinkedHashMap) iter.next()).keySet());
		}
		return out;
	}

	public int size(){
		return repositories.size();
	}

	/** The keys and values a new set starts with; subclasses give their own. */
	public LinkedHashMap getDefaultConfig(){
		// A new map on each call, so callers may change what they get.
		return new LinkedHashMap();
	}

	public String getConfigEnvironmentVariable(){
		return ConfigEnvironmentVariable;
	}

	public String getUsrConfigFile(){
		return UsrConfigFile;
	}

	/**
	 * The preferences class that goes with this config. Static, as the subclasses declare theirs,
	 * so a call through a ReposConfig variable gets this one.
	 */
	public static Class getPreferencesClass(){
		return RepositoryPrefs.class;
	}

	/** The storage interface whose items the repositories of this config hold. */
	public Class supportedInterface(){
		return RepositoryStorage.class;
	}

	/*
	 * The keys edited with each kind of widget; the sets are new on each call, so subclasses may
	 * add to the ones they inherit.
	 */
	public HashSet getDomainNameFilterConfigs(){
		return new HashSet();
	}

	public HashSet getIntegerConfigs(){
		return new HashSet();
	}

	public HashSet getFontConfigs(){
		return new HashSet();
	}

	public HashSet getColorConfigs(){
		return new HashSet();
	}

	public HashSet getTrueFalseConfigs(){
		return new HashSet();
	}

	public HashSet getYesNoConfigs(){
		return new HashSet();
	}

	public HashSet getOnOffConfigs(){
		return new HashSet();
	}

	public HashSet getFileChooserConfigs(){
		return new HashSet();
	}

	public HashSet getDirectoryChooserConfigs(){
		return new HashSet();
	}

	public HashSet getButtonTextConfigs(){
		return new HashSet();
	}
}
