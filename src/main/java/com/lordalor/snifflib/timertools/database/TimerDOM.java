package com.lordalor.snifflib.timertools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorageDOM;

/**
 * A timer item in memory and in its XML file: root element "Timer" holding the header alone.
 */
public class TimerDOM extends RepositoryStorageDOM implements TimerStorage {

	public TimerDOM(){
		super();
	}

	/**
	 * TimerNameXMLQuery filters on this same name.
	 */
	public String getRootElementName(){
		return "Timer";
	}

	public Class getStorageTransferAgentClass(){
		return TimerTransferAgent.class;
	}
}
