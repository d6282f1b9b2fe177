package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;

/**
 * Copies a Gaussian proposal, after the header, from one GaussianProposalStorage into another (a
 * stored proposal or the proposal panel): the mixing, new and old parameter elements and the
 * log-normal parameters, which replace the target's.
 */
public class GaussianProposalTransferAgent extends RepositoryStorageTransferAgent{

	public GaussianProposalTransferAgent(RepositoryStorage target){
		super(target);
	}

	public void transferStorageCommands(RepositoryStorage that){
		// The superclass copies the header first; only the proposal's own parts follow.
		super.transferStorageCommands(that);
		GaussianProposalStorage x = (GaussianProposalStorage)that;
		GaussianProposalStorage t = (GaussianProposalStorage)target;
		t.setMixingParametersRepositoryElement(x.getMixingParametersRepositoryElement());
		t.setNewParametersRepositoryElement(x.getNewParametersRepositoryElement());
		t.setOldParametersRepositoryElement(x.getOldParametersRepositoryElement());
		// Clearing the target's log-normal names before adding the source's makes the result equal
		// the source's set; without it the target would keep its own names as well.
		t.unSetAllLogNormal(t.getAllLogNormal());
		t.setAllLogNormal(x.getAllLogNormal());
	}
}
