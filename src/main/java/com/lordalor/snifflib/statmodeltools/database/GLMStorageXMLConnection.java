/*
 * Maps a folder of GLM specification files to GLMStorageXML, both when a file is read by its root
 * element and when a storage is requested by interface, and supplies the XML name query.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;

/**
 * A folder of GLM specification files (root element GLMStorage), opened as GLMStorageXML.
 */
public class GLMStorageXMLConnection extends RepositoryXMLConnection{

	public GLMStorageXMLConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	/**
	 * Only the root name GLMStorage is accepted; any other file in the folder makes this throw.
	 */
	protected Class getClassForLocalName(String name){
		if(name.equals("GLMStorage")){
			return GLMStorageXML.class;
		}
		throw new RuntimeException("Unrecognized local name " + name);
	}

	public Class resolveStorageFor(Class iface){
		if(GLMStorage.class.isAssignableFrom(iface)){
			return GLMStorageXML.class;
		}
		throw new RuntimeException("Unable to resolve storage class for " + iface + ".");
	}

	public RepositoryStorageNameQuery getStorageNameQuery(){
		return new GLMStorageNameXMLQuery(this);
	}
}
