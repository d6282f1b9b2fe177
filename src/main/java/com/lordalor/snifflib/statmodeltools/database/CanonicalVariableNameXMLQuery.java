/*
 * Supplies the fixed storage name CanonicalVariable to the XML name query; unlike its SQL siblings
 * it extends the repository-level query directly.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXMLNameQuery;

public class CanonicalVariableNameXMLQuery extends RepositoryStorageXMLNameQuery{

public CanonicalVariableNameXMLQuery(ParameterSetXMLConnection con){
        super(con);
        }

public String onlyStorageName(){
	return "CanonicalVariable";
	}

}
