package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositorySQLConnection;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.sqldig.database.SQLDatabase;

/**
 * A MySQL (MariaDB) repository of parameter sets: the skeleton of RepositorySQLConnection plus the
 * table parameters (set_id, parameter_name, parameter_value), whose set_id is the name_id of the
 * set. Items are ParameterSetSQL.
 */
public class ParameterSetSQLConnection extends RepositorySQLConnection implements ParameterSetConnectivity{

	public ParameterSetSQLConnection(ReposConfig config, String repos, boolean connect){
		super(config, repos, connect);
	}

	public ParameterSetSQLConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	/**
	 * Any interface extending ParameterSetStorage resolves to ParameterSetSQL; anything else
	 * throws.
	 */
	public Class resolveStorageFor(Class iface){
		if(ParameterSetStorage.class.isAssignableFrom(iface)){
			return ParameterSetSQL.class;
		}
		throw new RuntimeException("Unable to resolve storage class for " + iface + ".");
	}

	/** Every stored name is a parameter set; null when there is none by that name. */
	public Class determineClassOf(String storagename){
		return storageExists(storagename) ? ParameterSetSQL.class : null;
	}

	public SQLDatabase getSkeleton(){
		SQLDatabase DB = super.getSkeleton();
		// Uses the same table definition as the PostgreSQL and SQLite connections.
		DB.addTable(ParameterSetPostgreSQLConnection.parametersTable());
		return DB;
	}

	public RepositoryStorageNameQuery getStorageNameQuery(){
		return new ParameterSetNameSQLQuery(this);
	}
}
