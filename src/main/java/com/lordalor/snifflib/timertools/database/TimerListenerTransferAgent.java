package com.lordalor.snifflib.timertools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;

/**
 * Copies a stored timer event into its target: the header, then the listener settings. Both the
 * source and the target must be TimerListenerStorage, or the casts throw ClassCastException.
 */
public class TimerListenerTransferAgent extends RepositoryStorageTransferAgent{

	public TimerListenerTransferAgent(RepositoryStorage storage){
		super(storage);
	}

	public void transferStorageCommands(RepositoryStorage that){
		// The header is copied first; then the source's settings, read as a new
		// DefaultTimerListener, are written to the target.
		super.transferStorageCommands(that);
		((TimerListenerStorage)target).setTimerListener(((TimerListenerStorage)that).getTimerListener());
	}
}
