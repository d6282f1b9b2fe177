package com.lordalor.snifflib.mcmctools.workbench;

import com.lordalor.snifflib.guitools.components.IconServer;
import com.lordalor.snifflib.mcmctools.database.ProposalDistributionStorage;
import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.graphical.RepositoryFindNameDialog;

/**
 * The search dialog for stored proposal distributions in the repositories of a config.
 */
public class ProposalDistributionFindNameDialog extends RepositoryFindNameDialog{

	public ProposalDistributionFindNameDialog(ReposConfig con, IconServer server){
		// The class argument names the storage interface whose stored items the dialog lists.
		super(con, server, ProposalDistributionStorage.class);
	}
}
