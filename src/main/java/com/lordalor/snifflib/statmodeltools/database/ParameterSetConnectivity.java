package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;

/**
 * A repository connection whose storages are parameter sets (ParameterSetStorage).
 */
public interface ParameterSetConnectivity extends RepositoryConnectivity{

}
