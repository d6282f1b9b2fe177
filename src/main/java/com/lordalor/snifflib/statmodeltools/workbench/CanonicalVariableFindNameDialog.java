/*
 * Opens the shared repository search dialog over a config's repositories, fixed to the
 * CanonicalVariableStorage kind; the constructor only passes the config, the icon server and that
 * class to its base.
 */
package com.lordalor.snifflib.statmodeltools.workbench;

import com.lordalor.snifflib.guitools.components.IconServer;
import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.graphical.RepositoryFindNameDialog;
import com.lordalor.snifflib.statmodeltools.database.CanonicalVariableStorage;

/**
 * Searches the repositories of a CanonicalVariableConfig for canonical variables.
 */
public class CanonicalVariableFindNameDialog extends RepositoryFindNameDialog{

	public CanonicalVariableFindNameDialog(ReposConfig con, IconServer server){
		super(con, server, CanonicalVariableStorage.class);
	}
}
