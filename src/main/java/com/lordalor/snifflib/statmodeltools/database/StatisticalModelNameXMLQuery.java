package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXMLNameQuery;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;

/**
 * Name query over an XML repository of statistical models, limited to the root element name of
 * StatisticalModelDOM; the model kinds give their own.
 */
public class StatisticalModelNameXMLQuery extends RepositoryStorageXMLNameQuery{

	public StatisticalModelNameXMLQuery(RepositoryXMLConnection con){
		super(con);
	}

	/**
	 * Equal to the root element name of StatisticalModelDOM; changing one without the other stops
	 * them matching.
	 */
	public String onlyStorageName(){
		return "StatisticalModel";
	}
}
