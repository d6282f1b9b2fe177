package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.RepositorySQLConnection;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageSQLNameQuery;

/**
 * Name query over a MySQL repository of statistical models; the model kinds name the details
 * table their storage keeps its header in.
 */
public class StatisticalModelNameSQLQuery extends RepositoryStorageSQLNameQuery{

	public StatisticalModelNameSQLQuery(RepositorySQLConnection con){
		super(con);
	}

	/**
	 * The same name the PostgreSQL and XML name queries give, so each repository kind is searched
	 * alike.
	 */
	public String onlyStorageName(){
		return "StatisticalModel";
	}
}
