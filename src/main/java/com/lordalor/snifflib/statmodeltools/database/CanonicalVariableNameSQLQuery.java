/*
 * Supplies the fixed storage name CanonicalVariable to the inherited generic SQL name query.
 */
package com.lordalor.snifflib.statmodeltools.database;

public class CanonicalVariableNameSQLQuery extends ParameterSetNameSQLQuery{

public CanonicalVariableNameSQLQuery(ParameterSetSQLConnection con){
        super(con);
        }

public String onlyStorageName(){
	String OUT=null;
	OUT = "CanonicalVariable"; 
	return OUT;
	}

}
