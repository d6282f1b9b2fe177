/*
 * Gives the XML name query base class FlatFileSet as the storage name, through onlyStorageName;
 * everything else is inherited.
 */
package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXMLNameQuery;

public class FlatFileSetNameXMLQuery extends RepositoryStorageXMLNameQuery{

	public FlatFileSetNameXMLQuery(FlatFileSetXMLConnection con){
		super(con);
	}

	public String onlyStorageName(){
		return "FlatFileSet";
	}
}
