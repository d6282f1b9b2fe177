/*
 * Builds the PostgreSQL repository of GLM specifications by reusing the MySQL connection's static
 * table builder, so both backends share one schema description.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryPostgreSQLConnection;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.sqldig.database.SQLDatabase;

/**
 * A PostgreSQL repository of GLM specifications: the skeleton of RepositoryPostgreSQLConnection
 * plus the GLM tables of GLMStorageSQLConnection, searched by GLMStorageNamePostgreSQLQuery.
 */
public class GLMStoragePostgreSQLConnection extends RepositoryPostgreSQLConnection{

	public GLMStoragePostgreSQLConnection(ReposConfig config, String repos, boolean connect){
		super(config, repos, connect);
	}

	public GLMStoragePostgreSQLConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	/**
	 * The base tables come first and the GLM tables are added after them, so a change to
	 * addGLMTables reaches both the MySQL and the PostgreSQL skeleton.
	 */
	public SQLDatabase getSkeleton(){
		SQLDatabase DB = super.getSkeleton();
		GLMStorageSQLConnection.addGLMTables(DB);
		return DB;
	}

	public RepositoryStorageNameQuery getStorageNameQuery(){
		return new GLMStorageNamePostgreSQLQuery(this);
	}
}
