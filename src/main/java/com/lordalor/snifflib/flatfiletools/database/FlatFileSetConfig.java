package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.sqldig.database.SQLConfig;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;

public class FlatFileSetConfig extends SQLConfig
{
  public FlatFileSetConfig()
  {
    super();

    ConfigEnvironmentVariable="FLATFILESETCONFIG";
    // The per-user file sits in the home directory; the system-wide file path comes from the
    // FLATFILESETCONFIG environment variable and is null when that is unset.
    UsrConfigFile=System.getProperty("user.home").concat(File.separator).concat(".myflatfilesetrepos");
    SysConfigFile=System.getenv(ConfigEnvironmentVariable);
    setSplitString(",");
  }

  @Override
  public Class supportedInterface(){
	  return FlatFileSetStorage.class;
  }

  public static Class getPreferencesClass(){
	  Class out = FlatFileSetPrefs.class;
	  return out;
  }

  @Override
  public HashSet getDomainNameFilterConfigs(){
	  HashSet out = super.getDomainNameFilterConfigs();
	  out.add("protocol");
	  out.add("sortprotocol");
	  return out;
  }

  @Override
  public HashSet getFileChooserConfigs(){
	  HashSet out = new HashSet();
	  out.add("database");
	  return out;
  }

  @Override
  public HashSet getYesNoConfigs(){
	  HashSet out = new HashSet();
	  out.add("enabled");
	  return out;
  }

  public boolean isEnabled(String repos){
	  // A null repository counts as enabled; any other value but "yes", ignoring case, counts as
	  // disabled.
	  boolean out=false;
	  if (repos == null){
	  	out = true;	
	  }else{
	  	out = getConfigValue(repos,"enabled").equalsIgnoreCase("yes");
	  }
	  return out;
  }

  @Override
  public LinkedHashMap getDefaultConfig(){
  	//Create a map of the default configuration values
  	LinkedHashMap configmap = new LinkedHashMap();
 	//Put in the location of the database server
 	configmap.put("host","")	; 	
 	//Put in the user name to access the server
 	configmap.put("user","");	
 	//Put in the password to access the server
 	configmap.put("password","")	;
 	//Default 'database' which should be a file path representing the location of the file set
 	configmap.put( "database", System.getProperty("user.home").concat(File.separator).concat("flatFileSetDB")	);
 	//Put in a reasonable default for the timeout (5 min s)
 	configmap.put("timeout","300000"	);
	//Boolean string that determines if the repository is enabled.
	configmap.put("enabled","yes");
	//Default editor command
	configmap.put("editor","");
 	//Puts in the default protocols for this file set
 	configmap.put ("protocol","com.lordalor.snifflib.flatfiletools.database.FlatFileSetXMLConnection,com.lordalor.snifflib.flatfiletools.database.FlatFileSetSQLConnection"	);
 	configmap.put ("sortprotocol","com.lordalor.snifflib.flatfiletools.database.DefaultFlatFileSortUnit"	);
 	return configmap;
  }
}
