package com.lordalor.snifflib.xppauttools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;

/**
 * An XML repository of XppBetty batch jobs: each job is an XppBettyXML file with root element
 * "XppBetty".
 */
public class XppBettyXMLConnection extends RepositoryXMLConnection implements XppBettyConnectivity{

	/**
	 * The repository name picks a section of the configuration, as with the other repository
	 * connections.
	 */
	public XppBettyXMLConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	/**
	 * Maps an item's XML root element name to its class; "XppBetty" is the only known one, and any
	 * other name throws.
	 */
	protected Class getClassForLocalName(String name){
		if(name.equals("XppBetty")){
			return XppBettyXML.class;
		}
		throw new RuntimeException("Unrecognized local name " + name);
	}

	public Class resolveStorageFor(Class iface){
		// Accepts XppBettyStorage and any type it extends or implements; whatever is accepted
		// always resolves to XppBettyXML.
		if(iface.isAssignableFrom(XppBettyStorage.class)){
			return XppBettyXML.class;
		}
		throw new RuntimeException("Unable to resolve storage class for " + iface + ".");
	}
}
