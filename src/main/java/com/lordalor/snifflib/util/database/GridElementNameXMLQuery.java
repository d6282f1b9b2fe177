package com.lordalor.snifflib.util.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXMLNameQuery;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;

/**
 * Name query over an XML repository, limited to GridElement items.
 */
public class GridElementNameXMLQuery extends RepositoryStorageXMLNameQuery {

	public GridElementNameXMLQuery(RepositoryXMLConnection con){
		super(con);
	}

	/**
	 * Only items stored under the name GridElement are matched; other storage kinds in the same
	 * repository are left out.
	 */
	public String onlyStorageName(){
		return "GridElement";
	}
}
