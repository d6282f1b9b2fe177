/*
 * Opens the generic repository find-name dialog restricted to grid element storage.
 */
package com.lordalor.snifflib.util.workbench;

import com.lordalor.snifflib.guitools.components.IconServer;
import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.graphical.RepositoryFindNameDialog;
import com.lordalor.snifflib.util.database.GridElementConfig;
import com.lordalor.snifflib.util.database.GridElementStorage;

/**
*Find the names of stored grid elements.
*/


public class GridElementFindNameDialog extends RepositoryFindNameDialog  {

	/**
	 * The config must be a GridElementConfig, or the cast throws ClassCastException before the
	 * dialog is built.
	 */
	public GridElementFindNameDialog(ReposConfig con, IconServer server) {
		super((GridElementConfig)con, server, GridElementStorage.class);
	}

}
