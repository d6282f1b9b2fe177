package com.lordalor.snifflib.groovytools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;

/**
 * An XML repository of Groovy scripts: a folder of "GroovyScript" files, each opened as a
 * GroovyScriptXML.
 */
public class GroovyScriptXMLConnection extends RepositoryXMLConnection implements GroovyScriptConnectivity {

	public GroovyScriptXMLConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	/** Only the local name "GroovyScript" is known; any other throws. */
	protected Class getClassForLocalName(String name){
		// The local name must match exactly, including case.
		if(name.equals("GroovyScript")){
			return GroovyScriptXML.class;
		}
		throw new RuntimeException("Unrecognized local name " + name);
	}

	public Class resolveStorageFor(Class iface){
		// This matches GroovyScriptStorage and the interfaces it extends; any other type throws.
		if(iface.isAssignableFrom(GroovyScriptStorage.class)){
			return GroovyScriptXML.class;
		}
		throw new RuntimeException("Unable to resolve storage class for " + iface + ".");
	}

	public RepositoryStorageNameQuery getStorageNameQuery(){
		return new GroovyScriptNameXMLQuery(this);
	}
}
