/*
 * Connects the flat file tools to a folder repository in which only elements named FlatFile count
 * as items, each read as a FlatFileXML. Its name query is narrowed to the same element name, so
 * listings show FlatFile items and nothing else.
 */
package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXMLNameQuery;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;

/**
 * The XML connection of the flat file tools' repositories (FlatFileToolsConfig): a folder of
 * FlatFile specifications.
 */
public class FlatFileStorageXMLConnection extends RepositoryXMLConnection implements FlatFileStorageConnectivity {

	public FlatFileStorageXMLConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	/**
	 * Any local name other than FlatFile maps to null.
	 */
	protected Class getClassForLocalName(String name){
		return name.equals("FlatFile") ? FlatFileXML.class : null;
	}

	/**
	 * FlatFileStorage or any of its supertypes resolves to FlatFileXML. Any other interface,
	 * FlatFileSetStorage for example, throws RuntimeException.
	 */
	public Class resolveStorageFor(Class iface){
		if(iface.isAssignableFrom(FlatFileStorage.class)){
			return FlatFileXML.class;
		}
		throw new RuntimeException("Unable to resolve storage class for " + iface + ".");
	}

	/** Searches the FlatFile items of the folder. */
	public RepositoryStorageNameQuery getStorageNameQuery(){
		return new RepositoryStorageXMLNameQuery(this){
			// Restricts the inherited folder search to FlatFile elements.
			public String onlyStorageName(){
				return "FlatFile";
			}
		};
	}
}
