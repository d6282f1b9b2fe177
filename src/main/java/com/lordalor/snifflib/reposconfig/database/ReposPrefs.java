package com.lordalor.snifflib.reposconfig.database;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Preferences of a tool: a ReposConfig whose settings live in the "default" set.
 */
public class ReposPrefs extends ReposConfig {

	public ReposPrefs(){
		super();
	}

	/**
	 * Names the files read: name in the user's home folder and the system file the environment
	 * variable envvar names (null when unset).
	 */
	protected void setConfigFiles(String envvar, String name){
		ConfigEnvironmentVariable = envvar;
		// name is joined to the user's home folder with the platform separator.
		UsrConfigFile = homeFile(name);
		// getenv gives null when the variable is unset, and initialize then skips the system file.
		// envvar must not be null, as getenv(null) throws NullPointerException.
		SysConfigFile = System.getenv(ConfigEnvironmentVariable);
	}

	/** The path of name in the user's home folder. */
	protected String homeFile(String name){
		return System.getProperty("user.home").concat(File.separator).concat(name);
	}

	/** The file chooser keys every tool has: ReposConfig's and the icon map file. */
	protected HashSet commonFileChooserConfigs(){
		// The inherited set is new on each call, so adding to it leaves ReposConfig's unchanged.
		HashSet out = super.getFileChooserConfigs();
		out.add("iconmapfile");
		return out;
	}

	/** The settings every tool starts with: last repository, domain name, icon map file, creation date and user. */
	protected LinkedHashMap commonDefaultConfig(){
		LinkedHashMap configmap = new LinkedHashMap();
		configmap.put("lastrepository", "default");
		configmap.put("domainname", "com.yourdomain");
		configmap.put("iconmapfile", homeFile(".myDomainIconMappings"));
		// The date and user are taken on each call, so they reflect the moment the defaults are
		// built.
		configmap.put("createdon", today());
		configmap.put("createdby", userName());
		return configmap;
	}

	/** As ReposConfig.initialize, and the "default" set always exists afterwards. */
	public void initialize(){
		super.initialize();
		// Makes sure "default" exists even when the files only hold other sets.
		addRepository("default");
	}

	/** The value of key in the "default" set. */
	public String getConfigValue(String key){
		return getConfigValue("default", key);
	}

	/** The key naming the comment template file: the default key ending in "commenttemplates". */
	public String getCommentTemplateLocationName(){
		return keyEndingWith("commenttemplates");
	}

	/** The key naming the comment viewer command: the default key ending in "commentview". */
	public String getCommentTemplateViewerName(){
		return keyEndingWith("commentview");
	}

	private String keyEndingWith(String end){
		Iterator iter = getDefaultConfig().keySet().iterator();
		while(iter.hasNext()){
			String key = (String) iter.next();
			if(key.endsWith(end)){
				return key;
			}
		}
		// When no default key ends with end, end itself is used as the key.
		return end;
	}

	public boolean isWindows(){
		// os.name is lowercased first, so "Windows ..." and "Mac OS X" match "win" and "mac".
		return System.getProperty("os.name").toLowerCase().startsWith("win");
	}

	public boolean isMac(){
		return System.getProperty("os.name").toLowerCase().startsWith("mac");
	}

	/** Today's date as yyyy-MM-dd. */
	public String today(){
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public String userName(){
		return System.getProperty("user.name");
	}
}
