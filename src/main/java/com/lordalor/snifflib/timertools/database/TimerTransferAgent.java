/*
 * Transfer agent for timer storages that hands command transfer to the inherited implementation.
 */
package com.lordalor.snifflib.timertools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;

public class TimerTransferAgent extends RepositoryStorageTransferAgent{

	public TimerTransferAgent(RepositoryStorage storage){
		super(storage);
	}

	public void transferStorageCommands(RepositoryStorage that){
		super.transferStorageCommands(that);
		// The cast throws ClassCastException when the target is not a TimerStorage, after the
		// inherited transfer has already run.
		TimerStorage x = (TimerStorage)that;
	}	
}
