/*
 * Names query over an SQLite connection for Groovy scripts. It gives "GroovyScript" as its storage
 * name and inherits the rest from the parameter-set query.
 */
package com.lordalor.snifflib.groovytools.database;

import com.lordalor.snifflib.statmodeltools.database.ParameterSetNameSQLiteQuery;

public class GroovyScriptNameSQLiteQuery extends ParameterSetNameSQLiteQuery implements GroovyScriptQuery{

public GroovyScriptNameSQLiteQuery(GroovyScriptSQLiteConnection con){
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
