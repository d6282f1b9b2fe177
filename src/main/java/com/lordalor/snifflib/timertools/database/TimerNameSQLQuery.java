package com.lordalor.snifflib.timertools.database;

import com.lordalor.snifflib.reposconfig.database.RepositorySQLConnection;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageSQLNameQuery;

/**
 * Name query over a MySQL repository of timers, on the storage table TimerSQL keeps its header in.
 */
public class TimerNameSQLQuery extends RepositoryStorageSQLNameQuery {

	public TimerNameSQLQuery(RepositorySQLConnection con){
		// All querying is inherited; only the connection is passed on.
		super(con);
	}
}
