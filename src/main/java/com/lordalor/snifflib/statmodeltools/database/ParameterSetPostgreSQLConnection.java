package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryPostgreSQLConnection;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.sqldig.database.SQLDatabase;
import com.lordalor.snifflib.sqldig.database.SQLField;
import com.lordalor.snifflib.sqldig.database.SQLTable;

/**
 * A PostgreSQL repository of parameter sets: the skeleton of RepositoryPostgreSQLConnection plus
 * the table parameters (set_id, parameter_name, parameter_value). Items are ParameterSetPostgreSQL.
 */
public class ParameterSetPostgreSQLConnection extends RepositoryPostgreSQLConnection implements ParameterSetConnectivity{

	public ParameterSetPostgreSQLConnection(ReposConfig config, String repos, boolean connect){
		super(config, repos, connect);
	}

	public ParameterSetPostgreSQLConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	/**
	 * Any interface extending ParameterSetStorage resolves to ParameterSetPostgreSQL; anything
	 * else throws.
	 */
	public Class resolveStorageFor(Class iface){
		if(ParameterSetStorage.class.isAssignableFrom(iface)){
			return ParameterSetPostgreSQL.class;
		}
		throw new RuntimeException("Unable to resolve storage class for " + iface + ".");
	}

	/** Every stored name is a parameter set; null when there is none by that name. */
	public Class determineClassOf(String storagename){
		return storageExists(storagename) ? ParameterSetPostgreSQL.class : null;
	}

	public SQLDatabase getSkeleton(){
		SQLDatabase DB = super.getSkeleton();
		DB.addTable(parametersTable());
		return DB;
	}

	public RepositoryStorageNameQuery getStorageNameQuery(){
		return new ParameterSetNamePostgreSQLQuery(this);
	}

	/** parameters: one row per parameter, keyed by set_id (the set's name_id); values as text. */
	static SQLTable parametersTable(){
		SQLTable table = new SQLTable("parameters");
		SQLField field = new SQLField("set_id", "INT");
		field.setNull("NOT NULL");
		table.addField(field);
		// Unlike the GLM list tables, no UNIQUE clause is added, so the table alone does not stop
		// a set holding two rows with one name.
		field = new SQLField("parameter_name", "TINYTEXT");
		field.setNull("NOT NULL");
		table.addField(field);
		// parameter_value may be null, which hasParameter reads as the parameter being absent.
		table.addField(new SQLField("parameter_value", "TINYTEXT"));
		return table;
	}
}
