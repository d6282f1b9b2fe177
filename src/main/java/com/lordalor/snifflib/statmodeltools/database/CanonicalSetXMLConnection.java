/*
 * Tells the XML connection layer which classes handle canonical sets: the storage class for a
 * local name or interface, the name query, and the find-name dialog.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;
import com.lordalor.snifflib.statmodeltools.workbench.CanonicalSetFindNameDialog;

public class CanonicalSetXMLConnection extends RepositoryXMLConnection implements CanonicalSetConnectivity{

	public CanonicalSetXMLConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	/**
	 * Only the local name "CanonicalSet" is accepted; any other name throws.
	 */
	protected Class getClassForLocalName(String name){
	Class out=null;
	if (name.equals("CanonicalSet")) {out = CanonicalSetXML.class;}
	else{throw new RuntimeException("Unrecognized local name " + name);}
	return out;
	}


	/**
	 * iface must be CanonicalSetStorage or one of its subtypes; anything else throws instead of
	 * returning null.
	 */
	public Class resolveStorageFor(Class iface){
	Class out=null;
	if(CanonicalSetStorage.class.isAssignableFrom(iface)){ out = CanonicalSetXML.class;}
	else{throw new RuntimeException("Unable to resolve storage class for " + iface + ".");}
	return out;
	}

	public RepositoryStorageNameQuery getStorageNameQuery(){
	RepositoryStorageNameQuery OUT = null;
        // The query receives this connection so it can look up stored set names through it.
        OUT = (RepositoryStorageNameQuery) new CanonicalSetNameXMLQuery(this);
        return OUT;
    }


		/**
		 * The argument is ignored and the same dialog is returned for every storage class.
		 */
		public Class getFindNameDialogForClass(Class storageclass){
	   		return CanonicalSetFindNameDialog.class;
	   	}
	   	
}
