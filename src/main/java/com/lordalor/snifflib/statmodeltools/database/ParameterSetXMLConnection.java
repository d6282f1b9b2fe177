/*
 * Maps a folder of parameter-set files to ParameterSetXML, both when a file is read by its root
 * element and when a storage is requested by interface; CanonicalVariableXMLConnection builds on
 * it.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;

/**
 * A folder of parameter-set files (root element ParameterSet), opened as ParameterSetXML.
 */
public class ParameterSetXMLConnection extends RepositoryXMLConnection implements ParameterSetConnectivity{

	public ParameterSetXMLConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	/**
	 * Subclasses replace this mapping rather than extend it, as the canonical-variable connection
	 * does.
	 */
	protected Class getClassForLocalName(String name){
		if(name.equals("ParameterSet")){
			return ParameterSetXML.class;
		}
		throw new RuntimeException("Unrecognized local name " + name);
	}

	public Class resolveStorageFor(Class iface){
		if(ParameterSetStorage.class.isAssignableFrom(iface)){
			return ParameterSetXML.class;
		}
		throw new RuntimeException("Unable to resolve storage class for " + iface + ".");
	}
}
