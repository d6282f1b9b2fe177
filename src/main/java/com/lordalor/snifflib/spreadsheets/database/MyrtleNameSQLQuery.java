package com.lordalor.snifflib.spreadsheets.database;

import com.lordalor.snifflib.reposconfig.database.RepositorySQLConnection;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageSQLNameQuery;

/**
 * Name query over an SQL repository of workbooks, on the storage table MyrtleSQL keeps its header in.
 */
public class MyrtleNameSQLQuery extends RepositoryStorageSQLNameQuery{

	/**
	 * This adds nothing to RepositoryStorageSQLNameQuery; the connection is passed on unchanged.
	 */
	public MyrtleNameSQLQuery(RepositorySQLConnection con){
		super(con);
	}
}
