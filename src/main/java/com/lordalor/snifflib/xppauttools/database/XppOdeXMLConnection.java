/*
 * Repository connection for XPP ODE storages. It maps the XML local name "XppOde" and interface
 * lookups to XppOdeXML, and supplies the name query for this connection.
 */
package com.lordalor.snifflib.xppauttools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;

public class XppOdeXMLConnection extends RepositoryXMLConnection implements XppOdeConnectivity {

public XppOdeXMLConnection(ReposConfig config, String repos){
	super(config, repos);
	}

	/**
	 * "XppOde" is the only recognized name. Any other name, including a different case, throws
	 * RuntimeException, so the method never returns null.
	 */
	protected Class getClassForLocalName(String name){
		Class out = null;
		if(  (name.equals("XppOde")) ){
			out = XppOdeXML.class;
			}
		else{
			throw new RuntimeException("Unrecognized local name "+name);
		}
		return out;
	}
	
	public Class resolveStorageFor(Class iface){
		Class out = null;
		// This is true when iface is XppOdeStorage or any supertype of it. For example,
		// Object.class also resolves to XppOdeXML.
		if( iface.isAssignableFrom( XppOdeStorage.class ) ){
			out = XppOdeXML.class;
			}
		else{
			throw new RuntimeException("Unable to resolve storage class for "+iface+".");
		}
		return out;
	}	

	public RepositoryStorageNameQuery getStorageNameQuery(){
		RepositoryStorageNameQuery OUT = null;
    	// The query is bound to this connection.
    	OUT = new XppOdeNameXMLQuery(this);
    	return OUT;
	}
 
	/**
	 * Returns null for every class, so no find-name dialog class is supplied.
	 */
	public Class getFindNameDialogForClass(Class storageclass){
		return null;
	}

}
