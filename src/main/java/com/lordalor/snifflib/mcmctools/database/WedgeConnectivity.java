package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;

/**
 * A repository connection whose storages are Wedge jobs (WedgeStorage).
 */
public interface WedgeConnectivity extends RepositoryConnectivity{

}
