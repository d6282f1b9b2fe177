package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;

/**
 * A repository connection whose storages are proposal distributions (ProposalDistributionStorage).
 */
public interface ProposalDistributionConnectivity extends RepositoryConnectivity{

}
