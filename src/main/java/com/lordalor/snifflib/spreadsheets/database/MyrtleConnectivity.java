/*
 * Marks Myrtle connections as a kind of repository connection.
 */
package com.lordalor.snifflib.spreadsheets.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;

public interface MyrtleConnectivity extends RepositoryConnectivity{
}
