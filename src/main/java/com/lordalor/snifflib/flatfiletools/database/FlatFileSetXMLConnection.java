/*
 * Resolves XML repository lookups for flat file sets: the local name FlatFileSet and the
 * FlatFileSetStorage interface both lead to FlatFileSetXML, name queries go through
 * FlatFileSetNameXMLQuery, and every storage class gets FlatFileSetFindNameDialog.
 */
package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.flatfiletools.workbench.FlatFileSetFindNameDialog;
import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;

public class FlatFileSetXMLConnection extends RepositoryXMLConnection implements FlatFileSetConnectivity {

	public FlatFileSetXMLConnection(ReposConfig config, String repos){
		super(config,repos);
	}

	protected Class getClassForLocalName(String name){
		Class out = null;
		// The match is exact and case-sensitive; any other name throws instead of returning null.
		if(name.equals("FlatFileSet")){
			out = FlatFileSetXML.class;
		}
		else{
			throw new RuntimeException("Unrecognized local name "+name);
		}
		return out;
	}

	public Class resolveStorageFor(Class iface){
		Class out = null;
		// Passes for FlatFileSetStorage and its supertypes, such as RepositoryStorage;
		// FlatFileStorage is not one of them, so it throws.
		if(iface.isAssignableFrom(FlatFileSetStorage.class)){
			out = FlatFileSetXML.class;
		}
		else{
			throw new RuntimeException("Unable to resolve storage class for "+iface+".");
		}
		return out;
	}

	public RepositoryStorageNameQuery getStorageNameQuery(){
		RepositoryStorageNameQuery OUT = null;
		OUT = new FlatFileSetNameXMLQuery(this);
		return OUT;
	}

	public Class getFindNameDialogForClass(Class storageclass){
			return FlatFileSetFindNameDialog.class;
	}	
}
