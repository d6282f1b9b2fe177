/*
 * Marker type for Groovy script repository connections; it adds nothing to RepositoryConnectivity.
 */
package com.lordalor.snifflib.groovytools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;

public interface GroovyScriptConnectivity extends RepositoryConnectivity{

}
