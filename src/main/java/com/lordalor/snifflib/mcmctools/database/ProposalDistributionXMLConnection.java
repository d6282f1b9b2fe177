package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;

/**
 * A folder of proposal files (root element GaussianProposal), opened as GaussianProposalXML; a
 * proposal made through a ProposalDistributionStorage is a Gaussian one.
 */
public class ProposalDistributionXMLConnection extends RepositoryXMLConnection implements ProposalDistributionConnectivity{

	public ProposalDistributionXMLConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	/**
	 * GaussianProposal is the only root name this folder opens. Any other throws.
	 */
	protected Class getClassForLocalName(String name){
		if(name.equals("GaussianProposal")){
			return GaussianProposalXML.class;
		}
		throw new RuntimeException("Unrecognized local name " + name);
	}

	/**
	 * Resolves GaussianProposalStorage and any interface it extends. All others throw.
	 */
	public Class resolveStorageFor(Class iface){
		if(iface.isAssignableFrom(GaussianProposalStorage.class)){
			return GaussianProposalXML.class;
		}
		throw new RuntimeException("Unable to resolve storage class for " + iface + ".");
	}
}
