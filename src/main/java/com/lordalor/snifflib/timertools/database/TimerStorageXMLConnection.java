/*
 * XML repository connection for timer data. It maps element local names and requested storage
 * interfaces to the XML storage classes, and supplies a name query bound to this connection.
 */
package com.lordalor.snifflib.timertools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;

public class TimerStorageXMLConnection extends RepositoryXMLConnection implements TimerStorageConnectivity{

	public TimerStorageXMLConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	protected Class getClassForLocalName(String name){
		Class out = null;
		// An unknown name returns null; the two names are distinct, so the second test never
		// overrides the first.
		if (name.equals("Timer")){
			out = TimerXML.class;
		}
		if (name.equals("TimerListener")){
			out = TimerListenerXML.class;
		}
		return out;
	}

	public Class resolveStorageFor(Class iface){
		Class out = null;

		// Same supertype matching as the SQL connection: a shared supertype resolves to TimerXML,
		// and an unmatched interface throws.
		if (iface.isAssignableFrom(TimerStorage.class)){
			out = TimerXML.class;
		}else if (iface.isAssignableFrom(TimerListenerStorage.class)){
			out = TimerListenerXML.class;
		}else{
			throw new RuntimeException("Unable to resolve storage class for "+iface+".");
		}
		return out;

	}

	public RepositoryStorageNameQuery getStorageNameQuery(){
		RepositoryStorageNameQuery OUT = null;
		OUT = new TimerNameXMLQuery(this);
		return OUT;
	}
}
