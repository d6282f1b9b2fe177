package com.lordalor.snifflib.datatypes.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;

/**
 * A repository connection whose storages are stored matrices.
 */
public interface MatrixStorageConnectivity extends RepositoryConnectivity{

}
