/*
 * Maps a folder repository of canonical-variable files to its storage class, name query and
 * name-finding dialog, replacing the parameter-set mappings it inherits from the XML parameter-set
 * connection.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.statmodeltools.workbench.CanonicalVariableFindNameDialog;

/**
 * A folder of canonical-variable files (root element CanonicalVariable), opened as
 * CanonicalVariableXML; the default protocol of CanonicalVariableConfig.
 */
public class CanonicalVariableXMLConnection extends ParameterSetXMLConnection implements CanonicalVariableConnectivity{

	public CanonicalVariableXMLConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	/**
	 * Replaces the inherited mapping rather than extending it, so a file whose root is
	 * ParameterSet is rejected here instead of being opened.
	 */
	protected Class getClassForLocalName(String name){
		if(name.equals("CanonicalVariable")){
			return CanonicalVariableXML.class;
		}
		throw new RuntimeException("Unrecognized local name " + name);
	}

	public Class resolveStorageFor(Class iface){
		// True for CanonicalVariableStorage itself or any interface extending it; every other
		// request throws.
		if(CanonicalVariableStorage.class.isAssignableFrom(iface)){
			return CanonicalVariableXML.class;
		}
		throw new RuntimeException("Unable to resolve storage class for " + iface + ".");
	}

	public RepositoryStorageNameQuery getStorageNameQuery(){
		return new CanonicalVariableNameXMLQuery(this);
	}

	/**
	 * The argument is ignored; every storage class gets the same dialog.
	 */
	public Class getFindNameDialogForClass(Class storageclass){
		return CanonicalVariableFindNameDialog.class;
	}
}
