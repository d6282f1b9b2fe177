/*
 * Maps the root element name Myrtle, and the MyrtleStorage interface, to MyrtleXML, and supplies
 * the name query that limits listings to workbooks.
 */
package com.lordalor.snifflib.spreadsheets.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;

/**
 * An XML repository of workbooks: one file per workbook (root element Myrtle), opened as MyrtleXML.
 */
public class MyrtleXMLConnection extends RepositoryXMLConnection implements MyrtleConnectivity{

	public MyrtleXMLConnection(ReposConfig config, String repos){
		super(config,repos);
	}

	protected Class getClassForLocalName(String name){
		// Returns null for any root element name other than Myrtle.
		return name.equals("Myrtle") ? MyrtleXML.class : null;
	}

	public Class resolveStorageFor(Class iface){
		// Matches MyrtleStorage or any of its supertypes. Any other interface throws.
		if(iface.isAssignableFrom(MyrtleStorage.class)){
			return MyrtleXML.class;
		}
		throw new RuntimeException("Unable to resolve storage class for "+iface+".");
	}

	public RepositoryStorageNameQuery getStorageNameQuery(){
		return new MyrtleNameXMLQuery(this);
	}
}
