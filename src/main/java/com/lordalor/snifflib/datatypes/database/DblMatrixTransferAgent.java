package com.lordalor.snifflib.datatypes.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;

/**
 * Copies a stored matrix, after the header, from one DblMatrixStorage into another of any backend.
 */
public class DblMatrixTransferAgent extends RepositoryStorageTransferAgent{

	public DblMatrixTransferAgent(RepositoryStorage target){
		super(target);
	}

	public void transferStorageCommands(RepositoryStorage that){
		// The header is copied first, then the matrix. Both storages must implement
		// DblMatrixStorage.
		super.transferStorageCommands(that);
		((DblMatrixStorage)target).copyFromDblMatrix(((DblMatrixStorage)that).getDblMatrix());
	}
}
