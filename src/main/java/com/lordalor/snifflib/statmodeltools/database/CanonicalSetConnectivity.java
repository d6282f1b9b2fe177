package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;

/**
 * A repository connection whose storages are canonical sets (CanonicalSetStorage).
 */
public interface CanonicalSetConnectivity extends RepositoryConnectivity{

}
