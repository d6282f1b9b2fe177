package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;

/**
 * The SQL connection of the FlatFileSet repositories (FlatFileSetConfig): a FlatFile database
 * reached for its sets, whose name query lists sets only.
 */
public class FlatFileSetSQLConnection extends FlatFileSQLConnection implements FlatFileSetConnectivity {

	public FlatFileSetSQLConnection(ReposConfig config, String repos, boolean connect){
		super(config, repos, connect);
	}

	public FlatFileSetSQLConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	/**
	 * The same database also holds FlatFile items. This query replaces the inherited one so that
	 * only sets are listed.
	 */
	public RepositoryStorageNameQuery getStorageNameQuery(){
		return new FlatFileSetNameSQLQuery(this);
	}
}
