/*
 * Adds nothing to RepositoryConnectivity; it only gives flat file connectivity its own type.
 */
package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;

public interface FlatFileStorageConnectivity extends RepositoryConnectivity{
}
