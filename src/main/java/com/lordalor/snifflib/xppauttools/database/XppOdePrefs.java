/*
 * Supplies the preference defaults for the ODE repository tools. These are the user file
 * .myxppodeprefs in the home directory, a system file named by the XPPODEPREFS environment
 * variable, and per-platform values for the comment viewer command and the xppaut executable path.
 */
package com.lordalor.snifflib.xppauttools.database;

import com.lordalor.snifflib.reposconfig.database.ReposPrefs;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 *@brief Allows you to set your xppaut ODE database preferences.
 */
public class XppOdePrefs  extends ReposPrefs {

   	public XppOdePrefs(){
    	super();
    	ConfigEnvironmentVariable="XPPODEPREFS";
    	UsrConfigFile = System.getProperty("user.home").concat(File.separator).concat(".myxppodeprefs");
  	 	// System.getenv returns null when XPPODEPREFS is unset, and SysConfigFile is then null.
  	 	SysConfigFile = System.getenv(ConfigEnvironmentVariable);
		setSplitString(",");
   	}


	/**
	 * Adds to the inherited set the keys whose values are file paths: the icon map, the xppaut
	 * path and the comment templates.
	 */
	public HashSet getFileChooserConfigs(){
		HashSet out = super.getFileChooserConfigs();
		out.add("iconmapfile");
		out.add("xppautpath");
		out.add("xppodecommenttemplates");
		return out;
		}

   	public LinkedHashMap getDefaultConfig(){
    	LinkedHashMap configmap = new LinkedHashMap();
    	configmap.put("lastrepository","default");
    	configmap.put("domainname","com.yourdomain");
	   	configmap.put("iconmapfile",System.getProperty("user.home").concat(File.separator).concat(".myDomainIconMappings"));
    	configmap.put("createdon",today());
    	configmap.put("createdby",userName());
		configmap.put("xppodecommenttemplates",System.getProperty("user.home").concat(File.separator).concat(".xppodecommenttemplates"));


		// On Windows the viewer is the first of the three listed editors that exists, and the
		// third is used without a check. Its path loses its last four characters (.exe) and is
		// wrapped in quotes, so a path ending in notepad.exe gives "...\notepad" "${FILENAME}".
		if(isWindows()){
			String App = "C:\\Program Files\\Texmaker\\texmaker.exe";
			File defaultApp = new File(App);
			if(!defaultApp.exists()){App = "C:\\Program Files\\Windows NT\\Accessories\\wordpad.exe";defaultApp = new File(App);}
			if(!defaultApp.exists()){App = "C:\\Program Files\\Windows NT\\Accessories\\notepad.exe";}
			//change 'foo.exe' to 'foo'
			App = App.substring(0,App.length()-4);
			//need to have the quotes if file path has any spaces.
			App = "\"" + App + "\"";
			configmap.put("xppodecommentview",App+" \"${FILENAME}\"");
			configmap.put("xppautpath","C:\\xppall\\xppaut");
			}
		else if(isMac()){
			configmap.put("xppodecommentview","texmaker \"${FILENAME}\"");
			configmap.put("xppautpath","/usr/local/bin/xppaut");
			}
		else{
			configmap.put("xppodecommentview","texmaker \"${FILENAME}\"");
			configmap.put("xppautpath","/usr/local/bin/xppaut");
			}
	   	return configmap;
   	}



}
