/*
 * Names query over a PostgreSQL connection for Groovy scripts. It gives "GroovyScript" as its
 * storage name and inherits the rest from the parameter-set query.
 */
package com.lordalor.snifflib.groovytools.database;

import com.lordalor.snifflib.statmodeltools.database.ParameterSetNamePostgreSQLQuery;

public class GroovyScriptNamePostgreSQLQuery extends ParameterSetNamePostgreSQLQuery implements GroovyScriptQuery{

public GroovyScriptNamePostgreSQLQuery(GroovyScriptPostgreSQLConnection con){
	super(con);
}

public String onlyStorageName(){
	return "GroovyScript";
}

public void subsetByShortDescription(String query){
}

public void subsetByCategory(String query){
}


}
