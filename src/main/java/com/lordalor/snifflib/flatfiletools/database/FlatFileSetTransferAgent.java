/*
 * Copies a flat file set from another storage into the target: after the base transfer, it copies
 * the sort protocol, empties the target's file list, then appends each source nickname in the
 * source's order.
 */
package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;

import java.util.Vector;

public class FlatFileSetTransferAgent extends RepositoryStorageTransferAgent {

	public FlatFileSetTransferAgent(RepositoryStorage storage){
		super(storage);
	}

	public void transferStorageCommands(RepositoryStorage that){
		super.transferStorageCommands(that);
		FlatFileSetStorage x = (FlatFileSetStorage) that;
		((FlatFileSetStorage)target).setSortProtocol(x.getSortProtocol());
		// The source list is read before the target is cleared; clearing before the appends keeps
		// the target's old files from staying ahead of the copied ones.
		Vector Exps = x.getFlatFileNames();
		((FlatFileSetStorage)target).clearFlatFiles();
		String Exp;
		for(int j=0;j<Exps.size();j++){
			Exp = (String) Exps.get(j);
			System.out.println("Transfering the flatfile by name:"+Exp);
			((FlatFileSetStorage)target).addFlatFile(Exp);	
		}
	}

}
