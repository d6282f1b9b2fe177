/*
 * Maps an XML repository's files to storage classes in two ways. getClassForLocalName picks a
 * class from a file's root element name, and resolveStorageFor picks one for a requested storage
 * interface. Both know only runs (MCMCRunXML) and traces (MCMCTraceXML), and throw a
 * RuntimeException for anything else.
 */
package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;

/**
 * A folder of MCMC run and trace files (root elements MCMCRun and MCMCTrace), opened as MCMCRunXML
 * and MCMCTraceXML.
 */
public class MCMCStorageXMLConnection extends RepositoryXMLConnection implements MCMCTraceConnectivity{

	public MCMCStorageXMLConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	protected Class getClassForLocalName(String name){
		if(name.equals("MCMCRun")){
			return MCMCRunXML.class;
		}
		if(name.equals("MCMCTrace")){
			return MCMCTraceXML.class;
		}
		throw new RuntimeException("Unrecognized local name " + name);
	}

	public Class resolveStorageFor(Class iface){
		// isAssignableFrom is true for the interface itself or any supertype of it. A supertype
		// shared by both storages therefore resolves to MCMCRunXML, because this test runs first.
		if(iface.isAssignableFrom(MCMCRunStorage.class)){
			return MCMCRunXML.class;
		}
		if(iface.isAssignableFrom(MCMCTraceStorage.class)){
			return MCMCTraceXML.class;
		}
		throw new RuntimeException("Unable to resolve storage class for " + iface + ".");
	}
}
