/*
 * Marks flat file set connections as repository connectivity and declares no members of its own.
 */
package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;

public interface FlatFileSetConnectivity extends RepositoryConnectivity
{
}
