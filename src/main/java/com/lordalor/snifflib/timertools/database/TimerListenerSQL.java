package com.lordalor.snifflib.timertools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageSQL;

/**
 * A stored timer event in a MySQL repository (TimerStorageSQLConnection): the header in names and
 * storage, the listener settings in one row of the table timer_listeners (name_id, low, high,
 * sound_path, check_while_inside). low and high are text, so that infinite bounds keep. An item
 * without that row gets the range [0, 0], no sound and no check while inside.
 */
public class TimerListenerSQL extends RepositoryStorageSQL implements TimerListenerStorage{

	public TimerListenerSQL(RepositoryConnectivity conn, String storagename){
		super(conn, storagename);
		// Writes the default row on first open, so getTimerListener finds values for a new item.
		if(getSingleEntry("timer_listeners", "name_id", "name_id", getNameID()) == null){
			setTimerListener(new DefaultTimerListener(0.0, 0.0));
		}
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
		// Text columns keep "Infinity" and "-Infinity" as Double.toString writes them.
		setSingleEntry("timer_listeners", "low", "name_id", getNameID(), Double.toString(listener.getLow()));
		setSingleEntry("timer_listeners", "high", "name_id", getNameID(), Double.toString(listener.getHigh()));
		setSingleEntry("timer_listeners", "sound_path", "name_id", getNameID(), listener.getSoundPath());
		setSingleEntry("timer_listeners", "check_while_inside", "name_id", getNameID(), listener.isCheckWhileInside() ? "1" : "0");
	}

	public DefaultTimerListener getTimerListener(){
		DefaultTimerListener out = new DefaultTimerListener(Double.parseDouble(getSingleEntry("timer_listeners", "low", "name_id", getNameID())),
			Double.parseDouble(getSingleEntry("timer_listeners", "high", "name_id", getNameID())));
		String path = getSingleEntry("timer_listeners", "sound_path", "name_id", getNameID());
		// A null column means no sound.
		if(path != null){
			out.setSoundPath(path);
		}
		String check = getSingleEntry("timer_listeners", "check_while_inside", "name_id", getNameID());
		// Accepts "1" as this class writes it, or "true" in any case.
		out.setCheckWhileInside(check.equals("1") || check.equalsIgnoreCase("true"));
		return out;
	}
}
