package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageSQL;

/**
 * A statistical model specification in a MySQL repository, the base of GLMStorageSQL, which
 * keeps its header in a details table of its own.
 */
public class StatisticalModelSQL extends RepositoryStorageSQL{

	public StatisticalModelSQL(RepositoryConnectivity conn, String storagename){
		super(conn, storagename);
	}

	/**
	 * Gives StatisticalModelDOM as the XML form of this storage; a model kind keeping more
	 * elements returns its own.
	 */
	public Class getDOMStorageClass(){
		return StatisticalModelDOM.class;
	}
}
