package com.lordalor.snifflib.xppauttools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.sqldig.database.SQLDatabase;
import com.lordalor.snifflib.sqldig.database.SQLField;
import com.lordalor.snifflib.sqldig.database.SQLTable;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetSQLiteConnection;

/**
 * An SQLite file of XPPAUT ODE models, as XppOdePostgreSQLConnection is for PostgreSQL: the
 * skeleton of the parameter-set repositories with the tables ode_details (ode_id, ode_text,
 * setfile_text), initialconds (ode_id, variable_name, initial_value) and parameters (ode_id,
 * parameter_name, parameter_value), ode_id being the model's name_id. Items are XppOdeSQLite.
 */
public class XppOdeSQLiteConnection extends ParameterSetSQLiteConnection implements XppOdeConnectivity{

	public XppOdeSQLiteConnection(ReposConfig config, String repos, boolean connect){
		super(config, repos, connect);
	}

	public XppOdeSQLiteConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	public Class resolveStorageFor(Class iface){
		// Accepts XppOdeStorage and any subtype of it; every item of this repository is an
		// XppOdeSQLite.
		if(XppOdeStorage.class.isAssignableFrom(iface)){
			return XppOdeSQLite.class;
		}
		throw new RuntimeException("Unable to resolve storage class for " + iface + ".");
	}

	/** Every stored name is a model; null when there is none by that name. */
	public Class determineClassOf(String storagename){
		return storageExists(storagename) ? XppOdeSQLite.class : null;
	}

	public SQLDatabase getSkeleton(){
		// Starts from the parameter-set tables and adds the three model tables to them.
		SQLDatabase DB = super.getSkeleton();
		SQLTable table = new SQLTable("ode_details");
		SQLField field = new SQLField("ode_id", "INT");
		field.setNull("NOT NULL");
		// One details row per model, keyed by its ode_id.
		field.setKey("PRIMARY");
		table.addField(field);
		table.addField(new SQLField("ode_text", "TEXT"));
		table.addField(new SQLField("setfile_text", "TEXT"));
		DB.addTable(table);
		// Each entry gives the table, its name column, its value column and that column's type.
		// Initial values are DOUBLE, while parameter values are TINYTEXT and so keep the text as
		// written.
		String[][] lists = {{"initialconds", "variable_name", "initial_value", "DOUBLE"}, {"parameters", "parameter_name", "parameter_value", "TINYTEXT"}};
		for(int j = 0; j < lists.length; j++){
			table = new SQLTable(lists[j][0]);
			// Not a key here, because a model has one row per variable or parameter.
			field = new SQLField("ode_id", "INT");
			field.setNull("NOT NULL");
			table.addField(field);
			field = new SQLField(lists[j][1], "TINYTEXT");
			field.setNull("NOT NULL");
			table.addField(field);
			table.addField(new SQLField(lists[j][2], lists[j][3]));
			DB.addTable(table);
		}
		return DB;
	}

	public RepositoryStorageNameQuery getStorageNameQuery(){
		return new XppOdeNameSQLiteQuery(this);
	}

	public Class getFindNameDialogForClass(Class storageclass){
		// Null means this repository offers no find-name dialog.
		return null;
	}
}
