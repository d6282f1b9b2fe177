package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXMLNameQuery;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;

/**
 * Restricts XML name lookups to entries whose storage name is "CanonicalSet".
 */
public class CanonicalSetNameXMLQuery extends RepositoryStorageXMLNameQuery{

	public CanonicalSetNameXMLQuery(RepositoryXMLConnection con){
		super(con);
	}

	public String onlyStorageName(){
		// This is the same string as CanonicalSetDOM's root element name.
		return "CanonicalSet";
	}
}
