/*
 * Supplies the fixed storage name CanonicalVariable to the inherited PostgreSQL name query.
 */
package com.lordalor.snifflib.statmodeltools.database;

public class CanonicalVariableNamePostgreSQLQuery extends ParameterSetNamePostgreSQLQuery{

public CanonicalVariableNamePostgreSQLQuery(CanonicalVariablePostgreSQLConnection con){
        super(con);
        }

public String onlyStorageName(){
	return "CanonicalVariable";
	}

}
