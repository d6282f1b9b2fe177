package com.lordalor.snifflib.reposconfig.database;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/**
 * Preferences of a tool: a ReposConfig whose settings live in the "default" set.
 */
public class ReposPrefs extends ReposConfig {

	public ReposPrefs(){
		super();
	}

	/** As ReposConfig.initialize, and the "default" set always exists afterwards. */
	public void initialize(){
		super.initialize();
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
		return end;
	}

	public boolean isWindows(){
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
