package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositorySQLiteConnection;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.sqldig.database.SQLDatabase;

/**
 * An SQLite file of parameter sets: the skeleton of RepositorySQLiteConnection plus the table
 * parameters (set_id, parameter_name, parameter_value). Items are ParameterSetSQLite.
 */
public class ParameterSetSQLiteConnection extends RepositorySQLiteConnection implements ParameterSetConnectivity{

	public ParameterSetSQLiteConnection(ReposConfig config, String repos, boolean connect){
		super(config, repos, connect);
	}

	public ParameterSetSQLiteConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	/**
	 * Any interface extending ParameterSetStorage resolves to ParameterSetSQLite; anything else
	 * throws.
	 */
	public Class resolveStorageFor(Class iface){
		if(ParameterSetStorage.class.isAssignableFrom(iface)){
			return ParameterSetSQLite.class;
		}
		throw new RuntimeException("Unable to resolve storage class for " + iface + ".");
	}

	/** Every stored name is a parameter set; null when there is none by that name. */
	public Class determineClassOf(String storagename){
		return storageExists(storagename) ? ParameterSetSQLite.class : null;
	}

	public SQLDatabase getSkeleton(){
		SQLDatabase DB = super.getSkeleton();
		// Uses the same table definition as the PostgreSQL and MySQL connections.
		DB.addTable(ParameterSetPostgreSQLConnection.parametersTable());
		return DB;
	}

	public RepositoryStorageNameQuery getStorageNameQuery(){
		return new ParameterSetNameSQLiteQuery(this);
	}
}
