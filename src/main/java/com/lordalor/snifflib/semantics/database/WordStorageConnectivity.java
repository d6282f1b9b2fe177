/*
 * Marker type for connections to word repositories; it adds no methods.
 */
package com.lordalor.snifflib.semantics.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;

public interface WordStorageConnectivity extends RepositoryConnectivity{

}
