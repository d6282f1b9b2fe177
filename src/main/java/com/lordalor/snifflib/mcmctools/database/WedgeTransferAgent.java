package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;

/**
 * Copies a Wedge job, after the header, from one WedgeStorage into another (a stored job or the
 * Wedge window).
 */
public class WedgeTransferAgent extends RepositoryStorageTransferAgent{

	public WedgeTransferAgent(RepositoryStorage target){
		super(target);
	}

	public void transferStorageCommands(RepositoryStorage that){
		// The header goes first. The casts then throw ClassCastException unless both sides are
		// WedgeStorage.
		super.transferStorageCommands(that);
		WedgeStorage x = (WedgeStorage)that;
		WedgeStorage t = (WedgeStorage)target;
		// On a WedgeXML target, each of the four sets writes the file.
		t.setInitializerScript(x.getInitializerScript());
		t.setLikelihoodScript(x.getLikelihoodScript());
		t.setPriorScript(x.getPriorScript());
		t.setMCMCRun(x.getMCMCRun());
	}
}
