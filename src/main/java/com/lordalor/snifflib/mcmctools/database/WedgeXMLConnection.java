/*
 * Tells an XML repository which storage class to use. A file whose root element is Wedge, or a
 * request for WedgeStorage or a supertype of it, gives WedgeXML; anything else throws a
 * RuntimeException.
 */
package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;

/**
 * A folder of Wedge job files (root element Wedge), opened as WedgeXML.
 */
public class WedgeXMLConnection extends RepositoryXMLConnection implements WedgeConnectivity{

	public WedgeXMLConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	protected Class getClassForLocalName(String name){
		if(name.equals("Wedge")){
			return WedgeXML.class;
		}
		throw new RuntimeException("Unrecognized local name " + name);
	}

	public Class resolveStorageFor(Class iface){
		// isAssignableFrom is true when iface is WedgeStorage or one of its supertypes, such as
		// RepositoryStorage.
		if(iface.isAssignableFrom(WedgeStorage.class)){
			return WedgeXML.class;
		}
		throw new RuntimeException("Unable to resolve storage class for " + iface + ".");
	}
}
