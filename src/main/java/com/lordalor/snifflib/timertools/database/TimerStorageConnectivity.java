/*
 * Marker interface shared by the SQL and XML timer repository connections.
 */
package com.lordalor.snifflib.timertools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;

public interface TimerStorageConnectivity extends RepositoryConnectivity {
}
