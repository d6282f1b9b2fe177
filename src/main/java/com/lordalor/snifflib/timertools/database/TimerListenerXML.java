/*
 * Settings pass through the item's TimerListenerDOM. setTimerListener writes them there and then
 * saves the DOM to the item's file, and getTimerListener builds a new DefaultTimerListener from
 * what the DOM holds.
 */
package com.lordalor.snifflib.timertools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXML;

/**
 * A stored timer event in an XML repository: its TimerListenerDOM, written to the item's file
 * after each change.
 */
public class TimerListenerXML extends RepositoryStorageXML implements TimerListenerStorage{

	public TimerListenerXML(RepositoryConnectivity conn, String storagename){
		super(conn, storagename);
	}

	public Class getDefaultGraphicalEditorClass(){
		return null;
	}

	public Class getStorageTransferAgentClass(){
		return TimerListenerTransferAgent.class;
	}

	public Class getDOMStorageClass(){
		return TimerListenerDOM.class;
	}

	public void setTimerListener(DefaultTimerListener listener){
		((TimerListenerDOM)getDOM()).setTimerListener(listener);
		// The write comes after the DOM change, so the file gets the new settings.
		writeXML(getXMLFilename());
	}

	public DefaultTimerListener getTimerListener(){
		return ((TimerListenerDOM)getDOM()).getTimerListener();
	}
}
