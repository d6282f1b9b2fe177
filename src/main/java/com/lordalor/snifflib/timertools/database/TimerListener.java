package com.lordalor.snifflib.timertools.database;

import java.util.EventListener;

/**
 * Hears a Timer: its ticks while it runs (as a time-value listener) or its reset, continue, pause
 * and restart (as a time-event listener).
 */
public interface TimerListener extends EventListener{
	/**
	 * For ticks this runs on the Swing event thread; for reset, continue, pause and restart, on
	 * the caller's thread.
	 */
	public void actionPerformed(TimerEvent ev);
}
