/*
 * Connects a repository configuration to grid element XML storage by mapping the local name
 * "GridElement", the GridElementStorage interface, the name query and the find-name dialog onto
 * the grid element classes.
 */
package com.lordalor.snifflib.util.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;
import com.lordalor.snifflib.util.workbench.GridElementFindNameDialog;

public class GridElementXMLConnection extends RepositoryXMLConnection implements GridElementConnectivity {

	public GridElementXMLConnection(ReposConfig config, String repos) {
		super(config,repos);
	}

	/**
	 * Any other name, including a different letter case, yields null.
	 */
	protected Class getClassForLocalName(String name) {
		Class out = null;
		if (name.equals("GridElement")) {out = GridElementXML.class;}
		return out;
	}

	public Class resolveStorageFor(Class iface) {
		Class out = null;
		// The test runs from iface, so GridElementStorage itself or any supertype of it resolves,
		// while a subinterface of it throws.
		if (iface.isAssignableFrom(GridElementStorage.class)) {
			out = GridElementXML.class;
		} else {
			throw new RuntimeException("Unable to resolve storage class for "+iface+".");
		}
		return out;
	}			

	public RepositoryStorageNameQuery getStorageNameQuery() {
		RepositoryStorageNameQuery OUT=null;
		OUT = new GridElementNameXMLQuery(this);
		return OUT;
	}

	public Class getFindNameDialogForClass(Class storageclass) {
		Class OUT = null;
		// Unlike resolveStorageFor, this accepts GridElementStorage or any subtype; other classes
		// give null, and a null class gives the dialog.
		if (storageclass != null) {
			if (GridElementStorage.class.isAssignableFrom(storageclass)) {
				OUT = GridElementFindNameDialog.class;
			}
		} else {
			OUT = GridElementFindNameDialog.class;	
		}	
		return OUT;
	}

}
