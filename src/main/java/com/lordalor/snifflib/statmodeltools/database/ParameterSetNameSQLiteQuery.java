package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.RepositorySQLiteConnection;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageSQLNameQuery;

/**
 * Name query over an SQLite repository of parameter sets; subclasses for other item types kept
 * in such a repository give their own onlyStorageName.
 */
public class ParameterSetNameSQLiteQuery extends RepositoryStorageSQLNameQuery{

	public ParameterSetNameSQLiteQuery(RepositorySQLiteConnection con){
		super(con);
	}

	/**
	 * The same name is used by the PostgreSQL, MySQL and SQLite parameter-set queries.
	 */
	public String onlyStorageName(){
		return "ParameterSet";
	}
}
