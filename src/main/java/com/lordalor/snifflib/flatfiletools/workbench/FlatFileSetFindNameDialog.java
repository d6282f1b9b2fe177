package com.lordalor.snifflib.flatfiletools.workbench;

import com.lordalor.snifflib.flatfiletools.database.FlatFileSetConfig;
import com.lordalor.snifflib.flatfiletools.database.FlatFileSetStorage;
import com.lordalor.snifflib.guitools.components.IconServer;
import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.graphical.RepositoryFindNameDialog;

/**
 * Finds the nicknames of stored FlatFileSets in the repositories of a FlatFileSetConfig.
 */
public class FlatFileSetFindNameDialog extends RepositoryFindNameDialog {

	/** con must be a FlatFileSetConfig, else the cast throws ClassCastException. */
	public FlatFileSetFindNameDialog(ReposConfig con, IconServer server){
		// The cast runs while the arguments to super are evaluated, so a wrong config fails before
		// the dialog is built.
		super((FlatFileSetConfig) con, server, FlatFileSetStorage.class);
	}
}
