package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.sqldig.database.SQLClause;
import com.lordalor.snifflib.sqldig.database.SQLDatabase;
import com.lordalor.snifflib.sqldig.database.SQLField;
import com.lordalor.snifflib.sqldig.database.SQLTable;

/**
 * A MySQL (MariaDB) repository of GLM specifications, opened as GLMStorageSQL. Its skeleton adds
 * the tables GLMStorageSQL reads, each keyed by the model's name_id: glmstoragedetails (the
 * header), models (left-hand side, right-hand side, analysis by), datasets, and the lists
 * class_terms, random_terms, variables, parameters and variable_mappings, whose names are unique
 * per model so that GLMStorageSQL's INSERT IGNORE adds a name once.
 */
public class GLMStorageSQLConnection extends StatisticalModelSQLConnection{

	public GLMStorageSQLConnection(ReposConfig config, String repos, boolean connect){
		super(config, repos, connect);
	}

	public GLMStorageSQLConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	/**
	 * Any interface extending GLMStorage resolves to GLMStorageSQL; anything else throws.
	 */
	public Class resolveStorageFor(Class iface){
		if(GLMStorage.class.isAssignableFrom(iface)){
			return GLMStorageSQL.class;
		}
		throw new RuntimeException("Unable to resolve storage class for " + iface + ".");
	}

	/** Every stored name is a GLM specification; null when there is none by that name. */
	public Class determineClassOf(String storagename){
		return storageExists(storagename) ? GLMStorageSQL.class : null;
	}

	public SQLDatabase getSkeleton(){
		SQLDatabase DB = super.getSkeleton();
		addGLMTables(DB);
		return DB;
	}

	public RepositoryStorageNameQuery getStorageNameQuery(){
		return new GLMStorageNameSQLQuery(this);
	}

	/** The GLM tables, in the MySQL types that the PostgreSQL connection maps to its own. */
	static void addGLMTables(SQLDatabase DB){
		// The header table is keyed by name_id, while every other GLM table uses glmname_id.
		SQLTable table = keyedTable("glmstoragedetails", "name_id", true);
		table.addField(new SQLField("comment", "MEDIUMTEXT"));
		table.addField(new SQLField("created_by", "VARCHAR(50)"));
		table.addField(new SQLField("created_on", "DATE"));
		table.addField(new SQLField("enabled", "BOOLEAN"));
		DB.addTable(table);

		// models and datasets take a primary key, so each holds at most one row per model.
		table = keyedTable("models", "glmname_id", true);
		table.addField(new SQLField("lefthandside", "TEXT"));
		table.addField(new SQLField("righthandside", "TEXT"));
		table.addField(new SQLField("analysis_by", "TEXT"));
		DB.addTable(table);

		table = keyedTable("datasets", "glmname_id", true);
		table.addField(new SQLField("datasetname", "TEXT"));
		DB.addTable(table);

		// The list tables hold many rows per model, so glmname_id is not a primary key there.
		// Uniqueness comes from the UNIQUE clause in listTable.
		DB.addTable(listTable("class_terms", "class_term", null));
		DB.addTable(listTable("random_terms", "random_term", null));
		DB.addTable(listTable("variables", "variable_name", null));
		DB.addTable(listTable("parameters", "parameter_name", "parameter_value"));
		DB.addTable(listTable("variable_mappings", "variable_name", "data_column"));
	}

	/**
	 * primary=false leaves glmname_id as a plain NOT NULL INT, so many rows can share it.
	 */
	private static SQLTable keyedTable(String name, String id, boolean primary){
		SQLTable table = new SQLTable(name);
		SQLField field = new SQLField(id, "INT");
		field.setNull("NOT NULL");
		if(primary){
			field.setKey("PRIMARY");
		}
		table.addField(field);
		return table;
	}

	/** glmname_id and a name unique per model, with an optional value column. */
	private static SQLTable listTable(String name, String column, String value){
		SQLTable table = keyedTable(name, "glmname_id", false);
		// The name is VARCHAR(255) rather than TEXT so that MySQL can place it in the UNIQUE key.
		SQLField field = new SQLField(column, "VARCHAR(255)");
		field.setNull("NOT NULL");
		table.addField(field);
		if(value != null){
			table.addField(new SQLField(value, "TEXT"));
		}
		// For example, listTable("parameters", "parameter_name", "parameter_value") gives UNIQUE
		// (glmname_id, parameter_name), so a model cannot hold two parameters with the same name.
		table.addClause(new SQLClause("UNIQUE (glmname_id, " + column + ")"));
		return table;
	}
}
