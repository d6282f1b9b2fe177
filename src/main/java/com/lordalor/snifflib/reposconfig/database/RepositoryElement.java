package com.lordalor.snifflib.reposconfig.database;

import java.lang.reflect.Constructor;

/**
 * A pointer to one stored item: the class name of its ReposConfig, the repository (a set of that
 * config) and the item's nickname.
 */
public class RepositoryElement {

	private String configuration;
	private String repository;
	private String nickname;

	public RepositoryElement(String configuration, String repository, String nickname){
		this.configuration = configuration;
		this.repository = repository;
		this.nickname = nickname;
	}

	public String getConfiguration(){
		return configuration;
	}

	public String getRepository(){
		return repository;
	}

	public String getNickname(){
		return nickname;
	}

	/**
	 * A new connection to the repository: the config class (no-argument constructor) is made and
	 * initialized, and the first class of the repository's "protocol" is built through its
	 * (ReposConfig, String) constructor.
	 */
	public RepositoryConnectivity getConnection(){
		ReposConfig config = null;
		try{
			// The config class needs a public no-argument constructor; any failure is rethrown
			// unchecked with its cause.
			config = (ReposConfig) Class.forName(configuration).newInstance();
		}catch(Exception err){
			throw new RuntimeException("Problem instantiating config " + configuration + ".", err);
		}
		// Must run before connect, which reads "protocol" from the sets loaded here.
		config.initialize();
		// Each call builds a new config and a new connection; nothing is cached, unlike
		// RepositoryConnectionHandler.
		return connect(config, repository);
	}

	/** Builds the first "protocol" class of repos through its (ReposConfig, String) constructor. */
	static RepositoryConnectivity connect(ReposConfig config, String repos){
		// Only the first part of the value is used. With the split string ",", "pkg.Conn, other"
		// gives the class "pkg.Conn".
		String protocol = config.getFirstSplitConfigValue(repos, "protocol");
		try{
			// A missing "protocol" leaves protocol null, and Class.forName then throws; that is
			// caught below like any other failure.
			Constructor cnst = Class.forName(protocol).getConstructor(new Class[]{ReposConfig.class, String.class});
			return (RepositoryConnectivity) cnst.newInstance(new Object[]{config, repos});
		}catch(Exception err){
			// Lookup and constructor failures, including exceptions thrown inside the constructor,
			// become one RuntimeException naming the repository and the class.
			throw new RuntimeException("Problem establishing connectivity to repository " + repos + " through " + protocol + ".", err);
		}
	}

	/** The item through a new connection, or null when it does not exist. */
	public RepositoryStorage getStorage(){
		// Opens a new connection on every call and does not close it.
		return getStorage(getConnection());
	}

	/** The item through a connection to its repository, or null when it does not exist. */
	public RepositoryStorage getStorage(RepositoryConnectivity conn){
		return conn.getStorage(nickname);
	}
}
