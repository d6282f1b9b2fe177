/*
 * Maps the Groovy script storage interface to GroovyScriptSQLite. It builds the SQLite schema by
 * adding to the parameter-set skeleton the script_details table that the PostgreSQL connection
 * also defines, with its key typed INTEGER instead of INT.
 */
package com.lordalor.snifflib.groovytools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.sqldig.database.SQLDatabase;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetSQLiteConnection;

/**
 * An SQLite file of Groovy scripts: the parameter-set skeleton plus script_details. Every stored
 * name opens as a GroovyScriptSQLite.
 */
public class GroovyScriptSQLiteConnection extends ParameterSetSQLiteConnection implements GroovyScriptConnectivity {

	public GroovyScriptSQLiteConnection(ReposConfig config, String repos, boolean connect){
		super(config, repos, connect);
	}

	public GroovyScriptSQLiteConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	public Class resolveStorageFor(Class iface){
		// isAssignableFrom asks whether a GroovyScriptStorage can stand where iface is asked for.
		// GroovyScriptStorage itself and its super-interfaces, such as RepositoryStorage, resolve
		// here; any unrelated type throws.
		if(iface.isAssignableFrom(GroovyScriptStorage.class)){
			return GroovyScriptSQLite.class;
		}
		throw new RuntimeException("Unable to resolve storage class for " + iface + ".");
	}

	/** null when there is no script by that name. */
	public Class determineClassOf(String storagename){
		return storageExists(storagename) ? GroovyScriptSQLite.class : null;
	}

	public SQLDatabase getSkeleton(){
		// The parent's skeleton comes first, and the script table is added to that same database
		// object.
		SQLDatabase DB = super.getSkeleton();
		DB.addTable(GroovyScriptPostgreSQLConnection.scriptDetailsTable("INTEGER"));
		return DB;
	}

	public RepositoryStorageNameQuery getStorageNameQuery(){
		return new GroovyScriptNameSQLiteQuery(this);
	}
}
