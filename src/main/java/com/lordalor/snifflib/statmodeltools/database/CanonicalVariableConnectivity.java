/*
 * Marker interface with no members that groups connections for canonical variable repositories.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;

public interface CanonicalVariableConnectivity extends RepositoryConnectivity{

}
