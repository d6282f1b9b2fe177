/*
 * XML repository name query on an XppOdeXMLConnection whose onlyStorageName gives "XppOde",
 * matching XppOdeDOM's root element.
 */
package com.lordalor.snifflib.xppauttools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXMLNameQuery;

public class XppOdeNameXMLQuery extends RepositoryStorageXMLNameQuery{
	public XppOdeNameXMLQuery(XppOdeXMLConnection con){
		super(con);
	}

	public String onlyStorageName(){
		return("XppOde");
	}

}
