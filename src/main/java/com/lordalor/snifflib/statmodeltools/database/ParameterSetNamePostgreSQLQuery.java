package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryPostgreSQLConnection;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageSQLNameQuery;

/**
 * Name query over a PostgreSQL repository of parameter sets; subclasses for other item types kept
 * in such a repository give their own onlyStorageName.
 */
public class ParameterSetNamePostgreSQLQuery extends RepositoryStorageSQLNameQuery{

	public ParameterSetNamePostgreSQLQuery(RepositoryPostgreSQLConnection con){
		super(con);
	}

	/**
	 * The same name is used by the PostgreSQL, MySQL and SQLite parameter-set queries.
	 */
	public String onlyStorageName(){
		return "ParameterSet";
	}
}
