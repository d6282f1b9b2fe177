/*
 * Copies a canonical set into the target storage. It clears the target, reads the source's
 * elements in the index range 0 to size-1, and bulk-inserts them starting at index 0. Elements
 * stored at indexes at or beyond the source's count are not read.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;

import java.util.Vector;

public class CanonicalSetTransferAgent extends RepositoryStorageTransferAgent {

	public CanonicalSetTransferAgent(RepositoryStorage storage){
		super(storage);
	}

	public void transferStorageCommands(RepositoryStorage that){
		super.transferStorageCommands(that);
		CanonicalSetStorage x = (CanonicalSetStorage) that;
		((CanonicalSetStorage) this.target).clearSet();
		// Prints the target's size after clearing to standard output.
		System.out.println(((CanonicalSetStorage) this.target).sizeOfSet());
        int N = x.sizeOfSet();
		Vector elements = new Vector();
		int last = 0;
		// For an empty source the range is 0..-1, which returns an empty vector. The PostgreSQL
		// target then returns early without sending SQL.
		elements = x.getElementsFromSet(0, N -1);
		((CanonicalSetStorage) this.target).addElementsToSet(0,elements);
	}

}
