package com.lordalor.snifflib.spreadsheets.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;

/**
 * A connection to a repository of user-defined spreadsheet functions; it adds nothing to
 * RepositoryConnectivity.
 */
public interface ReservedFunctionConnectivity extends RepositoryConnectivity{
}
