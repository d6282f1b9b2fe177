package com.lordalor.snifflib.xppauttools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;

/**
 * A repository connection whose storages are XPPAUT ODE models (XppOdeStorage).
 */
public interface XppOdeConnectivity extends RepositoryConnectivity{

}
