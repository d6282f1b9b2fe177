package com.lordalor.snifflib.spreadsheets.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXMLNameQuery;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;

/**
 * Name query over an XML repository, limited to workbooks (root element Myrtle).
 */
public class MyrtleNameXMLQuery extends RepositoryStorageXMLNameQuery{

	public MyrtleNameXMLQuery(RepositoryXMLConnection con){
		super(con);
	}

	/**
	 * This matches the root element name that MyrtleXMLConnection opens as MyrtleXML.
	 */
	public String onlyStorageName(){
		return "Myrtle";
	}
}
