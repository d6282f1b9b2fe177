/*
 * Drives a Timer in real time with sleeps, checking its remaining milliseconds and the text of the
 * events it sends. It also feeds a DefaultTimerListener hand-made TimerEvents and counts its
 * entry, inside and exit calls.
 */
package com.lordalor.snifflib.timertools.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * The countdown of the timer window: a Timer runs down past zero, and its range listeners fire
 * as the remaining time passes through their range.
 */
public class TimerTest{

	@Test
	public void countsDownBelowZero() throws Exception{
		Timer timer = new Timer();
		final Vector seen = new Vector();
		timer.addTimeValueListener(ev -> seen.add(ev.getTimeRemainingAsString()));
		timer.reset("00:00:01");
		// reset does not start the countdown: 300 ms later the full 1000 ms are still left.
		Thread.sleep(300);
		assertEquals(1000L, timer.getTimeRemaining());
		timer.continueTimer();
		Thread.sleep(1500);
		timer.pauseTimer();
		long left = timer.getTimeRemaining();
		// About 1.5 s of running from 1 s leaves roughly -500 ms; the wide bounds allow for
		// scheduling delay.
		assertTrue(left < -400 && left > -5000);
		// reset itself sends an event with the new time before any countdown.
		assertEquals("00:00:01", seen.firstElement());
		// left - 1000 is near -1500 ms, which is shown with a leading minus.
		assertEquals("-00:00:01", new TimerEvent(timer, left - 1000).getTimeRemainingAsString());
		assertTrue(seen.contains("00:00:00"));
		timer.reset("-00:01:05");
		// 1 min 5 s is 65000 ms, and the sign is kept.
		assertEquals(-65000L, timer.getTimeRemaining());
	}

	@Test
	public void rangeListenerEntersAndLeavesOnce() throws Exception{
		final int[] counts = new int[3];
		// Range 300 to 700; counts holds entries, inside calls and exits, in an array so the
		// anonymous class can change them.
		DefaultTimerListener l = new DefaultTimerListener(300.0, 700.0){
			public void doOnEntry(TimerEvent ev){
				counts[0]++;
				getSoundClip().loop(2);
			}
			public void doWhileInside(TimerEvent ev){
				counts[1]++;
			}
			public void doOnExit(TimerEvent ev){
				counts[2]++;
				getSoundClip().stop();
			}
		};
		l.setSoundPath("sounds/pluck1s.wav");
		// These times pass into the range and out of it once, so there is one entry and one exit;
		// inside calls stay at 0 until setCheckWhileInside.
		long[] times = {1000, 800, 700, 500, 300, 100, -200};
		for(int i = 0; i < times.length; i++){
			l.actionPerformed(new TimerEvent(this, times[i]));
		}
		assertEquals(1, counts[0]);
		assertEquals(0, counts[1]);
		assertEquals(1, counts[2]);
		l.setCheckWhileInside(true);
		l.actionPerformed(new TimerEvent(this, 400));
		l.actionPerformed(new TimerEvent(this, 350));
		// 100 and -200 had left the range, so 400 is a second entry; with the check on, both 400
		// and 350 count as inside calls.
		assertEquals(2, counts[0]);
		assertEquals(2, counts[1]);
	}
}
