/*
 * Maps storages of an XML matrix repository to DblMatrixXML, either by the root element name found
 * in a stored file or by the storage interface a caller asks for.
 */
package com.lordalor.snifflib.datatypes.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;

/**
 * A folder of matrix files (root element DblMatrix), opened as DblMatrixXML.
 */
public class DblMatrixXMLConnection extends RepositoryXMLConnection implements DblMatrixConnectivity{

	public DblMatrixXMLConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	protected Class getClassForLocalName(String name){
		if(name.equals("DblMatrix")){
			return DblMatrixXML.class;
		}
		throw new RuntimeException("Unrecognized local name " + name);
	}

	public Class resolveStorageFor(Class iface){
		// isAssignableFrom accepts DblMatrixStorage itself and any interface it extends, such as
		// RepositoryStorage.
		if(iface.isAssignableFrom(DblMatrixStorage.class)){
			return DblMatrixXML.class;
		}
		throw new RuntimeException("Unable to resolve storage class for " + iface + ".");
	}
}
