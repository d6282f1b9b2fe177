package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositorySQLConnection;

/**
 * A MySQL (MariaDB) repository of statistical model specifications, the base of
 * GLMStorageSQLConnection, which adds the tables of its model kind to the skeleton.
 */
public class StatisticalModelSQLConnection extends RepositorySQLConnection{

	/**
	 * connect is passed on unchanged; the two-argument form leaves the choice to
	 * RepositorySQLConnection's own default.
	 */
	public StatisticalModelSQLConnection(ReposConfig config, String repos, boolean connect){
		super(config, repos, connect);
	}

	public StatisticalModelSQLConnection(ReposConfig config, String repos){
		super(config, repos);
	}
}
