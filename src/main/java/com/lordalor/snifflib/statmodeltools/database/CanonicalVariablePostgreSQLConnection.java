/*
 * Specializes the parameter-set PostgreSQL connection for canonical variables. It resolves
 * CanonicalVariableStorage requests to CanonicalVariablePostgreSQL, extends the inherited schema
 * skeleton with the canonvars table that class reads and writes, and supplies the matching name
 * query and find-name dialog. A storage is identified by looking its nickname up in the names
 * table.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.sqldig.database.SQLDatabase;
import com.lordalor.snifflib.sqldig.database.SQLField;
import com.lordalor.snifflib.sqldig.database.SQLTable;
import com.lordalor.snifflib.statmodeltools.workbench.CanonicalVariableFindNameDialog;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CanonicalVariablePostgreSQLConnection extends ParameterSetPostgreSQLConnection implements CanonicalVariableConnectivity{

public CanonicalVariablePostgreSQLConnection(ReposConfig config,String repos,boolean connect){
        super(config,repos,connect);
        }

public CanonicalVariablePostgreSQLConnection(ReposConfig config,String repos){
        super(config,repos);
        }


/**
 * isAssignableFrom accepts only CanonicalVariableStorage itself or a subtype of it; any other
 * interface, even the parent ParameterSetStorage, throws.
 */
public Class resolveStorageFor(Class iface){
	Class out=null;
	if(CanonicalVariableStorage.class.isAssignableFrom(iface)){
		out = CanonicalVariablePostgreSQL.class; 
		}
	else{
		throw new RuntimeException("Unable to resolve storage class for "+iface+".");
		}
	return out;
	}


/**
 * Adds canonvars with three NOT NULL columns: set_id, holding the name ID that
 * CanonicalVariablePostgreSQL filters on, plus variable_name and variable_value.
 */
public SQLDatabase getSkeleton(){
	SQLDatabase DB = super.getSkeleton();
	SQLTable table = new SQLTable("canonvars");	
	SQLField field = new SQLField("set_id","INT");
	field.setNull("NOT NULL");
	table.addField(field);
	
	field = new SQLField("variable_name","TINYTEXT");
	field.setNull("NOT NULL");
	table.addField(field);

	field = new SQLField("variable_value","DOUBLE");
	field.setNull("NOT NULL");
	table.addField(field);

	DB.addTable(table);
	return DB;
	}


public RepositoryStorageNameQuery getStorageNameQuery(){
	RepositoryStorageNameQuery OUT=null;
	OUT = new CanonicalVariableNamePostgreSQLQuery(this);
	return OUT;
	}

/**
 * storagename is bound as a query parameter; any matching names row yields
 * CanonicalVariablePostgreSQL, no row yields null, and an SQLException becomes a RuntimeException.
 */
public Class determineClassOf(String storagename){
	Class out = null;
	try{
		PreparedStatement s = Connection.prepareStatement("SELECT name_id FROM names WHERE nickname=?");
		s.setString(1,storagename);
		ResultSet rs = s.executeQuery();
		if(rs.next()){
			out = CanonicalVariablePostgreSQL.class;		
			rs.close();
			}
		}
	catch(SQLException err){
		throw new RuntimeException(err);
		}
	return out;
	}

public RepositoryStorage getStorage(String storagename){
	return super.getStorage(storagename);
	}


public boolean storageExists(String storagename){
	return super.storageExists(storagename);
	}


/**
 * Returns the same dialog class whatever storage class is passed.
 */
public Class getFindNameDialogForClass(Class storageclass){
	return CanonicalVariableFindNameDialog.class;
	}
}
