package com.lordalor.snifflib.xppauttools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;

/**
 * A repository connection whose storages are XppBetty batch jobs (XppBettyStorage).
 */
public interface XppBettyConnectivity extends RepositoryConnectivity{

}
