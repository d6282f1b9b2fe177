package com.lordalor.snifflib.spreadsheets.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;

/**
 * An XML repository of user-defined spreadsheet functions: a folder of "ReservedFunction" files,
 * each opened as a ReservedFunctionXML.
 */
public class ReservedFunctionXMLConnection extends RepositoryXMLConnection implements ReservedFunctionConnectivity{

	public ReservedFunctionXMLConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	protected Class getClassForLocalName(String name){
		// Only "ReservedFunction" maps to a class; any other local name throws rather than being
		// skipped.
		if(name.equals("ReservedFunction")){
			return ReservedFunctionXML.class;
		}
		throw new RuntimeException("Unrecognized local name " + name);
	}

	/** ReservedFunctionStorage, its supertypes and its implementations resolve to ReservedFunctionXML. */
	public Class resolveStorageFor(Class iface){
		// Both directions match. A supertype such as RepositoryStorage resolves, and so does a
		// subtype such as ReservedFunctionXML; an unrelated type throws.
		if(iface.isAssignableFrom(ReservedFunctionStorage.class) || ReservedFunctionStorage.class.isAssignableFrom(iface)){
			return ReservedFunctionXML.class;
		}
		throw new RuntimeException("Unable to resolve storage class for " + iface + ".");
	}
}
