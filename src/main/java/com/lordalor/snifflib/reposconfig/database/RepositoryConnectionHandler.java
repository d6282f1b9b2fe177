package com.lordalor.snifflib.reposconfig.database;

import java.util.HashMap;

/**
 * Keeps one connection per repository of a config, made on first use from the repository's
 * "protocol" setting.
 */
public class RepositoryConnectionHandler {

	private ReposConfig config;
	private HashMap connections;

	public RepositoryConnectionHandler(ReposConfig config){
		this.config = config;
		connections = new HashMap();
	}

	public RepositoryConnectivity getConnection(String repos){
		// One connection per repository name, made on first use and then reused.
		RepositoryConnectivity out = (RepositoryConnectivity) connections.get(repos);
		if(out == null){
			// If connect throws, nothing is cached, so the next call tries again.
			out = RepositoryElement.connect(config, repos);
			connections.put(repos, out);
		}
		return out;
	}
}
