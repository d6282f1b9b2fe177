package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;

/**
 * A repository connection whose storages include MCMC traces (MCMCTraceStorage).
 */
public interface MCMCTraceConnectivity extends RepositoryConnectivity{

}
