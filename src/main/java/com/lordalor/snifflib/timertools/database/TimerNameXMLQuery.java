package com.lordalor.snifflib.timertools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXMLNameQuery;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;

/**
 * Name query over an XML repository, limited to Timer items.
 */
public class TimerNameXMLQuery extends RepositoryStorageXMLNameQuery {

	public TimerNameXMLQuery(RepositoryXMLConnection con){
		super(con);
	}

	public String onlyStorageName(){
		// Must equal TimerDOM's root element name for timer items to be listed.
		return "Timer";
	}
}
