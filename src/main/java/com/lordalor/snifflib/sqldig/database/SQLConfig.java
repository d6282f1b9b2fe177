package com.lordalor.snifflib.sqldig.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;

import java.util.LinkedHashMap;

/**
 * The config of repositories reached through a connection class: each set names the connection
 * classes in "protocol" (the first is used) and the host, user, password, database and timeout
 * they connect with.
 */
public class SQLConfig extends ReposConfig {

	public SQLConfig(){
		super();
	}

	public LinkedHashMap getDefaultConfig(){
		LinkedHashMap configmap = new LinkedHashMap();
		configmap.put("host", "");
		configmap.put("user", "");
		configmap.put("password", "");
		configmap.put("database", "");
		// Every value is a String, numbers included.
		configmap.put("timeout", "300000");
		configmap.put("enabled", "yes");
		configmap.put("editor", "");
		// The default protocol is the XML connection class, for which host, user, password and
		// database stay empty.
		configmap.put("protocol", "com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection");
		return configmap;
	}
}
