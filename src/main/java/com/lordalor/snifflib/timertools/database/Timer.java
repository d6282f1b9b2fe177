package com.lordalor.snifflib.timertools.database;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * A countdown clock. reset sets the time, continueTimer runs it down, pauseTimer holds it and
 * restartTimer goes back to the time last set, paused; it is paused until the first continue.
 * While it runs, a tick on the Swing event thread hands the remaining time to the time-value
 * listeners, and it keeps counting below zero. The time-event listeners hear each reset,
 * continue, pause and restart.
 */
public class Timer{
	/**
	 * Tick period in milliseconds.
	 */
	private static final int TICK = 200;
	private long setTime;
	private long remaining;
	private long startedAt;
	private boolean paused = true;
	private Vector valueListeners = new Vector();
	private Vector eventListeners = new Vector();
	private javax.swing.Timer ticker;

	public Timer(){
		ticker = new javax.swing.Timer(TICK, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				fire(valueListeners);
			}
		});
	}

	/**
	 * Sets the time from an HH:MM:SS text, read as the events write it (a leading "-" is below
	 * zero). A running timer runs on from the new time.
	 */
	public void reset(String timeText){
		// "1:30" gives 90 s and "-00:00:05" gives -5000 ms; a part that is not a whole number
		// throws NumberFormatException.
		String text = timeText.trim();
		boolean negative = text.startsWith("-");
		String[] parts = (negative ? text.substring(1) : text).split(":");
		long secs = 0;
		for(int i = 0; i < parts.length; i++){
			secs = secs * 60 + Long.parseLong(parts[i].trim());
		}
		setTime = (negative ? -secs : secs) * 1000L;
		remaining = setTime;
		// Counts from now, so a running timer loses no time spent before the reset; continueTimer
		// sets this again after a pause.
		startedAt = System.currentTimeMillis();
		fire(eventListeners);
	}

	public void continueTimer(){
		if(paused){
			// Time spent paused is not counted.
			startedAt = System.currentTimeMillis();
			paused = false;
			ticker.start();
		}
		fire(eventListeners);
	}

	public void pauseTimer(){
		if(!paused){
			// Read before paused is set, since getTimeRemaining counts elapsed time only while
			// running.
			remaining = getTimeRemaining();
			paused = true;
			ticker.stop();
		}
		fire(eventListeners);
	}

	/**
	 * Back to the time last set, paused; the time-value listeners hear the restored time.
	 */
	public void restartTimer(){
		ticker.stop();
		paused = true;
		remaining = setTime;
		fire(eventListeners);
		// The ticker is stopped, so this is the only value these listeners get until the next
		// continue.
		fire(valueListeners);
	}

	public boolean isPaused(){
		return paused;
	}

	public long getTimeRemaining(){
		// Not clamped at zero; once the time runs out this goes negative.
		return paused ? remaining : remaining - (System.currentTimeMillis() - startedAt);
	}

	public void addTimeEventListener(TimerListener l){
		eventListeners.add(l);
	}

	public void removeTimeEventListener(TimerListener l){
		eventListeners.remove(l);
	}

	public void addTimeValueListener(TimerListener l){
		valueListeners.add(l);
	}

	public void removeTimeValueListener(TimerListener l){
		valueListeners.remove(l);
	}

	private void fire(Vector listeners){
		TimerEvent ev = new TimerEvent(this, getTimeRemaining());
		// Dispatches over a copy, so a listener may add or remove listeners while it is called.
		Object[] ls = listeners.toArray();
		for(int i = 0; i < ls.length; i++){
			((TimerListener)ls[i]).actionPerformed(ev);
		}
	}
}
