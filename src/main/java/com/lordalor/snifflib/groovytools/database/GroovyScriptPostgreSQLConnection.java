package com.lordalor.snifflib.groovytools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.sqldig.database.SQLDatabase;
import com.lordalor.snifflib.sqldig.database.SQLField;
import com.lordalor.snifflib.sqldig.database.SQLTable;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetPostgreSQLConnection;

/**
 * A PostgreSQL repository of Groovy scripts: the parameter-set skeleton plus script_details.
 * Every stored name opens as a GroovyScriptPostgreSQL.
 */
public class GroovyScriptPostgreSQLConnection extends ParameterSetPostgreSQLConnection implements GroovyScriptConnectivity {

	public GroovyScriptPostgreSQLConnection(ReposConfig config, String repos, boolean connect){
		super(config, repos, connect);
	}

	public GroovyScriptPostgreSQLConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	public Class resolveStorageFor(Class iface){
		// This matches GroovyScriptStorage itself and any interface it extends, such as
		// RepositoryStorage; any other type throws.
		if(iface.isAssignableFrom(GroovyScriptStorage.class)){
			return GroovyScriptPostgreSQL.class;
		}
		throw new RuntimeException("Unable to resolve storage class for " + iface + ".");
	}

	/** null when there is no script by that name. */
	public Class determineClassOf(String storagename){
		return storageExists(storagename) ? GroovyScriptPostgreSQL.class : null;
	}

	public SQLDatabase getSkeleton(){
		SQLDatabase DB = super.getSkeleton();
		// The script_details id is INT here, while the SQLite connection builds the same table
		// with INTEGER.
		DB.addTable(scriptDetailsTable("INT"));
		return DB;
	}

	public RepositoryStorageNameQuery getStorageNameQuery(){
		return new GroovyScriptNamePostgreSQLQuery(this);
	}

	/**
	 * script_details: one row per script keyed by script_id (the name_id), so that setSingleEntry
	 * updates the row once it exists; script_text, script_category, script_shortdescription.
	 */
	static SQLTable scriptDetailsTable(String idType){
		// GroovyScriptSQLiteConnection shares this table, so both SQL backends keep the same
		// columns and differ only in the id type.
		SQLTable table = new SQLTable("script_details");
		SQLField field = new SQLField("script_id", idType);
		field.setKey("PRIMARY");
		table.addField(field);
		table.addField(new SQLField("script_text", "TEXT"));
		table.addField(new SQLField("script_category", "TEXT"));
		table.addField(new SQLField("script_shortdescription", "TEXT"));
		return table;
	}
}
