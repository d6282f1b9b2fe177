package com.lordalor.snifflib.reposconfig.database;

import java.io.File;
import java.util.Vector;

/**
 * Cleans an XML repository: of the names set to be cleaned, deletes the files of the items that
 * are disabled. RepositorySQLCustodian does the same with the rows of an SQL repository.
 */
public class RepositoryCustodian implements RepositoryMaintenance {

	protected RepositoryConnectivity connection;
	protected Vector storage2clean;

	public RepositoryCustodian(RepositoryConnectivity c){
		connection = c;
		storage2clean = new Vector();
	}

	public int cleanDisabledStorage(){
		int num_cleaned = 0;
		for(int j = 0; j < storage2clean.size(); j++){
			String name = (String) storage2clean.get(j);
			RepositoryStorage stor = connection.getStorage(name);
			// Only items whose enabled value is "0" are removed; names with no stored item are
			// skipped.
			if(stor != null && stor.getEnabled().equals("0")){
				// The connection must be a RepositoryXMLConnection, since the file name comes from
				// it; any other connection throws ClassCastException here.
				if(new File(((RepositoryXMLConnection) connection).getXMLFilename(name)).delete()){
					// Only files that were actually deleted are counted; a failed delete is passed
					// over silently.
					num_cleaned++;
				}
			}
		}
		return num_cleaned;
	}

	public void setDisabledStorageToClean(Vector names){
		// The given Vector is kept, not copied, so later changes by the caller affect the next
		// clean.
		storage2clean = names;
	}
}
