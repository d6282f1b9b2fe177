package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXML;

/**
 * A statistical model specification in an XML repository, kept as the StatisticalModelDOM of
 * class getDOMStorageClass(), the base of GLMStorageXML.
 */
public class StatisticalModelXML extends RepositoryStorageXML{

	public StatisticalModelXML(RepositoryConnectivity conn, String storagename){
		super(conn, storagename);
	}

	/**
	 * Names StatisticalModelDOM as this storage's document class; it holds the header alone, so
	 * model kinds return their own.
	 */
	public Class getDOMStorageClass(){
		return StatisticalModelDOM.class;
	}
}
