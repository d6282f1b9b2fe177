package com.lordalor.snifflib.timertools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;

/**
 * A stored timer event, whatever the backend: the settings of a DefaultTimerListener, i.e. its
 * range [low, high] of remaining milliseconds, its sound path and whether it checks while inside.
 */
public interface TimerListenerStorage extends RepositoryStorage {

	/** Stores the settings of the listener. */
	public void setTimerListener(DefaultTimerListener listener);

	/** A new DefaultTimerListener with the stored settings; its hooks do nothing. */
	public DefaultTimerListener getTimerListener();
}
