package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryPostgreSQLConnection;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageSQLNameQuery;

/**
 * Name query over a PostgreSQL repository of statistical models; the model kinds name the details
 * table their storage keeps its header in.
 */
public class StatisticalModelNamePostgreSQLQuery extends RepositoryStorageSQLNameQuery{

	public StatisticalModelNamePostgreSQLQuery(RepositoryPostgreSQLConnection con){
		super(con);
	}

	/**
	 * Limits the query to storages named StatisticalModel, the same name the MySQL and XML name
	 * queries give.
	 */
	public String onlyStorageName(){
		return "StatisticalModel";
	}
}
