/*
 * Connection for canonical variables on the generic SQL parameter-set connection. It resolves
 * storages to CanonicalVariableSQL and supplies the matching name query, and it does not override
 * getSkeleton.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CanonicalVariableSQLConnection extends ParameterSetSQLConnection implements CanonicalVariableConnectivity{

public CanonicalVariableSQLConnection(ReposConfig config,String repos,boolean connect){
        super(config,repos,connect);
        }

public CanonicalVariableSQLConnection(ReposConfig config,String repos){
        super(config,repos);
        }


/**
 * Only CanonicalVariableStorage or its subtypes resolve, to CanonicalVariableSQL; anything else
 * throws.
 */
public Class resolveStorageFor(Class iface){
	Class out=null;
	if(CanonicalVariableStorage.class.isAssignableFrom(iface)){
		out = CanonicalVariableSQL.class; 
		}
	else{
		throw new RuntimeException("Unable to resolve storage class for "+iface+".");
		}
	return out;
	}


public RepositoryStorageNameQuery getStorageNameQuery(){
	RepositoryStorageNameQuery OUT=null;
	OUT = new CanonicalVariableNameSQLQuery(this);
	return OUT;
	}

/**
 * Any names row with this nickname yields CanonicalVariableSQL, no row yields null, and an
 * SQLException becomes a RuntimeException.
 */
public Class determineClassOf(String storagename){
	Class out = null;
	try{
		PreparedStatement s = Connection.prepareStatement("SELECT name_id FROM names WHERE nickname=?");
		s.setString(1,storagename);
		ResultSet rs = s.executeQuery();
		if(rs.next()){
			out = CanonicalVariableSQL.class;		
			rs.close();
			}
		}
	catch(SQLException err){
		throw new RuntimeException(err);
		}
	return out;
	}

}
