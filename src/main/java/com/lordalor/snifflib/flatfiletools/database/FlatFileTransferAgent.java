package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;

/**
 * Copies a FlatFile specification into the target: the header, then the format, the file name and
 * whether it is a URL.
 */
public class FlatFileTransferAgent extends RepositoryStorageTransferAgent {

	public FlatFileTransferAgent(RepositoryStorage storage){
		super(storage);
	}

	public void transferStorageCommands(RepositoryStorage that){
		// The header goes first through the super call.
		super.transferStorageCommands(that);
		// Both casts throw ClassCastException unless source and target are FlatFileStorage. Only
		// format, file name and is_url are copied.
		FlatFileStorage x = (FlatFileStorage) that;
		FlatFileStorage t = (FlatFileStorage) target;
		t.setSameFormatAs(x);
		t.setFilename(x.getFilename());
		t.setIsURL(x.getIsURL());
	}
}
