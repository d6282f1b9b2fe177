package com.lordalor.snifflib.timertools.database;

import java.util.EventObject;

/**
 * The time left on a Timer, in milliseconds and as a signed HH:MM:SS text; it is negative once
 * the time has run out.
 */
public class TimerEvent extends EventObject{
	private long timeRemaining;

	public TimerEvent(Object source, long timeRemaining){
		super(source);
		this.timeRemaining = timeRemaining;
	}

	public long getTimeRemaining(){
		return timeRemaining;
	}

	/**
	 * Whole seconds rounded up, so the time set shows for the first second and "-00:00:01" comes
	 * one second after zero.
	 */
	public String getTimeRemainingAsString(){
		// Ceiling of milliseconds over 1000: 1500 gives 2, -500 gives 0, -1000 gives -1.
		long secs = -Math.floorDiv(-timeRemaining, 1000L);
		String sign = secs < 0 ? "-" : "";
		secs = Math.abs(secs);
		// Hours do not wrap at 24: 90000 s shows as 25:00:00.
		return String.format("%s%02d:%02d:%02d", sign, secs / 3600, (secs / 60) % 60, secs % 60);
	}
}
