/*
 * XML-backed timer storage: the connection and storage name go to the repository base, and the
 * getters name the transfer agent and DOM classes, with no graphical editor.
 */
package com.lordalor.snifflib.timertools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXML;

public class TimerXML extends RepositoryStorageXML implements TimerStorage{

	public TimerXML(RepositoryConnectivity conn, String storagename){
		super(conn,storagename);
	}

	public Class getDefaultGraphicalEditorClass(){
		return null;
	}

	public Class getStorageTransferAgentClass(){
		return TimerTransferAgent.class;
	}

	public Class getDOMStorageClass(){
		return TimerDOM.class;
	}
}
