/*
 * Opens the shared repository search dialog over the config's repositories, fixed to the
 * CanonicalSetStorage kind; the constructor only passes the config, the icon server and that class
 * to the base.
 */
package com.lordalor.snifflib.statmodeltools.workbench;

import com.lordalor.snifflib.guitools.components.IconServer;
import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.graphical.RepositoryFindNameDialog;
import com.lordalor.snifflib.statmodeltools.database.CanonicalSetStorage;

/**
 * Searches the repositories of a config for canonical sets.
 */
public class CanonicalSetFindNameDialog extends RepositoryFindNameDialog{

	public CanonicalSetFindNameDialog(ReposConfig con, IconServer server){
		super(con, server, CanonicalSetStorage.class);
	}
}
