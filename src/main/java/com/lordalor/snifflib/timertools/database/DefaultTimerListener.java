package com.lordalor.snifflib.timertools.database;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;

/**
 * A time-value listener for the range [low, high] of remaining milliseconds: doOnEntry runs when
 * the time enters the range, doOnExit when it leaves, and, once setCheckWhileInside(true),
 * doWhileInside on each tick inside it. The hooks do nothing here; subclasses fill them and may
 * play the sound at the sound path (a resource beside this class) through getSoundClip. Where the
 * machine has no sound device the clip cannot open, and getSoundClip gives a silent stand-in clip
 * whose calls do nothing.
 */
public class DefaultTimerListener implements TimerListener{
	private double low;
	private double high;
	private boolean inside = false;
	private boolean checkWhileInside = false;
	private String soundPath;
	private Clip soundClip;

	public DefaultTimerListener(double low, double high){
		this.low = low;
		this.high = high;
	}

	public void actionPerformed(TimerEvent ev){
		double t = ev.getTimeRemaining();
		// Both bounds are inclusive; an infinite bound leaves the range open on that side.
		boolean now = (t >= low) && (t <= high);
		// Entry and exit fire once per crossing, not on every tick.
		if(now && !inside){
			inside = true;
			doOnEntry(ev);
		}else if(!now && inside){
			inside = false;
			doOnExit(ev);
		}
		// On the entering tick doWhileInside runs after doOnEntry; it never runs on the exit tick.
		if(now && checkWhileInside){
			doWhileInside(ev);
		}
	}

	public void doOnEntry(TimerEvent ev){
	}

	public void doOnExit(TimerEvent ev){
	}

	public void doWhileInside(TimerEvent ev){
	}

	public double getLow(){
		return low;
	}

	public double getHigh(){
		return high;
	}

	public void setCheckWhileInside(boolean check){
		checkWhileInside = check;
	}

	public boolean isCheckWhileInside(){
		return checkWhileInside;
	}

	public void setSoundPath(String path){
		soundPath = path;
	}

	public String getSoundPath(){
		return soundPath;
	}

	/**
	 * The clip of the sound path, opened on first use and kept.
	 */
	protected Clip getSoundClip(){
		// Only an opened clip or the silent one is kept; after a thrown failure the next call
		// tries again.
		if(soundClip == null){
			try{
				// The path resolves against this class's package unless it starts with a slash.
				AudioInputStream in = AudioSystem.getAudioInputStream(DefaultTimerListener.class.getResource(soundPath));
				try{
					Clip clip = AudioSystem.getClip();
					clip.open(in);
					soundClip = clip;
				}catch(LineUnavailableException | IllegalArgumentException err){
					soundClip = silentClip();
				}
			}catch(Exception err){
				throw new RuntimeException("Unable to load the sound " + soundPath + ".", err);
			}
		}
		return soundClip;
	}

	/**
	 * Stand-in for a missing sound device: a clip whose calls do nothing and answer zero or false.
	 */
	private static Clip silentClip(){
		return (Clip)Proxy.newProxyInstance(DefaultTimerListener.class.getClassLoader(), new Class[]{Clip.class},
			(proxy, method, args) -> {
				Class t = method.getReturnType();
				// Element 0 of a new one-element array is the type's zero: 0, 0.0 or false. Void
				// and object returns give null.
				return (t.isPrimitive() && t != void.class) ? Array.get(Array.newInstance(t, 1), 0) : null;
			});
	}
}
