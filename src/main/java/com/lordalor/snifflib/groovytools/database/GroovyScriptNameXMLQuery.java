/*
 * Names query over the XML repository for Groovy scripts, which can be narrowed by the Category or
 * ShortDescription main attributes.
 */
package com.lordalor.snifflib.groovytools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXMLNameQuery;

public class GroovyScriptNameXMLQuery extends RepositoryStorageXMLNameQuery implements GroovyScriptQuery{

public GroovyScriptNameXMLQuery(GroovyScriptXMLConnection con){
	super(con);
}

public String onlyStorageName(){
	return "GroovyScript";
}


/**
 * Null or blank input is ignored. Otherwise " Misc. " is trimmed to "Misc.", "%Category=Misc." is
 * appended to queryString and the trimmed text goes to limitByMainAttributeRegExp.
 */
public void subsetByCategory(String query){
	String nquery = null;
	if(query!=null){
		nquery = query.trim();
	}
	if(nquery!=null){
		if(nquery.length() > 0){
			queryString = queryString + "%Category=" + nquery;
			limitByMainAttributeRegExp("Category",nquery);
		}
	}
}


/**
 * Same steps as subsetByCategory, using the ShortDescription attribute.
 */
public void subsetByShortDescription(String query){
	String nquery = null;
	if(query!=null){
		nquery = query.trim();
	}
	if(nquery!=null){
		if(nquery.length() > 0){
			queryString = queryString + "%ShortDescription=" + nquery;
			limitByMainAttributeRegExp("ShortDescription",nquery);
		}
	}
}



}
