package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageSQLNameQuery;

/**
 * The SQL connection of the flat file tools' repositories (FlatFileToolsConfig): a FlatFile
 * database reached for its FlatFile specifications.
 */
public class FlatFileStorageSQLConnection extends FlatFileSQLConnection implements FlatFileStorageConnectivity {

	public FlatFileStorageSQLConnection(ReposConfig config, String repos, boolean connect){
		super(config, repos, connect);
	}

	public FlatFileStorageSQLConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	/** Searches the FlatFile items, whose header is in flatfiledetails. */
	public RepositoryStorageNameQuery getStorageNameQuery(){
		// Overriding getDetailsTable is all that binds the generic name query to FlatFile items.
		// The name has to match the table that FlatFileSQL reads and FlatFileSQLConnection
		// creates.
		return new RepositoryStorageSQLNameQuery(this){
			protected String getDetailsTable(){
				return "flatfiledetails";
			}
		};
	}
}
