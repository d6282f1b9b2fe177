package com.lordalor.snifflib.util.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;

/**
 * Marker for connections that resolve grid element storage classes.
 */
public interface GridElementConnectivity extends RepositoryConnectivity {
}
